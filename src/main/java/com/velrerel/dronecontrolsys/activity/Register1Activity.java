/*
 * Drives account registration from the phone number and SMS code, plus a username and password.
 * "Get code" first checks the number with CheckPhoneNumberRequest. On success it requests an SMS
 * through VerifyCode, then locks the button behind a two-minute countdown. "Register" validates
 * the form fields, reads the last known location and device details, and calls
 * AccountApi.registerAccount. On success it stores the returned user, announces the login on
 * EventBus and moves to portrait editing. A single loading dialog is shared by every request and
 * is closed by each callback. The location listener registered during registration is removed in
 * onDestroy.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.MainActivity;
import com.velrerel.dronecontrolsys.api.CheckPhoneNumberRequest;
import com.velrerel.dronecontrolsys.api.CheckVerificationCodeRequest;
import com.velrerel.dronecontrolsys.api.UserPact;
import com.velrerel.dronecontrolsys.api.VerifyCode;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.AnalyticsReporter;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.event.AccontLoginEvent;
import com.velrerel.dronecontrolsys.network.AccountApi;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.NumberUtils;
import com.velrerel.dronecontrolsys.util.PermissionUtils;
import com.velrerel.dronecontrolsys.util.PrefsUtils;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import rx.functions.Action1;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Register1Activity extends BaseActivity implements VerifyCode.VerifyCodeCallback, UserPact.UserPactCallback, CheckPhoneNumberRequest.CheckPhoneNumberCallback,
        CheckVerificationCodeRequest.CheckVerificationCodeCallback {

    /**
     * Request code passed when opening RegisterActivity from onSuccess.
     */
    private final static int REQUEST_CODE_REGISTER = 10102;

    //设置用户名正则
    private static final String USERNAME_PATTERN = "[a-zA-Z][a-zA-Z0-9_]{3,19}";

    /**
     * 60 × 2 × 1000 = 120000 ms, so the resend button stays locked for two minutes.
     */
    private final static int COUNTDOWN_MILLIS = 60 * 2 * 1000;

    private final static int COUNTDOWN_INTERVAL = 1000;

    //手机号
    @ViewInject(R.id.etPhone) private EditText phoneEdit;
    //验证码
    @ViewInject(R.id.etCheckCode) private EditText checkCodeEdit;
    //立即获取验证码
    @ViewInject(R.id.tvGetCheckCode) private TextView getCodeButton;
    private SpotsDialog loadingDialog;
    //注册用户名
    @ViewInject(R.id.register_name_view) EditText nameEdit;
    //设置密码
    @ViewInject(R.id.register_password_view) EditText passwordEdit;
    //再次输入密码
    @ViewInject(R.id.register_again_view) EditText againPasswordEdit;

    UserPact presenter;
    /**
     * Request code constant with no use in this class.
     */
    public static final int DEFAULT_REQUEST_CODE=1010201;

    /**
     * Every callback is empty, so position is only ever read through getLastKnownLocation. This
     * listener exists so updates can be requested and later removed by the same reference.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register1);
        x.view().inject(this);
        // Created up front, so most null checks on loadingDialog below only matter if it is
        // cleared elsewhere.
        loadingDialog = SystemUtils.createSpotsDialog(this);
        presenter = new UserPact();
        presenter.setCallback(this);
        setTitleText("");
        // 验证码登录页传来的手机号和验证码
        phoneEdit.setText(getIntent().getStringExtra("phone"));
        checkCodeEdit.setText(getIntent().getStringExtra("code"));
    }

    @Event({R.id.iv_back, R.id.tvGetCheckCode,R.id.btnReg}) private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tvGetCheckCode://获取短信验证码
                AnalyticsReporter.reportEvent(getApplication(), "Register_VerificationCode_Get");
                // The number is trimmed before the format check, and the same trimmed value is
                // sent on. Surrounding spaces therefore never reach the server.
                if (NumberUtils.isPhoneNumber(phoneEdit.getText().toString().trim())) {//合法的手机号
                    requestSmsCode(phoneEdit.getText().toString().trim());
                } else {
                    SystemUtils.showToast(this, getString(R.string.please_input_phone_right));
                }
                break;
            case R.id.btnReg://注册
                AnalyticsReporter.reportEvent(getApplication(), "Register_VerificationCode_Submit");

                String username = nameEdit.getText().toString();
                String pass = passwordEdit.getText().toString();
                String confirmPass = againPasswordEdit.getText().toString();
                String phoneNo=phoneEdit.getText().toString().trim();
                String checkCode=checkCodeEdit.getText().toString().trim();
                // Checks run in a fixed order and stop at the first failure, so the user sees one
                // toast at a time. The order is: username present, username pattern, password
                // present, password length 6 to 25 inclusive, passwords equal, location
                // permission, phone format, code present.
                if (TextUtils.isEmpty(username)) {
                    showToast(getString(R.string.please_input_username));
                    return;
                }
                if (!Pattern.matches(USERNAME_PATTERN, username)) {
                    showToast(getString(R.string.please_input_username));
                    return;
                }
                if (TextUtils.isEmpty(pass)) {
                    showToast(getString(R.string.please_input_password1));
                    return;
                }
                // For example, a 5-character password fails and a 25-character one passes. Length
                // counts chars, not bytes.
                if (pass.length() > 25 || pass.length() < 6) {
                    showToast(getString(R.string.input_password_length));
                    return;
                }
                if (!TextUtils.equals(pass, confirmPass)) {
                    showToast(getString(R.string.different_two_password));
                    return;
                }
                //需要判断GPS权限
                if (PermissionUtils.needsLocationPermission(this)) {
                    showToast(getString(R.string.location_permission));
                    return;
                }
                if(!NumberUtils.isPhoneNumber(phoneNo)){
                    SystemUtils.showToast(this, getString(R.string.please_input_phone_right));
                    return;
                }
                if(TextUtils.isEmpty(checkCode)){
                    SystemUtils.showToast(this, getString(R.string.please_input_checkcode1));
                    return;
                }
                register(username, pass, phoneNo, checkCode);
                break;
            case R.id.iv_back://左侧返回按钮
                onBackPressed();
                break;
        }
    }

    private void startCountDown(){
        final String resendFormat = getString(R.string.resend_seconds);
        new CountDownTimer(COUNTDOWN_MILLIS, COUNTDOWN_INTERVAL){
            @Override public void onTick(long millisUntilFinished) {
                // Integer division truncates. For example, 119500 ms left shows 119, and the last
                // tick before onFinish may show 0 or 1.
                long seconds = millisUntilFinished / 1000;
                getCodeButton.setText(String.format(resendFormat, seconds));
            }

            // Re-enables the button that onVerifyCodeSuccess disabled, allowing a new code
            // request.
            @Override public void onFinish() {
                getCodeButton.setText(getString(R.string.get_checkcode));
                getCodeButton.setEnabled(true);
            }
        }.start();
    }

    private void showLoadingAndLoad() {
        if (loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(this);
        } else {
            loadingDialog.show();
        }
        presenter.requestUserPact();
    }

    private void requestSmsCode(String phoneNo) {
        // Opens the dialog for the two-step send. It stays open through a successful phone check
        // and is closed by onVerifyCodeSuccess or onVerifyCodeError, or by onResult or
        // onCheckPhoneError on failure.
        if (loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(this);
        } else {
            loadingDialog.show();
        }
        //验证手机号
        CheckPhoneNumberRequest mCheckPhoneNumberRequest = new CheckPhoneNumberRequest();
        mCheckPhoneNumberRequest.setCallback(this);
        mCheckPhoneNumberRequest.checkPhoneNumber(phoneNo);
    }


    /**
     * Runs only after the phone check passes in onResult. The dialog opened by requestSmsCode is
     * normally still showing.
     */
    private void verifyPhone(String phoneNo) {
        if (loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(this);
        } else if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        VerifyCode verifyCode = new VerifyCode();
        verifyCode.setCallback(this);
        verifyCode.requestVerifyCode(phoneNo);
    }

    //验证短信验证码
    private void verifyCheckCode() {
        if (loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(this);
        } else {
            loadingDialog.show();
        }
        CheckVerificationCodeRequest mCheckVerificationCodeRequest = new CheckVerificationCodeRequest();
        mCheckVerificationCodeRequest.setCallback(this);
        mCheckVerificationCodeRequest.checkVerificationCode(phoneEdit.getText().toString().trim(), checkCodeEdit.getText().toString().trim());
    }

    /**
     * @param message 获取验证码成功，回调方法
     */
    @Override public void onVerifyCodeSuccess(String message) {
        SystemUtils.showToast(this,message);
        if(loadingDialog != null) loadingDialog.dismiss();
        // The button is disabled only after the server confirms the SMS, so a failed send leaves
        // it clickable for a retry.
        getCodeButton.setEnabled(false);
        startCountDown();
    }

    /**
     * @param message 获取验证码失败，回调方法
     */
    @Override public void onVerifyCodeError(String message) {
        SystemUtils.showToast(this,message);
        if(loadingDialog != null) loadingDialog.dismiss();
    }

    /**
     * @param isSuccess 是否验证成功
     * @param msg       验证失败的错误信息
     */
    @Override public void onResult(boolean isSuccess, String msg) {
        // A successful check chains straight into sending the SMS, using the phone field's current
        // text rather than the value that was checked.
        if(isSuccess){//手机号验证成功
            verifyPhone(phoneEdit.getText().toString().trim());
        }else{
            // Only the failure branch closes the dialog. On success it stays open for the SMS
            // request.
            if(loadingDialog != null) loadingDialog.dismiss();
            SystemUtils.showToast(this, msg);
        }
    }

    /**
     * @param message 检查手机号请求失败后的错误消息
     */
    public void onCheckPhoneError(String message) {
        if (!TextUtils.isEmpty(message)) {
            SystemUtils.showToast(this, message);
        }
        if(loadingDialog != null) loadingDialog.dismiss();
    }

    /**
     * Callback from CheckVerificationCodeRequest. It forwards the trimmed phone and code to
     * RegisterActivity under the keys "phone" and "verifyCode".
     */
    @Override
    public void onSuccess(String result) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        Bundle bundle = new Bundle();
        bundle.putString("phone",phoneEdit.getText().toString().trim());
        bundle.putString("verifyCode",checkCodeEdit.getText().toString().trim());
        startActivityForResultWithAnim(this, RegisterActivity.class, REQUEST_CODE_REGISTER,bundle);
    }

    @Override
    public void onFailure(String error) {
        if(!TextUtils.isEmpty(error)) {
            SystemUtils.showToast(this, error);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onUserPactSuccess(String msg) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        final Bundle bundle = new Bundle();
        // The returned string is passed to WebShowActivity as the page address, with a fixed
        // user-agreement title.
        bundle.putString("webUrl",msg);
        bundle.putString("title", "用户协议");
        startActivityWithAnim(this, WebShowActivity.class, bundle);
    }

    @Override
    public void onError(String error) {
        if(!TextUtils.isEmpty(error)) {
            SystemUtils.showToast(this, error);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onDestroy() {
        // Removes the updates that getLocation or getNetworkLocation may have requested with
        // locationListener. Without this, the location service would keep calling the listener
        // after the activity is gone.
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            lm.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    private void register(final String name, final String password, String phoneNo, String checkCode){
        // Returns "longitude,latitude". When no fix is available the value is "0.0,0.0", and those
        // zeros are sent as-is.
        String str = getLocation(Register1Activity.this);
        String deviceType = "";
        String deviceVersion = "";
        String uuid = "";
        String registrationID = "";
        // If any helper throws, the values not yet fetched stay at "". The null checks below also
        // turn null results into "", so none of these four arguments is ever null.
        try {
            deviceType = SystemUtils.getDeviceModel();
            deviceVersion = SystemUtils.getVersionName(this);
            uuid = SystemUtils.getDeviceUuid(this);
            registrationID = SystemUtils.getRegistrationId(Register1Activity.this);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(deviceType == null) deviceType = "";
        if(deviceVersion == null) deviceVersion = "";
        if(uuid == null) uuid = "";
        if(registrationID == null) registrationID = "";
        // Splits at the first comma. For example, "113.5,22.25" gives longitude "113.5" and
        // latitude "22.25".
        String longitude = str.substring(0, str.indexOf(","));//经度
        String latitude = str.substring(str.indexOf(",") + 1, str.length());//纬度
        showLoading();

        AccountApi.registerAccount(phoneNo, checkCode, name, password, deviceType, deviceVersion, uuid, registrationID, longitude, latitude)
                .subscribe(new Action1<BaseModel>() {
                    @Override public void call(BaseModel model) {
                        hideLoading();
                        // Two failure paths show a toast and keep the user on this screen: the
                        // server reports failure, or ResultExt does not parse into an MUserInfo.
                        if (model.isSuccess()) {
                            MUserInfo userInfo = DroneDataUtils.fromJson(MUserInfo.class, model.ResultExt);
                            if (userInfo != null) {
                                // The password typed here is put on the parsed user before it is
                                // held in UCareApplication and written to preferences as
                                // Base64-encoded JSON under "userInfo".
                                userInfo.PassWord = password;
                                //保存登录用户信息
                                UCareApplication.getInstance().setUserInfo(userInfo);
                                PrefsUtils.putString(Register1Activity.this, "userInfo",
                                        DroneDataUtils.encodeBase64(DroneDataUtils.toJson(userInfo)));

                                // Posted after the user is stored, so subscribers reading
                                // UCareApplication see the new account. The transition override
                                // follows finish so the push-up animation replaces the default
                                // one.
                                EventBus.getDefault().post(new AccontLoginEvent(userInfo.Token, false));
                                startActivity(new Intent(Register1Activity.this, PortraitEditAcivity.class));
                                finish();
                                overridePendingTransition(R.anim.activity_push_up_in, R.anim.activity_push_up_out);
                            } else {
                                showToast(getString(R.string.error_occur_when_parse_userinfo));
                            }
                        } else {
                            showToast(model.getMsg());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                        // The loading indicator is hidden on both paths. A thrown error's message
                        // is shown directly and may be null.
                        hideLoading();
                        showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * 获取地理位置，返回"经度,纬度"格式的字符串
     */
    private String getLocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        double latitude = 0.0;
        double longitude = 0.0;
        // Checked before any provider call because getLastKnownLocation and requestLocationUpdates
        // need location permission.
        checkLocationPermission(this);
        //使用GPS定位
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if(location == null) return getNetworkLocation();
            latitude = location.getLatitude(); // 纬度
            longitude = location.getLongitude(); // 经度
            return longitude + "," + latitude;
        } else{
            // Registers network updates every 1000 ms with no minimum distance. The value returned
            // is still only the cached last-known one, not a fresh fix.
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0.0f, locationListener);
            Location location = lm.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
            if(location != null){
                latitude = location.getLatitude(); // 纬度
                longitude = location.getLongitude(); // 经度
            }
            return longitude + "," + latitude;
        }
    }

    /**
     * Same network read as the else branch of getLocation, used when GPS is enabled but has no
     * last-known position. Zeros are returned if the network provider has none either.
     */
    public String getNetworkLocation(){
        checkLocationPermission(this);
        double latitude = 0.0;
        double longitude = 0.0;
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0.0f, locationListener);
        Location location = lm.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
        if(location != null){
            latitude = location.getLatitude(); // 纬度
            longitude = location.getLongitude(); // 经度
        }
        return longitude + "," + latitude;
    }
}
