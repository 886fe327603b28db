/*
 * Shows the devices the user follows in a pull-to-refresh list and lets them follow a new one or
 * stop following one. A follow starts on an input screen for a serial or an Agent code, which can
 * be prefilled by a QR scan. The typed code is sent only when it starts with "A" or "D". Each
 * request shows the shared spinner. Failures and list results end in showErrorTip, which dismisses
 * the spinner 300 ms later and toasts any error. Successful follows, removals and returns from the
 * detail screen reload the list.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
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
import com.velrerel.dronecontrolsys.adapter.MeConcerDeviceAdapter;
import com.velrerel.dronecontrolsys.api.DeleteMyFollowRequest;
import com.velrerel.dronecontrolsys.api.FollowDeviceListRequest;
import com.velrerel.dronecontrolsys.api.FollowUavRequest;
import com.velrerel.dronecontrolsys.api.FollowUavWithRemarkRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MFollowInfo;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.event.MeAgentChangedEvent;
import com.velrerel.dronecontrolsys.util.FileUtils;
import com.velrerel.dronecontrolsys.util.PermissionUtils;
import com.velrerel.dronecontrolsys.widget.custom.ConfirmDialog;
import com.velrerel.dronecontrolsys.widget.custom.OptionsDialog;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;
import com.velrerel.zxing.CaptureActivity;
import com.velrerel.zxing.QRCodeUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MeDeviceConcernedActivity extends BaseFragmentActivity implements PullToRefreshBase
        .OnRefreshListener2, MeConcerDeviceAdapter.OnFollowActionListener, FollowDeviceListRequest.FollowDeviceListCallback,
        FollowUavRequest.FollowUavCallback, FollowUavWithRemarkRequest.FollowUavWithRemarkCallback, DeleteMyFollowRequest
        .DeleteMyFollowCallback {

    /**
     * Request code for the scanner. Scan results are matched by CaptureActivity.RESULT_CODE rather
     * than by this value.
     */
    private static final int REQUEST_CODE_SCAN = 50110;
    private final static int TYPE_UAV = 1;
    private final static int TYPE_AGENT = 2;
    @ViewInject(R.id.tvTitle)
    private TextView titleView;

    @ViewInject(R.id.recyclerviewmedevice)
    private PullToRefreshRecyclerView refreshLayout;

    private MUserInfo userInfo;
    private Handler handler;
    private SpotsDialog loadingDialog;
    private MeConcerDeviceAdapter concernAdapter;
    private RecyclerView recyclerView;
    private FollowDeviceListRequest concernListPresenter;
    private DeleteMyFollowRequest deletePresenter;
    private OptionsDialog addTypeDialog;
    private FollowUavRequest followPresenter;
    private FollowUavWithRemarkRequest unfollowPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_device);
        // Fills the @ViewInject fields and binds @Event clicks. It must run before initView, which
        // uses titleView and refreshLayout.
        x.view().inject(this);
        initView();
    }

    private void initView() {
        titleView.setText(getString(R.string.concerned_device));
        handler = new Handler();

        userInfo = UCareApplication.getInstance().getUserInfo();
        deletePresenter = new DeleteMyFollowRequest();
        deletePresenter.setCallback(this);
        concernListPresenter = new FollowDeviceListRequest();
        // The listener is attached before showLoadingAndRefresh sends the first list request, so
        // the callback reaches this activity.
        concernListPresenter.setListener(this);
        showLoadingAndRefresh();

        followPresenter = new FollowUavRequest();
        followPresenter.setCallback(this);
        unfollowPresenter = new FollowUavWithRemarkRequest();
        unfollowPresenter.setCallback(this);

        // Only pull-down is enabled, so onPullUpToRefresh merely closes the indicator.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        refreshLayout.setScrollingWhileRefreshingEnabled(true);
        refreshLayout.setHasPullUpFriction(false);
        recyclerView = refreshLayout.getRefreshableView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        concernAdapter = new MeConcerDeviceAdapter(this);
        concernAdapter.setListener(this);
        recyclerView.setAdapter(concernAdapter);
        refreshLayout.setOnRefreshListener(this);

        addTypeDialog = new OptionsDialog(this);
    }

    /**
     * Shows the spinner and reloads the followed list. The first call builds the dialog through
     * SystemUtils and later calls reshow that single instance, which showErrorTip and onDestroy
     * dismiss.
     */
    private void showLoadingAndRefresh() {
        if (loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(this);
        } else {
            loadingDialog.show();
        }
        concernListPresenter.requestFollowDevices();
    }

    /**
     * Sends the removal request with the spinner up. A success leads to a reload, and a failure
     * leads to showErrorTip dismissing the spinner.
     */
    private void unconcernDevice(String deviceId) {
        if (loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(this);
        } else {
            loadingDialog.show();
        }
        deletePresenter.deleteMyFollow(deviceId);
    }

    /**
     * xUtils binds clicks from this annotation, so only these two ids reach onViewClick.
     */
    @Event({R.id.iv_back, R.id.iv_add})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_add:
                // Index 0 asks for a serial with request code 1, and index 1 asks for an Agent
                // code with request code 2. onActivityResult treats both alike.
                addTypeDialog.setOptions(new String[]{"航空器", "Agent"});
                addTypeDialog.setOnOptionSelectedListener(new OptionsDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(int index) {
                        switch (index) {
                            case 0:
                                startInputSn();
                                break;
                            case 1:
                                startInputKey();
                                break;
                        }
                    }
                });
                addTypeDialog.show();
                break;
        }
    }

    @Override
    protected void onCameraGranted() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    public void startInputSn() {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.input_Sn));
        bundle.putString("hint", getString(R.string.please_input_Sn));
        // From the add dialog the input screen gets scan set to true. The paths that open it after
        // a scan pass false.
        bundle.putBoolean("scan", true);
        startActivityForResultWithAnim(this, InputTextActivity.class, 1, bundle);
    }

    public void startInputKey() {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.input_key));
        bundle.putString("hint", getString(R.string.please_input_key));
        bundle.putBoolean("scan", true);
        startActivityForResultWithAnim(this, InputTextActivity.class, 2, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Serial (1) or Agent code (2) input that returns result code 60601 starts a follow. data
        // and its extras are assumed non-null here.
        if ((requestCode == 1 || requestCode == 2) && resultCode == InputTextActivity.RESULT_INPUT_OK) {
            Bundle bundle = data.getExtras();

            // Empty or missing content does nothing, not even showing the spinner.
            if (!TextUtils.isEmpty(bundle.getString("content"))) {
                if (loadingDialog == null) {
                    loadingDialog = SystemUtils.showSpotsDialog(this);
                } else {
                    loadingDialog.show();
                }
                // Only the first character decides. "A17" or "D5" is followed with the remark
                // name, while "X9" gets an error toast that also dismisses the spinner just shown.
                // substring cannot fail here because content was checked to be non-empty.
                if (TextUtils.equals("A", bundle.getString("content").substring(0, 1)) ||
                        TextUtils.equals("D", bundle.getString("content").substring(0, 1))) {
                    followPresenter.followUav(bundle.getString("content"), bundle.getString("remarkname"));
                } else {
                    showErrorTip("关注的设备不存在");
                }

            }
        }
        // A return from the follow details screen (request 40220) always reloads, whatever its
        // result code.
        if (requestCode == 40220) {
            showLoadingAndRefresh();
        }
        // data is assumed non-null for a scan result. The scanned text, unless it is exactly "To",
        // prefills the serial screen as uniqueInfo.
        if (resultCode == CaptureActivity.RESULT_CODE) {
            String content = data.getExtras().getString("codedContent");
            if (!TextUtils.equals("To", content)) {
                //检测到qrcode 跳转到InputTextActivity
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.input_Sn));
                bundle.putString("hint", getString(R.string.please_input_Sn));
                bundle.putString("uniqueInfo", content);
                bundle.putBoolean("scan", false);
                // Request code 1 makes the returned input take the same follow path as manual
                // entry.
                startActivityForResultWithAnim(this, InputTextActivity.class, 1, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.input_Sn));
                bundle.putString("hint", getString(R.string.please_input_Sn));
                bundle.putBoolean("scan", false);
                startActivityForResultWithAnim(this, InputTextActivity.class, 1, bundle);
            }
        }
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
    public void onItemClick(MFollowInfo deviceInfo) {
        // Null rows are ignored.
        if (deviceInfo != null) {
            Bundle bundle = new Bundle();
            String title = "";
            // DeviceType "2" gets the Agent title. A missing DeviceInfo and every other type get
            // the aircraft title.
            if(deviceInfo.DeviceInfo != null && TextUtils.equals("2",deviceInfo.DeviceInfo.DeviceType))
            {
                title = "Agent详情";
            }else if(deviceInfo.DeviceInfo != null && TextUtils.equals("0",deviceInfo.DeviceInfo.DeviceType)){
                title = "航空器详情";
            }else {
                title = "航空器详情";
            }

            // Built before the bundle is filled. It returns null when storage permission is
            // missing, and the details screen still opens with that null path.
            String imagePath = createQrImage(deviceInfo.DeviceId);

            bundle.putString("title", title);
            bundle.putString("FlyId", deviceInfo.DeviceId);
            bundle.putString("tvFlyId", "设备码");
            bundle.putString("owner", deviceInfo.OwnerName);
            bundle.putString("remark", deviceInfo.DeviceRemark);
            bundle.putString("followDeviceId", deviceInfo.FollowDeviceId);
            if (deviceInfo.DeviceInfo != null) {
                bundle.putString("nickname", deviceInfo.DeviceInfo.DeviceName);
                if (deviceInfo.DeviceInfo.UavTypeInfo != null) {
                    bundle.putString("Manufacturer", deviceInfo.DeviceInfo.UavTypeInfo.Manufacturer);
                    bundle.putString("UavModelNumber", deviceInfo.DeviceInfo.UavTypeInfo.UavModelNumber);
                }
            }
            bundle.putString("imagePath", imagePath);
            // Request 40220 makes onActivityResult reload the list when the details screen closes.
            startActivityForResultWithAnim(this, MeFollowUavInfoActivity.class, 40220, bundle);
        }
    }

    /**
     * Renders content as a 200 dp by 200 dp QR code with the app logo and returns the file path.
     * The file name is fixed, so every device reuses the same temp path.
     */
    private String createQrImage(String content) {
        // Without storage access the permission is requested and no image is produced
        if (PermissionUtils.needsStoragePermission(this)) {
            PermissionUtils.requestStoragePermission(this);
            return null;
        } else {
            String absoluteTempPath = FileUtils.ensureTempDir() + "/qr.jpg";
            QRCodeUtil.createQRImage(content, SystemUtils.dp2px(this, 200f), SystemUtils.dp2px(this, 200f),
                    BitmapFactory.decodeResource(this.getResources(), R.mipmap.u_care_logo), absoluteTempPath);
            return absoluteTempPath;
        }
    }

    @Override
    public void onDeleteClick(final String deviceId) {
        // The follow is removed only on confirm. Cancel does nothing.
        ConfirmDialog confirmDialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                unconcernDevice(deviceId);
            }

            @Override
            public void onCancel() {

            }
        });
        confirmDialog.setContent(getString(R.string.confirm_never_concern_uav));
        confirmDialog.show();
    }

    /**
     * The spinner still up from onActivityResult is reused by the reload and is closed when the
     * list arrives.
     */
    @Override
    public void onFollowSuccess(String result) {
        SystemUtils.showToast(this, result);
        showLoadingAndRefresh();
    }

    @Override
    public void onFollowFailure(String error) {
        showErrorTip(error);
    }

    @Override
    public void onFollowList(ArrayList<MFollowInfo> followList) {
        refreshLayout.onRefreshComplete(true);
        // Passing null means no toast, so this only queues the spinner dismissal.
        showErrorTip(null);
        concernAdapter.setFollowList(followList);
        concernAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFollowListError(String error) {
        refreshLayout.onRefreshComplete(false);
        showErrorTip(error);
    }

    @Override
    public void onFollowWithRemarkSuccess(String result) {
        SystemUtils.showToast(this, result);
        showLoadingAndRefresh();
    }

    /**
     * No reload happens on failure. After 300 ms the spinner is dismissed and the error is
     * toasted.
     */
    @Override
    public void onFailure(String error) {
        showErrorTip(error);
    }

    /**
     * Reloads the list and posts MeAgentChangedEvent so other EventBus listeners can update.
     */
    @Override
    public void onSuccess(String result) {
        refreshLayout.onRefreshComplete(true);
        showLoadingAndRefresh();
        EventBus.getDefault().post(new MeAgentChangedEvent());
    }

    @Override
    public void onError(String error) {
        refreshLayout.onRefreshComplete(false);
        showErrorTip(error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog.cancel();
        }
        // Drops any pending showErrorTip run so it cannot touch the spinner or show a toast after
        // destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Shared finish step. After 300 ms it dismisses the spinner, then toasts error only when it is
     * non-null.
     */
    private void showErrorTip(final String error) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (error != null) {
                    SystemUtils.showToast(MeDeviceConcernedActivity.this, error);
                }
            }
        }, 300);
    }
}
