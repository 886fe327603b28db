/*
 * Pushes firmware to a device over the device's own Wi-Fi access point. onCreate parses the
 * "deviceInfo" JSON, derives the access point name and password from the IMEI, keeps Wi-Fi awake,
 * and loads one .hex file per AgentsVersionInfo entry from the temp folder. Dialogs guide the user
 * onto that network, and onStartUp then opens a SocketClient. From there the device drives the
 * transfer: onConnected sends the password frame, "FirmwareUp" is acknowledged, each "next_pckt"
 * gets the requested file, and "update_finished" closes the screen. A watchdog on handler
 * reconnects after a run of silence, and the saved Wi-Fi sleep policy is written back on leaving.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MMyDeviceInfo;
import com.velrerel.dronecontrolsys.bean.MVerInfo;
import com.velrerel.dronecontrolsys.event.DemoEvent;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.FileUtils;
import com.velrerel.dronecontrolsys.util.WifiHelper;
import com.velrerel.dronecontrolsys.widget.custom.UpgradeProgressDialog;
import com.velrerel.dronecontrolsys.widget.custom.UpgradeStartDialog;
import com.velrerel.dronecontrolsys.widget.custom.UpgradeStepDialog;
import com.velrerel.dronecontrolsys.widget.custom.UpgradeTypeDialog;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;
import com.socketclient.SocketClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 固件升级
 */
