package com.velrerel.dronecontrolsys.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.api.DeviceInfoRequest;
import com.velrerel.dronecontrolsys.api.UpdateDeviceRequest;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.base.DownloadManager2;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MMyDeviceInfo;
import com.velrerel.dronecontrolsys.bean.MVerInfo;
import com.velrerel.dronecontrolsys.event.DeviceExecuteEvent;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.FileUtils;
import com.velrerel.dronecontrolsys.util.LogUtil;
import com.velrerel.dronecontrolsys.util.PermissionUtils;
import com.velrerel.dronecontrolsys.util.WifiHelper;
import com.velrerel.dronecontrolsys.widget.custom.ImageShowDialog;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;
import com.velrerel.zxing.CaptureActivity;
import com.velrerel.zxing.QRCodeUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as the listener for three asynchronous sources: firmware downloads, device-info queries and
 * device-field updates. Each of their callbacks dismisses the one shared loadingDialog.
 */
public class MeDeviceDetailsActivity extends BaseActivity implements DownloadManager2.DownloadListener, DeviceInfoRequest.DeviceInfoCallback, UpdateDeviceRequest.UpdateDeviceCallback {
    private static final String TAG = "MeDeviceDetailsActivity";
    /**
     * Request code for the manual-entry screen that opens when the scanner returns "To" instead of
     * a code.
     */
    private static final int REQUEST_INPUT_TEXT = 1004;

    /**
     * Request code used for every CaptureActivity launch in startQrCapture.
     */
    public static final int REQUEST_CAPTURE_QR = 50122;
    /**
     * Set as the activity result after a nickname, SN or registration edit comes back and after
     * any successful server update, so the caller can tell that the device changed.
     */
    public final static int RESULT_DEVICE_CHANGED = 50111;

    @ViewInject(R.id.tvTitle)
    private TextView titleText;
    @ViewInject(R.id.ll_device_info_agent)
    private LinearLayout agentInfoLayout;
    @ViewInject(R.id.ll_device_info_no_agent)
    private LinearLayout noAgentInfoLayout;
    @ViewInject(R.id.btn_FlyId)
    private RelativeLayout flyIdRow;
    @ViewInject(R.id.tvShowNickName)
    private TextView nickNameText;
    @ViewInject(R.id.tvUpData)
    private TextView upDataText;
    @ViewInject(R.id.tvNum)
    private TextView numText;
    @ViewInject(R.id.iv_nick_name)
    private ImageView nickNameIcon;
    @ViewInject(R.id.rl_upgrade)
    private RelativeLayout upgradeRow;
    @ViewInject(R.id.tvManufacturer)
    private TextView manufacturerText;

    @ViewInject(R.id.tvFlyId)
    private TextView flyIdText;
    @ViewInject(R.id.tvDeviceId)
    private TextView deviceIdText;
    @ViewInject(R.id.tvUavModelNumber)
    private TextView uavModelText;

    @ViewInject(R.id.satellitesNum)
    private TextView satellitesText;
    @ViewInject(R.id.tvsignalintensity)
    private TextView signalText;
    @ViewInject(R.id.tvelectricity)
    private TextView batteryText;

    @ViewInject(R.id.rl_showSn)
    private RelativeLayout snRow;
    @ViewInject(R.id.rl_showLand)
    private RelativeLayout landRow;
    @ViewInject(R.id.iv_show_sn)
    private ImageView showSnIcon;
    @ViewInject(R.id.iv_QRImage)
    private ImageView qrImageView;
    @ViewInject(R.id.tvStatue)
    private TextView statueText;
    @ViewInject(R.id.tvShowSn)
    private TextView snText;
    @ViewInject(R.id.tvSnSet)
    private TextView snSetText;
    @ViewInject(R.id.tvRegiste)
    private TextView registeText;
    @ViewInject(R.id.tvRemark)
    private TextView remarkText;
    @ViewInject(R.id.tvAction)
    private TextView actionText;
    @ViewInject(R.id.fl_statue)
    private FrameLayout statueLayout;
    @ViewInject(R.id.fl_manufacturer)
    private FrameLayout manufacturerLayout;
    @ViewInject(R.id.fl_uav_model_number)
    private FrameLayout uavModelLayout;
    @ViewInject(R.id.fl_remark)
    private FrameLayout remarkLayout;
    @ViewInject(R.id.fl_dv_show)
    private FrameLayout dvShowLayout;
    @ViewInject(R.id.v_showSn)
    private View snDivider;
    @ViewInject(R.id.v_showLand)
    private View landDivider;
    @ViewInject(R.id.line_vt)
    private View vtLine;
    @ViewInject(R.id.line_vb)
    private View vbLine;

    /**
     * Compared as a string ("0", "1", "2") to choose the layout branch in initViews.
     */
    private String deviceType;
    private String deviceId;
    private MeDeviceDetailsActivity selfActivity;

