/*
 * ButterKnife binding for DeviceFollowDialog: assigns each annotated field to the view with the
 * matching id and sends debounced clicks on the close text to onViewClicked. unbind reverses this
 * by clearing the fields, removing the listener, and refusing a second call.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cloudcentury.ucare.zhuhai.R;

public class DeviceFollowDialog_ViewBinding implements Unbinder {
  private DeviceFollowDialog target;

  private View closeClickView;

  @UiThread
  public DeviceFollowDialog_ViewBinding(DeviceFollowDialog target) {
    // Uses the dialog window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceFollowDialog_ViewBinding(final DeviceFollowDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has a different type, so
    // each layout id must exist and match.
    target.deviceQrView = Utils.findRequiredViewAsType(source, R.id.device_qr_view, "field 'deviceQrView'", ImageView.class);
    target.deviceNickView = Utils.findRequiredViewAsType(source, R.id.device_nick_view, "field 'deviceNickView'", TextView.class);
    target.deviceOwnerView = Utils.findRequiredViewAsType(source, R.id.device_owner_view, "field 'deviceOwnerView'", TextView.class);
    target.deviceManufacturerView = Utils.findRequiredViewAsType(source, R.id.device_manufacturer_view, "field 'deviceManufacturerView'", TextView.class);
    target.deviceTypeView = Utils.findRequiredViewAsType(source, R.id.device_type_view, "field 'deviceTypeView'", TextView.class);
    target.deviceDeviceIdView = Utils.findRequiredViewAsType(source, R.id.device_device_id_view, "field 'deviceDeviceIdView'", TextView.class);
    target.deviceManufacturerLayout = Utils.findRequiredViewAsType(source, R.id.device_manufacturer_layout, "field 'deviceManufacturerLayout'", LinearLayout.class);
    target.deviceTypeLayout = Utils.findRequiredViewAsType(source, R.id.device_type_layout, "field 'deviceTypeLayout'", LinearLayout.class);
    View view;
    // One lookup serves both the field and the click listener.
    view = Utils.findRequiredView(source, R.id.dialog_close_view, "field 'dialogCloseView' and method 'onViewClicked'");
    target.dialogCloseView = Utils.castView(view, R.id.dialog_close_view, "field 'dialogCloseView'", TextView.class);
    // Kept so that unbind can remove the listener it installs.
    closeClickView = view;
    // The debouncing listener keeps a quick double tap from calling onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceFollowDialog target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceQrView = null;
    target.deviceNickView = null;
    target.deviceOwnerView = null;
    target.deviceManufacturerView = null;
    target.deviceTypeView = null;
    target.deviceDeviceIdView = null;
    target.deviceManufacturerLayout = null;
    target.deviceTypeLayout = null;
    target.dialogCloseView = null;

    closeClickView.setOnClickListener(null);
    closeClickView = null;
  }
}
