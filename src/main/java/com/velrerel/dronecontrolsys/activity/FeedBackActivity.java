/*
 * Validates the typed text and sends it, with the device model and app version, through
 * AddFeedbackRequest. The request's callbacks come back to this activity, which is set as its
 * listener.
 */
package com.velrerel.dronecontrolsys.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velrerel.dronecontrolsys.BuildConfig;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.api.AddFeedbackRequest;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 意见反馈：提交后打开成功页，并以 12306 返回，反馈列表据此刷新
 */
public class FeedBackActivity extends BaseActivity implements AddFeedbackRequest.AddFeedbackCallback {

    public static final int RESULT_CODE = 12306;

    @ViewInject(R.id.tvTitle)
    private TextView titleText;
    @ViewInject(R.id.et_feedback_content)
    private EditText contentEdit;

    /**
     * Created once in onCreate and reused for every submit.
     */
    private AddFeedbackRequest request;
    /**
     * Created only when a submit is sent, which comes before either callback can run, so the
     * callbacks can dismiss it.
     */
    private SpotsDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        x.view().inject(this);
        titleText.setText(getString(R.string.me_feedback));
        request = new AddFeedbackRequest();
        request.setCallback(this);
    }

    @Event({R.id.iv_back, R.id.tv_feedback_commit})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_feedback_commit:
                String content = contentEdit.getText().toString().trim();
                // Input of only whitespace counts as empty and never reaches the server.
                if (TextUtils.isEmpty(content)) {
                    SystemUtils.showToast(this, "请输入反馈内容");
                    return;
                }
                loadingDialog = SystemUtils.showSpotsDialog(this);
                // The arguments are the device model, the app's version name, the text and an
                // empty string.
                request.addFeedback(Build.MODEL, BuildConfig.VERSION_NAME, content, "");
                break;
        }
    }

    @Override
    public void onSuccess(String msg) {
        loadingDialog.dismiss();
        startActivityWithAnim(this, FeedBackSuccessActivity.class, null);
        // The result is set before finish() so the caller receives 12306 when this screen closes;
        // the success page opens on top of the caller.
        setResult(RESULT_CODE);
        finish();
    }

    @Override
    public void onFailure(String msg) {
        loadingDialog.dismiss();
        // On failure the text stays in place so the user can send it again.
        SystemUtils.showToast(this, msg);
    }
}
