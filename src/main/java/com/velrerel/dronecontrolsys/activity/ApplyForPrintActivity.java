/*
 * Collects the print application in three parts that meet in submit(). The device list is parsed
 * once from the intent extra. The label count is kept in qrCount by the count input's callback.
 * The selected address is set by onSelect, either from the loaded list or from a tap. The address
 * list comes from SimpleRequest, which reports back through onSuccess or onError, and is requested
 * again whenever the add-address screen reports a change. submit() validates the three parts in
 * order, builds an MPrintQrCodeEntity and sends it through PrintQrCodeApplyRequest, whose callback
 * closes the screen on success.
 */
package com.velrerel.dronecontrolsys.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.adapter.ApplyPrintQRCodeAdapter;
import com.velrerel.dronecontrolsys.adapter.DeliveryAddressAdapter;
import com.velrerel.dronecontrolsys.api.ApiUrls;
import com.velrerel.dronecontrolsys.api.PrintQrCodeApplyRequest;
import com.velrerel.dronecontrolsys.api.SimpleRequest;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MDeliveryAddress;
import com.velrerel.dronecontrolsys.bean.MMyDeviceInfo;
import com.velrerel.dronecontrolsys.bean.MPrintQrCodeEntity;
import com.velrerel.dronecontrolsys.event.DeviceExecuteEvent;
import com.velrerel.dronecontrolsys.fragment.PrintRegisterQRCodeFragment;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Applies for printed registration QR labels: the devices chosen on the print list (extra
 * "select_devices_for_print", a JSON list), the number of labels, and a delivery address picked
 * from the user's addresses or added here. A sent application makes both QR tabs reload.
 */
public class ApplyForPrintActivity extends BaseActivity implements SimpleRequest.ResponseListener,
        ApplyPrintQRCodeAdapter.TextInputListener,
        DeliveryAddressAdapter.OnAddressSelectListener {

    /**
     * Request code for the add-address screen; onActivityResult matches it before reloading the
     * list.
     */
    private static final int REQUEST_ADD_ADDRESS = 1007;

    private ArrayList<MMyDeviceInfo> devices;
    private DeliveryAddressAdapter addressAdapter;
    private TextView addressView;
    private MDeliveryAddress address;
    /**
     * Starts at 1 so an untouched count passes submit; onInputChanged overwrites it, and empty
     * text gives 0.
     */
    private int qrCount = 1;
    /**
     * Used for the first load and every reload; its listener is this activity, so results land in
     * onSuccess and onError.
     */
    private SimpleRequest addressPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_for_print);
        setTitleText(getString(R.string.apply_print_title));
        devices = DroneDataUtils.parseJsonArray(MMyDeviceInfo.class,
                getIntent().getStringExtra(PrintRegisterQRCodeFragment.SELECT_DEVICES_KEY));
        RecyclerView deviceList = (RecyclerView) findViewById(R.id.apply_device_list);
        deviceList.setLayoutManager(new LinearLayoutManager(this));
        deviceList.setAdapter(new ApplyPrintQRCodeAdapter(this, devices, this));
        RecyclerView addressList = (RecyclerView) findViewById(R.id.apply_address_list);
        addressList.setLayoutManager(new LinearLayoutManager(this));
        // The list starts empty; onSuccess fills it once the request returns.
        addressAdapter = new DeliveryAddressAdapter(this, 0);
        addressAdapter.setOnAddressSelectListener(this);
        addressList.setAdapter(addressAdapter);
        addressView = (TextView) findViewById(R.id.apply_address_text);
        findViewById(R.id.apply_add_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResultWithAnim(ApplyForPrintActivity.this, AddDeliveryAddressActivity.class,
                        REQUEST_ADD_ADDRESS, null);
            }
        });
        findViewById(R.id.apply_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        addressPresenter = new SimpleRequest();
        addressPresenter.setListener(this);
        loadAddresses();
    }

    private void loadAddresses() {
        // The loading indicator stays up until onSuccess or onError hides it.
        showLoading();
        addressPresenter.sendCommand(ApiUrls.deliveryAddressListUrl);
    }

    /** The address list: the default address, else the first, is chosen; a tap chooses another. */
    @Override
    public void onSuccess(String data) {
        hideLoading();
        ArrayList<MDeliveryAddress> addresses = DroneDataUtils.parseJsonArray(MDeliveryAddress.class, data);
        addressAdapter.setAddresses(addresses);
        // Cleared so a reload chooses afresh. Trace for [A, B(default), C]: A is chosen because
        // address is null, B replaces it as the default, and C is skipped. With several defaults
        // the last one wins, and an empty list leaves address null, which submit refuses.
        address = null;
        for (MDeliveryAddress a : addresses) {
            if (address == null || a.getIsDefault()) {
                onSelect(a);
            }
        }
    }

    @Override
    public void onError(String msg) {
        hideLoading();
        showToast(msg);
    }

    @Override
    public void onSelect(MDeliveryAddress a) {
        address = a;
        addressView.setText(a.getName() + " " + a.getPhone() + "\n" + a.getProvince() + a.getCity()
                + a.getCounty() + a.getStreet() + a.getAddress());
    }

    @Override
    public void onInputChanged(String text) {
        // Empty text counts as 0, which submit rejects with the no-count toast.
        qrCount = TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
    }

    private void submit() {
        // Checks run in the order devices, count, address, and only the first failure is shown.
        if (devices.isEmpty()) {
            showToast(getString(R.string.apply_print_no_device));
            return;
        }
        if (qrCount <= 0) {
            showToast(getString(R.string.apply_print_no_count));
            return;
        }
        if (address == null) {
            showToast(getString(R.string.apply_print_no_address));
            return;
        }
        // Only the DeviceId of each chosen device is sent, in list order.
        String[] ids = new String[devices.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = devices.get(i).DeviceId;
        }
        MPrintQrCodeEntity entity = new MPrintQrCodeEntity();
        entity.setQrCount(qrCount);
        // Area joins province, city, county and street with no separator, while the detailed
        // address line is sent separately as the address.
        entity.setArea(address.getProvince() + address.getCity() + address.getCounty() + address.getStreet());
        entity.setAddress(address.getAddress());
        entity.setZip(address.getZip());
        entity.setName(address.getName());
        entity.setTel(address.getPhone());
        entity.setDeviceIdArray(ids);
        PrintQrCodeApplyRequest request = new PrintQrCodeApplyRequest();
        request.setCallback(new PrintQrCodeApplyRequest.PrintQrCodeApplyCallback() {
            @Override
            public void onSuccess(String msg) {
                hideLoading();
                // An empty server message falls back to the local sent text.
                showToast(TextUtils.isEmpty(msg) ? getString(R.string.apply_print_sent) : msg);
                // Posted before finish() so subscribers learn of the sent application as this
                // screen closes.
                EventBus.getDefault().post(new DeviceExecuteEvent("printQRCode", "success"));
                finish();
            }

            @Override
            public void onFailure(String msg) {
                hideLoading();
                showToast(msg);
            }
        });
        // Shown just before sending; both callbacks hide it.
        showLoading();
        request.applyPrintQrCode(entity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply that also carries need_to_reload true triggers a reload; a
        // cancelled or unchanged add keeps the current list and selection.
        if (requestCode == REQUEST_ADD_ADDRESS && resultCode == Activity.RESULT_OK && data != null
                && data.getBooleanExtra("need_to_reload", false)) {
            loadAddresses();
        }
    }
}