    private String qrCodePath = null;
    private ImageShowDialog qrDialog;

    /**
     * Asks for device readings after an agent bind succeeds; its results arrive in onDeviceInfo or
     * onDeviceInfoError.
     */
    private DeviceInfoRequest bindPresenter;
    private String flyId;
    /**
     * Set from the agent list result, sent as the FlyId value, then reused to query device info
     * and shown in snText on success.
     */
    private String selectedAgentId;
    /**
     * Sends single field updates (FlyId, DelBind, CaacQrCodeUrl). The same action key comes back
     * to onSuccess.
     */
    private UpdateDeviceRequest deviceInfoPresenter;
    /**
     * Starts at 1, so a device flagged for update with no download batch opens the firmware screen
     * directly. A batch resets it to 0 until the first file arrives.
     */
    private int upgradeCount = 1;
    /**
     * Created lazily on the first request and reused afterwards. Every callback dismisses it if it
     * exists.
     */
    private SpotsDialog loadingDialog;
    /**
     * Becomes false only when the "editable" extra is exactly "false". It gates most row clicks in
     * onViewClick.
     */
    private boolean editable = true;
    private MMyDeviceInfo deviceInfo;

    private DownloadManager2 firmwareDownloader;
    /**
     * Filled by readFirmwareFiles with one byte array per version entry, in the same order as
     * AgentsVersionInfo.
     */
    private ArrayList<byte[]> firmwareBytes;

    /**
     * Computed once when the class loads. Firmware files are stored here as "<No>.hex", the same
     * path that readFirmwareFiles reads back.
     */
    private static final String baseDirPath = FileUtils.ensureTempDir() + "/";

    @ViewInject(R.id.iv_SnSet)
    private ImageView ivsnset;
    @ViewInject(R.id.iv_Registe)
    private ImageView ivregist;

    /**
     * connectWifi and checkWifiConnection replace this with a new helper on every call.
     */
    private WifiHelper wifiHelper;
    /**
     * "Agent" followed by a number derived from the last eight IMEI digits. It stays null when the
     * IMEI is empty or no update is flagged.
     */
    private String imeiAgentName;
    /**
     * The four-digit code derived from the last three IMEI digits, padded with leading zeros.
     */
    private String formattedCode;
    /**
     * Built in the same order as wifiConfigs, so an index found here addresses the same saved
     * network.
     */
    private List<String> wifiSsidList = new ArrayList<>();
    /**
     * Sum of the byte lengths of all firmware files, reset at the start of every readFirmwareFiles
     * call.
     */
    private int totalFirmwareSize = 0;

