/*
 * Adds a device record from a form of nickname, key, IMEI and optional remark. The key can come
 * prefilled from the "Agent" intent extra or from a camera scan. A scan starts from the scan
 * button and ends in onActivityResult. Submitting checks the three required fields, shows the
 * progress dialog and sends them through UavAddRequest. Its onSuccess or onFailure callback goes
 * through showResultDialog. After a 300 ms delay that dismisses the dialog and toasts the returned
 * message. On success it also sets RESULT_AGENT_ADDED and closes the screen.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.api.UavAddRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;
import com.velrerel.zxing.CaptureActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MeAgentAddActivity extends BaseActivity implements UavAddRequest.UavAddCallback {

    @ViewInject(R.id.tvTitle)
    private TextView titleView;
    @ViewInject(R.id.tvAction)
    private TextView actionView;
    @ViewInject(R.id.etNickname)
    private EditText nicknameEdit;
    @ViewInject(R.id.etKey)
    private EditText keyEdit;
    @ViewInject(R.id.etIMEI)
    private EditText imeiEdit;
    @ViewInject(R.id.etRemark)
    private EditText remarkEdit;

    /**
     * Created once in initViews with this activity as its callback, so each addUav call ends in
     * onSuccess or onFailure below.
     */
    private UavAddRequest agentApi;
    private SpotsDialog progressDialog;
    /**
     * Carries the delayed runnables from showResultDialog, and onDestroy clears it so none of them
     * runs after the activity is destroyed.
     */
    private Handler handler;
    private MUserInfo userInfo;

    /**
     * Result code set on a successful add; MeAgentListShowActivity reloads its list when this code
     * comes back to it.
     */
    public static final int RESULT_AGENT_ADDED = 30101;
    private static final int REQUEST_CODE_SCAN = 40100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_agent_add);
        x.view().inject(this);
        initViews();
    }

    private void initViews() {
        titleView.setText(getString(R.string.add_agent));
        actionView.setVisibility(View.VISIBLE);
        actionView.setText(R.string.tv_submit);
        handler = new Handler();
        userInfo = UCareApplication.getInstance().getUserInfo();

        // A missing or empty extra leaves the key field blank for typing or scanning.
        String uavKey = getIntent().getStringExtra("Agent" );
        if(!TextUtils.isEmpty(uavKey))
            keyEdit.setText(uavKey);

        progressDialog = SystemUtils.createProgressDialog(this);
        agentApi = new UavAddRequest();
        agentApi.setCallback(this);
    }

    @Event(value = {R.id.iv_back,R.id.tvAction,R.id.itvScan})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.itvScan:
                // Scanning starts only through the camera permission check; the capture screen
                // itself is opened from onCameraGranted.
                checkCameraPermission(this);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tvAction:
                // 提交
                if (TextUtils.isEmpty(nicknameEdit.getText().toString().trim())) {
                    SystemUtils.showToast(this, getString(R.string.please_input_uav_name));
                } else if (TextUtils.isEmpty(keyEdit.getText().toString().trim())) {
                    SystemUtils.showToast(this, getString(R.string.please_input_Sn));
                } else if (TextUtils.isEmpty(imeiEdit.getText().toString().trim())) {
                    SystemUtils.showToast(this, getString(R.string.please_input_IMEI));
                } else {
                    if (progressDialog == null) {
                        progressDialog = SystemUtils.showProgressDialog(this);
                    } else {
                        progressDialog.show();
                    }

                    // Argument order is IMEI, nickname, key, then the literal "2"; the remark goes
                    // sixth and is sent as an empty string, not null, when left blank.
                    agentApi.addUav(imeiEdit.getText().toString().trim(),
                            nicknameEdit.getText().toString().trim(),
                            keyEdit.getText().toString().trim(),
                            "2",
                            null,
                            remarkEdit.getText().toString().trim(), null, null,
                            null);
                }
                break;
        }
    }

    /** 无人机请求成功 */
    @Override
    public void onSuccess(String result) {
        // Type 1 selects the success branch in showResultDialog.
        showResultDialog(1, result);
    }

    /** 无人机请求失败 */
    @Override
    public void onFailure(String result) {
        // Type 2 selects the failure branch, which keeps the form open for another try.
        showResultDialog(2, result);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
        // Passing null removes every pending runnable and message on this handler.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCameraGranted() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scan result is matched by resultCode alone; for example, scanned content "ABC123"
        // replaces the key field, while content equal to "To" leaves the field unchanged.
        if (resultCode == CaptureActivity.RESULT_CODE) {
            Bundle bundle = data.getExtras();
            String string = bundle.getString("codedContent");
            if (!TextUtils.equals("To",string)){
                keyEdit.setText(string);
            }
        }
    }

    private void showResultDialog(int requestType, final String result) {
        // Both branches dismiss the dialog and toast the message after 300 ms; only type 1 sets
        // the result and goes back, and any other type does nothing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (requestType) {
                    case 1:
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        SystemUtils.showToast(MeAgentAddActivity.this, result);
                        setResult(RESULT_AGENT_ADDED);
                        onBackPressed();
                        break;
                    case 2:
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        SystemUtils.showToast(MeAgentAddActivity.this, result);
                        break;
                }
            }
        }, 300L);
    }

}
