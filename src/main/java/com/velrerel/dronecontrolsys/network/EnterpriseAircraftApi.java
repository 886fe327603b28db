/*
 * Static wrappers for aircraft and device endpoints. Each calls one Retrofit interface method and
 * returns an Observable that runs the request on an IO thread and delivers the BaseModel on the
 * main thread. The save and update methods take a RequestBody the caller has already built, and
 * upload takes one prepared multipart part. All requests share BaseApi's client and its token
 * handling.
 */
package com.velrerel.dronecontrolsys.network;

import com.velrerel.dronecontrolsys.bean.BaseModel;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EnterpriseAircraftApi extends BaseApi {

    protected final static EnterpriseAircraftService service = getRetrofit().create(EnterpriseAircraftService.class);

    private interface EnterpriseAircraftService {
        @GET("api/EnterpriseAircraft/GetEnterpriseAircraftList")
        Observable<BaseModel> getEnterpriseAircraftList();

        @GET("api/FLyData/SearchDevice")
        Observable<BaseModel> searchDevice(@Query("deviceId") String deviceId);

        @POST("api/EnterpriseAircraft/SaveEnterpriseAircraft")
        Observable<BaseModel> saveAircraft(@Body RequestBody requestBody);

        @Multipart
        @POST("api/EnterpriseAircraft/UploadFile")
        Observable<BaseModel> uploadFile(@Part MultipartBody.Part part);

        @GET("api/Device/GetMyDeviceList")
        Observable<BaseModel> getMyDeviceList(@Query("isAll") boolean isAll,@Query("deviceType") int deviceType);

        /**
         * Deletion is sent as a GET, with the aircraft id as a query parameter.
         */
        @GET("api/EnterpriseAircraft/DeleteEnterpriseAircraft")
        Observable<BaseModel> deleteAircraft(@Query("AircraftId") String key);

        @POST("api/EnterpriseAircraft/UpdateAircraft")
        Observable<BaseModel> updateAircraft(@Body RequestBody requestBody);

        @GET("api/EnterpriseAircraft/GetEnterpriseAircraftByID")
        Observable<BaseModel> getAircraftById(@Query("AircraftId") String key);

    }

    /**
     * Despite its name, this requests the enterprise aircraft list.
     */
    public static Observable<BaseModel> getClient() {
        return service.getEnterpriseAircraftList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public static Observable<BaseModel> getMyDeviceList(int type) {
        // isAll is always true here, so callers choose only the device type.
        return service.getMyDeviceList(true,type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }
    public static Observable<BaseModel> searchDevice(String deviceId) {
        return service.searchDevice(deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The body is forwarded unchanged, so the caller decides its encoding and media type.
     */
    public static Observable<BaseModel> saveAircraft(RequestBody body) {
        return service.saveAircraft(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public static Observable<BaseModel> uploadFile(MultipartBody.Part part) {
        return service.uploadFile(part)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public static Observable<BaseModel> deleteAircraft(String aircraftId) {
        return service.deleteAircraft(aircraftId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public static Observable<BaseModel> updateAircraft(RequestBody body) {
        return service.updateAircraft(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public static Observable<BaseModel> getAircraftById(String key) {
        return service.getAircraftById(key)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }
}
