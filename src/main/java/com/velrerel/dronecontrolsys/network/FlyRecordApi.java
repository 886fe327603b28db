/*
 * Pages through flight records and fetches the data file for a single record. Both return
 * Observables that request on an IO thread and deliver on the main thread.
 */
package com.velrerel.dronecontrolsys.network;

import com.velrerel.dronecontrolsys.bean.BaseModel;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FlyRecordApi extends BaseApi {
    protected final static FlyRecordService service = getRetrofit().create(FlyRecordService.class);

    private interface FlyRecordService {
        @GET("api/FLyData/GetFlyRecordList")
        Observable<BaseModel> getFlyRecordList(@Query("startTime") String start,
                                             @Query("endTime") String endTime,
                                             @Query("deviceId") String id,
                                             @Query("pageIndex") int pageIndex,
                                             @Query("pageSize") int pageSize);

        @GET("api/FLyData/GetFlyDataFile/{id}")
        Observable<BaseModel> getFlyDataFile(@Path("id") String id);


    }

    public static Observable<BaseModel> getFlyRecords(String start,
                                               String endTime,
                                               int pageIndex) {
        // The device filter is always an empty string and the page size is fixed at 20. For
        // example, pageIndex 3 sends pageIndex=3 and pageSize=20 with an empty deviceId, so only
        // the time range and page index vary.
        return service.getFlyRecordList(start,endTime,"",pageIndex,20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public static Observable<BaseModel> getFlyDataFile(String id) {
        // Retrofit URL-encodes id and puts it in place of {id} in the path.
        return service.getFlyDataFile(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }
}
