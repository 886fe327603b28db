/*
 * Screen where the user can set a nickname and see a chosen portrait, or skip straight to
 * MainActivity. onCreate injects the annotated views through xUtils. initView then reads an
 * optional JSON user record from the intent and creates an EditAccountRequest with this activity
 * as its listener. All clicks arrive through the single @Event method. Submitting sends the
 * trimmed nickname under the key "Nickname", and the request answers through onSuccess, which
 * moves on to MainActivity, or onError, which shows a toast. A portrait path returned from
 * ChsexActivity is loaded into pictureView with Glide.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.MainActivity;
import com.velrerel.dronecontrolsys.api.EditAccountRequest;
import com.velrerel.dronecontrolsys.base.AnalyticsReporter;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.widget.custom.ShapeImageView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PortraitEditAcivity extends BaseFragmentActivity implements EditAccountRequest.EditAccountListener {

    @ViewInject(R.id.tvTitle)
    private TextView titleView;
    @ViewInject(R.id.tvAction)
    private TextView actionView;
    @ViewInject(R.id.et_pro)
    private TextView proView;
    @ViewInject(R.id.set_pro_picture)
    private ShapeImageView pictureView;
    @ViewInject(R.id.et_first_nick)
    private EditText nickEditView;

    /**
     * Raw JSON from the "userInfo" extra. It is parsed into userInfo only when non-empty, so
     * userInfo stays null otherwise.
     */
    private String userInfoJson;
    private MUserInfo userInfo;
    private EditAccountRequest presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portrait_editor);
        // Must follow setContentView, because xUtils looks up the @ViewInject ids in the content
        // just set. It also has to fill them before initView uses them.
        x.view().inject(this);
        initView();
    }

    private void initView() {
        userInfoJson = getIntent().getStringExtra("userInfo");
        if (!TextUtils.isEmpty(userInfoJson)) {
            userInfo = DroneDataUtils.fromJson(MUserInfo.class, userInfoJson);
        }
        titleView.setText("设置信息");
        actionView.setVisibility(View.VISIBLE);
        actionView.setText("跳过");
        // setPaintFlags replaces all existing paint flags with the underline flag rather than
        // adding it to them.
        proView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The listener is registered here, before any submit click, so the request's callbacks
        // reach this activity.
        presenter = new EditAccountRequest();
        presenter.setListener(this);
    }

    @Event({R.id.set_pro_picture, R.id.tvAction, R.id.btn_portrait_commit, R.id.iv_back})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.set_pro_picture:
                // onActivityResult reacts to result code 30026, not to this request code 20011.
                startActivityForResultWithAnim(this, ChsexActivity.class, 20011, null);
                break;

            // 提交昵称，成功后跳转到首页
            case R.id.btn_portrait_commit:
                AnalyticsReporter.reportEvent(getApplicationContext(), "Register_UserAvatar_Submit");
                // The limit is measured after trimming. A 15-character name with surrounding
                // spaces passes, while 16 non-space characters show a toast and send no request.
                if (nickEditView.getText().toString().trim().length() > 15) {
                    SystemUtils.showToast(PortraitEditAcivity.this, getString(R.string.Nickname_not_be_too_long));
                } else {
                    presenter.editAccount("Nickname", nickEditView.getText().toString().trim());
                }
                break;

            case R.id.tvAction:
                AnalyticsReporter.reportEvent(getApplicationContext(), "Register_UserAvatar_Ignore");
                // Skipping reports its own analytics event and leaves without sending any request.
                navigateToMain();
                break;
        }
    }

    private void navigateToMain() {
        // finish() removes this screen, so Back from MainActivity does not return here.
        startActivityWithAnim(PortraitEditAcivity.this, MainActivity.class, null);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 30026 is handled. Any other result, including RESULT_CANCELED, leaves
        // the portrait unchanged.
        if (resultCode == 30026) {
            String photoPth = data.getExtras().getString("photoPth");
            if (!TextUtils.isEmpty(photoPth)) {
                // An empty path is skipped. ic_user shows while Glide loads the image into
                // pictureView.
                Glide.with(this).load(photoPth).placeholder(R.drawable.ic_user).into(pictureView);
            }
        }
    }

    @Override
    public void onSuccess(String result) {
        // A successful nickname edit leads to the same exit as skipping.
        navigateToMain();
    }

    @Override
    public void onError(String msg) {
        // The screen stays open after an error, so the user can edit the nickname and submit
        // again.
        SystemUtils.showToast(PortraitEditAcivity.this, msg);
    }
}
