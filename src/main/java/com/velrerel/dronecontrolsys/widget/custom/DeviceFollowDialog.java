/*
 * A dialog showing one followed device: a QR code of its id with a logo, its name, owner, id and,
 * for non-"2" device types, manufacturer and model. The constructor inflates the layout and binds
 * views through ButterKnife. setFollowInfo fills them afterwards, and the close text dismisses the
 * dialog.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.bean.MFollowInfo;
import com.velrerel.zxing.QRCodeUtil;

public class DeviceFollowDialog extends Dialog {

    @BindView(R.id.device_qr_view)
    ImageView deviceQrView;
    @BindView(R.id.device_nick_view)
    TextView deviceNickView;
    @BindView(R.id.device_owner_view)
    TextView deviceOwnerView;
    @BindView(R.id.device_manufacturer_view)
    TextView deviceManufacturerView;
    @BindView(R.id.device_type_view)
    TextView deviceTypeView;
    @BindView(R.id.device_device_id_view)
    TextView deviceDeviceIdView;
    @BindView(R.id.device_manufacturer_layout)
    LinearLayout deviceManufacturerLayout;
    @BindView(R.id.device_type_layout)
    LinearLayout deviceTypeLayout;
    @BindView(R.id.dialog_close_view)
    TextView dialogCloseView;

    private MFollowInfo followInfo;

    public DeviceFollowDialog(@NonNull Context context) {
        this(context, R.style.ConfirmDialogStyle);
    }

    public DeviceFollowDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // Views are bound here, so setFollowInfo can use them once construction returns.
        initView(context);
    }

    /**
     * followInfo and its DeviceInfo are dereferenced without checks. UavTypeInfo is read only when
     * DeviceType is not "2".
     */
    public void setFollowInfo(MFollowInfo followInfo) {
        this.followInfo=followInfo;
        Bitmap logo = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.u_care_logo);

        // Encodes DeviceId as a 200x200 QR image with the app logo passed in.
        Bitmap qrImage = QRCodeUtil.createQRImage(this.followInfo.DeviceId, 200, 200, logo);
        deviceQrView.setImageBitmap(qrImage);
        deviceNickView.setText(this.followInfo.DeviceInfo.DeviceName);
        deviceOwnerView.setText(this.followInfo.OwnerName);

        // Comparing from the literal avoids a NullPointerException when DeviceType is null.
        if ("2".equals(this.followInfo.DeviceInfo.DeviceType)) {
            deviceTypeLayout.setVisibility(View.GONE);
            deviceManufacturerLayout.setVisibility(View.GONE);
        } else {
            deviceManufacturerView.setText(this.followInfo.DeviceInfo.UavTypeInfo.Manufacturer);
            deviceTypeView.setText(this.followInfo.DeviceInfo.UavTypeInfo.UavModelNumber);
        }

        deviceDeviceIdView.setText(this.followInfo.DeviceId);
    }

    private void initView(Context context) {
        setContentView(R.layout.layout_dialog_device_follow);
        // The binding looks views up in this dialog's window, so it must run after setContentView.
        ButterKnife.bind(this, this);
    }

    @OnClick(R.id.dialog_close_view)
    public void onViewClicked() {
        this.dismiss();
    }
}
