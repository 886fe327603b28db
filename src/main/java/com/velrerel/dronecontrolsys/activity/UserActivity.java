/*
 * Shows the user centre: avatar, name, account type, flight totals and a list of account actions.
 * onCreate draws from the user info cached in UCareApplication. Each onResume refetches the
 * account by phone number, replacing both the cache and the view, and loads extended account data
 * that fills the totals and rebuilds the action list. The action list reads userInfo and
 * accountExtInfo at the moment it is built, so it reflects whichever account info is current when
 * the extended data arrives.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.adapter.UserOperationAdapter;
import com.velrerel.dronecontrolsys.api.AccountInfoRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MAccountExtInfo;
import com.velrerel.dronecontrolsys.bean.MShareTemplate;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.network.AccountApi;
import com.velrerel.dronecontrolsys.util.DateUtils;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.widget.custom.CircleBorderTransformation;
import com.velrerel.dronecontrolsys.widget.custom.CustomListView;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心
 */
public class UserActivity extends BaseActivity {

    @BindView(R.id.user_icon_view)
    ImageView userIconView;
    @BindView(R.id.user_name_view)
    TextView userNameView;
    @BindView(R.id.user_img_type_view)
    ImageView userImgTypeView;
    @BindView(R.id.user_type_view)
    TextView userTypeView;
    @BindView(R.id.user_change_content_view)
    TextView userChangeContentView;
    @BindView(R.id.user_change_type_layout)
    LinearLayout userChangeTypeLayout;
    @BindView(R.id.user_info_layout)
    RelativeLayout userInfoLayout;
    @BindView(R.id.user_fly_time)
    TextView userFlyTime;
    @BindView(R.id.user_fly_count)
    TextView userFlyCount;
    @BindView(R.id.user_operation_list_view)
    CustomListView userOperationListView;

    /**
     * Current account. It starts from the application cache, must be non-null before
     * updateUserView runs, and is replaced whenever fetchUserInfo succeeds.
     */
    MUserInfo userInfo;
    /**
     * Extended account data; null until it is loaded, or when parsing yields nothing. It decides
     * which branch buildOperationList takes.
     */
    MAccountExtInfo accountExtInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        ButterKnife.bind(this);
        setTitleText("用户中心");

        userInfo = UCareApplication.getInstance().getUserInfo();

        // refresh view
        updateUserView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both requests run on every resume, not only the first, so returning from the edit and
        // identity screens shows fresh data.
        fetchUserInfo();