    int tickCount = 0;
    private Handler tickHandler = new Handler();
    /**
     * Each run increments tickCount and schedules itself again 10 seconds later. onBackPressed
     * removes it.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            int current = tickCount;
            tickCount++;
            tickHandler.postDelayed(tickRunnable, 10 * 1000);
        }
    };

    private Handler wifiHandler = new Handler();
    /**
     * Each run checks the current connection and then schedules itself again 4 seconds later.
     */
    private Runnable wifiRunnable = new Runnable() {
        @Override
        public void run() {
            checkWifiConnection();
            wifiHandler.postDelayed(wifiRunnable, 4 * 1000);
        }
    };
    /**
     * Replaced by the helper's configured-network list on each connectWifi pass.
     */
    List<WifiConfiguration> wifiConfigs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_details);

        selfActivity = this;
        // Injection has to come before initViews, which reads and configures the injected views
        // straight away.
        x.view().inject(this);
        initViews();
    }

    private void initWifiHelper() {
        wifiHelper = new WifiHelper(getApplicationContext());
    }

    /**
     * Returns null and requests permission when storage access is missing. Otherwise it writes a
     * 200dp-square QR code of the id, with the logo embedded, to qr.jpg in the temp directory and
     * returns that path. Each call overwrites the same file.
     */
    private String createQrCodeImage(String deviceId) {
        if (PermissionUtils.needsStoragePermission(this)) {
            PermissionUtils.requestStoragePermission(this);
            return null;
        }
        String imagePath = FileUtils.ensureTempDir() + "/qr.jpg";
        QRCodeUtil.createQRImage(deviceId, SystemUtils.dp2px(this, 200.0F), SystemUtils.dp2px(this, 200.0F),
                BitmapFactory.decodeResource(getResources(), R.mipmap.u_care_logo), imagePath);

        return imagePath;
    }


    /**
     * Registration QR content. It starts from the "codedContent" extra and is replaced by a scan
     * or a manual entry. It is passed to the scanner for display when the label says "added".
     */
    private String codedContent = "";
    @ViewInject(R.id.fl_register_qrcode)
    private FrameLayout fl_register_qrcode;
    @ViewInject(R.id.tv_register_qrcode_state)
    private TextView qrCodeStateText;

    private void initViews() {
        // Callbacks are attached before any download or request below can start, so no result
        // arrives without a listener.
        deviceInfoPresenter = new UpdateDeviceRequest();
        deviceInfoPresenter.setCallback(this);

        bindPresenter = new DeviceInfoRequest();
        bindPresenter.setListener(this);

        firmwareDownloader = new DownloadManager2();
        firmwareDownloader.setListener(this);

        String jsonInfo = getIntent().getStringExtra("deviceInfo");
        // A missing or empty extra gives true, "false" gives false, and any other value leaves the
        // default true.
        if (getIntent().getStringExtra("editable") == null || getIntent().getStringExtra("editable").equals("")) {
            editable = true;
        } else {
            if (getIntent().getStringExtra("editable").equals("false")) {
                editable = false;
            }
        }

        // deviceInfo is dereferenced without a null check from here on, so the extra must hold
        // valid device JSON.
        deviceInfo = DroneDataUtils.fromJson(MMyDeviceInfo.class, jsonInfo);
        checkStoragePermission(this);
        String title = getIntent().getStringExtra("title");
        String statue = getIntent().getStringExtra("statue");
        String flyIdshow = getIntent().getStringExtra("tvFlyId");
        // The label text set here also serves as state: startQrCapture compares it with the
        // "added" string.
        codedContent = getIntent().getStringExtra("codedContent");
        if (TextUtils.isEmpty(codedContent)) {
            qrCodeStateText.setText(R.string.add_register_qr_code_not_added);
        } else {
            qrCodeStateText.setText(R.string.add_register_qr_code_added);
        }

        flyId = deviceInfo.FlyId;
        // With no IMEI or no update flag, the update text is shown instead of the code, and
        // imeiAgentName and formattedCode stay null.
        if (TextUtils.isEmpty(deviceInfo.IMEI) || !deviceInfo.isUpdate()) {
            numText.setVisibility(View.GONE);
            upDataText.setVisibility(View.VISIBLE);
        } else {
            numText.setVisibility(View.VISIBLE);
            upDataText.setVisibility(View.GONE);
            imeiAgentName = buildAgentName(deviceInfo.IMEI);

            // Requires at least three characters, all digits; a shorter IMEI makes substring throw
            // and a non-digit makes parseLong throw.
            final String last3 = lastDigits(deviceInfo.IMEI, 3);
            long temp1 = Long.parseLong(last3);
            // For example, digits "123" give 123*8+752=1736 and "000" gives 752. The maximum,
            // 999*8+752=8744, always fits in four digits.
            long num = temp1 * 8 + 752;
            // 码仔是四位不足四位自动补零
            DecimalFormat decimalFormat = new DecimalFormat("0000");
            // For example, 752 becomes "0752" and 1736 stays "1736".
            formattedCode = decimalFormat.format(num);
        }
        // nickname
        String deviceName = deviceInfo.DeviceName;
        String remark = deviceInfo.Remark;
        String manufacturer = "";
        String uavModel = "";
        // Without type info, both values stay empty and their rows are hidden further down.
        if (deviceInfo.UavTypeInfo != null) {
            manufacturer = deviceInfo.UavTypeInfo.Manufacturer;
            uavModel = deviceInfo.UavTypeInfo.UavModelNumber;
        }
        // 卫星颗数
        String satellites = deviceInfo.GPS_C + "";
        // 信号强度
        String signal = deviceInfo.GSM_S + "";
        // 电池电量
        String battery = deviceInfo.Power == null ? "0%" : deviceInfo.Power;
        // SN号

        String snCode = deviceInfo.SnCode;
        // 实名登记号
        String realNameCode = deviceInfo.RealNameRegisterCode;

        // 设置可设置
        snSetText.setEnabled(true);
        registeText.setEnabled(true);
        ivsnset.setVisibility(View.VISIBLE);
        ivregist.setVisibility(View.VISIBLE);
        qrDialog = new ImageShowDialog(this);
        // Downloads start as soon as the screen opens. upgradeCount is reset to 0 and is raised by
        // each onDownloadSuccess.
        if (deviceInfo.AgentsVersionInfo != null && deviceInfo.AgentsVersionInfo.size() > 0 && deviceInfo.isUpdate()) {
            showLoadingDialog();
            upgradeCount = 0;
            for (MVerInfo info : deviceInfo.AgentsVersionInfo) {
                // Each version number becomes the file name, so two entries with the same No write
                // to the same path. The dialog shown above closes in onDownloadSuccess or
                // onDownloadError.
                firmwareDownloader.download(info.Addr, baseDirPath + info.No + ".hex");
            }
        }
        deviceType = deviceInfo.DeviceType;
        deviceId = deviceInfo.DeviceId;
        // snText starts disabled and without drawables. The type "0"/"1" branch then re-enables it
        // through setButtonsEnabled(true, 0).
        snText.setCompoundDrawables(null, null, null, null);
        snText.setEnabled(false);
        //添加判断deviceType =0 或者 1 , 只能解绑
        if (!TextUtils.isEmpty(deviceType) && TextUtils.equals("0", deviceType) || !TextUtils.isEmpty(deviceType) && TextUtils.equals("1", deviceType)) {
            setButtonsEnabled(true, 0);
            actionText.setVisibility(View.VISIBLE);
            actionText.setText("解绑"); // 按钮是解绑
            agentInfoLayout.setVisibility(View.VISIBLE);

            upgradeRow.setVisibility(View.GONE); // 升级固件隐藏
            vbLine.setVisibility(View.GONE);
            vtLine.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(deviceType) && TextUtils.equals("2", deviceType)) {
            setButtonsEnabled(true, 1);
            fl_register_qrcode.setVisibility(View.GONE);

            landRow.setVisibility(View.GONE);
            snRow.setVisibility(View.GONE);
            snDivider.setVisibility(View.GONE);
            landDivider.setVisibility(View.GONE);

            showSnIcon.setVisibility(View.INVISIBLE);//无设置Sn按钮
            agentInfoLayout.setVisibility(View.VISIBLE);
        } else {
            showSnIcon.setVisibility(View.INVISIBLE);
            agentInfoLayout.setVisibility(View.GONE);
            setButtonsEnabled(true, 1);
        }
        // 根据数据是否存在来选择显示布局
        if (!TextUtils.isEmpty(statue) && !TextUtils.equals("", statue)) {
            statueLayout.setVisibility(View.VISIBLE);
            statueText.setText(statue);

        }

        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            // 设备序列号
            deviceIdText.setText(deviceId);
        }
        if (!TextUtils.isEmpty(deviceName)) {
            nickNameText.setText(deviceName);
        }
        // Non-bound types show the device id in snText. For bound types snText shows FlyId, and an
        // empty FlyId hides the unbind action and the agent layout, overriding the visibility set
        // above.
        if (!TextUtils.equals(deviceType, "0") && !TextUtils.equals(deviceType, "1")) {
            if (!TextUtils.isEmpty(deviceId)) {
                snText.setText(deviceId);
            }
            dvShowLayout.setVisibility(View.GONE);
            snText.setCompoundDrawables(null, null, null, null);
            snText.setEnabled(false);
        } else { // 绑定设备
            if (!TextUtils.isEmpty(flyId)) {
                snText.setText(flyId);
            } else {
                actionText.setVisibility(View.GONE);
                agentInfoLayout.setVisibility(View.GONE); // 没绑定设备 代理相关的均隐藏
            }
        }

        if (!TextUtils.isEmpty(flyIdshow)) {
            flyIdText.setText(flyIdshow);
        }

        // Remarks are shown for every type except "2".
        if (!TextUtils.isEmpty(remark) && !TextUtils.equals("2", deviceType) && !TextUtils.equals("", remark)) {
            remarkLayout.setVisibility(View.VISIBLE);
            remarkText.setText(remark);
        }


        if (TextUtils.isEmpty(manufacturer)) {
            manufacturerLayout.setVisibility(View.GONE);
        } else {
            manufacturerLayout.setVisibility(View.VISIBLE);
            manufacturerText.setText(manufacturer);
        }

        if (TextUtils.isEmpty(uavModel)) {
            uavModelLayout.setVisibility(View.GONE);
        } else {
            uavModelLayout.setVisibility(View.VISIBLE);
            uavModelText.setText(uavModel);
        }

        // Each value below replaces the layout's default text only when it is non-empty.
        if (!TextUtils.isEmpty(satellites)) {
            satellitesText.setText(satellites);
        }

        if (!TextUtils.isEmpty(signal)) {
            signalText.setText(signal + "%");
        }

        if (!TextUtils.isEmpty(battery)) {
            batteryText.setText(battery);
        }

        if (!TextUtils.isEmpty(snCode)) {
            snSetText.setText(snCode);
        }

        if (!TextUtils.isEmpty(realNameCode)) {
            registeText.setText(realNameCode);
        }
    }

    /**
     * For example, last eight digits "00000001" give 1*6+18462753, so the name is "Agent18462759".
     * Like the three-digit code, this requires at least eight characters, all digits.
     */
    private String buildAgentName(String imei) {
        final String last8 = lastDigits(imei, 8);
        long temp1 = Long.parseLong(last8);
        long num = temp1 * 6 + 18462753;
        return "Agent" + num;
    }

    /**
     * Same arithmetic as the code in initViews but without zero padding, so "000" gives "752"
     * rather than "0752".
     */
    private String buildFormattedCode(String imei) {
        final String last3 = lastDigits(imei, 3);
        long temp1 = Long.parseLong(last3);
        long num = temp1 * 8 + 752;
        return num + "";
    }

    /**
     * Returns the trailing characters and throws when imei is shorter than digits.
     */
    private String lastDigits(String imei, int digits) {
        return imei.substring(imei.length() - digits);
    }

    /**
     * Runs once camera permission is available and goes straight into startQrCapture, which checks
     * for SN and registration values first.
     */
    @Override
    protected void onCameraGranted() {
        //在这里写进入扫码仪
        startQrCapture();
    }

    /**
     * The QR image is built off the UI thread and shown on it. A null path (permission missing
     * again) hides the image instead. qrCodePath is shared state, and the QR image click reads it
     * later.
     */
    @Override
    protected void onStorageGranted() {
        if (!TextUtils.isEmpty(deviceInfo.DeviceId)) { // 不为空的时候，才去生产二维码
            new Thread(new Runnable() {
                @Override
                public void run() {
                    qrCodePath = createQrCodeImage(deviceInfo.DeviceId);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(qrCodePath)) {
                                qrImageView.setImageBitmap(BitmapFactory.decodeFile(qrCodePath));
                            } else {
                                qrImageView.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Nothing happens on denial, so qrCodePath stays null and tapping the QR image does nothing.
     */
    @Override
    protected void onStorageDenied() {

    }


    /**
     * devtype 0 toggles the SN text. devtype 1 always disables the FlyId row, whatever enable is.
     * Other values only affect the nickname.
     */
    private void setButtonsEnabled(boolean enable, int devtype) {
        nickNameText.setEnabled(enable);
        if (devtype == 0) {
            snText.setEnabled(enable);
        } else if (devtype == 1) {
            flyIdRow.setEnabled(false);
        }
    }


    /**
     * Dispatch mostly uses resultCode, not requestCode. The REQUEST_INPUT_TEXT branch is reached
     * only when resultCode matches none of the earlier codes. Result 50112 closes the screen even
     * when data is null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String resultText = "";
        if (data != null) {
            // The chosen agent is written to the server as FlyId. onSuccess then follows up with a
            // device-info query.
            if (resultCode == MeAgentListShowActivity.RESULT_AGENT_SELECTED) {
                selectedAgentId = data.getStringExtra("agentId");
                if (selectedAgentId != null) {
                    showLoadingDialog();
                    deviceInfoPresenter.updateDevice(deviceId, "FlyId", selectedAgentId);
                }
            } else if (resultCode == 30029) {
                resultText = data.getStringExtra("text");
                nickNameText.setText(resultText);
                setResult(RESULT_DEVICE_CHANGED);// 我的设备里面使用的更新
            } else if (resultCode == 30030) {
                resultText = data.getStringExtra("text");
                snSetText.setText(resultText);
                setResult(RESULT_DEVICE_CHANGED);// 我的设备里面使用的更新
            } else if (resultCode == 30031) {
                resultText = data.getStringExtra("text");
                registeText.setText(resultText);
                setResult(RESULT_DEVICE_CHANGED);// 我的设备里面使用的更新
            } else if (resultCode == CaptureActivity.RESULT_CODE) { // 扫码
                Bundle bundle = data.getExtras();
                String codedContent = bundle.getString("codedContent");
                LogUtil.logError(TAG, "codedContent:" + codedContent);
                // "To" is the scanner's request to switch to manual entry. That screen gets key
                // CaacQrCodeForPrint and result -1, and its answer comes back on
                // REQUEST_INPUT_TEXT.
                if (TextUtils.equals("To", codedContent)) { // 跳转到手输界面
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("title", getString(R.string.print_qr_code_input_title));
                    bundle1.putString("hint", getString(R.string.print_qr_code_hint_message));
                    bundle1.putBoolean("scan", false);
                    bundle1.putInt("result", -1);
                    bundle1.putString("DeviceId", deviceId);
                    bundle1.putString("key", "CaacQrCodeForPrint");
                    startActivityForResultWithAnim(this, InputTextActivity.class, REQUEST_INPUT_TEXT, bundle1);
                } else {
                    // A scanned code is stored and sent as CaacQrCodeUrl. An empty scan only
                    // resets the label.
                    this.codedContent = codedContent;
                    if (!TextUtils.isEmpty(codedContent)) {
                        qrCodeStateText.setText(R.string.add_register_qr_code_added);
                        showLoadingDialog();
                        deviceInfoPresenter.updateDevice(deviceId, "CaacQrCodeUrl", codedContent);
                    } else {
                        qrCodeStateText.setText(R.string.add_register_qr_code_not_added);
                    }

                }
            } else if (requestCode == REQUEST_INPUT_TEXT) {
                // Manual entry updates only the stored content and the label here; no updateDevice
                // call is made on this path.
                if (resultCode == RESULT_OK) {//扫码时手输的
                    Bundle bundle = data.getExtras();
                    String codedContent = bundle.getString("text");
                    LogUtil.logError(TAG, "codedContent:" + codedContent);
                    this.codedContent = codedContent;
                    if (!TextUtils.isEmpty(codedContent)) {
                        qrCodeStateText.setText(R.string.add_register_qr_code_added);
                    } else {
                        qrCodeStateText.setText(R.string.add_register_qr_code_not_added);
                    }
                }
            }
        }

        if (resultCode == 50112) {
            finish();
            overridePendingTransition(R.anim.adtise_in, R.anim.adtise_in);
        }
    }

    /**
     * The first call creates the dialog through showSpotsDialog, and later calls show the same
     * instance again.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(this);
        } else {
            loadingDialog.show();
        }
    }

    /**
     * xUtils routes clicks on the listed ids here. Back, upgrade and the registration-QR row work
     * even when editable is false.
     */
    @Event({R.id.iv_back, R.id.tvAction, R.id.btn_FlyId, R.id.rl_nick_name, R.id.iv_QRImage, R.id.rl_showSn, R.id.rl_showLand, R.id.fl_register_qrcode, R.id.rl_upgrade})
    private void onViewClick(View view) {
        Bundle bundle = null;
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rl_nick_name: // 修改昵称
                if (editable) {
                    bundle = new Bundle();
                    bundle.putString("key", "DeviceName");
                    bundle.putInt("result", 30029);
                    bundle.putString("title", "昵称");
                    bundle.putString("hint", "请输入昵称");
                    bundle.putString("DeviceId", deviceId);
                    // The placeholder text "昵称" is not passed as an existing value, so the input
                    // screen opens empty.
                    if (!TextUtils.equals("昵称", nickNameText.getText().toString().trim())) {
                        bundle.putString("uniqueInfo", nickNameText.getText().toString().trim());

                    }
                    startActivityForResultWithAnim(this, InputTextActivity.class, 20011, bundle);
                }
                break;
            case R.id.rl_showSn: //  sn
                if (editable) {
                    bundle = new Bundle();
                    bundle.putString("key", "SnCode");
                    bundle.putInt("result", 30030);
                    bundle.putString("title", "Sn码");
                    bundle.putString("hint", "请输入Sn码");
                    bundle.putString("DeviceId", deviceId);
                    // "无" marks an unset value and is likewise not passed on. The same rule
                    // applies to the real-name row below.
                    if (!TextUtils.equals("无", snSetText.getText().toString().trim())) {
                        bundle.putString("uniqueInfo", snSetText.getText().toString().trim());
                    }
                    startActivityForResultWithAnim(this, InputTextActivity.class, 20011, bundle);
                }
                break;
            case R.id.rl_showLand: // 实名登记
                if (editable) {
                    bundle = new Bundle();
                    bundle.putString("key", "RealNameRegisterCode");
                    bundle.putInt("result", 30031);
                    bundle.putString("title", "实名登记号");
                    bundle.putString("hint", "请输入实名登记号");
                    bundle.putString("DeviceId", deviceId);
                    if (!TextUtils.equals("无", registeText.getText().toString().trim())) {
                        bundle.putString("uniqueInfo", registeText.getText().toString().trim());

                    }
                    startActivityForResultWithAnim(this, InputTextActivity.class, 20011, bundle);
                }
                break;
            case R.id.rl_upgrade: // 固件升级
                // With a download batch, the firmware screen opens once a file has arrived.
                if (deviceInfo.isUpdate() && upgradeCount > 0) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("deviceInfo", DroneDataUtils.toJson(deviceInfo));
                    startActivityForResultWithAnim(this, FirmwareUpdateActivity.class, 4016, bundle1);
                } else {
                    // Reached when no update is flagged, or when a download batch is still at zero
                    // finished files. For example, with two entries and one file downloaded,
                    // upgradeCount is 1 and the firmware screen opens instead.
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("deviceInfo", DroneDataUtils.toJson(deviceInfo));
                    startActivityForResultWithAnim(this, AgentVerActivity.class, 5016, bundle2);
                }
                break;
            case R.id.tvAction: //解绑操作
                if (editable) {
                    if (loadingDialog == null) {
                        loadingDialog = SystemUtils.showSpotsDialog(this);
                    } else {
                        loadingDialog.show();
                    }
                    // The unbind request carries the value currently shown in snText and is sent
                    // only when that value is non-empty.
                    if (!TextUtils.isEmpty(snText.getText().toString().trim())) {
                        deviceInfoPresenter.updateDevice(deviceId, "DelBind", snText.getText().toString().trim());
                    }
                }
                break;
            case R.id.btn_FlyId: // 代理商列表
                if (editable) {
                    // The result is recognised by MeAgentListShowActivity.RESULT_AGENT_SELECTED,
                    // not by this request code.
                    startActivityForResultWithAnim(this, MeAgentListShowActivity.class, 60100, null);
                }
                break;
            case R.id.iv_QRImage: // 点击二维码
                if (editable) {
                    // qrCodePath exists only after onStorageGranted has built the image.
                    if (!TextUtils.isEmpty(qrCodePath)) {
                        qrDialog.showImage(qrCodePath);
                        qrDialog.show();
                    }
                }
                break;
            case R.id.fl_register_qrcode:
                // When permission is granted, the scanner opens through onCameraGranted and
                // startQrCapture.
                checkCameraPermission(selfActivity);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Stops the 10-second tick before leaving. The same animation is used for the transition.
        tickHandler.removeCallbacks(this.tickRunnable);
        finish();
        overridePendingTransition(R.anim.adtise_in, R.anim.adtise_in);
    }

    /**
     * Reads each "<No>.hex" in version order. Every file must already exist, because a null from
     * readFileBytes is dereferenced for its length.
     */
    private void readFirmwareFiles() {
        totalFirmwareSize = 0;
        if (deviceInfo.AgentsVersionInfo != null && deviceInfo.AgentsVersionInfo.size() > 0) {
            firmwareBytes = new ArrayList<>();
            byte[] tempBytes;
            for (MVerInfo info : deviceInfo.AgentsVersionInfo) {
                tempBytes = readFileBytes(new File(baseDirPath + info.No + ".hex"));
                totalFirmwareSize += tempBytes.length;
                firmwareBytes.add(tempBytes);
                Log.i("zhangsan", "readFiles: ->" + firmwareBytes.size());
            }
        }
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks. Returns null when the path is not a
     * regular file or when reading fails.
     */
    private byte[] readFileBytes(File file) {
        if (file.isFile()) {
            try {
                FileInputStream inStream = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                int len;
                ByteArrayOutputStream bio = new ByteArrayOutputStream();
                while ((len = inStream.read(buffer)) != -1) {
                    bio.write(buffer, 0, len);
                }
                inStream.close();
                return bio.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * If the helper's state is anything but 3, or there is no agent name, it only turns Wi-Fi on.
     * Otherwise it looks for a saved network with that name and either connects to it or adds a
     * new one. connectWifi and checkWifiConnection call each other until the current SSID contains
     * the agent name.
     */
    private void connectWifi() {
        wifiHelper = new WifiHelper(getApplicationContext());
        if (wifiHelper.getWifiState() != 3 || TextUtils.isEmpty(imeiAgentName)) {
            wifiHelper.enableWifi();
        } else {
            SystemUtils.showToast(this, imeiAgentName);
            wifiSsidList.clear();
            wifiHelper.startScan();
            wifiConfigs = wifiHelper.getConfiguredNetworks();
            for (WifiConfiguration config : wifiConfigs) {
                wifiSsidList.add(config.SSID);
            }

            // Android stores saved SSIDs inside double quotes, so the name is wrapped in quotes
            // before the lookup.
            final int pos = wifiSsidList.lastIndexOf("\"" + imeiAgentName + "\"");
            if (pos == -1) { // 未找到设置
                // A new configuration is created with an empty password when no saved network
                // matches.
                WifiConfiguration config = wifiHelper.createConfiguration(imeiAgentName, "", 1);
                wifiHelper.addAndEnableNetwork(config);
            } else {
                // pos is valid here because wifiSsidList was just built in the same order as
                // wifiConfigs.
                if (wifiHelper.connectNetwork(pos)) {
                    if (imeiAgentName.contains(wifiHelper.getSsid())) {
                    }
                }
            }
        }
        // 开始连接
        checkWifiConnection();
    }

    /**
     * The connected SSID is also reported in quotes, so it is matched with contains rather than
     * equals. On a match, pending wifiRunnable posts are removed. A null name or SSID goes back to
     * connectWifi.
     */
    private void checkWifiConnection() {
        wifiHelper = new WifiHelper(getApplicationContext());
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (imeiAgentName != null && info.getSSID() != null) {
            Log.i("zhangsan", imeiAgentName + " ->" + info.getSSID());
            if (info.getSSID().contains(imeiAgentName)) {
                Log.i("zhangsan", "wifiDeal: ->相同连接一次" + imeiAgentName + " ->" + info.getSSID());
                wifiHandler.removeCallbacks(wifiRunnable);
            } else {
                connectWifi();
            }
        } else {
            connectWifi();
        }
    }

    /**
     * The scanner opens only when both the SN and the real-name code are set (non-empty and not
     * "无"); otherwise a toast names the missing one. When the label says "added", the current
     * content is passed along with display type 2.
     */
    private void startQrCapture() {
        String sn = snSetText.getText().toString().trim();
        if (!TextUtils.isEmpty(sn) && !TextUtils.equals(sn, "无")) {
            String register = registeText.getText().toString().trim();
            if (!TextUtils.isEmpty(register) && !TextUtils.equals(register, "无")) {
                Bundle bundle = null;
                String content = qrCodeStateText.getText().toString().trim();
                bundle = new Bundle();
                bundle.putInt("for_add_print_qr_code", 1);
                if (!TextUtils.isEmpty(content) && TextUtils.equals(getString(R.string.add_register_qr_code_added), content)) {//已添加
                    bundle.putInt("show_register_qr_code_type", 2);
                    bundle.putString("show_register_qr_code_content", codedContent);
                    startActivityForResultWithAnim(selfActivity, CaptureActivity.class, REQUEST_CAPTURE_QR, bundle);
                } else {
                    startActivityForResultWithAnim(selfActivity, CaptureActivity.class, REQUEST_CAPTURE_QR, null);
                }
            } else {
                SystemUtils.showToast(selfActivity, getResources().getString(R.string.add_uav_register_empty_message));
            }
        } else {
            SystemUtils.showToast(selfActivity, getResources().getString(R.string.add_uav_sn_empty_message));
        }
    }

    @Override
    public void onProgress(long progress, long rate, boolean done) {

    }

    /**
     * Shared by every updateDevice action, and action names the field that was written. After the
     * branch, the unbind action and agent info follow snText, so clearing it after DelBind hides
     * them.
     */
    @Override
    public void onSuccess(String msg, String action) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        SystemUtils.showToast(this, msg);
        setResult(RESULT_DEVICE_CHANGED);// 我的设备里面使用的更新
        if (TextUtils.equals("DelBind", action)) {
            snText.setText("");
        } else if (TextUtils.equals("FlyId", action)) {
            // After a bind, snText shows the agent id, and live readings are fetched for that id
            // with the dialog shown again.
            snText.setText(selectedAgentId);
            // 绑定成功，查询设备信息
            if (!TextUtils.isEmpty(selectedAgentId)) {
                if (loadingDialog == null) {
                    loadingDialog = SystemUtils.showSpotsDialog(this);
                } else {
                    loadingDialog.show();
                }
                bindPresenter.requestDeviceInfo(selectedAgentId);
            }
        } else if (TextUtils.equals("CaacQrCodeUrl", action)) {
            // A registration-code success is announced both as a broadcast and as an EventBus
            // event.
            Intent intent = new Intent();
            intent.setAction("add_print_qr_code_succeed_broadcast_action");
            sendBroadcast(intent);
            DeviceExecuteEvent event = new DeviceExecuteEvent("addCAACQRCODE", "success");
            EventBus.getDefault().post(event);
        }

        if (TextUtils.isEmpty(snText.getText().toString().trim())) {
            actionText.setVisibility(View.GONE);
            agentInfoLayout.setVisibility(View.GONE);
        } else {
            actionText.setVisibility(View.VISIBLE);
            agentInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any failed update closes the dialog and shows the server's message. Fields on screen keep
     * their previous values.
     */
    @Override
    public void onFailure(String error) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        SystemUtils.showToast(this, error);
    }

    /**
     * Refreshes only the live readings. A null info leaves them unchanged, and an empty Power is
     * shown as "0%".
     */
    @Override
    public void onDeviceInfo(MMyDeviceInfo info) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (info != null) {
            satellitesText.setText(info.GPS_C + "");
            signalText.setText(info.GSM_S + "%");
            if (!TextUtils.isEmpty(info.Power)) {
                batteryText.setText(info.Power);
            } else {
                batteryText.setText("0%");
            }
        }
    }

    /**
     * On error, all three readings are reset to zero after the message is shown.
     */
    @Override
    public void onDeviceInfoError(String error) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        SystemUtils.showToast(this, error);
        satellitesText.setText("0");
        signalText.setText("0%");
        batteryText.setText("0%");
    }

    @Override
    public void onDownloadSuccess(File file) {
        // Starts at 0 for each batch. The loading dialog closes when the count equals the number
        // of version entries.
        upgradeCount++;
        Log.i("zhangsan", "onDownloadSuccess: ->" + upgradeCount + "  " + deviceInfo.AgentsVersionInfo.size());
        // For example, with three entries the count goes 1, 2, 3 and the dialog closes on the
        // third success. Only equality is tested, so a count that never reaches the size leaves
        // the dialog to close on error.
        if (upgradeCount == deviceInfo.AgentsVersionInfo.size()) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * The first error closes the dialog without raising upgradeCount. If no file arrived, the
     * upgrade row opens the version screen.
     */
    @Override
    public void onDownloadError(String error) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

}
