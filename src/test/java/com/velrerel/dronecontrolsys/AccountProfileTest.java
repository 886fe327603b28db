/*
 * Drives the profile tab, settings, upgrade, firmware, start-up and web screens under Robolectric
 * against the stub server. Each test checks which screen an action starts and what lands in
 * preferences or server tables. Robolectric only records a started intent, so each test pops it
 * with nextStarted or started. When a test needs the next screen, it builds that screen itself
 * with open, often passing the recorded intent along. Server rows are added before a screen is
 * opened, and version rows from serverVersion are removed after each test by dropVersions.
 */
package com.velrerel.dronecontrolsys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.cloudcentury.ucare.zhuhai.R;
import com.google.gson.JsonObject;
import com.velrerel.dronecontrolsys.activity.AboutActivity;
import com.velrerel.dronecontrolsys.activity.AdvertiseActivity;
import com.velrerel.dronecontrolsys.activity.StartActivity;
import com.velrerel.dronecontrolsys.activity.BootPageActivity;
import com.velrerel.dronecontrolsys.activity.DownUpgradeAppActivity;
import com.velrerel.dronecontrolsys.activity.FirmwareUpdateActivity;
import com.velrerel.dronecontrolsys.activity.LoginPasswordActivity;
import com.velrerel.dronecontrolsys.activity.MeSettingsActivity;
import com.velrerel.dronecontrolsys.activity.MeSettingsMapActivity;
import com.velrerel.dronecontrolsys.activity.WebShowActivity;
import com.velrerel.dronecontrolsys.bean.MAppVersionModel;
import com.velrerel.dronecontrolsys.fragment.TabMeFragment;
import com.velrerel.dronecontrolsys.util.AppUpgradeHelper;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.FileUtils;
import com.velrerel.dronecontrolsys.util.PrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.AgentDeviceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile tab and its pages, app upgrade rules, firmware update, web pages. */
public class AccountProfileTest extends AccountTestBase {

    /**
     * Pops the next recorded start and gives its target class name, or null when nothing was
     * started since the last pop.
     */
    private static String started() {
        Intent i = nextStarted();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void profileTabShowsTheUserAndLeadsToSettings() throws Exception {
        JsonObject account = account("pw1234", true);
        // The nickname goes on the server row after account() has already built the app's user
        // from a text snapshot of it, so seeing it on the tab shows the fragment loaded the user
        // from the server.
        account.addProperty("Nickname", "飞手小王");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its view exists before the wait below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TabMeFragment()).commitNow();
        waitUntil(() -> "飞手小王".equals(text(host, R.id.tv_name)));
        click(host, R.id.llSettings);
        assertEquals(MeSettingsActivity.class.getName(), started());

        // Opened directly with no intent, since the start checked above was only recorded, not
        // launched.
        MeSettingsActivity settings = open(MeSettingsActivity.class, null);
        click(settings, R.id.tvhelp);
        Intent help = nextStarted();
        assertEquals(BootPageActivity.class.getName(), help.getComponent().getClassName());
        // The help entry passes guide=2 to the boot pages; the default 0 given here would show a
        // missing extra.
        assertEquals(2, help.getIntExtra("guide", 0));
        click(settings, R.id.tvMapSettings);
        assertEquals(MeSettingsMapActivity.class.getName(), started());
        MeSettingsMapActivity map = open(MeSettingsMapActivity.class, null);
        click(map, R.id.rbtnSatellite);
        // Picking satellite stores map type 2 in preferences; the default 0 passed here tells a
        // missing value apart.
        assertEquals(2, PrefsUtils.getInt(map, "map_type", 0));

        // Exit goes through a confirm dialog; once confirmed, the app's user is gone and login is
        // started.
        click(settings, R.id.tvExit);
        confirmDialog();
        assertNull(app().getUserInfo());
        assertEquals(LoginPasswordActivity.class.getName(), started());
    }

    @org.junit.After
    public void dropVersions() {
        // Removes the rows serverVersion added; the codes used here (902, 950 and 951) are all at
        // or above 900.
        server.store.table("appVersions").removeIf(v -> v.get("VersionCode").getAsInt() >= 900);
    }