        loadAccountExtInfo();
    }

    /**
     * 更新用户视图
     */
    private void updateUserView() {
        // Loads PhotoUrl cropped by CircleBorderTransformation, showing ic_user until the image is
        // ready.
        Glide.with(this)
                .load(userInfo.PhotoUrl)
                .transform(new CircleBorderTransformation(this))
                .placeholder(R.drawable.ic_user)
                .into(userIconView);

        userNameView.setText(userInfo.getShowName());

        // Only an organisation can switch to acting as a personal user, so only it sees the row.
        if (userInfo.isPersonOnRealType()) {
            userTypeView.setText("个人用户");
            userImgTypeView.setImageResource(R.drawable.svg_drawer_personal);
            userChangeTypeLayout.setVisibility(View.GONE);
        } else {
            // A non-personal account gets the organisation label, replaced by the aviation-company
            // label when isAviationType is true.
            String userType = "运营组织/企业";
            if (userInfo.isAviationType()) {
                userType = "通航企业";
            }
            userTypeView.setText(userType);
            userImgTypeView.setImageResource(R.drawable.svg_drawer_enterprise);
            userChangeTypeLayout.setVisibility(View.VISIBLE);
            userChangeContentView.setText("个人");
        }

    }

    @OnClick(R.id.user_info_layout)
    public void onUserInfoClicked() {
        startActivity(new Intent(this, UserInfoEditActivity.class));
    }

    @OnClick(R.id.user_change_type_layout)
    public void onUserChangeClicked() {
        startActivity(new Intent(this, UserChangeIdentityActivity.class));
    }

    // get last account info
    private void fetchUserInfo() {
        // Looks up the latest account by the current phone number. Errors are ignored, so the
        // cached info stays on screen.
        AccountInfoRequest request = new AccountInfoRequest();
        request.setListener(new AccountInfoRequest.AccountInfoListener() {
            @Override
            public void onLoaded(MUserInfo info) {
                // The cache is updated first, so later reads from UCareApplication, including the
                // next onCreate here, get the new info.
                UCareApplication.getInstance().setUserInfo(info);
                userInfo = info;
                updateUserView();
            }

            @Override
            public void onError(String msg) {

            }
        });
        request.queryAccountInfo(userInfo.MobilePhone);
    }

    /**
     * 加载扩展用户信息
     */
    private void loadAccountExtInfo() {
        // Each reply rebuilds the action list. A thrown error only shows its message as a toast
        // and leaves the current list and totals as they are.
        AccountApi.getClient()
                .subscribe(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel baseModel) {
                        onAccountExtInfo(baseModel);
                    }

                    void onAccountExtInfo(BaseModel baseModel) {
                        // Success is not checked here. Whatever fromJson returns becomes
                        // accountExtInfo, and a null result selects the fallback branch of
                        // buildOperationList.
                        accountExtInfo = DroneDataUtils.fromJson(MAccountExtInfo.class, baseModel.ResultExt);

                        // 构建账户功能列表
                        buildOperationList();

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    void onError(Throwable throwable) {
                        showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * 构建用户操作列表项
     */
    private void buildOperationList() {
        // Both branches build the same four rows in the same order: licences, identity, phone,
        // password. Only the flight totals and the licence count depend on accountExtInfo.
        List<UserOperationAdapter.OperationItem> list = new ArrayList<>();

        // Unverified accounts show their identity status in red, and verified accounts pass 0.
        int changeIdentityStatusTextColor = 0;
        if (!userInfo.isIdentity()) {
            changeIdentityStatusTextColor = Color.RED;
        }

        if (accountExtInfo != null) {
            // 飞行小时
            userFlyTime.setText(DateUtils.formatDurationShort(accountExtInfo.FlyTime));

            // 架次
            userFlyCount.setText(accountExtInfo.SortieCount + "");

            // 我的执照
            list.add(new UserOperationAdapter
                    .OperationItem(
                    R.drawable.icon_user_info_license,
                    "我的执照",
                    accountExtInfo.LicenseCount + "",
                    true,
                    MePaperActivity.class));

            // 认证
            if (userInfo.isIdentity()) {
                // A verified account shows its masked real name and opens
                // MePersonalDetailActivity. An unverified account shows its status string and
                // opens MeAuthenticationActivity.
                list.add(new UserOperationAdapter
                        .OperationItem(
                        R.drawable.icon_user_info_identity,
                        "实名认证",
                        maskName(userInfo.AccountRealName),
                        changeIdentityStatusTextColor,
                        true,
                        MePersonalDetailActivity.class));
            } else {
                list.add(new UserOperationAdapter
                        .OperationItem(
                        R.drawable.icon_user_info_identity,
                        "实名认证",
                        userInfo.getIdentityStatuString(this),
                        changeIdentityStatusTextColor,
                        true,
                        MeAuthenticationActivity.class));
            }

            // 修改手机号
            list.add(new UserOperationAdapter
                    .OperationItem(
                    R.drawable.icon_user_info_phone,
                    "修改手机号",
                    userInfo.getHidePhone(),
                    true,
                    ChangePhoneActivity.class
            ));

            // 设置密码
            list.add(new UserOperationAdapter
                    .OperationItem(
                    R.drawable.icon_user_info_identity,
                    "设置密码",
                    null,
                    true,
                    ResetPwd1Activity.class));
        } else {

            // 我的执照
            list.add(new UserOperationAdapter
                    .OperationItem(
                    R.drawable.icon_user_info_license,
                    "我的执照",
                    null,
                    true,
                    MePaperActivity.class));

            // 认证
            if (userInfo.isIdentity()) {
                list.add(new UserOperationAdapter
                        .OperationItem(
                        R.drawable.icon_user_info_identity,
                        "实名认证",
                        maskName(userInfo.AccountRealName),
                        changeIdentityStatusTextColor,
                        true,
                        MePersonalDetailActivity.class));
            } else {
                list.add(new UserOperationAdapter
                        .OperationItem(
                        R.drawable.icon_user_info_identity,
                        "实名认证",
                        userInfo.getIdentityStatuString(this),
                        changeIdentityStatusTextColor,
                        true,
                        MeAuthenticationActivity.class));
            }

            // 修改手机号
            list.add(new UserOperationAdapter
                    .OperationItem(
                    R.drawable.icon_user_info_phone,
                    "修改手机号",
                    userInfo.getHidePhone(),
                    true,
                    ChangePhoneActivity.class
            ));

            // 设置密码
            list.add(new UserOperationAdapter
                    .OperationItem(
                    R.drawable.icon_user_info_identity,
                    "设置密码",
                    null,
                    true,
                    ResetPwd1Activity.class));
        }

        // A new adapter replaces the old one on each call, so repeated resumes rebuild the list
        // instead of adding to it.
        UserOperationAdapter adapter = new UserOperationAdapter(this, list);
        userOperationListView.setAdapter(adapter);

    }

    /**
     * Replaces every character except the last with '*': "abc" becomes "**c", and a one-character
     * name is returned unchanged. A null or empty name gives null.
     */
    private static String maskName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        if (name.length() > 1) {
            for (int i = 0; i < name.length() - 1; i++) {
                sb.append("*");
            }
        }
        sb.append(name.substring(name.length() - 1, name.length()));
        return sb.toString();
    }

    // share information
    private void loadShareTemplate(String type) {
        AccountApi.getShareTemplate(type)
                .subscribe(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel baseModel) {
                        onShareTemplate(baseModel);
                    }

                    void onShareTemplate(BaseModel baseModel) {
                        handleShareResponse(baseModel);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    void onError(Throwable throwable) {
                        showToast(throwable.getMessage());
                    }
                });
    }

    private void handleShareResponse(BaseModel model) {
        if (model.isSuccess()) {
            MShareTemplate shareTemplate = DroneDataUtils.fromJson(MShareTemplate.class, model.ResultExt);
            openShare(shareTemplate);
        } else {
            SystemUtils.showToast(this, model.getMsg());
        }
    }

    private void openShare(MShareTemplate shareTemplate) {
        Intent intent = new Intent(this, ShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("share_url", shareTemplate.sLinkurl);
        bundle.putString("share_title", shareTemplate.sTitle);
        bundle.putString("share_image_path", shareTemplate.ShareIcon);
        bundle.putString("share_describe", shareTemplate.sSubtitle);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_share_alpha, R.anim.exit_share_alpha);
    }

}
