/*
 * Collects the details of a new aircraft and submits them through UavAddRequest, with this
 * activity as its callback. Vendor, aircraft type and agent are picked in child screens started
 * for a result. onActivityResult writes each choice back into the form and keeps the server ids in
 * the view tags. The registration QR content comes from the scanner, or from a text-input screen,
 * and is held in qrCodeContent. The submit button validates the form, shows a progress dialog and
 * calls submitUav; onSuccess or onFailure then reaches showResultAndFinish, which after a short
 * delay dismisses the dialog, toasts the message and, on success, leaves the screen.
 */
package com.velrerel.dronecontrolsys.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.api.UavAddRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.AnalyticsReporter;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MMeUavList;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.util.LogUtil;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;
import com.velrerel.zxing.CaptureActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 添加飞机
 */

public class MeUavAddActivity extends BaseActivity implements UavAddRequest.UavAddCallback {

    private static final String TAG = "MeUavAddActivity";

    /**
     * Refers to this activity; used as the Context for toasts and for launching the scanner.
     */
    private MeUavAddActivity self;
    @ViewInject(R.id.tvTitle)
    private TextView titleView;
    @ViewInject(R.id.tvAction)
    private TextView actionView;


    @ViewInject(R.id.tvAddComName)
    private TextView companyNameView;
    @ViewInject(R.id.tvAddUAVType)
    private TextView uavTypeView;

    @ViewInject(R.id.tvAddSn)
    private EditText snEdit;
    @ViewInject(R.id.et_real_name_num)
    private EditText realNameEdit;
    @ViewInject(R.id.tvAddNickName)
    private EditText nickNameEdit;
    @ViewInject(R.id.tvAgentIMEI)
    private TextView agentImeiView;
    @ViewInject(R.id.tvAddRemarks)
    private TextView remarksView;

    @ViewInject(R.id.ivArrowRightOne)
    private ImageView arrowOneView;
    @ViewInject(R.id.ivArrowRightTwo)
    private ImageView arrowTwoView;
    @ViewInject(R.id.ivArrowRightThree)
    private ImageView arrowThreeView;

    @ViewInject(R.id.ll_get_qrcode)
    private LinearLayout qrCodeLayout;
    @ViewInject(R.id.tvGetQRCodeResult)
    private TextView qrCodeResultView;

    private UavAddRequest uavPresenter;

    private MMeUavList uavInfo;
    private MUserInfo userInfo;
    /**
     * Request codes for the child screens. onActivityResult matches the vendor and type picks by
     * resultCode, not requestCode, so MeUavManufacturerActivity must return REQUEST_COMPANY or
     * REQUEST_UAV_TYPE as its result code.
     */
    public static final int REQUEST_COMPANY = 84;
    public static final int REQUEST_UAV_TYPE = 5377;
    public static final int REQUEST_CAPTURE = 1002;
    public static final int REQUEST_CODE_THREE = 1003;
    private static final int REQUEST_INPUT_TEXT = 1004;
    /**
     * Result code handed back to the screen that opened this one after a successful add; it is set
     * in onSuccess.
     */
    public static final int RESULT_REGISTERED = 50101;

    /**
     * 没有二维码
     */
    public static final int QR_TYPE_NONE = 0;
    /**
     * 已添加的二维码
     */
    public static final int QR_TYPE_ADDED = 1;
    public static final int QR_TYPE_PRINT = 2;


    /**
     * Extra keys for the scanner bundle: the QR_TYPE_* value and, for QR_TYPE_ADDED, the content
     * already held.
     */
    public static final String SHOW_QR_TYPE_KEY = "show_register_qr_code_type";
    public static final String SHOW_QR_CONTENT_KEY = "show_register_qr_code_content";


    private SpotsDialog progressDialog;
    private Handler handler;

    /**
     * Registration QR content sent with the add request; empty means none. It can become null when
     * a result carries no text, which TextUtils.isEmpty treats as empty.
     */
    private String qrCodeContent = "";