    /**
     * Puts a non-forced Android version row on the server and returns the same row parsed into the
     * app's model, so test and screens see one version: code 950 gives VersionName 9.950 and an
     * address ending app-950.apk.
     */
    private MAppVersionModel serverVersion(int code) {
        JsonObject v = new JsonObject();
        v.addProperty("AppType", "Android");
        v.addProperty("VersionCode", code);
        v.addProperty("VersionName", "9." + code);
        v.addProperty("UpdateContents", "新功能");
        v.addProperty("UpdateAddress", "http://www.service.example/app-" + code + ".apk");
        v.addProperty("IsForced", false);
        server.store.table("appVersions").add(v);
        return DroneDataUtils.fromJson(MAppVersionModel.class, v.toString());
    }

    /**
     * Makes the shadow connectivity report a connected active network of Wi-Fi or mobile type,
     * which decides whether the upgrade flow asks before going on.
     */
    private static void onWifi(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void manualCheckOffersTheUpgradeAndIgnoreSilencesIt() throws Exception {
        MAppVersionModel latest = serverVersion(950);
        AboutActivity about = open(AboutActivity.class, null);
        click(about, R.id.ll_app_upgrade);
        waitUntil(() -> {
            // Advancing the main looper clock by 100 ms per round lets delayed posts run; the
            // plain idle in waitUntil runs only what is due now.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The ignore button tells the upgrade dialog apart from any other dialog that may be
            // latest.
            return ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tv_ignore) != null;
        });
        Dialog upgrade = ShadowDialog.getLatestDialog();
        // The title starts with the version name, 9.950 for code 950.
        assertTrue(((android.widget.TextView) upgrade.findViewById(R.id.tv_title)).getText().toString().startsWith("9.950"));
        assertTrue(AppUpgradeHelper.shouldPromptUpgrade(about, latest));
        // Ignoring holds for that version only: 950 no longer prompts, yet the newer 951 does.
        upgrade.findViewById(R.id.tv_ignore).performClick();
        assertFalse(AppUpgradeHelper.shouldPromptUpgrade(about, latest));
        assertTrue(AppUpgradeHelper.shouldPromptUpgrade(about, serverVersion(951)));
    }

    @Test
    public void upgradeOffWifiAsksFirstThenOffersBrowserAndStores() throws Exception {
        MAppVersionModel latest = serverVersion(902);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // On mobile data the upgrade button first asks with the not-Wi-Fi message, and only
        // confirming starts the chooser.
        onWifi(false);
        AppUpgradeHelper.showUpgradeDialog(host, latest);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_upgrade).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(host.getString(R.string.app_upgrade_not_wifi_message),
                ((android.widget.TextView) ask.findViewById(R.id.tvContent)).getText().toString());
        confirmDialog();
        // Kept to open the chooser below.
        Intent down = nextStarted();
        assertEquals(DownUpgradeAppActivity.class.getName(), down.getComponent().getClassName());

