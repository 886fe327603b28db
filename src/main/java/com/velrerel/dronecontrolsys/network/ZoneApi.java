/*
 * Checks an area against airspace zones and submits an area as an open flight plan. Both return
 * Observables that request on an IO thread and deliver on the main thread.
 */
package com.velrerel.dronecontrolsys.network;

import com.velrerel.dronecontrolsys.bean.BaseModel;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ZoneApi extends BaseApi {
    protected final static ZoneService service = getRetrofit().create(ZoneService.class);

    private interface ZoneService {
        @GET("api/Zone/CheckZone")
        Observable<BaseModel> checkZone(@Query("geoAirSpace") String geoAirSpace);

        @POST("api/FlyPlanOpen/AddFlyPlanOpen")
        Observable<BaseModel> addFlyPlanOpen(@Body RequestBody requestBody);
    }


    /**
     * The area description is passed unchanged as the geoAirSpace query parameter.
     */
    public static Observable<BaseModel> checkZone(String circleInfo) {
        return service.checkZone(circleInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Posts to the AddFlyPlanOpen endpoint as a URL-encoded form, mapping requestType to ZoneCode
     * and geoAirSpace to Location.
     */
    public static Observable<BaseModel> addZone(String requestType, String zoneName, String geoAirSpace) {
        FormBody formBody = new FormBody.Builder()
                .add("ZoneCode",requestType)
                .add("ZoneName",zoneName)
                .add("Location",geoAirSpace)
                .build();
        return service.addFlyPlanOpen(formBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }
}