public class FirmwareUpdateActivity extends BaseActivity
        implements UpgradeStartDialog.OnStartUpListener, UpgradeStepDialog.OnConnectListener,
        UpgradeTypeDialog.UpgradeClickListener, SocketClient.SocketListener {


    private static final String TAG = "FirmwareUpdateActivity";
    @ViewInject(R.id.tv_firmware_version)
    private TextView versionText;

    private UpgradeStepDialog connectDialog;
    private UpgradeStartDialog wifiConnectedDialog;
    private UpgradeTypeDialog wifiSwitchDialog;
    private UpgradeProgressDialog updateProgressDialog;

    @ViewInject(R.id.tvTitle)
    private TextView titleText;
    @ViewInject(R.id.tvAction)
    private TextView actionText;
    @ViewInject(R.id.btnUpdate)
    private Button updateButton;

    private WifiHelper wifiHelper;

    private MMyDeviceInfo deviceInfo;
    /**
     * One byte array per agent file, in AgentsVersionInfo order; a next_pckt number n picks entry
     * n-1.
     */
    private ArrayList<byte[]> firmwareFiles;
    /**
     * Access point name derived from the IMEI. It stays null when there is no IMEI, which turns
     * off the Wi-Fi checks and the update button.
     */
    private String apName;
    /**
     * Sent in the first frame after the socket connects.
     */
    private String wifiPassword;

    /**
     * 包下载的绝对路径
     */
    private static final String firmwarePath = FileUtils.ensureTempDir() + "/";

    private List<String> wifiSsidList = new ArrayList<>();

    private SocketClient socketClient;
    private SpotsDialog loadingDialog;

    /**
     * Sum of all loaded file sizes, sent unpadded in every packet header.
     */
    private int totalLength = 0;
    /**
     * Cleared once the device reports update_finished, so onResume stops checking Wi-Fi while the
     * screen closes.
     */
    private boolean resumeEnabled = true;

    /**
     * Progress points per file: the 80 points between 20 and 100 are split with integer division.
     * For example, 3 files give 26 each.
     */
    private int progressStep = 0;

    /**
     * Lets the first onResume, which runs right after onCreate, skip the switch-network dialog.
     */
    private boolean firstWifiCheck = true;

    /**
     * Counts watchdog ticks since the last device message or connection attempt; onMessage and
     * startUpdate reset it to 0.
     */
    int retryCount = 0;

    private Handler handler = new Handler();
    /**
     * Watchdog first posted 5 s after onStartUp, then every 10 s. Ticks fall at 5, 15, 25 and 35
     * s. At the fourth tick the count is 3, which is above 2, so startUpdate reconnects and resets
     * the count; the increment then makes it 1, so the next restart comes three ticks (30 s)
     * later. It keeps rescheduling itself until removed.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i("FirmwareUpdate", "run: ->" + retryCount);
            if (retryCount > 2) {
                startUpdate();
            }
            retryCount++;
            handler.postDelayed(this, 10000);
        }
    };


    private Handler checkHandler = new Handler();
    /**
     * Re-runs verifyConnectedWifi every 4 s until one of the removeCallbacks calls drops it.
     */
    private Runnable wifiCheckRunnable = new Runnable() {
        @Override
        public void run() {
            verifyConnectedWifi();
            checkHandler.postDelayed(this, 4000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_update);
        x.view().inject(this);
        // Order matters: initDeviceInfo sets deviceInfo, and readFirmwareFiles inside
        // initWifiHelper reads it.
        initDeviceInfo();
        initWifiHelper();
        initDialogs();
    }

    private void initDialogs() {
        connectDialog = new UpgradeStepDialog(this);
        connectDialog.setConnectListener(this);
        wifiConnectedDialog = new UpgradeStartDialog(this);
        wifiConnectedDialog.setStartListener(this);
        wifiSwitchDialog = new UpgradeTypeDialog(this);
        wifiSwitchDialog.setUpgradeListener(this);
        updateProgressDialog = new UpgradeProgressDialog(this);
    }

    private void initWifiHelper() {
        wifiHelper = new WifiHelper(getApplicationContext());
        readFirmwareFiles();

    }

    private void initDeviceInfo() {
        String deviceInfoJson = getIntent().getStringExtra("deviceInfo");
        Log.i("FirmwareUpdate", "init: ->" + deviceInfoJson);

        titleText.setText("固件升级");
        actionText.setVisibility(View.GONE);
        deviceInfo = DroneDataUtils.fromJson(MMyDeviceInfo.class, deviceInfoJson);
        // With no agent entries, progressStep stays 0 and only the 20 and 100 marks are shown.
        if (deviceInfo.AgentsVersionInfo != null && deviceInfo.AgentsVersionInfo.size() > 0)
            progressStep = 80 / deviceInfo.AgentsVersionInfo.size();
        // Saves the current sleep policy before forcing Wi-Fi to stay on; restoreWifiSleepPolicy
        // writes it back when leaving.
        disableWifiSleep(this);
        if (deviceInfo.VerNum != null) {
            versionText.setText("版本号：" + deviceInfo.VerNum);
        }
        // Both values need the IMEI's trailing 8 and 3 characters to be digits, or substring or
        // parseLong throws. For example, an IMEI ending in 00000123 gives SSID Agent18463491
        // (18462753 + 123*6) and password 1736 (123*8 + 752). Trailing digits 000 give 752, which
        // the 0000 pattern pads to 0752.
        if (!TextUtils.isEmpty(deviceInfo.IMEI)) {
            //SSID = 18462753+imei后八位数*6
            apName = generateApName(deviceInfo.IMEI);
            //密码 = 752+imei后3位*8
            wifiPassword = new DecimalFormat("0000").format(Long.parseLong(lastDigits(deviceInfo.IMEI, 3)) * 8L + 752L);
        } else {
            // Without an IMEI there is no network name to join, so the button is hidden.
            updateButton.setVisibility(View.GONE);
        }
    }

    private String generateApName(String IMEI) {
        long apBase = 18462753;
        long apName = apBase + Long.parseLong(lastDigits(IMEI, 8)) * 6;
        return "Agent" + apName;
    }

    private String generatePassword(String imei) {
        long passwordBase = 752;
        long password = passwordBase + Long.parseLong(lastDigits(imei, 3)) * 8L;
        return "" + password;
    }

    private String lastDigits(String IMEI, int count) {
        // Returns the last count characters; throws StringIndexOutOfBoundsException when the
        // string is shorter than count.
        return IMEI.substring(IMEI.length() - count);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Skipped while a transfer runs and after completion, so returning from the Wi-Fi picker
        // re-checks the network only before an update.
        if (resumeEnabled && !updateProgressDialog.isShowing())
            checkWifiConnection();
    }

    private void checkWifiConnection() {
        wifiHelper = new WifiHelper(getApplicationContext());
        WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if (apName == null || wifiInfo.getSSID() == null) {
            SystemUtils.showToast(FirmwareUpdateActivity.this, "未连接相应wifi");
            return;
        }
        // The reported SSID usually comes wrapped in quotes, so contains is used instead of
        // equals.
        if (wifiInfo.getSSID().contains(apName)) {
            if (wifiSwitchDialog != null && wifiSwitchDialog.isShowing())
                wifiSwitchDialog.cancel();
            if (wifiConnectedDialog != null) {
                wifiConnectedDialog.setStatus(apName);
                wifiConnectedDialog.show();
            }
        } else {
            // On any later resume on the wrong network, this dialog asks the user to switch to
            // apName.
            if (wifiSwitchDialog != null && !firstWifiCheck) {
                wifiSwitchDialog.setWifiName(apName);
                wifiSwitchDialog.show();
            }
        }
        firstWifiCheck = false;
    }

    private void checkWifiConnectionQuietly() {
        wifiHelper = new WifiHelper(getApplicationContext());
        WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if (apName == null || wifiInfo.getSSID() == null) {
            SystemUtils.showToast(FirmwareUpdateActivity.this, "未连接相应wifi");
            return;
        }
        wifiInfo.getSSID().contains(apName);
    }

    private void showLoadingDialog() {

        if (loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(this);
        } else {
            loadingDialog.show();
        }
    }

    @Event({R.id.iv_back, R.id.btnUpdate})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btnUpdate:
                // Nothing happens unless a network name exists and deviceInfo.isUpdate() is true.
                if (apName != null && deviceInfo.isUpdate()) {
                    connectDialog.setStatus(apName);
                    connectDialog.show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the progress dialog shows, so the back key cannot abandon a
        // transfer. Otherwise the watchdog is stopped and the Wi-Fi policy restored before
        // finishing.
        if (!updateProgressDialog.isShowing()) {
            handler.removeCallbacks(timeoutRunnable);
            restoreWifiSleepPolicy(this);
            finish();
            overridePendingTransition(R.anim.adtise_in, R.anim.adtise_in);
        }
    }

    private void readFirmwareFiles() {
        totalLength = 0;
        // Reads <temp dir>/<No>.hex for each agent entry. totalLength is reset first, so repeated
        // calls do not double count.
        if (deviceInfo.AgentsVersionInfo != null && deviceInfo.AgentsVersionInfo.size() > 0) {
            firmwareFiles = new ArrayList<>();
            for (MVerInfo agents : deviceInfo.AgentsVersionInfo) {
                File file = new File(firmwarePath + agents.No + ".hex");
                byte[] bytes = readFileBytes(file);
                // a missing file leaves the list short, which startUpdate reports
                if (bytes == null)
                    continue;
                totalLength += bytes.length;
                firmwareFiles.add(bytes);
                Log.i("FirmwareUpdate", "readFiles: ->" + firmwareFiles.size());
            }
        }
    }


    /**
     * Reads the whole file into memory in 1 KB chunks; returns null for a path that is not a file
     * or on an I/O error.
     */
    private byte[] readFileBytes(File fileName) {
        if (fileName.isFile()) {
            try {
                FileInputStream fis = new FileInputStream(fileName);
                byte[] data = new byte[1024];
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                while (true) {
                    int count = fis.read(data);
                    if (count == -1)
                        break;
                    out.write(data, 0, count);
                }
                fis.close();
                return out.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Scans only when Wi-Fi is on and a name exists, otherwise it switches Wi-Fi on. Configured
     * SSIDs are stored in quotes, hence the quoted search. With no match, a new configuration for
     * apName is added and enabled. It ends by checking the connection again through
     * verifyConnectedWifi.
     */
    private void configureWifi() {
        wifiHelper = new WifiHelper(getApplicationContext());
        if (wifiHelper.getWifiState() == WifiManager.WIFI_STATE_ENABLED && !TextUtils.isEmpty(apName)) {
            WifiConfiguration wifiConfiguration;

            SystemUtils.showToast(FirmwareUpdateActivity.this, apName);
            wifiSsidList.clear();
            wifiHelper.startScan();
            wifiConfigs = wifiHelper.getConfiguredNetworks();
            for (WifiConfiguration config : wifiConfigs) {
                wifiSsidList.add(config.SSID);
            }
            int netId = wifiSsidList.lastIndexOf("\"" + apName + "\"");
            if (netId == -1) {
                wifiConfiguration = wifiHelper.createConfiguration(apName, "", 1);
                wifiHelper.addAndEnableNetwork(wifiConfiguration);
            } else {
                if (wifiHelper.connectNetwork(netId)) {
                    apName.contains(wifiHelper.getSsid());
                }
            }
        } else {
            wifiHelper.enableWifi();
        }
        verifyConnectedWifi();
    }

    /**
     * Starts the update as soon as the connected SSID contains apName. With no name, no SSID or
     * another network, it goes to configureWifi.
     */
    private void verifyConnectedWifi() {
        wifiHelper = new WifiHelper(getApplicationContext());
        WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if (apName == null || wifiInfo.getSSID() == null) {
            configureWifi();
            return;
        }
        Log.i("FirmwareUpdate", apName + " ->" + wifiInfo.getSSID());
        // 如果已连接相同ssid 直接发送更新
        if (wifiInfo.getSSID().contains(apName)) {
            Log.i("FirmwareUpdate", "wifiDeal: ->相同连接一次" + apName + " ->" + wifiInfo.getSSID());
            checkHandler.removeCallbacks(wifiCheckRunnable);
            startUpdate();
        } else {
            configureWifi();
        }
    }

    private void startUpdate() {
        retryCount = 0;
        // Proceeds only when every agent file was read, that is, when the list size equals the
        // AgentsVersionInfo size. A null list or a short one shows an error toast.
        if (firmwareFiles == null) {
            SystemUtils.showToast(FirmwareUpdateActivity.this, "包读取不正确");
        } else if (firmwareFiles.size() == deviceInfo.AgentsVersionInfo.size()) {
            checkHandler.removeCallbacks(wifiCheckRunnable);
            // The first call creates the client; later calls, such as from the watchdog, reconnect
            // the existing one.
            if (socketClient == null) {
                socketClient = new SocketClient(this);
                socketClient.setListener(this);
            } else {
                try {
                    socketClient.connect();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        } else {
            SystemUtils.showToast(FirmwareUpdateActivity.this, "包不正确");
        }
    }


    @Override
    public void onMessage(String result) {
        if (result != null) {
            String text = result;
            Log.i("FirmwareUpdate", "onResponse: ->" + text);
            retryCount = 0;
            // Handshake: the acknowledgement is the fixed text followed by its CRC16 in hex, and
            // progress jumps to 20.
            if (text.contains("FirmwareUp")) {
                String send = "66bb01,00,000002,00002,OK,";
                String crc = DroneDataUtils.crc16Hex(send.getBytes());
                String firstString = send + crc;
                sendCommand(firstString);
                updateProgress(20);
            } else if (text.contains("update_finished")) {
                resumeEnabled = false;
                updateProgress(100);
                if (updateProgressDialog != null)
                    updateProgressDialog.cancel();
                handler.removeCallbacks(timeoutRunnable);
                // Closing waits 2 s on a worker thread. Then result code 50112 is set, the socket
                // is dropped, and the Wi-Fi policy is restored before finish.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(2000);
                            setResult(50112);
                            try {
                                if (socketClient != null) {
                                    socketClient.disconnect();
                                    socketClient = null;
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            restoreWifiSleepPolicy(FirmwareUpdateActivity.this);
                            finish();
                            overridePendingTransition(R.anim.adtise_in, R.anim.adtise_in);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                SystemUtils.showToast(FirmwareUpdateActivity.this, "升级完成，正在退出界面");
            } else if (text.contains("next_pckt")) {
                //取出数组下标
                int indexStart = text.indexOf(":") + 1;
                // The packet number sits between the first ':' and the last ','. For example,
                // next_pckt:02, gives index "02", posi 2 and list entry 1. The index text is
                // echoed as received into the reply header.
                int indexEnd = text.lastIndexOf(",");
                if (indexEnd < indexStart) {
                    return;
                }
                String index = text.substring(indexStart, indexEnd);
                double posi;
                try {
                    posi = Double.parseDouble(index);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                int fileIndex = ((int) posi) - 1;
                // Numbers outside the loaded list are dropped without any reply.
                if (firmwareFiles == null || fileIndex < 0 || fileIndex >= firmwareFiles.size()) {
                    return;
                }
                byte[] firmwareFile = firmwareFiles.get(fileIndex);
                String length = new DecimalFormat("00000").format(firmwareFile.length);
                // A frame is the header, the file bytes as text, then ',' and the CRC of
                // everything before it. For example, a 1234-byte file 02 in a 5000-byte set gives
                // the header 66bb01,02,5000,01234, followed by the file and then ,crc.
                String send = "66bb01," + index + "," + totalLength + "," + length + ",";
                String crc = "," + DroneDataUtils.crc16Hex((send + new String(firmwareFile) + ",").getBytes());
                if (firmwareFile.length > 0) {
                    sendCommand(send + new String(firmwareFile) + crc);
                }
                // With 3 files (progressStep 26), packet 2 sets 20 + 2*26 = 72.
                updateProgress((int) (20 + posi * progressStep));
            }
        }
    }


    @Override
    public void onConnected() {
        Log.i("FirmwareUpdate", "onMessage: -->连接成功发送数据");
        checkHandler.removeCallbacks(wifiCheckRunnable);
        // The first frame after connecting carries the IMEI-derived password, followed by its
        // CRC16.
        String send = "66bb01,00,000004,00004," + wifiPassword + ",";
        String crc = DroneDataUtils.crc16Hex(send.getBytes());
        String firstString = send + crc;
        sendCommand(firstString);
    }

    private void updateProgress(int progress) {
        updateProgressDialog.setProgress(progress);
    }


    @Subscribe
    public void onMessage(DemoEvent event) {
        Log.i("FirmwareUpdate", "onMessage: -->获取到消息");
    }


    @Override
    public void onDisconnected() {
        SystemUtils.showToast(this, "连接已断开");
    }

    /**
     * Each frame goes out on its own thread after a 2 s pause, away from the main thread;
     * socketClient must be set by then.
     */
    private void sendCommand(final String command) {
        new Thread() {

            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(2000);
                    socketClient.send(command);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onConnect() {
        if (connectDialog != null) connectDialog.cancel();

        // Opens the system Wi-Fi picker so the user can join apName; onResume checks the network
        // again on return.
        Intent wifiSettingsIntent = new Intent();
        wifiSettingsIntent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
        startActivity(wifiSettingsIntent);
    }

    @Override
    public void onStartUp() {
        if (wifiConnectedDialog != null)
            wifiConnectedDialog.cancel();
        if (updateProgressDialog != null) {
            updateProgressDialog.show();
        }
        startUpdate();
        handler.removeCallbacks(timeoutRunnable);
        // Any earlier watchdog is removed first so only one is scheduled; its first tick comes
        // after 5 s.
        handler.postDelayed(timeoutRunnable, 5000);
    }

    public void restoreWifiSleepPolicy(Context context) {
        SharedPreferences sPref = context.getSharedPreferences("wifi_sleep_policy", Context.MODE_PRIVATE);
        // Falls back to 0 when no policy was saved.
        int sleepPolicy = sPref.getInt("wifi_sleep_policy", 0);
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.WIFI_SLEEP_POLICY, sleepPolicy);
    }

    public void disableWifiSleep(Context context) {
        //锁屏后Wifi休眠问题（Wifi可能出现休眠）
        int sleepPolicy = Settings.System.getInt(context.getContentResolver(),
                Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
        Log.d(TAG, "setWifiDormancy() returned: " + sleepPolicy);

        SharedPreferences sPref = context.getSharedPreferences("wifi_sleep_policy", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putInt("wifi_sleep_policy", sleepPolicy).commit();

        // Writes the setting only when it is not already NEVER.
        if (Settings.System.WIFI_SLEEP_POLICY_NEVER != sleepPolicy) {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_NEVER);
        }
    }

    @Override
    public void onUpgradeClick() {
        onConnect();
    }

    /**
     * Configured networks from the latest configureWifi scan, used to look for a saved profile for
     * apName.
     */
    List<WifiConfiguration> wifiConfigs = new ArrayList<>();
}
