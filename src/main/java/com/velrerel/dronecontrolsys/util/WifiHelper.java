/*
 * Wraps WifiManager and ConnectivityManager for one context: switching Wi-Fi on or off, scanning,
 * reading connection details, building and enabling network configurations, and holding a Wi-Fi
 * lock. Connection info is captured once in the constructor, so the MAC, BSSID, SSID, IP and
 * network-id getters describe the connection as it was then. Call order matters: createWifiLock
 * must precede acquire or release, and startScan must precede scan or configured-network reads,
 * because those fields start null. To join a network, feed getSecurityType's 1/2/3 code into
 * createConfiguration, then pass the result to addAndEnableNetwork.
 */
package com.velrerel.dronecontrolsys.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.List;

public class WifiHelper {
    private WifiManager wifiManager;
    private WifiInfo connectionInfo;
    private List<ScanResult> scanResults;
    Context context;
    private List<WifiConfiguration> configuredNetworks;
    WifiManager.WifiLock wifiLock;


    public WifiHelper(Context context) {
        super();
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // This is the only read of connection info, so later connection changes do not show up in
        // the getters.
        connectionInfo = wifiManager.getConnectionInfo();
    }

    public void enableWifi() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    /**
     * Asks only about the Wi-Fi network type, so a connection over mobile data still returns
     * false.
     */
    public boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI); // 获取网络的连接情况

        if (networkInfo.isConnected()) {// 判断当前网络是否已经连接
            return true;
        }
        return false;
    }

    public void disableWifi() {
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
    }

    public int getWifiState() {
        return wifiManager.getWifiState();
    }

    /**
     * wifiLock stays null until createWifiLock runs.
     */
    public void acquireWifiLock() {
        wifiLock.acquire();
    }

    public void releaseWifiLock() {
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    /**
     * A second call replaces the stored lock, after which acquire and release act only on the
     * newest one.
     */
    public void createWifiLock() {
        wifiLock = wifiManager.createWifiLock("test");
    }

    public List<WifiConfiguration> getConfiguredNetworks() {
        return configuredNetworks;
    }

    /**
     * index is zero-based into the list taken at the last startScan. An index at or past the end
     * returns false, and a negative one throws. Passing true to enableNetwork also disables the
     * other saved networks.
     */
    public boolean connectNetwork(int index) {
        if (index >= configuredNetworks.size())
            return false;
        return wifiManager.enableNetwork(
                configuredNetworks.get(index).networkId, true);
    }

    /**
     * startScan only requests a scan, so the results read right after are the system's latest
     * cached ones, which may come from an earlier scan. The saved-network list is refreshed at the
     * same time.
     */
    public void startScan() {
        wifiManager.startScan();
        scanResults = wifiManager.getScanResults();
        Log.i("WifiHelper", "startScan: -->" + scanResults.size());
        configuredNetworks = wifiManager.getConfiguredNetworks();
    }

    public List<ScanResult> getScanResults() {
        return scanResults;
    }

    /**
     * Numbers entries from 1. Example: two results produce "Index_1:" plus the first result and a
     * newline, then "Index_2:" plus the second and a newline.
     */
    public StringBuffer formatScanResults() {
        StringBuffer info = new StringBuffer();
        for (int i = 0; i < scanResults.size(); i++) {
            Integer j = i + 1;
            info.append("Index_" + j.toString() + ":");
            info.append((scanResults.get(i)).toString());
            info.append("\n");
        }
        return info;
    }

    /**
     * Returns the text "NULL" when no connection info was captured, while getSsid returns "" and
     * getIpAddress returns 0 in that case.
     */
    public String getMacAddress() {
        return (connectionInfo == null) ? "NULL" : connectionInfo
                .getMacAddress();
    }

    public String getBssid() {
        return (connectionInfo == null) ? "NULL" : connectionInfo.getBSSID();
    }

    public int getIpAddress() {
        return (connectionInfo == null) ? 0 : connectionInfo.getIpAddress();
    }

    /**
     * Android reports UTF-8 SSIDs wrapped in double quotes. Every quote character is removed, so a
     * reported "Home" in quotes becomes Home.
     */
    public String getSsid() {
        return (connectionInfo == null) ? "" : connectionInfo.getSSID().replace("\"", "");
    }

    public int getNetworkId() {
        return (connectionInfo == null) ? 0 : connectionInfo.getNetworkId();
    }

    public String getConnectionInfoString() {
        return (connectionInfo == null) ? "NULL" : connectionInfo.toString();
    }

    /**
     * The null check uses the constructor's snapshot, but the gateway itself is read fresh from
     * the current DHCP info.
     */
    public String getGatewayAddress() {
        return (connectionInfo == null) ? "NULL" : intToIp(wifiManager
                .getDhcpInfo().gateway);
    }

    /**
     * The int holds the address with its lowest byte first. Example: 0x0101A8C0 gives 192.168.1.1.
     */
    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "."
                + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    //连接一个网络
    public boolean addAndEnableNetwork(WifiConfiguration wifiConfiguration) {
        // addNetwork returns -1 on failure, and enabling -1 then returns false.
        int addNetworkResult = wifiManager.addNetwork(wifiConfiguration);
        boolean enableResult = wifiManager.enableNetwork(addNetworkResult, true);
        return enableResult;
    }


    /**
     * Disables the saved network, then drops the current association.
     */
    public void disconnectNetwork(int wifiId) {
        wifiManager.disableNetwork(wifiId);
        wifiManager.disconnect();
    }

    /**
     * The SSID is wrapped in quotes. A saved network with the same SSID is removed right away,
     * even if the returned configuration is never used. Type 1 sets open key management, 2 stores
     * the password as WEP key 0, and 3 sets WPA-PSK with TKIP and CCMP. Any other value leaves key
     * management empty.
     */
    public WifiConfiguration createConfiguration(String ssid, String password, int securityType) {
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.allowedAuthAlgorithms.clear();
        configuration.allowedGroupCiphers.clear();
        configuration.allowedKeyManagement.clear();
        configuration.allowedPairwiseCiphers.clear();
        configuration.allowedProtocols.clear();
        configuration.SSID = "\"" + ssid + "\"";
        WifiConfiguration tempConfig = this.findConfiguredNetwork(ssid);
        if (tempConfig != null) {
            wifiManager.removeNetwork(tempConfig.networkId);
        }
        if (securityType == 1) {
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        if (securityType == 2) {
            configuration.hiddenSSID = true;
            configuration.wepKeys[0] = "\"" + password + "\"";
            configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            configuration.wepTxKeyIndex = 0;
        }
        if (securityType == 3) {
            configuration.preSharedKey = "\"" + password + "\"";
            configuration.hiddenSSID = true;
            configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            configuration.status = WifiConfiguration.Status.ENABLED;
        }
        return configuration;
    }

    /**
     * WPA is checked first, so a capabilities string listing both WPA and WEP gives 3. Example:
     * "[WPA2-PSK-CCMP][ESS]" gives 3, "[WEP][ESS]" gives 2 and "[ESS]" gives 1.
     */
    public int getSecurityType(String capabilities) {
        if (capabilities.contains("WPA")) {  //WPA mode
            return 3;
        } else if (capabilities.contains("WEP")) {  //WEP mode
            return 2;
        } else {  //OPEN mode
            return 1;
        }
    }

    /**
     * Compares each saved SSID with the quoted form of ssid, returning the first match or null.
     */
    private WifiConfiguration findConfiguredNetwork(String ssid) {
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration wifiConfiguration : configuredNetworks) {
            if (wifiConfiguration.SSID.equals("\"" + ssid + "\"")) {
                return wifiConfiguration;
            }
        }
        return null;
    }

}
