/*
 * Sends aviation flight-plan requests as token-authenticated POSTs through the inherited
 * BaseHttpHelper and reports each outcome to one AviationPlanListener. The constructor installs a
 * single ResultListener, so every call made on an instance ends in the same callbacks. A parsed
 * reply with isSuccess() true goes to onSuccess with the server message. A reply flagged
 * unsuccessful, or anything arriving through onFailure, goes to onError. Call setListener before
 * sending: with no listener set, outcomes are discarded and only failures are still logged.
 */
package com.velrerel.dronecontrolsys.api;

import com.velrerel.dronecontrolsys.base.BaseHttpHelper;
import com.velrerel.dronecontrolsys.base.BaseRequestParams;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MAviationPlanInfo;
import com.velrerel.dronecontrolsys.util.LogUtil;

public class AviationPlanRequest extends BaseHttpHelper {

    private static final String TAG = "WSFlyPlanAdd->";
    /**
     * Read when the reply arrives, not when the request is sent, so the last listener set before
     * the reply gets it; null means outcomes are dropped.
     */
    private AviationPlanListener listener;
    public AviationPlanRequest() {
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
                // Logging happens before the listener check, so failure text is recorded even when
                // no one is listening.
                LogUtil.logDebugChunked(TAG, msg);
                if (listener != null) {
                    listener.onError(msg);
                }
            }
        });
    }

    /**
     * Copies every field of mAviationPlanInfo under its server key and posts the form to the
     * submit endpoint with the stored token. Only PlanId gets a fallback; other null fields are
     * passed to putParam as they are.
     */
    public void submitAviationPlan(MAviationPlanInfo mAviationPlanInfo) {
        BaseRequestParams params = new BaseRequestParams("http://webapi.flightservice.example/api/FlyPlanAviation/SubmitFlyPlanAviation");

        // A null PlanId is sent as an empty string, so the PlanID key is always present in the
        // form.
        if (mAviationPlanInfo.PlanId != null) {
            params.putParam("PlanID", mAviationPlanInfo.PlanId);
        } else {
            params.putParam("PlanID", "");
        }
        params.putParam("AircraftNo", mAviationPlanInfo.AircraftNo);
        params.putParam("AircraftBatch", mAviationPlanInfo.AircraftBatch);
        params.putParam("OguName", mAviationPlanInfo.OguName);
        params.putParam("TakeoffAirport", mAviationPlanInfo.TakeoffAirport);
        params.putParam("AircraftType", mAviationPlanInfo.AircraftType);
        params.putParam("FrameNumber", mAviationPlanInfo.FrameNumber);
        params.putParam("Sorties", mAviationPlanInfo.Sorties);
        params.putParam("AirSpaceEntity", mAviationPlanInfo.AirSpaceEntity);
        params.putParam("AirSpaceRouteEntity", mAviationPlanInfo.AirSpaceRouteEntity);
        params.putParam("Height", mAviationPlanInfo.Height);
        params.putParam("TaskType", mAviationPlanInfo.TaskType);
        params.putParam("StartTime", mAviationPlanInfo.StartTime);
        params.putParam("EndTime", mAviationPlanInfo.EndTime);
        params.putParam("IsHighSeas", mAviationPlanInfo.IsHighSeas);
        params.putParam("Remark", mAviationPlanInfo.Remark);
        params.putParam("Contacts", mAviationPlanInfo.Contacts);
        params.putParam("ContactPhone", mAviationPlanInfo.ContactPhone);
        params.putParam("Driver", mAviationPlanInfo.Driver);
        params.putParam("PlanName", mAviationPlanInfo.PlanName);
        params.putParam("BulletinZoneIds", mAviationPlanInfo.BulletinZoneIds);
        params.putParam("BulletinZone", mAviationPlanInfo.BulletinZone);
        params.putParam("LandAirport", mAviationPlanInfo.LandAirport);

        postWithToken(params);
    }

    /**
     * Posts to the save endpoint rather than the submit one. It carries the same keys as
     * submitAviationPlan except BulletinZone, which is not sent here.
     */
    public void postAviationPlan(MAviationPlanInfo mAviationPlanInfo) {
        BaseRequestParams params = new BaseRequestParams("http://webapi.flightservice.example/api/FlyPlanAviation/PostFlyPlanAviation");

        if (mAviationPlanInfo.PlanId != null) {
            params.putParam("PlanID", mAviationPlanInfo.PlanId);
        } else {
            params.putParam("PlanID", "");
        }
        params.putParam("AircraftNo", mAviationPlanInfo.AircraftNo);
        params.putParam("AircraftBatch", mAviationPlanInfo.AircraftBatch);
        params.putParam("OguName", mAviationPlanInfo.OguName);
        params.putParam("TakeoffAirport", mAviationPlanInfo.TakeoffAirport);
        params.putParam("AircraftType", mAviationPlanInfo.AircraftType);
        params.putParam("FrameNumber", mAviationPlanInfo.FrameNumber);
        params.putParam("Sorties", mAviationPlanInfo.Sorties);
        params.putParam("AirSpaceEntity", mAviationPlanInfo.AirSpaceEntity);
        params.putParam("AirSpaceRouteEntity", mAviationPlanInfo.AirSpaceRouteEntity);
        params.putParam("Height", mAviationPlanInfo.Height);
        params.putParam("TaskType", mAviationPlanInfo.TaskType);
        params.putParam("StartTime", mAviationPlanInfo.StartTime);
        params.putParam("EndTime", mAviationPlanInfo.EndTime);
        params.putParam("IsHighSeas", mAviationPlanInfo.IsHighSeas);
        params.putParam("Remark", mAviationPlanInfo.Remark);
        params.putParam("Contacts", mAviationPlanInfo.Contacts);
        params.putParam("ContactPhone", mAviationPlanInfo.ContactPhone);
        params.putParam("Driver", mAviationPlanInfo.Driver);
        params.putParam("PlanName", mAviationPlanInfo.PlanName);
        params.putParam("BulletinZoneIds", mAviationPlanInfo.BulletinZoneIds);
        params.putParam("LandAirport", mAviationPlanInfo.LandAirport);

        postWithToken(params);
    }

    /**
     * Sends only the plan id. The reply comes back through the shared listener, like every other
     * call on this instance.
     */
    public void deleteAviationPlan(String planId) {
        BaseRequestParams params = new BaseRequestParams("http://webapi.flightservice.example/api/FlyPlanAviation/FlyPlanAviationDelete");
        params.putParam("PlanID", planId);
        postWithToken(params);
    }

    /**
     * Posts PlanID and TakeOffTime to the take-off endpoint.
     */
    public void takeOffAviationPlan(String planId, String takeOffTime, String flyIntent) {
        BaseRequestParams params = new BaseRequestParams("http://webapi.flightservice.example/api/FlyPlanAviation/FlyPlanAviationTakeOff");
        params.putParam("PlanID", planId);
        params.putParam("TakeOffTime", takeOffTime);
        postWithToken(params);
    }

    /**
     * Posts PlanID and EndTime to the completion endpoint.
     */
    public void completeAviationPlan(String planId, String takeOffTime, String endTime) {
        BaseRequestParams params = new BaseRequestParams("http://webapi.flightservice.example/api/FlyPlanAviation/FlyPlanAviationComplete");
        params.putParam("PlanID", planId);
        params.putParam("EndTime", endTime);
        postWithToken(params);
    }

    public void setListener(AviationPlanListener listener) {
        this.listener = listener;
    }

    /**
     * onSuccess receives the server's message text, not parsed data. onError receives either the
     * server message or the raw failure text from onFailure.
     */
    public interface AviationPlanListener {
        void onError(String errorMsg);

        void onSuccess(String msg);

    }

}
