/*
 * Form for creating a new delivery address or editing one passed in as JSON under
 * "ENTITY_CONTENT". In edit mode the loaded values are kept as a baseline, and hasUnsavedChanges
 * compares the form against it when the user goes back. Region and street are chosen in
 * ChooseDeliveryRegionActivity. Its result code tells onActivityResult whether a county or a
 * street came back, and the pick is written into the address entity. Saving validates the fields,
 * copies them into the entity and posts it to the add or modify endpoint. On success the activity
 * returns RESULT_OK with "need_to_reload" set.
 */
package com.velrerel.dronecontrolsys.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.api.AddDeliveryAddressRequest;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MDeliveryAddress;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.widget.custom.ConfirmDialog;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddDeliveryAddressActivity extends BaseActivity implements AddDeliveryAddressRequest.AddDeliveryAddressCallback {

    /**
     * One request code serves both the region and the street picks; the result code tells them
     * apart.
     */
    public static final int REQUEST_REGION = 834;

    /**
     * Extra and result code returned when the user leaves without saving.
     */
    public static final String EXTRA_FINISH = "finish";
    public static final int RESULT_BACK = 343;
    @ViewInject(R.id.tvTitle)
    private TextView titleView;
    @ViewInject(R.id.tvAction)
    private TextView actionView;
    @ViewInject(R.id.et_recipients)
    private EditText recipientEdit;
    @ViewInject(R.id.et_phone_number)
    private EditText phoneEdit;
    @ViewInject(R.id.tv_address)
    private TextView addressText;
    @ViewInject(R.id.tv_street)
    private TextView streetText;
    @ViewInject(R.id.et_detailed_address)
    private EditText detailAddressEdit;
    @ViewInject(R.id.switch_set_address_default)
    private Switch defaultSwitch;
    @ViewInject(R.id.ll_set_address_default)
    private LinearLayout defaultLayout;
    /**
     * Baseline values for hasUnsavedChanges. They start empty or "请选择" for a new address and are
     * overwritten from the loaded entity in edit mode.
     */
    private String originalName = "";
    private String originalPhone = "";
    /**
     * "请选择" is also the text the save check treats as no region chosen.
     */
    private String originalRegion = "请选择";
    private String originalStreet = "请选择";
    private String originalAddress = "";
    private boolean originalIsDefault;
    /**
     * Picks the screen title, whether the default row is shown and which endpoint save uses.
     */
    private boolean isNewAddress;
    /**
     * Mirror of the switch, flipped by taps on the default row; it starts false regardless of the
     * switch.
     */
    private boolean defaultChecked;
    private SpotsDialog loadingDialog;
    private AddDeliveryAddressRequest presenter;
    /**
     * Entity that is edited in place by picks and by save, then sent to the server.
     */
    private MDeliveryAddress address;
    /**
     * The province, city and county fields are filled only in edit mode; countyId is also set
     * after a county pick and gates the street picker.
     */
    private String province;
    private String provinceId;
    private String city;
    private String cityId;
    private String county;
    private String countyId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_express_address);
        x.view().inject(this);
        initView();
    }

    private void initView() {
        actionView.setVisibility(View.VISIBLE);
        // One loading dialog is created up front and shown while a save is in flight.
        loadingDialog = new SpotsDialog(this, "正在保存");
        String content = getIntent().getStringExtra("ENTITY_CONTENT");
        // With no entity extra, the form starts empty as a new address.
        if (content == null) {
            isNewAddress = true;
            address = new MDeliveryAddress();
            titleView.setText("添加新地址");
            defaultLayout.setVisibility(View.VISIBLE);
        } else {
            isNewAddress = false;
            titleView.setText("修改地址");
            // When editing, the default row is hidden, so the default flag can't be toggled
            // through the row; save still reads the switch, which holds the loaded value.
            defaultLayout.setVisibility(View.GONE);
            address = DroneDataUtils.fromJson(MDeliveryAddress.class, getIntent().getStringExtra("ENTITY_CONTENT"));
            //address entity
            originalName = address.getName();
            recipientEdit.setText(originalName);
            originalPhone = address.getPhone();
            phoneEdit.setText(originalPhone);
            province = address.getProvince();
            city = address.getCity();
            county = address.getCounty();
            // For example, province "A", city "B" and county "C" give the region text "A B C",
            // which becomes the baseline for that label.
            originalRegion = province + " " + city + " " + county;
            addressText.setText(originalRegion);
            //street
            if (address.getStreet().isEmpty()) {
                countyId = address.getCountyId();
                originalStreet = "暂不选择";
                streetText.setText(originalStreet);
            } else {
                countyId = address.getCountyId();
                originalStreet = address.getStreet();
                streetText.setText(originalStreet);
            }
            originalAddress = address.getAddress();
            detailAddressEdit.setText(originalAddress);
            originalIsDefault = address.getIsDefault();
            defaultSwitch.setChecked(originalIsDefault);
        }
        presenter = new AddDeliveryAddressRequest();
        presenter.setCallback(this);
    }


    @Event({R.id.iv_back, R.id.ll_address, R.id.tvAction, R.id.ll_set_address_default, R.id.ll_street})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_address:
                // The region picker opens without a bundle; the street picker receives the current
                // county id under "county".
                startActivityForResultWithAnim(this, ChooseDeliveryRegionActivity.class, REQUEST_REGION, null);
                break;
            case R.id.ll_street:
                // Without a county id there is no street list to open, so a dialog with only a
                // confirm button asks for the region first.
                if (countyId == null) {
                    ConfirmDialog dialog = new ConfirmDialog(this, null);
                    dialog.setContent("请先选择所在地区");
                    dialog.setCancelVisibility(View.GONE);
                    dialog.setTitleVisibility(View.GONE);
                    dialog.show();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("county",countyId);
                    startActivityForResultWithAnim(this, ChooseDeliveryRegionActivity.class, REQUEST_REGION, bundle);
                }
                break;
            case R.id.ll_set_address_default:
                // Tapping the row toggles the mirror flag and pushes it to the switch.
                defaultChecked = !defaultChecked;
                defaultSwitch.setChecked(defaultChecked);
                break;
            case R.id.tvAction:
                // Checks run in order and only the first missing field is reported. The region
                // counts as missing while its label still reads "请选择".
                if (recipientEdit.getText().toString().trim().isEmpty()) {
                    SystemUtils.showToast(this, "请填写收件人");
                } else if (phoneEdit.getText().toString().trim().isEmpty()) {
                    SystemUtils.showToast(this, "请填写联系电话");
                } else if (addressText.getText().toString().trim().equals("请选择")) {
                    SystemUtils.showToast(this, "请填写地区");
                } else if (detailAddressEdit.getText().toString().trim().isEmpty()) {
                    SystemUtils.showToast(this, "请填写详细地址");
                } else {
                    address.setName(recipientEdit.getText().toString().trim());
                    address.setPhone(phoneEdit.getText().toString().trim());
                    address.setAddress(detailAddressEdit.getText().toString().trim());
                    // The default flag is taken from the switch itself, not from defaultChecked.
                    address.setIsDefault(defaultSwitch.isChecked());
                    loadingDialog.show();
                    // The same request method is used for both modes; only the endpoint differs.
                    if (isNewAddress) {
                        presenter.addDeliveryAddress(address, "https://webapi.sample-backend.example/api/DeliveryAddress/AddDeliveryAddress");
                    } else
                        presenter.addDeliveryAddress(address, "https://webapi.sample-backend.example/api/DeliveryAddress/ModifyDeliveryAddress");
                }
                break;
        }
    }

    @Override
    public void onSuccess(String message) {
        loadingDialog.dismiss();
        // Tells the caller to reload its address list.
        setResult(Activity.RESULT_OK, buildResultIntent(true));
        SystemUtils.showToast(this, "保存成功");
        // Calls the superclass directly, because the fields now differ from the baseline and this
        // class's onBackPressed would otherwise ask for confirmation.
        super.onBackPressed();
    }

    private Intent buildResultIntent(boolean needToReload) {
        Intent intentResult = new Intent();
        intentResult.putExtra("need_to_reload", needToReload);
        return intentResult;
    }

    private Intent buildFinishIntent() {
        Intent intentResult = new Intent();
        intentResult.putExtra(EXTRA_FINISH, true);
        return intentResult;
    }

    @Override
    public void onBackPressed() {
        // When anything changed, leaving needs confirmation. Confirming returns RESULT_BACK with
        // the finish extra, and cancelling keeps the user on the form.
        if (hasUnsavedChanges()) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    setResult(RESULT_BACK, buildFinishIntent());
                    finish();
                }

                @Override
                public void onCancel() {

                }
            });
            confirmDialog.setTitle(R.string.sweet_hint);
            confirmDialog.setContent("信息还未保存，确认现在返回吗");
            confirmDialog.show();
        } else {
            // With no changes, the same result is set before leaving.
            setResult(RESULT_BACK, buildFinishIntent());
            super.onBackPressed();

        }
    }

    @Override
    public void onFailure(String error) {
        // On failure the form stays open with its input kept, and the error text is shown.
        loadingDialog.dismiss();
        SystemUtils.showToast(this, error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REGION) {
            // A street pick changes only the street fields. An empty street name is shown as
            // "暂不选择", the same as when loading.
            if (resultCode == ChooseDeliveryRegionActivity.STREET_RESULT_CODE) {
                // The picker returns a partial address as JSON under "REGION_ENTITY".
                MDeliveryAddress mDeliveryAddress = DroneDataUtils.fromJson(MDeliveryAddress.class, data.getExtras().getString("REGION_ENTITY"));
                address.setStreet(mDeliveryAddress.getStreet());
                address.setStreetId(mDeliveryAddress.getStreetId());
                if (mDeliveryAddress.getStreet().isEmpty()) {
                    streetText.setText("暂不选择");
                }else {
                    streetText.setText(mDeliveryAddress.getStreet());
                }
            } else if (resultCode == ChooseDeliveryRegionActivity.COUNTY_RESULT_CODE) {
                MDeliveryAddress mDeliveryAddress = DroneDataUtils.fromJson(MDeliveryAddress.class, data.getExtras().getString("REGION_ENTITY"));
                address.setProvince(mDeliveryAddress.getProvince());
                address.setProvinceId(mDeliveryAddress.getProvinceId());
                address.setCity(mDeliveryAddress.getCity());
                address.setCityId(mDeliveryAddress.getCityId());
                address.setCounty(mDeliveryAddress.getCounty());
                address.setCountyId(mDeliveryAddress.getCountyId());
                countyId = mDeliveryAddress.getCountyId();
                addressText.setText(mDeliveryAddress.getProvince() + " " + mDeliveryAddress.getCity() + " " + mDeliveryAddress.getCounty());
                // The street is cleared so a street from the previously chosen county is not kept.
                address.setStreet("");
                address.setStreetId("");
                streetText.setText("暂不选择");
            }
        }
    }

    /**
     * Compares trimmed form values with the baseline, using the displayed labels for region and
     * street. For example, on a new form, picking a county changes the region label from "请选择" to
     * "A B C", so this returns true.
     */
    public boolean hasUnsavedChanges() {
        if (!recipientEdit.getText().toString().trim().equals(originalName)) return true;
        if (!phoneEdit.getText().toString().trim().equals(originalPhone)) return true;
        if (!streetText.getText().toString().trim().equals(originalStreet)) return true;
        if (!addressText.getText().toString().trim().equals(originalRegion)) return true;
        if (!detailAddressEdit.getText().toString().trim().equals(originalAddress)) return true;
        // The last check compares the switch with the loaded default flag.
        return defaultSwitch.isChecked() != originalIsDefault;
    }
}
