/*
 * Shows one followed drone's details, passed in through the launching Intent, and lets the user
 * edit and save its remark. onCreate inflates and injects the views. loadIntentData then fills
 * each field, hides rows whose values are absent, and sets up the QR dialog and the remark updater
 * with this activity as its callback. Tapping the action text sends the trimmed remark only when
 * it differs from the one loaded. The updater then reports back through onSuccess, which sets
 * RESULT_UPDATED and closes the screen, or through onError, which only shows a toast.
 */
package com.velrerel.dronecontrolsys.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.api.UpdateUavRemark;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.widget.custom.ImageShowDialog;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MeFollowUavInfoActivity extends BaseFragmentActivity implements UpdateUavRemark.UpdateUavRemarkCallback {
    /**
     * Result code passed to setResult after a successful remark update, so the launching screen
     * can tell that a change was saved.
     */
    public static final int RESULT_UPDATED = 40220;
    @ViewInject(R.id.tvTitle)
    private TextView titleText;
    @ViewInject(R.id.tvAction)
    private TextView actionText;
    @ViewInject(R.id.tvShowNickName)
    private TextView nickNameText;
    @ViewInject(R.id.tvOwner)
    private TextView ownerText;
    @ViewInject(R.id.tvShowSn)
    private TextView snText;
    @ViewInject(R.id.tvFlyId)
    private TextView flyIdText;
    @ViewInject(R.id.tvRemark)
    private EditText remarkEdit;
    @ViewInject(R.id.iv_QRImage)
    private ImageView qrImage;

    /**
     * Path of the QR image file. When it is null or empty, the image is hidden and taps on it do
     * nothing.
     */
    private String imagePath = null;
    private ImageShowDialog qrDialog;
    private SpotsDialog loadingDialog;
    private UpdateUavRemark followPresenter;
    /**
     * These two fields are static, so every instance shares them, and they hold whatever the
     * latest loadIntentData read. The save check compares the edited text against remark.
     */
    private static String remark;
    private static String followDeviceId;

    @ViewInject(R.id.fl_Manufacturer)
    private FrameLayout manufacturerContainer;
    @ViewInject(R.id.fl_UavModelNumber)
    private FrameLayout modelContainer;

    @ViewInject(R.id.tvManufacturer)
    private TextView manufacturerText;
    @ViewInject(R.id.tvUavModelNumber)
    private TextView modelText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_info);
        x.view().inject(this);

        loadIntentData();
    }

    private void loadIntentData() {
        imagePath = getIntent().getStringExtra("imagePath");
        String title = getIntent().getStringExtra("title");
        // The Intent keys are used as they stand: the read-only flag comes from key "1", the
        // serial text from "FlyId" and the flight ID text from "tvFlyId".
        String action = getIntent().getStringExtra("1");
        String nickname = getIntent().getStringExtra("nickname");
        String sn = getIntent().getStringExtra("FlyId");
        String flyId = getIntent().getStringExtra("tvFlyId");
        String owner = getIntent().getStringExtra("owner");
        remark = getIntent().getStringExtra("remark");
        followDeviceId = getIntent().getStringExtra("followDeviceId");
        String manufacturer = getIntent().getStringExtra("Manufacturer");
        String model = getIntent().getStringExtra("UavModelNumber");
        qrDialog = new ImageShowDialog(this);
        followPresenter = new UpdateUavRemark();
        followPresenter.setCallback(this);
        // Only the exact value "1" makes the screen read-only, by hiding the save action and
        // disabling the remark box. A missing or any other value keeps the action visible.
        if (!TextUtils.isEmpty(action)) {
            if (TextUtils.equals("1", action)) {
                // read-only
                actionText.setVisibility(View.GONE);
                remarkEdit.setEnabled(false);
            } else {
                actionText.setVisibility(View.VISIBLE);
            }
        } else {
            actionText.setVisibility(View.VISIBLE);
        }
        // A title also relabels the action as the save string; without a title, the action keeps
        // its layout text.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
            actionText.setText(getString(R.string.text_save));
        }
        if (!TextUtils.isEmpty(nickname)) {
            nickNameText.setText(nickname);
        }
        if (!TextUtils.isEmpty(owner)) {
            ownerText.setText(owner);
        }
        if (!TextUtils.isEmpty(sn)) {
            snText.setText(sn);
        }
        if (!TextUtils.isEmpty(flyId)) {
            flyIdText.setText(flyId);
        }
        if (!TextUtils.isEmpty(remark)) {
            remarkEdit.setText(remark);
        }

        // Manufacturer and model rows are hidden as a whole when empty, whereas the other empty
        // fields just keep their layout text.
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturerContainer.setVisibility(View.GONE);
        } else {
            manufacturerText.setText(manufacturer);
        }
        if (TextUtils.isEmpty(model)) {
            modelContainer.setVisibility(View.GONE);
        } else {
            modelText.setText(model);
        }

        if (!TextUtils.isEmpty(imagePath)) {
            // BitmapFactory.decodeFile returns null when the file cannot be decoded, and the view
            // then shows nothing while staying visible.
            qrImage.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        } else {
            qrImage.setVisibility(View.GONE);
        }
    }

    @Event({R.id.iv_back, R.id.iv_QRImage, R.id.tvAction})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_QRImage:
                if (!TextUtils.isEmpty(imagePath)) {
                    qrDialog.showImage(imagePath);
                    qrDialog.show();
                }
                break;
            case R.id.tvAction:
                // No request is made without a device ID or when nothing changed. For example,
                // with loaded remark "A", a box holding " A " trims to "A", so no call is made. A
                // null loaded remark against an empty box counts as different, because
                // TextUtils.equals treats null and "" as unequal.
                if (!TextUtils.isEmpty(followDeviceId)) {
                    if (!TextUtils.equals(remark, remarkEdit.getText().toString().trim())) {
                        followPresenter.updateRemark(followDeviceId, remarkEdit.getText().toString().trim());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String message) {
        // The spinner is dismissed only if one exists. setResult runs before onBackPressed so the
        // code is in place when this activity finishes.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        setResult(RESULT_UPDATED);
        SystemUtils.showToast(this, message);
        onBackPressed();
    }

    @Override
    public void onError(String message) {
        // On failure the screen stays open with the edited text still in the box, so saving can be
        // tried again.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        SystemUtils.showToast(this, message);
    }
}
