/*
 * Wraps map-search and system-parameter endpoints: reading the user agreement, listing popular
 * searches for a city, recording a chosen place and looking up one parameter. Each method returns
 * an Observable that requests on an IO thread and delivers on the main thread.
 */
package com.velrerel.dronecontrolsys.network;

import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.PoiItemBean;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MapSearchApi extends BaseApi {

    protected final static MapSearchService service = getRetrofit().create(MapSearchService.class);

    private interface MapSearchService {

        @GET("api/SysParam/GetUserPactForZhuhai")
        Observable<BaseModel> getUserPact();

        @GET("api/MapSearchRecord/GetHotMapSearchRecodes")
        Observable<BaseModel> getHotSearchRecords(@Query("cityCode") String cityCode);

        @POST("api/MapSearchRecord/AddMapSearchRecord")
        Observable<BaseModel> addSearchRecord(@Body RequestBody requestBody);

        @GET("api/SysParam/GetParamInfo")
        Observable<BaseModel> getParamInfo(@Query("paramKey") String paramKey);
    }

    /**
     * Despite its name, this fetches the user agreement.
     */
    public static Observable<BaseModel> getClient() {
        return service.getUserPact()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public static Observable<BaseModel> getHotSearchRecords(String cityCode) {
        return service.getHotSearchRecords(cityCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public static Observable<BaseModel> addSearchRecord(PoiItemBean selectPoiItemBean) {
        // Copies the chosen place's city, keyword, latitude and longitude into a URL-encoded form.
        // The coordinates are turned into text by string concatenation.
        FormBody formBody = new FormBody.Builder()
                .add("CityCode",selectPoiItemBean.getCityCode())
                .add("CityName",selectPoiItemBean.getCityName())
                .add("KeywordName", selectPoiItemBean.getKeywordName())
                .add("KeywordCode", selectPoiItemBean.getKeywordCode())
                .add("Latitude", selectPoiItemBean.getLatitude() + "")
                .add("Longitude", selectPoiItemBean.getLongitude() + "")
                .build();
        return service.addSearchRecord(formBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public static Observable<BaseModel> getAgentShopUrl() {
        // Uses the generic parameter lookup with the fixed key AGENT_SHOP_URL, so the response
        // holds whatever value the server stores under that key.
        return service.getParamInfo("AGENT_SHOP_URL")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }
}
