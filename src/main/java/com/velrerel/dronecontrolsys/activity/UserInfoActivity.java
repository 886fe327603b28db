/*
 * Shows the signed-in user's profile and flight summary and routes each tapped row to the screen
 * that edits or shows it. loadUserInfo fills the views once from the launching intent's extras and
 * from the application-wide MUserInfo. onViewClick starts the child screens, mostly with request
 * code 20011 and a bundle that carries the result code the child is expected to return.
 * onActivityResult then matches on that result code, not the request code, to update the one view
 * that changed. The flight-level row requests a page address through AppUrlRequest, whose
 * callbacks close the loading dialog and open the page.
 */
package com.velrerel.dronecontrolsys.activity;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.api.AppUrlRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.base.DialogUtils;
import com.velrerel.dronecontrolsys.bean.MAccountExtInfo;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.util.DateUtils;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.PrefsUtils;
import com.velrerel.dronecontrolsys.widget.custom.ShapeImageView;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 用户信息页面
 */
public class UserInfoActivity extends BaseFragmentActivity implements AppUrlRequest.AppUrlCallback {
    @ViewInject(R.id.tvTitle)
    private TextView titleView;
    //认证状态
    @ViewInject(R.id.authentication_status)
    private TextView authenticationStatusView;

    @ViewInject(R.id.iv_device)
    private ImageView deviceImageView;

    @ViewInject(R.id.iv_papers)
    private ImageView papersImageView;

