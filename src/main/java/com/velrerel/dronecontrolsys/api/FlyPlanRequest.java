/*
 * Writes fly plans through one save endpoint in three shapes: the full plan, an id-only entity,
 * and an id with actual start and end times. Each method fills a nested string map, sends it as
 * PlanEntity beside a top-level Operator value, and posts with the stored token. Every reply
 * reaches the one FlyPlanListener set through setListener, with isSuccess() choosing between
 * onSuccess and onError.
 */
package com.velrerel.dronecontrolsys.api;

import android.support.v4.util.ArrayMap;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.BaseRequestParams;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MFlyPlanInfo;
import com.velrerel.dronecontrolsys.util.LogUtil;

public class FlyPlanRequest extends BaseHttpHelper {

    private static final String TAG = "WSFlyPlanAdd->";
    private FlyPlanListener listener;

    public FlyPlanRequest() {
        super();
        setResultListener(new ResultListener() {

            @Override
            public void onSuccess(BaseModel result) {
                if (listener != null) {
                    if (result.isSuccess()) {
                        listener.onSuccess(result.getMsg());
                    } else {
                        listener.onError(result.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.logDebugChunked(TAG, msg);
                if (listener != null) {
                    listener.onError(msg);
                }
            }
        });
    }


    /**
     * Fills PlanEntity from every plan field. Only PlanId has a fallback, so other null fields go
     * into the map as null values.
     */
    public void postFlyPlan(String Operator, MFlyPlanInfo mPlanInfo) {
        BaseRequestParams params = new BaseRequestParams("http://webapi.flightservice.example/api/FlyPlan/PostFlyPlan");
        // The entity map is added as a single value under PlanEntity rather than merged into the
        // top-level params.
        ArrayMap<String,String> str= new ArrayMap<String,String>();
        // A missing id is sent as an empty string, so PlanID is always one of the entity keys.
        if(mPlanInfo.PlanId!=null){
            str.put("PlanID",mPlanInfo.PlanId);
        }else{
            str.put("PlanID","");
        }
        str.put("PlanDetail",mPlanInfo.PlanDetail);
        str.put("PlanName",mPlanInfo.PlanName);
        str.put("TakeOffPoint",mPlanInfo.TakeOffPoint);
        str.put("LandPoint",mPlanInfo.LandPoint);
        str.put("TaskType",mPlanInfo.TaskType);
        str.put("PlanLevel",mPlanInfo.PlanLevel);
        str.put("TakeOffLat",mPlanInfo.TakeOffLat);
        str.put("TakeOffLon",mPlanInfo.TakeOffLon);
        str.put("LandPointLat",mPlanInfo.LandPointLat);
        str.put("LandPointLon",mPlanInfo.LandPointLon);
        str.put("AirSpaceEntity",mPlanInfo.AirSpaceEntity);
        str.put("ApprovalDeptId",mPlanInfo.ApprovalDeptId);
        str.put("ApprovalDeptName",mPlanInfo.ApprovalDeptName);
        str.put("StartTime",mPlanInfo.StartTime);
        str.put("EndTime",mPlanInfo.EndTime);
        str.put("DriverName",mPlanInfo.DriverName);
        str.put("AircraftIds",mPlanInfo.AircraftIds);
        str.put("Weather",mPlanInfo.Weather);
        str.put("Tel",mPlanInfo.Tel);
        str.put("LicenseId",mPlanInfo.LicenseId);
        str.put("MaxHeight",mPlanInfo.MaxHeight);
        str.put("CompanyName",mPlanInfo.CompanyName);
        str.put("Remark",mPlanInfo.Remark);
        str.put("Contacts",mPlanInfo.Contacts);

        // Operator sits at the top level of the form, next to PlanEntity rather than inside it.
        params.putParam("Operator", Operator);
        params.putParam("PlanEntity", str);
        postWithToken(params);
    }

    /**
     * Posts to the same endpoint as postFlyPlan, but the entity holds only PlanID, so no other
     * plan fields are sent.
     */
    public void postPlanId(String Operator,String PlanId){
        BaseRequestParams params = new BaseRequestParams("http://webapi.flightservice.example/api/FlyPlan/PostFlyPlan");
        ArrayMap<String,String> str= new ArrayMap<String,String>();
        str.put("PlanID",PlanId);
        params.putParam("Operator", Operator);
        params.putParam("PlanEntity", str);
        postWithToken(params);
    }

    /**
     * Posts to the same endpoint with an entity of PlanID, RealStartTime and RealEndTime; the time
     * strings are passed through unchanged.
     */
    public void postActualTimes(String Operator,String PlanId,String str_StartTime,String str_EndTime){
        BaseRequestParams params = new BaseRequestParams("http://webapi.flightservice.example/api/FlyPlan/PostFlyPlan");
        ArrayMap<String,String> str= new ArrayMap<String,String>();
        str.put("PlanID",PlanId);
        str.put("RealStartTime", str_StartTime);
        str.put("RealEndTime",str_EndTime);
        params.putParam("Operator", Operator);
        params.putParam("PlanEntity", str);
        postWithToken(params);
    }

    public void setListener(FlyPlanListener listener) {
        this.listener = listener;
    }

    public interface FlyPlanListener {
        void onError(String errorMsg);

        void onSuccess(String msg);
    }

}
