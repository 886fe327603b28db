/*
 * Wraps the message endpoints: counting the account's messages, paging personal and system
 * messages, and deleting messages by id. Each method returns an Observable that requests on an IO
 * thread and delivers on the main thread through BaseApi's client.
 */
package com.velrerel.dronecontrolsys.network;

import com.velrerel.dronecontrolsys.bean.BaseModel;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PushMessageApi extends BaseApi {
    protected final static PushMessageService service = getRetrofit().create(PushMessageService.class);

    private interface PushMessageService {
        @GET("api/PushAccountMessage/GetMsgAccountCountByAccountName")
        Observable<BaseModel> getAccountMsgCount(@Header("isLogin") boolean isLogin);

        @GET("api/PushAccountMessage/GetPersonalAccountMsgForApp")
        Observable<BaseModel> getPersonalMessages(@Query("msgID") String msgId,
                                           @Query("page_size") int page_size);

        @GET("api/PushAccountMessage/GetSystemAccountMsgForApp")
        Observable<BaseModel> getSystemMessages(@Query("msgID") String msgId,
                                           @Query("page_size") int page_size);

        @GET("api/PushAccountMessage/DeleteMsgAccountsByIds")
        Observable<BaseModel> deleteMessages(@Query("msgIds") String msgIds);
    }

    public static Observable<BaseModel> getClient() {
        // Fetches the message count with isLogin set to false, so a 401 here clears the stored
        // token without opening the login screen.
        return service.getAccountMsgCount(false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public static Observable<BaseModel> getPersonalMessages(String msgId, int page_size) {
        return service.getPersonalMessages(msgId,page_size)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }


    public static Observable<BaseModel> getSystemMessages(String msgId, int page_size) {
        return service.getSystemMessages(msgId,page_size)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public static Observable<BaseModel> deleteMessages(String msgIds) {
        // msgIds is sent as a single query string, so several ids must already be joined in the
        // form the server expects.
        return service.deleteMessages(msgIds)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }
}