        // On Wi-Fi the same button goes straight to the chooser with no question.
        onWifi(true);
        AppUpgradeHelper.showUpgradeDialog(host, latest);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_upgrade).performClick();
        assertEquals(DownUpgradeAppActivity.class.getName(), started());

        DownUpgradeAppActivity chooser = open(DownUpgradeAppActivity.class, down);
        RecyclerView list = chooser.findViewById(R.id.rv_down_upgrade_app);
        // Measuring and laying out the list makes the RecyclerView bind its rows; without it
        // findViewHolderForAdapterPosition has no holder to return.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        android.view.View browser = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("浏览器", ((android.widget.TextView) browser.findViewById(R.id.tv_name)).getText().toString());
        // Choosing the browser views the version's UpdateAddress and finishes the chooser.
        browser.performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.service.example/app-902.apk", view.getDataString());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void frameCrcIsModbusLowByteFirst() {
        // The check string 123456789 gives 0x4B37 under CRC-16/MODBUS, which written low byte
        // first is 374B.
        assertEquals("374B", DroneDataUtils.crc16Hex("123456789".getBytes()));
        assertEquals("7100", DroneDataUtils.crc16Hex("66bb01,10303,".getBytes()));
        byte[] frame = "66bb01,00,000002,00002,OK,".getBytes();
        // A full frame must get the same CRC from the app as from the stub device over its whole
        // length, so both agree on frames.
        assertEquals(AgentDeviceStub.crc16(frame, frame.length), DroneDataUtils.crc16Hex(frame));
    }

    @Test
    public void firmwareIsSentToTheAgentOverItsWifi() throws Exception {
        // Thirteen fixed digits plus a number from 10 to 98 make a 15-digit IMEI that varies
        // between runs.
        String imei = "8612345678901" + (10 + new java.util.Random().nextInt(89));
        JsonObject device = new JsonObject();
        device.addProperty("IMEI", imei);
        server.store.table("agentDevices").add(device);
        String no = "fw" + imei;
        // The hex file goes in the temp dir under the package No. Its 44 bytes (a colon, 42 hex
        // digits and a newline) are the packet size the last assertion expects.
        try (FileOutputStream os = new FileOutputStream(new File(FileUtils.ensureTempDir(), no + ".hex"))) {
            os.write(":10010000214601360121470136007EFE09D2190140\n".getBytes());
        }
        // The connected SSID is computed from the IMEI's last eight digits and reported in quotes,
        // as Android reports SSIDs.
        String apName = "Agent" + (18462753 + Long.parseLong(imei.substring(imei.length() - 8)) * 6);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + apName + "\"");
        shadowOf(wifi).setConnectionInfo(info);

        String deviceInfo = "{\"IMEI\":\"" + imei + "\",\"IsUpdate\":true,\"VerNum\":\"1.0\","
                + "\"AgentsVersionInfo\":[{\"No\":\"" + no + "\",\"Addr\":\"http://www.service.example/fw.hex\"}]}";
        android.content.ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
        // Sleep policy is set to 1 before the screen runs, and the test checks it is 1 again once
        // the screen has finished.
        android.provider.Settings.System.putInt(settings, android.provider.Settings.System.WIFI_SLEEP_POLICY, 1);
        FirmwareUpdateActivity screen = open(FirmwareUpdateActivity.class, new Intent().putExtra("deviceInfo", deviceInfo));
        // The screen shows its start dialog on open, and the update begins only after btnStartUp.
        Dialog start = ShadowDialog.getLatestDialog();
        assertTrue(start.isShowing());
        start.findViewById(R.id.btnStartUp).performClick();
        // Up to 200 rounds, each advancing the looper clock and sleeping 100 ms of wall time so
        // other threads progress: about 20 s before giving up.
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(screen.isFinishing());
        assertEquals(50112, shadowOf(screen).getResultCode());
        assertEquals(1, android.provider.Settings.System.getInt(settings, android.provider.Settings.System.WIFI_SLEEP_POLICY));
        // The last packet the stub recorded must be the 44-byte file written above.
        JsonObject packet = server.store.table("firmwarePackets").get(server.store.table("firmwarePackets").size() - 1);
        assertEquals(44, packet.get("size").getAsInt());
    }

    @Test
    public void startUpShowsTheServersAdvertisement() throws Exception {
        JsonObject ad = new JsonObject();
        ad.addProperty("AdImgUrl", "http://www.service.example/ad.png");
        ad.addProperty("AdDetailUrl", "http://www.service.example/ad.html");
        ad.addProperty("AdImgRemark", "保险");
        server.store.table("adImages").add(ad);
        try {
            // The boot flag and the two permissions are set before the screen is created, so its
            // start-up sees them.
            PrefsUtils.putBoolean(app(), "new_user_boot", true);
            grant(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Only create() is run, not setup(); moving the looper clock 600 ms then lets
            // start-up's delayed work run until the screen finishes.
            StartActivity start = Robolectric.buildActivity(StartActivity.class).create().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            waitUntil(start::isFinishing);
            Intent shown = nextStarted();
            assertEquals(AdvertiseActivity.class.getName(), shown.getComponent().getClassName());
            // The advertisement screen receives the server row's image address as AdImgUrl.
            assertEquals("http://www.service.example/ad.png", shown.getStringExtra("AdImgUrl"));
            // Tapping the timer skips ahead to the main screen.
            click(open(AdvertiseActivity.class, shown), R.id.tvTimer);
            assertEquals(MainActivity.class.getName(), started());
        } finally {
            // The ad row is cleared even when an assertion fails.
            server.store.table("adImages").clear();
        }
    }

    @Test
    public void webPageOpensMarkedLinksInTheBrowser() {
        WebShowActivity page = open(WebShowActivity.class, new Intent()
                .putExtra("webUrl", "http://www.service.example/news.html").putExtra("title", "资讯"));
        assertEquals("资讯", text(page, R.id.tvTitle));
        android.webkit.WebView web = page.findViewById(R.id.web_view);
        String link = "http://www.service.example/shop.html?das7d89as7dasdasducareopen=das7d89as7dasdasducareopen";
        // A link with this query parameter is taken over by the page's client: it returns true and
        // hands the address to a view intent instead of loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("http://www.service.example/shop.html"));
    }
}
