/*
 * Static wrappers for the account endpoints. Each public method calls one method of the private
 * Retrofit interface and returns the resulting Observable, with the HTTP work subscribed on the IO
 * scheduler and results delivered on the Android main thread. Nothing is sent until a caller
 * subscribes. The form-posting methods first build a URL-encoded FormBody from their arguments
 * plus fixed device fields. Every call goes through BaseApi's shared client, so the stored token
 * is attached and any new token in a response is saved.
 */
package com.velrerel.dronecontrolsys.network;

import android.text.TextUtils;

import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.BaseModel;

import okhttp3.FormBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountApi extends BaseApi {
    /**
     * Created once, when the class initialises. That is also when BaseApi builds its shared
     * Retrofit instance, if no other subclass has done so yet.
     */
    protected final static AccountService service = getRetrofit().create(AccountService.class);

    private interface AccountService {
        @GET("api/Account/GetAccountExtInfo")
        Observable<BaseModel> getAccountExtInfo();

        @GET("api/Account/GetVerifyCode")
        Observable<BaseModel> getVerifyCode(@Query("tel") String tel);

        @GET("api/Account/CheckVerificationCode")
        Observable<BaseModel> checkVerificationCode(@Query("telNo") String telNo,
                                             @Query("verificationCode") String verificationCode);

        @POST("api/Account/ResetPassword")
        Observable<BaseModel> resetPassword(@Body FormBody requestBody);

        @GET("api/Account/LogOut")
        Observable<BaseModel> logOut();

        @GET("api/Account/CheckPhoneNumber")
        Observable<BaseModel> checkPhoneNumber(@Query("tel") String phone);

        @POST("api/Account/LoginByVerificationCode")
        Observable<BaseModel> loginByVerificationCode(@Body FormBody requestBody);

        /**
         * Sends the map area as a single bounds query string. AdsbApi calls the same path with
         * longitude, latitude and radius through a separate client.
         */
        @GET("api/FLyData/GetADSBFlyData")
        Observable<BaseModel> getAdsbFlyData(@Query("bounds") String bounds);

        @POST("api/Account/Login")
        Observable<BaseModel> login(@Body FormBody requestBody);

        @GET("api/ShareTemplate/GetShareTemplateBySKey")
        Observable<BaseModel> getShareTemplate(@Query("sKey") String key);

        @POST("api/Account/RegisterAccount")
        Observable<BaseModel> registerAccount(@Body FormBody requestBody);
    }

    /**
     * Despite the name, this fetches the account's extended info. subscribeOn makes the request
     * run on an IO thread whichever thread subscribes, and observeOn moves onNext and onError to
     * the main thread so callers can update views.
     */
    public static Observable<BaseModel> getClient() {
        return service.getAccountExtInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public static Observable<BaseModel> getVerifyCode(String phone) {
        return service.getVerifyCode(phone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public static Observable<BaseModel> checkVerificationCode(String phone, String code) {
        return service.checkVerificationCode(phone, code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The new password is sent as both NewPassword and PasswordConfirm, so the confirmation field
     * always matches what the caller passed.
     */
    public static Observable<BaseModel> resetPassword(String mobilPhone, String verificationCode, String newPassword) {
        FormBody formBody = new FormBody.Builder()
                .add("NewPassword", newPassword)
                .add("PasswordConfirm",newPassword)
                .add("VerificationCode",verificationCode)
                .add("MobilePhone",mobilPhone)
                .build();
        return service.resetPassword(formBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * MobilePhone string    手机号
     * VerificationCode string    验证码
     * LoginType string    登录设备，固定为：Android
     * LoginDevice string  登入设备的名字
     * AppVersion  string    App版本号
     * MachineNo string    设备序列号
     * AppName  string    默认为 1
     * PushNO  string    推送编号
     */
    public static Observable<BaseModel> loginByVerificationCode(String phone, String verificationCode, String appVersion,
                                                                      String machineNo, String pushNo) {
        // LoginType and AppName are fixed and LoginDevice comes from SystemUtils.getDeviceModel().
        // Callers supply only the phone, code, app version, machine number and push number.
        FormBody formBody = new FormBody.Builder()
                .add("MobilePhone",phone)
                .add("VerificationCode",verificationCode)
                .add("LoginType","Android")
                .add("LoginDevice", SystemUtils.getDeviceModel())
                .add("AppVersion", appVersion)
                .add("MachineNo",machineNo)
                .add("AppName","1")
                .add("PushNO",pushNo)
                .build();

        return service.loginByVerificationCode(formBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public static Observable<BaseModel> login(String accountText, String phone,String loginPwd, String appVersion,
                                       String machineNo, String pushNo) {
        // FormBody encodes the password itself, so it is sent as typed.
        FormBody.Builder builder = new FormBody.Builder()
                .add("AccountPassword", loginPwd)
                .add("LoginType","Android")
                .add("LoginDevice", SystemUtils.getDeviceModel())
                .add("AppVersion", appVersion)
                .add("MachineNo", machineNo)
                .add("AppName","1")
                .add("PushNO", pushNo);
        // TextUtils.isEmpty is true for both null and "", so the account name is used only when no
        // phone is given. For example, phone "" with accountText "pilot01" sends
        // AccountName=pilot01, while phone "5551234" sends MobilePhone=5551234 and ignores
        // accountText. Exactly one of the two fields is added.
        if(TextUtils.isEmpty(phone)){
         builder.add("AccountName",accountText);
        }else{
         builder.add("MobilePhone",phone);
        }
        FormBody formBody =builder.build();
        return service.login(formBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public static Observable<BaseModel> getAdsbFlyData(String s) {
        return service.getAdsbFlyData(s)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public static Observable<BaseModel> checkPhoneNumber(String s) {
        return service.checkPhoneNumber(s)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public static Observable<BaseModel> logOut() {
        return service.logOut()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public static Observable<BaseModel> getShareTemplate(String sKey) {
        return service.getShareTemplate(sKey)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * MobilePhone  string    注册手机号
     * VerificationCode  string    验证码
     * AccountName  string    用户名
     * AccountPassword  string    用户密码
     * LoginDevice  string    登入设备型号
     * LoginType  string    登入设备系统类型，固定为：android
     * AppVersion  string    App版本号
     * MachineNo  string    设备序列号
     * PushNO  string    推送编号
     * FlyCenter string  string 所属飞控，固定为：05
     * Longitude string  string 经度
     * Latitude string  string 纬度
     */
    public static Observable<BaseModel> registerAccount(String phone,String code,String accountName,String pwd,
                                                 String loginDevice,String appVersion,String machineNo,String pushNo,
                                                 String longitude,String latitude) {
        // Unlike the login methods, this takes the device name from the caller, sends LoginType in
        // lower case, omits AppName and fixes FlyCenter. Longitude and latitude are sent as the
        // strings given.
        FormBody formBody = new FormBody.Builder()
                .add("MobilePhone",phone)
                .add("VerificationCode",code)
                .add("AccountName",accountName)
                .add("AccountPassword",pwd)
                .add("LoginDevice",loginDevice)
                .add("LoginType","android")
                .add("AppVersion",appVersion)
                .add("MachineNo",machineNo)
                .add("PushNO",pushNo)
                .add("FlyCenter","05")
                .add("Longitude",longitude)
                .add("Latitude",latitude)
                .build();
        return service.registerAccount(formBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }
}