    /**
     * Extra key under which the scanner returns the decoded content.
     */
    public static final String CODED_CONTENT_KEY = "codedContent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_uav_add);
        self = this;
        x.view().inject(this);
        // initViews uses the view fields, so it has to come after the layout is set and the line
        // above.
        initViews();
    }

    private void initViews() {
        handler = new Handler();
        titleView.setText(getString(R.string.add_uav));
        actionView.setVisibility(View.VISIBLE);
        actionView.setText(R.string.tv_submit);
        // A missing user only produces a toast; the screen stays usable, and the add request does
        // not use userInfo.
        userInfo = UCareApplication.getInstance().getUserInfo();
        if (userInfo == null) {
            SystemUtils.showToast(this, getString(R.string.fail_to_read_user_info));
        }
        // One request object for the activity's lifetime; its callbacks land in onSuccess and
        // onFailure below.
        uavPresenter = new UavAddRequest();
        uavPresenter.setCallback(this);
    }

    @Event({R.id.iv_back, R.id.tvAction, R.id.ll_add_com_name, R.id.ll_add_uav_type,
            R.id.ll_agent_IMEI, R.id.ll_get_qrcode})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_add_com_name:
                startActivityForResultWithAnim(this, MeUavManufacturerActivity.class, REQUEST_COMPANY, null);
                break;
            case R.id.ll_add_uav_type:
                // The vendor id lives in the tag set by onActivityResult. Without it, the list
                // screen would load vendors instead of types, so the toast stops the click.
                String companyId = companyNameView.getTag() != null ? companyNameView.getTag().toString() : null;
                if (TextUtils.isEmpty(companyId)) {
                    SystemUtils.showToast(this, getString(R.string.please_select_uav_product_vender));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("companyId", companyId);
                    startActivityForResultWithAnim(this, MeUavManufacturerActivity.class, REQUEST_UAV_TYPE, bundle);
                }
                break;
            case R.id.ll_agent_IMEI:
                // The agent list answers with MeAgentListShowActivity.RESULT_AGENT_SELECTED, which
                // onActivityResult checks as the result code.
                startActivityForResultWithAnim(this, MeAgentListShowActivity.class, 60100, null);
                break;

            case R.id.ll_get_qrcode:
                // The scanner is opened only once both the SN and the real-name number are filled
                // in; each missing field gets its own toast and ends the click.
                if (TextUtils.isEmpty(snEdit.getText().toString().trim())) {
                    SystemUtils.showToast(self, getResources()
                            .getString(R.string.add_uav_sn_empty_message));
                    return;
                }
                if (TextUtils.isEmpty(realNameEdit.getText().toString().trim())) {
                    SystemUtils.showToast(self, getResources()
                            .getString(R.string.add_uav_register_empty_message));
                    return;
                }

                checkCameraPermission(this);

                break;

            case R.id.tvAction:
                AnalyticsReporter.reportEvent(getApplicationContext(), "MyDevice_Submit");
                // Checks run in order and the first failure wins. "无" is the placeholder text of
                // the vendor and agent views: an empty SN with the agent still showing "无" is
                // rejected, while an empty SN with an agent chosen passes. The dialog shown here
                // is dismissed by submitUav's early returns or by showResultAndFinish.
                if (companyNameView.getText().toString().trim().equals("无")) {
                    SystemUtils.showToast(this, getString(R.string.please_select_uav_product_vender));
                } else if (TextUtils.isEmpty(uavTypeView.getText().toString())) {
                    SystemUtils.showToast(this, getString(R.string.please_select_uav_type));
                } else if (TextUtils.isEmpty(snEdit.getText().toString().trim()) &&
                        agentImeiView.getText().toString().trim().equals("无")) {
                    SystemUtils.showToast(this, "SN码与Agent必须填写一项");
                } else if (TextUtils.isEmpty(nickNameEdit.getText().toString().trim())) {
                    SystemUtils.showToast(this, getString(R.string.please_input_uav_name));
                } else {
                    progressDialog = SystemUtils.showSpotsDialog(this);
                    submitUav();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCameraGranted() {
        // The QR state is read from the label, not from qrCodeContent. An empty label or the
        // not-added text means QR_TYPE_NONE; anything else sends the held content as
        // QR_TYPE_ADDED.
        String qrCodeText = qrCodeResultView.getText().toString().trim();
        Bundle bundle = new Bundle();
        bundle.putInt("for_add_print_qr_code", 1);
        if (TextUtils.isEmpty(qrCodeText) ||
                TextUtils.equals(getString(R.string.add_register_qr_code_not_added), qrCodeText)) {
            bundle.putInt(SHOW_QR_TYPE_KEY, QR_TYPE_NONE);
        } else {
            bundle.putString(SHOW_QR_CONTENT_KEY, qrCodeContent);
            bundle.putInt(SHOW_QR_TYPE_KEY, QR_TYPE_ADDED);
        }
        startActivityForResultWithAnim(self, CaptureActivity.class,
                REQUEST_CAPTURE, bundle);
    }

    private void submitUav() {
        // When a QR code is attached, the SN and the real-name number become mandatory. Each early
        // return dismisses the dialog opened by the submit click, since no callback will arrive to
        // do it.
        if (!TextUtils.isEmpty(qrCodeContent)) {
            if (TextUtils.isEmpty(snEdit.getText().toString().trim())) {
                SystemUtils.showToast(self, getResources()
                        .getString(R.string.add_uav_device_sn_empty_toast_message));
                progressDialog.dismiss();
                return;
            }
            if (TextUtils.isEmpty(realNameEdit.getText().toString().trim())) {
                SystemUtils.showToast(self, getResources()
                        .getString(R.string.add_uav_device_real_name_code_empty_toast_message));
                progressDialog.dismiss();
                return;
            }
        }
        // The agent placeholder "无" is sent as an empty string. The aircraft type is sent as the
        // id stored in the type view's tag, not as its displayed name.
        uavPresenter.addUav(null, nickNameEdit.getText().toString().trim(),
                TextUtils.equals("无", agentImeiView.getText().toString().trim()) ? "" :
                        agentImeiView.getText().toString().trim(), "0",
                uavTypeView.getTag().toString().trim(),
                remarksView.getText().toString().trim(),
                snEdit.getText().toString().trim(),
                realNameEdit.getText().toString().trim(),
                qrCodeContent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Child screens that return no Intent are ignored.
        if (data != null) {
            if (resultCode == REQUEST_COMPANY) {
                companyNameView.setTag(data.getStringExtra("companyId"));
                companyNameView.setText(data.getStringExtra("companyName"));
                // A new vendor clears the chosen type, since types belong to a vendor. The empty
                // type text then blocks submission until a type is picked again.
                uavTypeView.setTag(null);
                uavTypeView.setText(null);
            } else if (resultCode == REQUEST_UAV_TYPE) {
                uavTypeView.setTag(data.getStringExtra("uavTypeId"));
                uavTypeView.setText(data.getStringExtra("uavTypeName"));
            } else if (resultCode == MeAgentListShowActivity.RESULT_AGENT_SELECTED) {
                agentImeiView.setText(data.getStringExtra("agentId"));
            } else if (resultCode == CaptureActivity.RESULT_CODE) {
                String resultString = data.getExtras().getString(CODED_CONTENT_KEY);
                LogUtil.logError(TAG, "codedContent:" + resultString);
                // A scan result of exactly "To" does not become the QR content. It opens a
                // text-input screen whose RESULT_OK answer, handled in the REQUEST_INPUT_TEXT
                // branch, supplies the content instead.
                if (TextUtils.equals("To", resultString)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getString(R.string.print_qr_code_input_title));
                    bundle.putString("hint", getString(R.string.print_qr_code_hint_message));
                    bundle.putBoolean("scan", false);
                    bundle.putInt("result", -1);
                    bundle.putString("key", "CaacQrCodeForPrint");
                    startActivityForResultWithAnim(this, InputTextActivity.class, REQUEST_INPUT_TEXT, bundle);
                } else {
                    if (!TextUtils.isEmpty(resultString)) {
                        qrCodeResultView.setText(R.string.add_register_qr_code_added);
                    } else {
                        qrCodeResultView.setText(R.string.add_register_qr_code_not_added);
                    }
                    // Stored even when empty or null, so a blank scan clears any earlier content.
                    qrCodeContent = resultString;
                }
            } else if (requestCode == REQUEST_INPUT_TEXT) {
                if (resultCode == Activity.RESULT_OK) {
                    String resultString = data.getExtras().getString("text");
                    LogUtil.logError(TAG, "codedContent:" + resultString);
                    qrCodeContent = resultString;
                    if (!TextUtils.isEmpty(resultString)) {
                        qrCodeResultView.setText(R.string.add_register_qr_code_added);
                    } else {
                        qrCodeResultView.setText(R.string.add_register_qr_code_not_added);
                    }

                }
            }
        }
    }

    @Override
    public void onSuccess(String message) {
        showResultAndFinish(true, message);
        // showResultAndFinish only posts a delayed task, so this result is set before
        // onBackPressed runs and reaches the caller.
        setResult(RESULT_REGISTERED);
    }

    @Override
    public void onFailure(String message) {
        // The screen stays open with the dialog dismissed, so the form can be corrected and sent
        // again.
        showResultAndFinish(false, message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing and drops pending delayed tasks, so a result
        // arriving near exit does not touch a destroyed activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void showResultAndFinish(final boolean success, final String resultMessage) {
        // The 300 ms delay runs on the main thread. On success the screen closes first; for both
        // outcomes the dialog is then dismissed and the message toasted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    onBackPressed();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                SystemUtils.showToast(self, resultMessage);
            }
        }, 300);
    }
}