    //头像
    @ViewInject(R.id.iv_head)
    private ShapeImageView headImageView;
    //用户名
    @ViewInject(R.id.user_name)
    private TextView userNameView;
    //手机号
    @ViewInject(R.id.phone_num)
    private TextView phoneNumView;
    //昵称
    @ViewInject(R.id.tv_nick_name)
    private TextView nicknameView;
    //邮箱
    @ViewInject(R.id.tv_mailbox)
    private TextView mailboxView;
    //城市
    @ViewInject(R.id.tv_region)
    private TextView regionView;
    //地址
    @ViewInject(R.id.tv_address)
    private TextView addressView;
    @ViewInject(R.id.rl_fly_info_1)
    private RelativeLayout flyInfoLayout1;
    @ViewInject(R.id.ll_fly_info_1)
    private LinearLayout flyInfoLayout2;
    @ViewInject(R.id.ll_fly_info_2)
    private CardView flyInfoCard;
    //飞行等级
    @ViewInject(R.id.tv_lvl)
    private TextView levelView;
    //飞行等级图标
    @ViewInject(R.id.iv_lvl)
    private ImageView levelImageView;
    //飞行时间进度条
    @ViewInject(R.id.progressbar_fly_time)
    private ProgressBar flyTimeProgress;
    //飞行次数进度条
    @ViewInject(R.id.progressbar_fly_num)
    private ProgressBar flyNumProgress;
    //飞行时间百分比
    @ViewInject(R.id.tv_fly_time_percent)
    private TextView flyTimePercentView;
    //飞行次数百分比
    @ViewInject(R.id.tv_fly_num_percent)
    private TextView flyNumPercentView;
    //总飞行次数
    @ViewInject(R.id.tv_all_fly_num)
    private TextView allFlyNumView;
    //总飞行时间
    @ViewInject(R.id.tv_all_fly_time)
    private TextView allFlyTimeView;
    //总设备数量
    @ViewInject(R.id.tv_device_num)
    private TextView deviceNumView;
    //总证件数量
    @ViewInject(R.id.tv_paper_num)
    private TextView paperNumView;
    //没有实名认证
    @ViewInject(R.id.rl_no_authentication)
    private RelativeLayout noAuthenticationLayout;
    @ViewInject(R.id.tv_name)
    private TextView nameView;
    @ViewInject(R.id.tv_desc)
    private TextView descView;
    private MUserInfo userInfo;
    private SpotsDialog progressDialog;
    private AppUrlRequest presenter;
    private boolean isAuthenticated;
    /**
     * Request code for the phone-change screen; its reply is recognised by
     * ChangePhoneActivity.RESULT_PHONE_CHANGED rather than by this value.
     */
    private static int changePhoneRequestCode = 50111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // Injection has to run before loadUserInfo, because loadUserInfo writes to every injected
        // view field and they are null until then.
        x.view().inject(this);
        loadUserInfo();

        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            // These flags let the layout extend under the status bar, and the transparent colour
            // below lets the page header show through it.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);//设置状态栏颜色
        }
    }

    @SuppressLint("SetTextI18n")
    private void loadUserInfo() {
        // These extras come from the launching screen; isAuthentication defaults to false, so an
        // intent without it gets the unauthenticated layout.
        String authenticationStatus = getIntent().getStringExtra("authenticationStatus");
        String nickname = getIntent().getStringExtra("nickname");
        String PhotoUrl = getIntent().getStringExtra("PhotoUrl");
        isAuthenticated = getIntent().getBooleanExtra("isAuthentication", false);
        if (!TextUtils.isEmpty(PhotoUrl)) {
            // The intent's photo is shown first; if the application's userInfo also has a
            // PhotoUrl, the later Glide load into the same view replaces it.
            Glide.with(this).load(PhotoUrl).placeholder(R.drawable.ic_user).into(headImageView);
        }
        if (isAuthenticated) {
            //已实名认证
            String extraInfo = getIntent().getStringExtra("extraInfo");
            int userType = getIntent().getIntExtra("userType", 0);
            // extraInfo is parsed as JSON into MAccountExtInfo; when info is null the level and
            // statistics views are made visible but keep their layout defaults.
            MAccountExtInfo info = DroneDataUtils.fromJson(MAccountExtInfo.class, extraInfo);
            // presenter is created only on this branch, and showFlyLevel is reached only when
            // isAuthenticated is true, so presenter is non-null whenever it is used.
            presenter = new AppUrlRequest();
            presenter.setCallback(this);
            noAuthenticationLayout.setVisibility(View.GONE);
            flyInfoLayout1.setVisibility(View.VISIBLE);
            flyInfoLayout2.setVisibility(View.VISIBLE);
            flyInfoCard.setVisibility(View.VISIBLE);
            levelView.setVisibility(View.VISIBLE);
            levelImageView.setVisibility(View.VISIBLE);
            if (info != null) {
                if (!TextUtils.isEmpty(info.LevelImgUrl)) {
                    Glide.with(this).load(info.LevelImgUrl).into(levelImageView);
                }
                if (!TextUtils.isEmpty(info.AccountLevel)) {
                    levelView.setText(info.AccountLevel);
                }
                deviceNumView.setText(info.DeviceCount + " 架");
                paperNumView.setText(info.LicenseCount + " 张");
                allFlyNumView.setText(info.SortieCount + "");
                allFlyTimeView.setText(DateUtils.formatDuration(info.FlyTime));
                // Progress ratios are scaled to whole percent and truncated, e.g. TimeProgress
                // 0.456 gives 45.6, cast to 45, shown as "45%"; this assumes the bar's maximum is
                // 100.
                flyTimeProgress.setProgress((int) (info.TimeProgress * 100.0));
                flyTimePercentView.setText(((int) (info.TimeProgress * 100.0)) + "%");
                flyNumProgress.setProgress((int) (info.SortieProgress * 100.0));
                flyNumPercentView.setText(((int) (info.SortieProgress * 100.0)) + "%");
            }

        } else {
            //未实名认证(有可能是个人, 也有可能是团体)
            flyInfoLayout1.setVisibility(View.GONE);
            flyInfoLayout2.setVisibility(View.GONE);
            flyInfoCard.setVisibility(View.GONE);
            levelView.setVisibility(View.GONE);
            levelImageView.setVisibility(View.GONE);
            noAuthenticationLayout.setVisibility(View.VISIBLE);
            // The card for unauthenticated users reuses the nickname and status text passed in the
            // intent.
            nameView.setText(nickname);
            descView.setText(authenticationStatus);
        }

        // The remaining profile fields come from the application's cached user, not from the
        // intent; when it is null those views keep their layout text.
        userInfo = UCareApplication.getInstance().getUserInfo();
        //用户信息
        titleView.setText("用户信息");
        //认证状态
        if (authenticationStatusView != null) {
            authenticationStatusView.setText(authenticationStatus);
        }
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.PhotoUrl)) {
                Glide.with(this).load(userInfo.PhotoUrl).placeholder(R.drawable.ic_user).into(headImageView);
            }
            if (!TextUtils.isEmpty(userInfo.AccountName)) {
                userNameView.setText(userInfo.AccountName);
            } else {
                userNameView.setText("用户名");
            }
            // Each empty field shows its label as placeholder text; the click handlers compare
            // against these same labels to tell a placeholder from a real value.
            nicknameView.setText(TextUtils.isEmpty(userInfo.Nickname) ? "昵称" : userInfo.Nickname);
            mailboxView.setText(TextUtils.isEmpty(userInfo.AccountEmail) ? "邮箱" : userInfo.AccountEmail);
            // Masks the middle four of eleven digits, e.g. "13812345678" becomes "138****5678"; a
            // number that does not contain that digit pattern is shown unchanged.
            phoneNumView.setText(TextUtils.isEmpty(userInfo.MobilePhone) ? "手机号" : userInfo.MobilePhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            addressView.setText(TextUtils.isEmpty(userInfo.UserAddress) ? "地址" : userInfo.UserAddress);
            regionView.setText(TextUtils.isEmpty(userInfo.City) ? "城市" : userInfo.Province + " " + userInfo.City);
        }
    }

    @SuppressLint("NewApi")
    @Event({R.id.iv_back, R.id.iv_head, R.id.ll_nickname, R.id.ll_mailbox, R.id.ll_address, R.id.ll_region, R.id.ll_authentication_status, R.id.ll_fly_info_1, R.id.ll_my_papers, R.id.ll_my_device, R.id.rl_user_info, R.id.ll_userName, R.id.btn_changePhone})
    private void onViewClick(View view) {
        // All edit screens share request code 20011; onActivityResult tells them apart by the
        // result code each bundle carries under "result".
        Bundle bundle;
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_head:
                Intent intent = new Intent(UserInfoActivity.this, ChsexActivity.class);
                bundle = new Bundle();
                // The photo address is attached only when one exists, so the chooser may open with
                // no extras.
                if (userInfo != null && !TextUtils.isEmpty(userInfo.PhotoUrl)) {
                    bundle.putString("photoUri", userInfo.PhotoUrl);
                    intent.putExtras(bundle);
                }
                // From API 21, the avatar opens with a shared-element transition named "iv_head";
                // older versions use the base class's animated start with the same bundle.
                if (Build.VERSION.SDK_INT > 20) {
                    startActivityForResult(intent, 20011, ActivityOptions.makeSceneTransitionAnimation(this, headImageView, "iv_head").toBundle());
                } else {
                    startActivityForResultWithAnim(UserInfoActivity.this, ChsexActivity.class, 20011, bundle);
                }
                break;
            case R.id.ll_nickname:
                bundle = new Bundle();
                bundle.putString("key", "Nickname");
                bundle.putInt("result", 30021);
                bundle.putString("title", "昵称");
                bundle.putString("hint", "请输入昵称(长度不能超过15个字符)");
                // The current nickname is passed as "uniqueInfo" only when the view holds a real
                // value, not the placeholder label.
                if (!TextUtils.equals("昵称", nicknameView.getText().toString().trim())) {
                    bundle.putString("uniqueInfo", nicknameView.getText().toString().trim());
                }
                startActivityForResultWithAnim(UserInfoActivity.this, InputTextActivity.class, 20011, bundle);
                break;
            case R.id.ll_mailbox:
                bundle = new Bundle();
                bundle.putString("key", "AccountEmail");
                bundle.putInt("result", 30022);
                bundle.putString("title", "邮箱");
                bundle.putString("hint", "请输入邮箱");
                if (!TextUtils.equals("邮箱", mailboxView.getText().toString().trim())) {
                    bundle.putString("uniqueInfo", mailboxView.getText().toString().trim());
                }
                startActivityForResultWithAnim(UserInfoActivity.this, InputTextActivity.class, 20011, bundle);
                break;
            case R.id.ll_address:
                bundle = new Bundle();
                bundle.putString("key", "UserAddress");
                bundle.putInt("result", 30023);
                bundle.putString("title", "地址");
                bundle.putString("hint", "请输入地址");
                // The input screen is prefilled with the address saved under "location_address",
                // or null if none was stored.
                String location_addr = PrefsUtils.getString(this, "location_address", null);
                bundle.putString("text", location_addr);
                if (!TextUtils.equals("地址", addressView.getText().toString().trim())) {
                    bundle.putString("uniqueInfo", addressView.getText().toString().trim());
                }

                startActivityForResultWithAnim(UserInfoActivity.this, InputAddressActivity.class, 20011, bundle);
                break;
            case R.id.ll_authentication_status:
                bundle = new Bundle();
                // The whole user object is serialised for the detail screen; the bundle is used
                // only on the status-"2" branch.
                String s = DroneDataUtils.toJson(userInfo);
                bundle.putString("userInfo", s);
                // A null user or status "0" or "3" opens authentication with no extras, status "2"
                // opens the detail view, and any other status does nothing.
                if (userInfo == null || TextUtils.equals("0", userInfo.CertificationStatus) || TextUtils.equals("3", userInfo.CertificationStatus)) {
                    //未实名认证，或者实名认证失败
                    startActivityForResultWithAnim(UserInfoActivity.this, MeAuthenticationActivity.class, 20011, null);
                } else if (TextUtils.equals("2", userInfo.CertificationStatus) && !TextUtils.isEmpty(s)) {
                    //认证成功
                    startActivityWithAnim(UserInfoActivity.this, MePersonalDetailActivity.class, bundle);
                }
                break;
            case R.id.ll_region:
                bundle = new Bundle();
                bundle.putString("key", "Area");
                bundle.putInt("result", 30024);
                startActivityForResultWithAnim(UserInfoActivity.this, ProvinceCityActivity.class, 20011, bundle);
                break;
            case R.id.ll_fly_info_1:
                //飞行记录
                startActivityWithAnim(UserInfoActivity.this, TrackListActivity.class, null);
                break;
            case R.id.ll_my_papers:
                startActivityWithAnim(UserInfoActivity.this, MePaperActivity.class, null);
                break;
            case R.id.ll_my_device:
                startActivityWithAnim(UserInfoActivity.this, MeDeviceActivity.class, null);
                break;
            case R.id.rl_user_info:
                //飞行等级说明
                if (isAuthenticated) {
                    showFlyLevel();
                }
                break;
            case R.id.ll_userName:
                // The account name can be set only while it is still empty; once it is filled,
                // tapping the row does nothing.
                if (userInfo != null && TextUtils.isEmpty(userInfo.AccountName)) {
                    bundle = new Bundle();
                    bundle.putString("key", "AccountName");
                    bundle.putInt("result", 30027);
                    bundle.putString("title", "用户名");
                    bundle.putString("hint", "请输入用户名");
                    startActivityForResultWithAnim(UserInfoActivity.this, InputTextActivity.class, 20011, bundle);
                }

                break;
            case R.id.btn_changePhone:
                Bundle phoneBundle = new Bundle();
                // The old number is passed already masked, or null when there is none.
                phoneBundle.putString("oldPhone", userInfo == null || TextUtils.isEmpty(userInfo.MobilePhone) ? null : userInfo.MobilePhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                startActivityForResultWithAnim(this, ChangePhoneActivity.class, changePhoneRequestCode, phoneBundle);
                break;
        }
    }

    /**
     * The loading dialog is created on first use and shown again on later taps; requestAppUrl
     * answers through onAppUrlSuccess or onAppUrlFailure, and both close it.
     */
    private void showFlyLevel() {
        if (progressDialog == null) {
            progressDialog = DialogUtils.showLoadingDialog(this);
        } else {
            progressDialog.show();
        }
        presenter.requestAppUrl("ACCOUNT_LEVEL");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each of these result codes matches the "result" value put into the bundle for the
        // corresponding row, and the returned "text" extra replaces that row's view text.
        if (resultCode == 30021) {
            String nickname = data.getExtras().getString("text");
            nicknameView.setText(nickname);
        }
        if (resultCode == 30022) {
            String email = data.getExtras().getString("text");
            mailboxView.setText(email);
        }
        if (resultCode == 30023) {
            String address = data.getExtras().getString("text");
            addressView.setText(address);
        }
        if (resultCode == 30024) {
            String region = data.getExtras().getString("text");
            regionView.setText(region);
        }
        if (resultCode == 30027) {
            String account_name = data.getExtras().getString("text");
            userNameView.setText(account_name);
        }
        // The cached user is reloaded, but only the two status labels are changed, to the
        // in-progress text.
        if (resultCode == 30025) {
            //个人实名认证成功, 或者团体实名认证 上传请求成功
            userInfo = UCareApplication.getInstance().getUserInfo();
            authenticationStatusView.setText("实名认证中");
            descView.setText("(实名认证中)");

        }
        if (resultCode == 30026) {
            String photoPth = data.getExtras().getString("photoPth");
            if (!TextUtils.isEmpty(photoPth)) {
                Glide.with(this).load(photoPth).placeholder(R.drawable.ic_user).into(headImageView);
                // The new photo path is also written into the shared userInfo, so a later tap on
                // the avatar passes it to the chooser.
                userInfo.PhotoUrl = photoPth;
            }
        }
        // The new number is read from userInfo rather than from the result intent, so it only
        // shows a change if userInfo already holds the new number.
        if (resultCode == ChangePhoneActivity.RESULT_PHONE_CHANGED) {
            phoneNumView.setText(TextUtils.isEmpty(userInfo.MobilePhone) ? "手机号" : userInfo.MobilePhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        }
    }

    @Override
    public void onAppUrlSuccess(String url) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Bundle bundle = new Bundle();
        bundle.putString("webUrl", url);
        bundle.putString("title", "飞行等级");
        // The returned address is opened in WebShowActivity under the title "飞行等级".
        startActivityWithAnim(this, WebShowActivity.class, bundle);
    }

    @Override
    public void onAppUrlFailure(String msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The failure message from the request is shown to the user in a dialog.
        DialogUtils.showMessage(this, msg);
    }
}
