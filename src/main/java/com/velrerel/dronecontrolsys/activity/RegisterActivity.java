/*
 * Completes registration with a username and password after the phone and code were collected on
 * an earlier screen and passed in the starting Intent. Tapping send checks the fields in a fixed
 * order, then calls register. register builds device details and a longitude/latitude pair from
 * getLocation and submits everything through AccountApi.registerAccount. On success the returned
 * user is stored in UCareApplication and preferences, an AccontLoginEvent is posted, and
 * MainActivity opens. Location updates requested on the way use a listener whose callbacks are all
 * empty, and they are removed in onDestroy.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.MainActivity;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.event.AccontLoginEvent;
import com.velrerel.dronecontrolsys.network.AccountApi;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.PermissionUtils;
import com.velrerel.dronecontrolsys.util.PrefsUtils;

import rx.functions.Action1;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends BaseActivity {
    private static final String TAG = "RegisterActivity";
    //设置用户名正则
    private static final String USERNAME_PATTERN = "[a-zA-Z][a-zA-Z0-9_]{3,19}";
    @BindView(R.id.register_name_view)
    EditText registerNameView;
    @BindView(R.id.register_password_view)
    EditText registerPasswordView;
    @BindView(R.id.register_again_view)
    EditText registerAgainView;
    /**
     * All callbacks are empty. The reference only lets onDestroy remove the updates requested in
     * getLocation and getNetworkLocation.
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
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        setTitleText("注册");
        // Asked for on entry so that it may already be granted by the time the user taps send,
        // which refuses to continue without it.
        checkLocationPermission(this);
    }

    @Override
    protected void onDestroy() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        super.onDestroy();
    }
    @OnClick(R.id.register_send_view)
    public void onSendClicked() {
        String username = registerNameView.getText().toString();
        String pass = registerPasswordView.getText().toString();
        String confirmPass = registerAgainView.getText().toString();
        // Validation stops at the first failing rule, so only one toast appears. A password must
        // be 6 to 25 characters inclusive and equal to its confirmation.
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
        register(username, pass);
    }
    private void register(final String name, final String password){
        // The result has the form "longitude,latitude" and falls back to "0.0,0.0" when no
        // provider has a cached position.
        String str = getLocation(RegisterActivity.this);
        Intent intent=getIntent();
        // Phone and code come from the starting Intent's "phone" and "code" extras and are passed
        // to the server unchanged.
        String phoneNo=intent.getStringExtra("phone");
        String checkCode=intent.getStringExtra("code");
        String deviceType = "";
        String deviceVersion = "";
        String uuid = "";
        String registrationID = "";
        // An exception in any helper leaves the later values at "". The null checks that follow
        // turn null results into "", so the request gets strings for all four.
        try {
            deviceType = SystemUtils.getDeviceModel();
            deviceVersion = SystemUtils.getVersionName(this);
            uuid = SystemUtils.getDeviceUuid(this);
            registrationID = SystemUtils.getRegistrationId(RegisterActivity.this);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(deviceType == null) deviceType = "";
        if(deviceVersion == null) deviceVersion = "";
        if(uuid == null) uuid = "";
        if(registrationID == null) registrationID = "";
        // Everything before the first comma is longitude and everything after is latitude. For
        // example, "113.5,22.25" gives "113.5" and "22.25".
        String longitude = str.substring(0, str.indexOf(","));//经度
        String latitude = str.substring(str.indexOf(",") + 1, str.length());//纬度
        showLoading();
        AccountApi.registerAccount(phoneNo, checkCode, name, password, deviceType, deviceVersion, uuid, registrationID, longitude, latitude)
                .subscribe(new Action1<BaseModel>() {
                    @Override public void call(BaseModel model) {
                        hideLoading();
                        if (model.isSuccess()) {
                            // The account data arrives as JSON in ResultExt. A parse that yields
                            // null shows an error toast and keeps the user on this screen.
                            MUserInfo userInfo = DroneDataUtils.fromJson(MUserInfo.class, model.ResultExt);
                            if (userInfo != null) {
                                // The typed password is copied onto the user before it is stored
                                // in memory and saved as Base64-encoded JSON under "userInfo".
                                userInfo.PassWord = password;
                                //保存登录用户信息
                                UCareApplication.getInstance().setUserInfo(userInfo);
                                PrefsUtils.putString(RegisterActivity.this, "userInfo",
                                        DroneDataUtils.encodeBase64(DroneDataUtils.toJson(userInfo)));

                                EventBus.getDefault().post(new AccontLoginEvent(userInfo.Token, false));
                                // This screen finishes after starting MainActivity, so back does
                                // not return to the form. The push-up animation replaces the
                                // default transition.
                                startActivity(new Intent(RegisterActivity.this, MainActivity.class));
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
        // Checked first because the provider calls below need location permission.
        checkLocationPermission(this);
        //使用GPS定位
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if(location == null) return getNetworkLocation();
            latitude = location.getLatitude(); // 纬度
            longitude = location.getLongitude(); // 经度
            return longitude + "," + latitude;
        } else{
            // Registers 1000 ms network updates with no distance threshold. The returned value
            // still comes only from getLastKnownLocation.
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
     * Reads the network provider's last known position for the GPS-on, no-fix case of getLocation.
     * Zeros are kept when none is cached.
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
