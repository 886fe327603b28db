package com.velrerel.dronecontrolsys.fragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloudcentury.ucare.zhuhai.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.internal.CustomLoadingLayout;
import com.velrerel.dronecontrolsys.activity.AboutActivity;
import com.velrerel.dronecontrolsys.activity.ChsexActivity;
import com.velrerel.dronecontrolsys.activity.FeedBackActivity;
import com.velrerel.dronecontrolsys.activity.FlyDeviceActivity;
import com.velrerel.dronecontrolsys.activity.MePaperActivity;
import com.velrerel.dronecontrolsys.activity.MeSettingsActivity;
import com.velrerel.dronecontrolsys.activity.TrackListActivity;
import com.velrerel.dronecontrolsys.activity.UserInfoActivity;
import com.velrerel.dronecontrolsys.activity.WebShowActivity;
import com.velrerel.dronecontrolsys.api.AccountExtInfoRequest;
import com.velrerel.dronecontrolsys.api.AccountInfoRequest;
import com.velrerel.dronecontrolsys.api.AppUrlRequest;
import com.velrerel.dronecontrolsys.api.FollowCountRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseFragment;
import com.velrerel.dronecontrolsys.bean.MAccountExtInfo;
import com.velrerel.dronecontrolsys.bean.MAppVersionModel;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.event.ExtraInfoGetEvent;
import com.velrerel.dronecontrolsys.event.PersonAuthenticateOverEvent;
import com.velrerel.dronecontrolsys.util.DateUtils;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.NetUtils;
import com.velrerel.dronecontrolsys.util.PrefsUtils;
import com.velrerel.dronecontrolsys.widget.custom.ShapeImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Profile tab. It shows the user's name, avatar, certification state, pilot statistics and the
 * unread-count badge. It is the callback target for four requests, and each onLoaded, onSuccess,
 * onError and onUrl* method below answers one of them.
 */
