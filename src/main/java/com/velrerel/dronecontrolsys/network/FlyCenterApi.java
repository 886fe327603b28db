/*
 * Wraps two account endpoints: the fly-center list and the change of mobile phone. Both return
 * Observables that request on an IO thread and deliver on the main thread.
 */
package com.velrerel.dronecontrolsys.network;

import com.velrerel.dronecontrolsys.bean.BaseModel;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FlyCenterApi extends BaseApi {

    protected final static FlyCenterService service = getRetrofit().create(FlyCenterService.class);

    private interface FlyCenterService {

        @GET("api/Account/GetFlyCenterList")
        Observable<BaseModel> getFlyCenterList();

        @POST("api/Account/ChangeMobilePhone")
        Observable<BaseModel> changeMobilePhone(@Body RequestBody flyCenter);

    }

    /**
     * Despite its name, this fetches the fly-center list.
     */
    public static Observable<BaseModel> getClient() {
        return service.getFlyCenterList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The verification code and the new phone number go together in one URL-encoded form body.
     */
    public static Observable<BaseModel> changeMobilePhone(String code,String phone) {
        FormBody formBody = new FormBody.Builder()
                .add("VerificationCode",code)
                .add("MobilePhone",phone)
                .build();
        return service.changeMobilePhone(formBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }
}
