/*
 * Lets the user view and edit their avatar, nickname, region and account name, using the cached
 * MUserInfo from the application. onCreate draws the cached user right away, and each onResume
 * fetches the account again by mobile number, stores the result back in the application and
 * redraws. The nickname and region rows open input screens with their own request codes, and
 * onActivityResult writes the returned text into userInfo. Android calls onActivityResult just
 * before onResume, so the follow-up fetch then replaces the whole userInfo with the server's copy.
 */
package com.velrerel.dronecontrolsys.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.api.AccountInfoRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.widget.custom.CircleBorderTransformation;

/**
 * 用户信息编辑页面
 */
public class UserInfoEditActivity extends BaseActivity {
    /**
     * Request codes that onActivityResult switches on; the avatar chooser uses 20011, which the
     * switch does not handle.
     */
    private static final int REQUEST_NICKNAME = 0;
    private static final int REQUEST_REGION = 1;
    @BindView(R.id.user_img_layout)
    LinearLayout userImgLayout;
    @BindView(R.id.iv_head)
    ImageView userImgView;
    @BindView(R.id.user_nick_layout)
    LinearLayout userNickLayout;
    @BindView(R.id.user_nick_view)
    TextView userNickView;
    @BindView(R.id.user_region_layout)
    LinearLayout userRegionLayout;
    @BindView(R.id.user_region_view)
    TextView userRegionView;
    /**
     * Must be non-null from onCreate onward: refreshViews, onResume and the click handlers
     * dereference it without checks.
     */
    MUserInfo userInfo;
    @BindView(R.id.user_name_layout)
    LinearLayout userNameLayout;
    @BindView(R.id.user_name_view)
    TextView userNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_edit);
        ButterKnife.bind(this);
        setTitleText("编辑个人信息");

        userInfo = UCareApplication.getInstance().getUserInfo();

        refreshViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new request is built on every resume; on error nothing happens and the views keep
        // their last values.
        AccountInfoRequest request = new AccountInfoRequest();
        request.setListener(new AccountInfoRequest.AccountInfoListener() {
            @Override
            public void onLoaded(MUserInfo info) {
                UCareApplication.getInstance().setUserInfo(info);
                userInfo = info;
                refreshViews();
            }

            @Override
            public void onError(String errMessage) {

            }
        });
        request.queryAccountInfo(userInfo.MobilePhone);
    }

    private void refreshViews() {
        Glide.with(this).load(userInfo.PhotoUrl).transform(new BitmapTransformation[]{new CircleBorderTransformation(UserInfoEditActivity.this)}).placeholder(R.drawable.ic_user).into(userImgView);
        userNickView.setText(userInfo.Nickname);
        String region = userInfo.Area;
        // Area takes precedence; otherwise province and city are joined with two spaces, with a
        // null part shown as empty, e.g. Province "广东" and City null give "广东  ".
        if (region == null) {
            String province = userInfo.Province == null ? "" : userInfo.Province;
            String city = userInfo.City == null ? "" : userInfo.City;
            region = province + "  " + city;
        }
        userRegionView.setText(region);
        userNameView.setText(userInfo.AccountName);
    }

    @OnClick(R.id.user_img_layout)
    public void onImgClicked(View view) {
        Intent intent = new Intent(UserInfoEditActivity.this, ChsexActivity.class);
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(userInfo.PhotoUrl)) {
            bundle.putString("photoUri", userInfo.PhotoUrl);
            intent.putExtras(bundle);
        }
        if (Build.VERSION.SDK_INT > 20) {
            startActivityForResult(intent, 20011, ActivityOptions.makeSceneTransitionAnimation(this, userImgView, "iv_head").toBundle());
        } else {
            startActivityForResultWithAnim(this, ChsexActivity.class, 20011, bundle);
        }
    }

    @OnClick(R.id.user_nick_layout)
    public void onNickClicked(View view) {
        Intent intent = new Intent(UserInfoEditActivity.this, InputTextActivity.class);
        intent.putExtra("key", "Nickname");
        intent.putExtra("result", 30021);
        intent.putExtra("title", "昵称");
        intent.putExtra("hint", "请输入昵称(长度不能超过15个字符)");
        // The nickname is passed as "uniqueInfo" unless it equals the placeholder label.
        if (!TextUtils.equals("昵称", userInfo.Nickname)) {
            intent.putExtra("uniqueInfo", userInfo.Nickname);
        }
        startActivityForResult(intent, REQUEST_NICKNAME);
    }

    @OnClick(R.id.user_region_layout)
    public void onRegionClicked(View view) {
        Intent intent = new Intent(UserInfoEditActivity.this, ProvinceCityActivity.class);
        intent.putExtra("key", "Area");
        intent.putExtra("result", 30024);
        startActivityForResult(intent, REQUEST_REGION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results return nothing, so userInfo is left unchanged.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_NICKNAME:
                String nickname = data.getStringExtra("text");
                // Only the field is updated here; the views are redrawn after the next account
                // fetch in onResume.
                userInfo.Nickname = nickname;
                break;
            case REQUEST_REGION:
                String region = data.getStringExtra("text");
                userInfo.Area = region;
                break;
        }

    }
}