public class TabMeFragment extends BaseFragment implements FollowCountRequest.FollowCountCallback, AppUrlRequest.AppUrlCallback,
        AccountExtInfoRequest.AccountExtListener, AccountInfoRequest.AccountInfoListener {

    private static final String TAG = "TabMeFragment";

    private String appTitle = "U-Care";

    @ViewInject(R.id.tvMeAlert)//个人资料小红点
    private TextView alertText;
    @ViewInject(R.id.tvNum)//消息数量
    private TextView numText;
    @ViewInject(R.id.iv_head)//头像
    private ShapeImageView headImage;
    @ViewInject(R.id.tv_name)//用户名
    private TextView nameText;
    @ViewInject(R.id.iv_lvl)//等级图标
    private ImageView levelImage;
    @ViewInject(R.id.account_level)//等级名称
    private TextView levelText;
    @ViewInject(R.id.progress_bar)//等级进度条
    private ProgressBar progressBar;
    @ViewInject(R.id.tv_desc)//描述（实名认证状态,实名认证成功，未实名）
    private TextView descText;
    @ViewInject(R.id.ll_user_detailed_info)
    private LinearLayout detailedInfoLayout;
    @ViewInject(R.id.device_num)//拥有飞行器
    private TextView deviceNumText;
    @ViewInject(R.id.all_fly_time)//飞行总时间
    private TextView flyTimeText;
    @ViewInject(R.id.fly_num)//飞行架次
    private TextView flyNumText;
    @ViewInject(R.id.user_type)//个人用户
    private TextView userTypeText;
    @ViewInject(R.id.scvPull2Refresh)
    private PullToRefreshScrollView refreshView;
    private FollowCountRequest userInfoPresenter;
    AppUrlRequest accountPresenter;
    private AccountExtInfoRequest certificationPresenter;
    private AccountInfoRequest accountPresenterField;
    MAccountExtInfo accountExtInfo;
    private MUserInfo userInfo;
    /**
     * Indexed directly by MUserInfo.AccountType, so that value must be 0..6, and the order of
     * these labels is the mapping.
     */
    private String[] userTypeNames = new String[]{"个人", "运营企业/组织", "无人机厂商", "民航", "公安", "军方", "管理员"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_me, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        userInfoPresenter = new FollowCountRequest();
        userInfoPresenter.setCallback(this);

        refreshUserInfo();
    }

    private void initViews() {
        Bundle bundle = getArguments();
        // The user passed in the arguments (else the logged-in user) only seeds the first display.
        // onLoaded(MUserInfo) replaces it once the account query returns.
        userInfo = getArguments() == null ? UCareApplication.getInstance().getUserInfo() : (MUserInfo) bundle.getParcelable("userInfo");

        UCareApplication application = UCareApplication.getInstance();
        MAppVersionModel appVersion = application.getAppVersion();
        // With no cached version model, latestVersion is 0 and the red dot stays hidden. A server
        // VersionCode of 12 against an installed 11 shows it.
        int latestVersion = appVersion != null ? appVersion.VersionCode : 0;
        int oldVersion = NetUtils.getVersionCode(getActivity());
        if (latestVersion > oldVersion) {
            alertText.setVisibility(View.VISIBLE);
        }

        // 用户信息
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.PhotoUrl)) {
                Glide.with(getActivity()).load(userInfo.PhotoUrl).placeholder(R.drawable.ic_user).into(headImage);
            }

            // An empty status and "0" both show the not-certified label, and only "0" also hides
            // the statistics block. "1", "2" and "3" each set their own label. Any other value
            // keeps the layout's text.
            if (TextUtils.isEmpty(userInfo.CertificationStatus)) {
                descText.setText(R.string.Not_real_name);
            } else if (TextUtils.equals("0", userInfo.CertificationStatus)) {
                descText.setText(R.string.Not_real_name);
                detailedInfoLayout.setVisibility(View.GONE);
            } else if (TextUtils.equals("1", userInfo.CertificationStatus)) {
                descText.setText(R.string.Real_name_authentication);
            } else if (TextUtils.equals("2", userInfo.CertificationStatus)) {
                descText.setText(R.string.Real_name);
            } else if (TextUtils.equals("3", userInfo.CertificationStatus)) {
                descText.setText(R.string.Authentication_failed);
            }

            // The nickname wins. AccountName is used when the nickname is null or empty.
            nameText.setText(TextUtils.isEmpty(userInfo.Nickname) ? userInfo.AccountName : userInfo.Nickname);
        }

        refreshView.setHeaderLayout(new CustomLoadingLayout(getActivity()));
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // accountPresenterField is created further down in this method. That works because
                // this listener only runs on a later pull.
                accountPresenterField.queryAccountInfo(userInfo == null ? null : userInfo.MobilePhone);
                refreshUserInfo();
                // Pilot statistics are only queried for certified ("2") accounts.
                if (userInfo != null && TextUtils.equals("2", userInfo.CertificationStatus)) {
                    refreshCertification();
                }
            }
        });

        // Must be created before the handlePersonAuthenOverEvent(null) call below, or that
        // handler's null guard skips the first account query.
        accountPresenterField = new AccountInfoRequest();
        accountPresenterField.setListener(this);

        accountPresenter = new AppUrlRequest();
        accountPresenter.setCallback(this);
        // Called directly with a null event to start the first account-info query. The handler
        // never reads its argument.
        handlePersonAuthenOverEvent(null);

        certificationPresenter = new AccountExtInfoRequest();
        certificationPresenter.setListener(this);
        if (userInfo != null && TextUtils.equals("2", userInfo.CertificationStatus)) {
            refreshCertification();
        }
    }

    private void refreshCertification() {
        certificationPresenter.queryAccountExtInfo();
    }

    /**
     * 路由方法
     *
     * @param v
     */
    @Event({R.id.ll_user_info, R.id.iv_head, R.id.llMyPapers, R.id.llMyDevice, R.id.ll_user_detailed_info, R.id.llAbout, R.id.llMyTrack, R.id.llSettings, R.id.llfeedback})
    private void onViewClick(View v) {
        // Click router for the profile entries bound in @Event.
        switch (v.getId()) {
            case R.id.ll_user_info:
                Bundle bundle = new Bundle();
                bundle.putString("PhotoUrl", userInfo.PhotoUrl);
                // "nickname" carries AccountName, not Nickname.
                bundle.putString("nickname", userInfo.AccountName);
                // Sends the label currently on screen, not the raw status code.
                bundle.putString("authenticationStatus", descText.getText().toString().trim());
                // Extra info and user type are added only when the account is certified and an
                // ext-info result is already stored. Otherwise the target gets only
                // isAuthentication=false.
                if (userInfo != null && TextUtils.equals("2", userInfo.CertificationStatus) && accountExtInfo != null) {
                    bundle.putBoolean("isAuthentication", true);
                    bundle.putString("extraInfo", DroneDataUtils.toJson(accountExtInfo));
                    bundle.putInt("userType", userInfo.AccountType);
                } else {
                    bundle.putBoolean("isAuthentication", false);
                }
                startActivityWithAnim(getActivity(), UserInfoActivity.class, bundle);
                break;
            case R.id.llfeedback:
                startActivityWithAnim(getActivity(), FeedBackActivity.class, null);
                break;
            case R.id.llMyDevice:
                startActivityWithAnim(getActivity(), FlyDeviceActivity.class, null);
                break;
            case R.id.llMyPapers:
                startActivityWithAnim(getActivity(), MePaperActivity.class, null);
                break;
            case R.id.llMyTrack:
                startActivityWithAnim(getActivity(), TrackListActivity.class, null);
                break;
            case R.id.llSettings:
                startActivityWithAnim(getActivity(), MeSettingsActivity.class, null);
                break;

            case R.id.llAbout:
                startActivityWithAnim(getActivity(), AboutActivity.class, null);
                break;

            case R.id.iv_head:
                Intent intent = new Intent(getActivity(), ChsexActivity.class);
                Bundle mybundle = new Bundle();
                mybundle.putString("photoUri", userInfo.PhotoUrl);
                intent.putExtras(mybundle);
                // Shared-element transitions need API 21+. "iv_head" is the shared transition
                // name. Older devices get the plain animated start with the same bundle.
                if (Build.VERSION.SDK_INT > 20) {
                    getActivity().startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity(), headImage, "iv_head").toBundle());
                } else {
                    startActivityWithAnim(getActivity(), ChsexActivity.class, mybundle);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the tab. On first show it follows the request already made in
        // onActivityCreated.
        refreshUserInfo();
    }

    private void queryAccountInfo(String phoneNum) {
        accountPresenter.requestAppUrl(phoneNum);
    }


    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void handleExtInfoEvent(ExtraInfoGetEvent event) {
        // Runs on a background thread. Only certified accounts re-query ext info.
        if (userInfo != null && TextUtils.equals("2", userInfo.CertificationStatus)) {
            refreshCertification();
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void handlePersonAuthenOverEvent(PersonAuthenticateOverEvent event) {
        // The event can arrive before initViews has created the request object.
        if (accountPresenterField!=null) {
            accountPresenterField.queryAccountInfo(userInfo == null ? null : userInfo.MobilePhone);
        }
    }

    private void refreshUserInfo() {
        userInfoPresenter.requestUnreadFollowCount();
    }

    /**
     * 获取到用户信息
     *
     * @param userInfo
     */
    @Override
    public void onLoaded(MUserInfo userInfo) {
        // Ends pull-to-refresh on success. onError ends it with false, so the header does not stay
        // open either way.
        refreshView.onRefreshComplete(true);

        nameText.setText(TextUtils.isEmpty(userInfo.Nickname) ? userInfo.AccountName : userInfo.Nickname);
        // Unlike initViews, an empty status is not mapped here, so the previous label stays.
        if (TextUtils.equals("0", userInfo.CertificationStatus)) {
            descText.setText(R.string.Not_real_name);
        } else if (TextUtils.equals("1", userInfo.CertificationStatus)) {
            descText.setText(R.string.Real_name_authentication);
        } else if (TextUtils.equals("2", userInfo.CertificationStatus)) {
            descText.setText(R.string.Real_name);
        } else if (TextUtils.equals("3", userInfo.CertificationStatus)) {
            descText.setText(R.string.Authentication_failed);
        }
        if (!TextUtils.isEmpty(userInfo.PhotoUrl)) {
            Glide.with(getActivity()).load(userInfo.PhotoUrl).placeholder(R.drawable.ic_user).into(headImage);
        }

        // 存储用户信息
        this.userInfo = userInfo;
        // The token is set before serialising so that the stored copy carries it.
        userInfo.Token = UCareApplication.getInstance().getToken(); // 加一个token信息保存进去
        // Saved as Base64 of the JSON under prefs key "userInfo", then also set on the
        // application.
        PrefsUtils.putObject(getActivity(), "userInfo", DroneDataUtils.encodeBase64(DroneDataUtils.toJson(userInfo)));
        UCareApplication.getInstance().setUserInfo(userInfo);
    }

    public interface LoadListener {
        void load();
    }

    @Override
    public void onError(String msg) {
        refreshView.onRefreshComplete(false);

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * 获取服务器返回用户消息数量
     *
     * @param result
     */
    @Override
    public void onSuccess(String result) {
        // Only the exact string "0" hides the badge. Any other result is shown as it is.
        if (!TextUtils.equals("0", result)) {
            numText.setVisibility(View.VISIBLE);
            numText.setText(result);
        } else {
            numText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(String error) {
        // A failed count hides the badge instead of keeping an old number.
        numText.setVisibility(View.GONE);
    }

    @Override
    public void onLoaded(MAccountExtInfo extInfo) {
        // Stored even when null, which clears earlier ext info. The user-info click reads this
        // field.
        this.accountExtInfo = extInfo;

        // 飞手信息
        if (extInfo != null) {
            // Once statistics arrive, the certification text gives way to the level block.
            descText.setVisibility(View.GONE);
            levelImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            levelText.setVisibility(View.VISIBLE);
            detailedInfoLayout.setVisibility(View.VISIBLE);
            deviceNumText.setText("拥有航空器：" + extInfo.DeviceCount + "架");
            String flyTime = DateUtils.formatDuration(extInfo.FlyTime);
            flyTimeText.setText("飞行总时间：" + flyTime);
            flyNumText.setText("飞行总架次：" + extInfo.SortieCount + "架次");
            // TotalProgress is a fraction. 0.375 becomes 37, truncated, not rounded.
            progressBar.setProgress((int) (extInfo.TotalProgress * 100d));
            levelText.setText(extInfo.AccountLevel);
            // 用户类型是userInfo中的，不是extInfo里面的，这里userTypeNames表示用户类型
            userTypeText.setText("用户类型：" + userTypeNames[userInfo.AccountType]);
            // 使用 Glide 加载网络图片
            Glide.with(this).load(extInfo.LevelImgUrl).centerCrop().into(levelImage);
        }
    }

    @Override
    public void onAppUrlSuccess(String Url) {
        Bundle bundleLaw = new Bundle();
        bundleLaw.putString("webUrl", Url);
        bundleLaw.putString("title",appTitle);
        startActivityWithAnim(getActivity(), WebShowActivity.class, bundleLaw);
    }

    @Override
    public void onAppUrlFailure(String error) {

    }

    @Override
    public void onAccountExtError(String error) {

    }
}
