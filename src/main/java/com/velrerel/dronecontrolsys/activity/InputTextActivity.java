/*
 * Single text-entry screen whose behaviour is set by the "key" launch extra. The typed text is
 * checked against a rule for that key. It is then either handed straight back to the caller or
 * sent through a device-update or account-edit request. initData reads the extras and picks which
 * buttons show, and onViewClick routes each tap. The request callbacks all funnel into showResult,
 * which runs 300 ms later on the shared handler to set the result, dismiss the shared progress
 * dialog and go back. The scan icon opens CaptureActivity, and its result is written into the
 * input field.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.api.EditAccountRequest;
import com.velrerel.dronecontrolsys.api.UpdateDeviceRequest;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.event.PersonAuthenticateOverEvent;
import com.velrerel.dronecontrolsys.util.LogUtil;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;
import com.velrerel.zxing.CaptureActivity;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**通用 文本输入页面*/
public class InputTextActivity extends BaseActivity implements EditAccountRequest.EditAccountListener, UpdateDeviceRequest.UpdateDeviceCallback {
    /* 打印二维码 类型*/
    public static final String QR_PRINT_TYPE = "CaacQrCodeForPrint";
    /* 结果 - 输入成功*/
    public static final int RESULT_INPUT_OK = 60601;
    /* 邮箱正则*/
    public static final String EMAIL_PATTERN = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
    /* TAG*/
    private static final String TAG = "InputTextActivity";
    /* 扫一扫请求码*/
    private static final int REQUEST_SCAN_CODE = 40110;
    /**
     * View fields are filled by x.view().inject in onCreate, so they are null until then.
     */
    @ViewInject(R.id.tvTitle)
    private TextView titleView;
    @ViewInject(R.id.tvAction)
    private TextView actionView;
    @ViewInject(R.id.editContent)
    private EditText contentEdit;
    @ViewInject(R.id.tvFinish)
    private TextView finishView;
    @ViewInject(R.id.editRemarkname)
    private EditText remarkEdit;
    @ViewInject(R.id.itvScan)
    private ImageView scanIcon;
    /* 设备ID*/
    private String deviceId;
    /* type 类型*/
    private String inputKey;
    /* 修改用户信息 业务类*/
    private EditAccountRequest infoPresenter;
    /**
     * Sends device field updates, keyed by field name; this activity receives its outcome as one
     * of the callback interfaces it implements.
     */
    private UpdateDeviceRequest devicePresenter;
    /*提交数据中*/
    private SpotsDialog progressDialog;
    /**
     * Created in initData and used only to delay showResult; onDestroy clears its queue so a
     * pending result runnable does not run after the activity is gone.
     */
    private Handler handler;
    /* 编辑结果*/
    private int resultCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_text);
        x.view().inject(this);
        // Must run after inject, because initData changes the injected views' visibility, text and
        // input type.
        initData();
    }

    private void initData() {
        handler = new Handler();
        // 修改用户信息请求
        infoPresenter = new EditAccountRequest();
        infoPresenter.setListener(this);
        // 修改设备信息请求
        devicePresenter = new UpdateDeviceRequest();
        devicePresenter.setCallback(this);
        Bundle data = getIntent().getExtras();
        if (data != null) {
            inputKey = data.getString("key");
            deviceId = data.getString("DeviceId");
            // Falls back to 0 when the caller sends no "result"; this value is later passed to
            // setResult on the key-driven success paths.
            resultCode = data.getInt("result", 0);
            //已有key修改功能
            if (inputKey != null) {
                // A non-null key means edit mode: only tvAction, labelled 确定, is used and the
                // remark field is hidden. Without a key these views keep their layout visibility
                // and tvFinish is the exit path.
                finishView.setVisibility(View.GONE);
                actionView.setVisibility(View.VISIBLE);
                remarkEdit.setVisibility(View.GONE);
                actionView.setText("确定");
                if ("Nickname".equals(inputKey)) {
                    // Nickname forces plain text input. This overrides whatever input type the
                    // layout declares for the field.
                    contentEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }
            String titleStr = data.getString("title");
            String hintStr = data.getString("hint");
            String uniqueInfo = data.getString("uniqueInfo");
            if (!TextUtils.isEmpty(titleStr)) {
                titleView.setText(titleStr);
            }
            if (!TextUtils.isEmpty(hintStr)) {
                contentEdit.setHint(hintStr);
            }
            if (!TextUtils.isEmpty(uniqueInfo)) {
                // A prefilled value also forces plain text input, then fills the field so the user
                // edits the current value.
                contentEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                contentEdit.setText(uniqueInfo);
            }
            // getBoolean yields false when "scan" is absent, so the scan icon shows only when the
            // caller asks for it.
            boolean showScan = data.getBoolean("scan");
            if (showScan) {
                scanIcon.setVisibility(View.VISIBLE);
            }
        }
    }


    @Event(value = {R.id.iv_back, R.id.tvAction, R.id.tvFinish, R.id.itvScan})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tvAction:
                // Every tvAction path needs non-blank text. For example, "   " trims to "" and
                // only shows the toast.
                if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                    SystemUtils.showToast(InputTextActivity.this, "内容不能为空");
                    return;
                }
                //打印二维码地址提交保存后返回并发送广播
                if (QR_PRINT_TYPE.equals(inputKey)) {
                    // QR print with no DeviceId makes no request: the text goes back under "text"
                    // with the caller's resultCode. With a DeviceId it is saved on the device
                    // under the field name "CaacQrCodeUrl".
                    if (TextUtils.isEmpty(deviceId)) {
                        LogUtil.logError(TAG, "TextUtils.isEmpty(DeviceId");
                        Intent data = new Intent();
                        data.putExtra("text", contentEdit.getText().toString().trim());
                        setResult(resultCode, data);
                        onBackPressed();
                    } else {
                        LogUtil.logError(TAG, "DeviceId NOT isEmpty");
                        if (!TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                            // The progress dialog is created on the first submit and reused with
                            // show() afterwards; showResult dismisses it.
                            if (progressDialog == null)
                                progressDialog = SystemUtils.showSpotsDialog(InputTextActivity.this);
                            else progressDialog.show();
                            devicePresenter.updateDevice(deviceId, "CaacQrCodeUrl", contentEdit.getText().toString().trim());
                        } else {
                            SystemUtils.showToast(InputTextActivity.this, getString(R.string.print_qr_code_input_empty_message));
                        }
                    }
                } else if ("DeviceName".equals(inputKey)) {
                    // DeviceName allows at most 15 trimmed characters, so 15 passes and 16 shows
                    // the too-long toast. The key itself is sent as the field name.
                    if (contentEdit.getText().toString().trim().length() <= 15) {
                        if (progressDialog == null)
                            progressDialog = SystemUtils.showSpotsDialog(InputTextActivity.this);
                        else progressDialog.show();
                        devicePresenter.updateDevice(deviceId, inputKey, contentEdit.getText().toString().trim());
                    } else
                        SystemUtils.showToast(InputTextActivity.this, getString(R.string.Nickname_not_be_too_long));
                } else if ("SnCode".equals(inputKey)) {
                    // SnCode and RealNameRegisterCode allow at most 20 trimmed characters. For
                    // example, a 21-character code is refused locally and never sent.
                    if (contentEdit.getText().toString().trim().length() <= 20) {
                        if (progressDialog == null)
                            progressDialog = SystemUtils.showSpotsDialog(InputTextActivity.this);
                        else progressDialog.show();
                        devicePresenter.updateDevice(deviceId, inputKey, contentEdit.getText().toString().trim());
                    } else SystemUtils.showToast(InputTextActivity.this, "Sn码不能超过20个字符");
                } else if ("RealNameRegisterCode".equals(inputKey)) {
                    if (contentEdit.getText().toString().trim().length() <= 20) {
                        if (progressDialog == null)
                            progressDialog = SystemUtils.showSpotsDialog(InputTextActivity.this);
                        else progressDialog.show();
                        devicePresenter.updateDevice(deviceId, inputKey, contentEdit.getText().toString().trim());
                    } else
                        SystemUtils.showToast(InputTextActivity.this, "实名登记号不能超过20个字符");
                } else if ("AccountEmail".equals(inputKey)) {
                    if (Pattern.matches(EMAIL_PATTERN, contentEdit.getText().toString().trim())) {
                        submitInput();
                    } else {
                        SystemUtils.showToast(InputTextActivity.this, getString(R.string.fill_in_the_correct_mailbox));
                    }
                } else if ("Nickname".equals(inputKey)) {
                    // A nickname longer than 15 trimmed characters is refused. Any key not matched
                    // above, including a null key, goes to the account-edit request with the key
                    // as the field name.
                    if (contentEdit.getText().toString().trim().length() > 15)
                        SystemUtils.showToast(InputTextActivity.this, getString(R.string.Nickname_not_be_too_long));
                    else
                        submitInput();
                } else
                    submitInput();
                break;
            case R.id.tvFinish:
                // tvFinish returns both the content and the remark text under RESULT_INPUT_OK
                // without any request.
                if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                    showToast("设备码不能为空");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("content", contentEdit.getText().toString().trim());
                data.putExtra("remarkname", remarkEdit.getText().toString().trim());
                setResult(RESULT_INPUT_OK, data);
                finish();
                break;
            case R.id.itvScan:
                // The scanner is started from onCameraGranted once the camera check in
                // BaseActivity passes.
                checkCameraPermission(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-showing progress dialog so it does not outlive the window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCameraGranted() {
        startActivityForResult(new Intent(InputTextActivity.this, CaptureActivity.class), REQUEST_SCAN_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scanner's RESULT_CODE is handled, whatever the request code was. A "To" result
        // leaves the field unchanged.
        if (resultCode == CaptureActivity.RESULT_CODE) {
            Bundle bundle = data.getExtras();
            String code = bundle.getString("codedContent");
            if (!"To".equals(code))
                contentEdit.setText(code);
        }
    }


    /**
     * Shows the progress dialog and sends the trimmed text to the account-edit request under
     * inputKey; the outcome arrives through the callbacks below.
     */
    public void submitInput() {
        if (progressDialog == null)
            progressDialog = SystemUtils.showSpotsDialog(InputTextActivity.this);
        else progressDialog.show();
        infoPresenter.editAccount(inputKey, contentEdit.getText().toString().trim());
    }


    @Override
    public void onSuccess(String msg) {
        // Type 1 success returns the text and also posts PersonAuthenticateOverEvent.
        showResult(1, msg);
    }

    @Override
    public void onError(String msg) {
        showResult(3, msg);
    }

    @Override
    public void onSuccess(String msgNo, String msg) {
        // Type 2 shows msgNo, the first argument, as the toast, not msg. The QR print broadcast is
        // sent right away, before the delayed close.
        showResult(2, msgNo);
        //打印二维码成功后发送广播
        if (QR_PRINT_TYPE.equals(inputKey)) {
            Intent intent = new Intent();
            intent.setAction("add_print_qr_code_succeed_broadcast_action");
            sendBroadcast(intent);
        }
    }

    @Override
    public void onFailure(String msg) {
        showResult(3, msg);
    }

    /**
     * Runs 300 ms later on the main-thread handler. Types 1 and 2 put the trimmed text on the
     * launching intent under "text", set the resultCode field and go back. Type 3 keeps the screen
     * open, dismisses the dialog and toasts the message. Any other type does nothing.
     */
    private void showResult(final int type, final String msg) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    //成功
                    case 1:
                        Intent data = getIntent();
                        data.putExtra("text", contentEdit.getText().toString().trim());
                        // This is the resultCode field read from the "result" extra; it does not
                        // come from the callback.
                        setResult(resultCode, data);
                        EventBus.getDefault().post(new PersonAuthenticateOverEvent());
                        onBackPressed();
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        break;
                    case 2:
                        SystemUtils.showToast(InputTextActivity.this, msg);
                        Intent data1 = getIntent();
                        data1.putExtra("text", contentEdit.getText().toString().trim());
                        setResult(resultCode, data1);
                        onBackPressed();
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        break;
                    case 3:
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        SystemUtils.showToast(InputTextActivity.this, msg);

                        break;
                    default:
                        break;
                }
            }
        }, 300);
    }
}
