/*
 * Fetches ADS-B flight data around a point by passing longitude, latitude and radius as query
 * strings. It goes through the PlainBaseApi client rather than BaseApi's, so a 401 here does not
 * trigger the logout handling; the result arrives on the main thread.
 */
package com.velrerel.dronecontrolsys.network;

import com.velrerel.dronecontrolsys.bean.BaseModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AdsbApi extends PlainBaseApi {
    protected final static AdsbService service = getRetrofit().create(AdsbService.class);

    private interface AdsbService {
        @GET("api/FLyData/GetADSBFlyData")
        Observable<BaseModel> getAdsbFlyData(@Query("longitude") String longitude,
                                      @Query("latitude") String latitude,
                                      @Query("radius") String radius);
    }

    public static Observable<BaseModel> getAdsbFlyData(String longitude, String latitude,String radius) {
        return service.getAdsbFlyData(longitude,latitude,radius)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }
}
