/*
 * Shows the devices returned by MyDeviceListRequest in a pull-to-refresh list and turns each row
 * action into a request: take-off, land, device-info lookup and delete. Each of these shows the
 * shared spinner, calls its request object and reports back through this activity's callbacks.
 * Every outcome goes through handleResult, which runs 300 ms later on the activity's Handler.
 * There it dismisses the spinner and then shows a toast, reloads the list, shows a timed tip or
 * continues to the detail screen. Adding a device opens either the aircraft form or, after a
 * camera check and a QR scan, the Agent form. Results from child screens reload the list and post
 * EventBus events so other listeners can update.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.velrerel.dronecontrolsys.adapter.MeDeviceListAdapter;
import com.velrerel.dronecontrolsys.api.DeviceInfoRequest;
import com.velrerel.dronecontrolsys.api.LandRequest;
import com.velrerel.dronecontrolsys.api.MyDeviceListRequest;
import com.velrerel.dronecontrolsys.api.TakeOffRequest;
import com.velrerel.dronecontrolsys.api.UavDeleteRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.AnalyticsReporter;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MMyDeviceInfo;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.event.ExtraInfoGetEvent;
import com.velrerel.dronecontrolsys.event.MeAgentChangedEvent;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.widget.custom.AnimationDialog;
import com.velrerel.dronecontrolsys.widget.custom.AnimationLoadingDialog;
import com.velrerel.dronecontrolsys.widget.custom.ConfirmDialog;
import com.velrerel.dronecontrolsys.widget.custom.OptionsDialog;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;
import com.velrerel.zxing.CaptureActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MeDeviceActivity extends BaseFragmentActivity implements
        PullToRefreshBase.OnRefreshListener2, MeDeviceListAdapter
        .OnDeviceActionListener, DeviceInfoRequest.DeviceInfoCallback, MyDeviceListRequest
        .MyDeviceListCallback, LandRequest.LandListener, TakeOffRequest.TakeOffCallback,
        UavDeleteRequest.UavDeleteCallback {

    public static final int TYPE_AGENT = 1;
    public static final int TYPE_FLY_DEVICE = 2;
    public static final int REQUEST_CODE_NONE = 102;
    /**
     * Request code for the QR scanner. The scan result is recognised in onActivityResult by
     * CaptureActivity.RESULT_CODE, not by this value.
     */
    private static final int REQUEST_CODE_SCAN = 40110;
    @ViewInject(R.id.tvTitle)
    private TextView titleView;
    @ViewInject(R.id.recyclerviewmedevice)
    private PullToRefreshRecyclerView refreshLayout;
    /**
     * The inner list taken from refreshLayout in initView, so it is null until initView has run.
     */
    private RecyclerView recyclerView;

    private OptionsDialog addTypeDialog;
    private MUserInfo userInfo;
    private Handler handler;
    private MyDeviceListRequest deviceListPresenter;
    private AnimationLoadingDialog successDialog;
    private AnimationDialog failureDialog;
    private LandRequest agentPresenter;
    private SpotsDialog loadingDialog;
    private MeDeviceListAdapter deviceListAdapter;
    private DeviceInfoRequest unbindPresenter;
    private UavDeleteRequest deleteDevicePresenter;
    private TakeOffRequest attentionPresenter;
    /**
     * Device the next detail screen is built from. It is set by a row tap, replaced by a fresh
     * device-info lookup, and read by showDeviceDetail.
     */
    private MMyDeviceInfo selectedDeviceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_device);
        // Fills the @ViewInject fields and binds the @Event clicks. It must run after
        // setContentView and before initView, which uses titleView and refreshLayout.
        x.view().inject(this);
        initView();
    }

    private void initView() {
        titleView.setText(getString(R.string.my_device));
        // The screen shares its layout with the followed-devices list, which has no such links.
        findViewById(R.id.ll_device_links).setVisibility(View.VISIBLE);
        handler = new Handler();

        userInfo = UCareApplication.getInstance().getUserInfo();
        deviceListPresenter = new MyDeviceListRequest();
        // The listener is attached before the first request so that the list callback reaches this
        // activity.
        deviceListPresenter.setListener(this);
        // Starts the first load straight away. The spinner stays up until onDeviceList or
        // onDeviceListError posts its handleResult step.
        showLoadingAndRefresh();

        deleteDevicePresenter = new UavDeleteRequest();
        deleteDevicePresenter.setCallback(this);
        attentionPresenter = new TakeOffRequest();
        // Take-off results go to their own handlers: onSuccess/onFailure belong to the delete.
        attentionPresenter.setCallback(new TakeOffRequest.TakeOffCallback() {
            @Override
            public void onSuccess(String msg) {
                onTakeOffSuccess(msg);
            }

            @Override
            public void onFailure(String msg) {
                onTakeOffFailure(msg);
            }
        });
        agentPresenter = new LandRequest();
        agentPresenter.setListener(this);
        unbindPresenter = new DeviceInfoRequest();
        unbindPresenter.setListener(this);
        successDialog = new AnimationLoadingDialog(this);
        failureDialog = new AnimationDialog(this);
        // Only pull-down is enabled, so onPullUpToRefresh merely closes the indicator.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        refreshLayout.setScrollingWhileRefreshingEnabled(true);
        refreshLayout.setHasPullUpFriction(false);
        recyclerView = refreshLayout.getRefreshableView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        deviceListAdapter = new MeDeviceListAdapter(this);
        // Row taps, follow, take-off, land, Agent and delete actions come back through the
        // OnDeviceActionListener methods below.
        deviceListAdapter.setListener(this);
        recyclerView.setAdapter(deviceListAdapter);
        refreshLayout.setOnRefreshListener(this);

        addTypeDialog = new OptionsDialog(this);
    }

    /**
     * Shows the spinner and reloads the list. The first call builds the dialog through SystemUtils
     * and later calls reshow that same instance, so there is a single spinner for handleResult and
     * onDestroy to dismiss.
     */
    private void showLoadingAndRefresh() {
        if (loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(this);
        } else {
            loadingDialog.show();
        }
        deviceListPresenter.requestMyDevices(true);
    }

    /**
     * Uses the same spinner handling as showLoadingAndRefresh. The outcome comes back through this
     * activity's UavDeleteCallback methods.
     */
    private void deleteDevice(String deviceId) {
        if (loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(this);
        } else {
            loadingDialog.show();
        }
        deleteDevicePresenter.deleteUav(deviceId);
    }

    /**
     * xUtils binds clicks from this annotation, so only the ids listed here reach onViewClick.
     */
    @Event({R.id.iv_back, R.id.iv_add, R.id.tv_concerned_device, R.id.tv_print_register_qrcode})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_concerned_device:
                startActivityWithAnim(this, MeDeviceConcernedActivity.class, null);
                break;
            case R.id.tv_print_register_qrcode:
                startActivityWithAnim(this, PrintRegisterQRCodeActivity.class, null);
                break;
            case R.id.iv_add:
                AnalyticsReporter.reportEvent(getApplicationContext(), "MyDevice_Add_Clicked");
                // The options are set again and a new listener is attached on every tap. Index 0
                // opens the aircraft form, index 1 the Agent flow, and any other index does
                // nothing.
                addTypeDialog.setOptions(new String[]{"航空器", "Agent"});
                addTypeDialog.setOnOptionSelectedListener(new OptionsDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(int index) {
                        switch (index) {
                            case 0:
                                startAddUav();
                                break;
                            case 1:
                                startAddAgent();
                                break;
                        }
                    }
                });
                addTypeDialog.show();
                break;
        }
    }

    public void startAddUav() {
        Bundle bundle = new Bundle();
        // Request code 50100 is shared with the detail screen. onActivityResult tells the two
        // apart by result code only.
        startActivityForResultWithAnim(this, MeUavAddActivity.class, 50100, bundle);
    }

    public void startAddAgent() {
        // Scanning needs the camera, so the scanner is opened from onCameraGranted once the base
        // class reports the permission.
        checkCameraPermission(this);
    }

    @Override
    public void onItemClick(MMyDeviceInfo deviceInfo) {
        selectedDeviceInfo = deviceInfo;
        showDeviceDetail();
    }

    @Override
    protected void onCameraGranted() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    private void showDeviceDetail() {
        // Does nothing when no device has been chosen yet.
        if (selectedDeviceInfo != null) {
            String title = "";
            String tvtext = "";
            // DeviceType "2" gets the Agent title and the device-code label. "0", "1" and every
            // other value get the aircraft title and the Agent label.
            if (TextUtils.equals("2", selectedDeviceInfo.DeviceType)) {
                title = "Agent详情";
                tvtext = "设备码";
            } else if (TextUtils.equals("0", selectedDeviceInfo.DeviceType) || TextUtils.equals("1", selectedDeviceInfo.DeviceType)) {
                title = "航空器详情";
                tvtext = "Agent";
            } else {
                title = "航空器详情";
                tvtext = "Agent";
            }

            Bundle bundle = new Bundle();
            // The whole device goes over as a JSON string built by DroneDataUtils under the key
            // deviceInfo. CaacQrCodeUrl is passed alongside it as codedContent.
            String tDeviceInfo = DroneDataUtils.toJson(selectedDeviceInfo);
            bundle.putString("title", title);
            bundle.putString("deviceInfo", tDeviceInfo);
            bundle.putString("tvFlyId", tvtext);
            bundle.putString("codedContent", selectedDeviceInfo.CaacQrCodeUrl);
            startActivityForResultWithAnim(this, MeDeviceDetailsActivity.class, 50100, bundle);
        }
    }

    @Override
    public void onFollowClick(String deviceId, String deviceOwner) {
        Bundle bundle = new Bundle();
        bundle.putString("id", deviceId);
        bundle.putString("nickname", deviceOwner);
        // A UserAttentiveMeActivity.RESULT_CHANGED result triggers a reload in onActivityResult.
        startActivityForResultWithAnim(this, UserAttentiveMeActivity.class, 40011, bundle);
    }

    @Override
    public void onStartFlight(String deviceId) {
        if (loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(this);
        } else {
            loadingDialog.show();
        }
        // The result reaches onTakeOffSuccess or onTakeOffFailure through the anonymous callback
        // set in initView.
        attentionPresenter.takeOff(deviceId);
    }

    @Override
    public void onLandClick(String deviceId) {
        if (loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(this);
        } else {
            loadingDialog.show();
        }

        // Landing results come back in onLandSuccess or onLandError.
        agentPresenter.land(deviceId);
    }

    @Override
    public void onAgentClick(String deviceId) {
        // An empty or null id is ignored, so no spinner is shown and no request is sent.
        if (!TextUtils.isEmpty(deviceId)) {
            if (loadingDialog == null) {
                loadingDialog = SystemUtils.showSpotsDialog(this);
            } else {
                loadingDialog.show();
            }

            // The fetched device arrives in onDeviceInfo, which leads to the storage check and
            // then to the detail screen.
            unbindPresenter.requestDeviceInfo(deviceId);
        }
    }

    @Override
    public void onDeleteClick(final String deviceId) {
        // Deletion starts only on confirm. Cancel leaves the list untouched.
        ConfirmDialog confirmDialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                deleteDevice(deviceId);
            }

            @Override
            public void onCancel() {

            }
        });
        confirmDialog.setContent(getString(R.string.confirm_delete_uav));
        confirmDialog.show();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        showLoadingAndRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        refreshLayout.onRefreshComplete(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatch is on resultCode alone, so the same result from any request takes the same
        // branch. For example, request 50100 from either the aircraft form or the detail screen is
        // handled identically.
        switch (resultCode) {
            case MeAgentAddActivity.RESULT_AGENT_ADDED:
                EventBus.getDefault().post(new MeAgentChangedEvent());
                showLoadingAndRefresh();
                break;
            case CaptureActivity.RESULT_CODE:
                // data and its extras are assumed non-null for a scan result.
                String content = data.getExtras().getString("codedContent");
                // Scanned content other than "To" is forwarded to the Agent form under the key
                // Agent. Content equal to "To" opens the Agent form with no bundle.
                if (!TextUtils.equals("To", content)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Agent", content);
                    startActivityForResultWithAnim(this, MeAgentAddActivity.class, 30101, bundle);
                } else {
                    startActivityForResultWithAnim(this, MeAgentAddActivity.class, 30101, null);
                }
                break;
            // Unlike RESULT_AGENT_ADDED, this also posts ExtraInfoGetEvent so listeners reload that data too.
            case MeUavAddActivity.RESULT_REGISTERED:
                showLoadingAndRefresh();
                EventBus.getDefault().post(new MeAgentChangedEvent());
                EventBus.getDefault().post(new ExtraInfoGetEvent());
                break;
            case MeDeviceDetailsActivity.RESULT_DEVICE_CHANGED:
                showLoadingAndRefresh();
                break;
            case UserAttentiveMeActivity.RESULT_CHANGED:
                showLoadingAndRefresh();
                break;
        }

    }

    /**
     * Whether storage is granted or denied, the detail screen still opens.
     */
    @Override
    protected void onStorageGranted() {
        showDeviceDetail();
    }

    @Override
    protected void onStorageDenied() {
        showDeviceDetail();
    }

    @Override
    public void onDeviceList(ArrayList<MMyDeviceInfo> deviceList) {
        // Closes the pull indicator and queues the spinner dismissal, then hands the new list to
        // the adapter and redraws all rows.
        refreshLayout.onRefreshComplete(true);
        handleResult(1, null);
        deviceListAdapter.setDeviceList(deviceList);
        deviceListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDeviceListError(String error) {
        refreshLayout.onRefreshComplete(false);
        handleResult(2, error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a spinner that is still showing is dismissed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog.cancel();
        }
        if (handler != null) {
            // Drops pending handleResult runnables so they don't touch dialogs after destruction.
            // The tip dismissals are posted on this handler too and are removed by this.
            handler.removeCallbacksAndMessages(null);
        }
        if (successDialog != null) {
            successDialog.dismiss();
        }
        if (failureDialog != null) {
            failureDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(String result) {
        // The spinner is left up. showLoadingAndRefresh reuses it, and onDeviceList dismisses it
        // once the reloaded list arrives.
        refreshLayout.onRefreshComplete(true);
        EventBus.getDefault().post(new ExtraInfoGetEvent());
        showLoadingAndRefresh();
    }

    @Override
    public void onFailure(String error) {
        refreshLayout.onRefreshComplete(false);
        handleResult(2, error);
    }

    public void onTakeOffSuccess(String result) {
        refreshLayout.onRefreshComplete(true);
        // Action 3 reloads the list and shows the success tip. MeAgentChangedEvent lets other
        // listeners refresh as well.
        handleResult(3, result);
        EventBus.getDefault().post(new MeAgentChangedEvent());
    }

    public void onTakeOffFailure(String error) {
        refreshLayout.onRefreshComplete(false);
        handleResult(2, error);
    }

    @Override
    public void onLandSuccess(String result) {
        // After landing, the list is reloaded through handleResult and MeAgentChangedEvent is
        // posted for other listeners.
        refreshLayout.onRefreshComplete(true);
        handleResult(4, result);
        EventBus.getDefault().post(new MeAgentChangedEvent());
    }

    @Override
    public void onLandError(String error) {
        refreshLayout.onRefreshComplete(false);
        handleResult(2, error);
    }

    @Override
    public void onDeviceInfo(MMyDeviceInfo deviceInfo) {
        // handleResult runs its step 300 ms later, so selectedDeviceInfo is already replaced by
        // then. The detail screen opened after the storage check therefore shows the fetched data.
        handleResult(5, null);
        selectedDeviceInfo = deviceInfo;
    }

    @Override
    public void onDeviceInfoError(String error) {
        handleResult(2, error);
    }

    /**
     * The tip is dismissed 2200 ms after it appears. A second call within that window reshows the
     * same dialog and queues another dismissal.
     */
    private void showSuccessTip() {
        successDialog.show();
        handler.postDelayed(new Runnable() {
            public void run() {
                successDialog.dismiss();
            }
        }, 2200);
    }

    private void showFailureTip() {
        failureDialog.show();
        handler.postDelayed(new Runnable() {
            public void run() {
                failureDialog.dismiss();
            }
        }, 2200);
    }

    /**
     * Central completion step that callers drive with an action code. The switch runs 300 ms later
     * on the main Handler. Action 1 only dismisses the spinner, 2 also toasts the message, 3 and 4
     * reload the list and show a tip, and 5 starts the storage check that leads to the detail
     * screen. Unknown codes do nothing. Posts with the same delay run in posting order.
     */
    private void handleResult(final int action, final String message) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (action) {
                    case 1:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        break;
                    case 2:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        SystemUtils.showToast(MeDeviceActivity.this, message);
                        break;
                    case 3:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // The spinner is dismissed and then shown again at once for the reload
                        // that follows.
                        showLoadingAndRefresh();
                        showSuccessTip();
                        break;
                    case 4:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        showLoadingAndRefresh();
                        showFailureTip();
                        break;
                    case 5:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // For example, onDeviceInfo passes 5. After 300 ms the spinner closes and
                        // the storage permission check begins.
                        checkStoragePermission(MeDeviceActivity.this);
                        break;
                }
            }
        }, 300);
    }
}
