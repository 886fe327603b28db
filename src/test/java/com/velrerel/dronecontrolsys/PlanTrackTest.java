/*
 * Robolectric tests for flight records and their playback, plus the airplane-mode GPS page, the
 * law and insurance pages, and reporting an illegal flight with a photo. `record` seeds one record
 * for the current account, with one sortie and three track points. The playback tests then read
 * that record through the list screen or directly by sortie id. The other tests set up the needed
 * permissions, location providers or URL rows before opening their screen and check what it shows
 * or what the server stores.
 */
package com.velrerel.dronecontrolsys;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.SeekBar;

import com.cloudcentury.ucare.zhuhai.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velrerel.dronecontrolsys.activity.AirPhoneActivity;
import com.velrerel.dronecontrolsys.activity.CameraActivity;
import com.velrerel.dronecontrolsys.activity.InsuranceActivity;
import com.velrerel.dronecontrolsys.activity.LawsActivity;
import com.velrerel.dronecontrolsys.activity.ReportActivity;
import com.velrerel.dronecontrolsys.activity.TrackDetailActivity;
import com.velrerel.dronecontrolsys.activity.TrackListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Flight records and their playback, the airplane-mode page, laws, insurance, reporting. */
public class PlanTrackTest extends PlanTestBase {

    /**
     * Seeds today's record for `me`, from 09:00 to 09:30, with one sortie whose id is "s" plus the
     * account name. The three track points are keyed by a device id derived from the account, so
     * runs never share points.
     */
    private void record() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        JsonObject r = row("flyRecords", "Id", "r" + me, "Owner", me, "DeviceId", "UAV-" + me, "DeviceName", "精灵4",
                "UavTypeName", "多旋翼", "StartTime", today + "T09:00:00", "EndTime", today + "T09:30:00", "DeviceStatus", 0);
        JsonArray sorties = new JsonArray();
        JsonObject s = new JsonObject();
        s.addProperty("Id", "s" + me);
        s.addProperty("TakeoffTime", "09:00:00");
        s.addProperty("LandTime", "09:10:00");
        sorties.add(s);
        r.add("SortieList", sorties);
        for (int i = 0; i < 3; i++) {
            // Point i has lat 22.2 + 0.001·i, alt 60 + i, height 30 + i and speed 4. The first
            // point, with alt 60 and height 30, is the one the playback text shows first.
            row("flyTracks", "DeviceId", "UAV-" + me, "Lat", 22.2 + i * 0.001, "Lon", 113.5, "Alt", 60 + i, "Height", 30 + i, "Speed", 4, "Time", 1700000000 + i);
        }
    }

    @Test
    public void recordOfTheDayIsDownloadedAndPlayed() throws Exception {
        login(0);
        record();
        TrackListActivity list = open(TrackListActivity.class, new Intent());
        // The list fills asynchronously. It counts as loaded once the record's device name is
        // shown in its laid-out rows.
        waitUntil(() -> texts(list.findViewById(R.id.track_list_view)).contains("精灵4"));
        list.findViewById(R.id.track_download_view).performClick();
        waitForToast("下载成功");
        TrackDetailActivity play = next(list, TrackDetailActivity.class);
        // The first point's values are shown as floats: speed 4.0, height 30.0, altitude 60.0.
        waitUntil(() -> "速度: 4.0  高度: 30.0  海拔: 60.0".equals(text(play, R.id.tvDynamicParams)));
    }

    @Test
    public void sortieIsPlayedFromTheServer() throws Exception {
        login(0);
        record();
        // Opening with "flyId" set to the sortie id plays the sortie from the server without going
        // through the list.
        TrackDetailActivity play = open(TrackDetailActivity.class, new Intent().putExtra("flyId", "s" + me));
        waitUntil(() -> text(play, R.id.tvDynamicParams).startsWith("速度: 4.0"));
    }

    @Test
    public void sortieOfOnePointIsShownWholeAfterADrag() throws Exception {
        login(0);
        record();
        // Removes indices 1 and 2, leaving one point. The test only requires that dragging the
        // seek bar and tapping overview do not throw with a single point.
        server.store.table("flyTracks").subList(1, 3).clear();
        TrackDetailActivity play = open(TrackDetailActivity.class, new Intent().putExtra("flyId", "s" + me));
        waitUntil(() -> text(play, R.id.tvDynamicParams).startsWith("速度: 4.0"));
        ((SeekBar) play.findViewById(R.id.seekBar)).setProgress(50);
        play.findViewById(R.id.ll_Overview).performClick();
    }

    @Test
    public void airplaneModePageShowsTheGpsFix() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Turns airplane mode on before the page opens.
        Settings.System.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.271234);
        fix.setLongitude(113.576543);
        // An accuracy of 20 produces the "信号强" signal text asserted below.
        fix.setAccuracy(20);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        AirPhoneActivity a = open(AirPhoneActivity.class, new Intent());
        // Two seconds of looper time let the page's timed location reads run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("22.271234", text(a, R.id.gps_lat));
        assertEquals("信号强", text(a, R.id.tv_signal));
    }

    @Test
    public void lawsAndInsurancePagesLoadTheirServerAddresses() throws Exception {
        login(0);
        // One URL row per type. Each page must load the URL of its own type, which is checked by
        // the file-name suffix.
        row("appUrls", "urlType", "LAW", "url", "http://www.flightservice.example/law.html");
        row("appUrls", "urlType", "INSURANCE", "url", "http://www.flightservice.example/insurance.html");
        for (Class<? extends Activity> page : java.util.Arrays.asList(LawsActivity.class, InsuranceActivity.class)) {
            Activity a = open(page, new Intent());
            WebView web = a.findViewById(R.id.web_view);
            waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
            assertTrue(shadowOf(web).getLastLoadedUrl().endsWith(page == LawsActivity.class ? "law.html" : "insurance.html"));
        }
    }

    @Test
    public void illegalFlightIsReportedWithAPhoto() throws Exception {
        login(0);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Registers an activity for `ACTION_IMAGE_CAPTURE`, so the capture intent has something to
        // resolve to.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ReportActivity report = open(ReportActivity.class, new Intent());
        android.view.ViewGroup files = report.findViewById(R.id.recyclerviewReport);
        texts(files);
        // After `texts` lays the grid out, its last child is the tile that opens the camera
        // screen.
        files.getChildAt(files.getChildCount() - 1).performClick();
        CameraActivity shoot = next(report, CameraActivity.class);
        click(shoot, R.id.camera_photo);
        Intent capture = shadowOf(shoot).getNextStartedActivity();
        // The camera result arrives as a 4×4 bitmap in "data". Returning the camera screen's
        // result then gives `ReportActivity` the file, which is uploaded before the report is
        // sent.
        shadowOf(shoot).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        returnResult(shoot, report);
        waitUntil(() -> server.store.table("reportFiles").size() > 0);
        type(report, R.id.etPerPhone, "13900000000");
        type(report, R.id.etPerReAdress, "珠海市香洲区");
        type(report, R.id.etReportdescribe, "禁飞区内有无人机");
        click(report, R.id.tvReport);
        waitUntil(() -> server.store.find("reports", "Account", me) != null);
        JsonObject sent = server.store.find("reports", "Account", me);
        assertEquals("禁飞区内有无人机", str(sent, "ReportContent"));
        // The sent accessory list names a .jpg file, which ties the photo to the report.
        assertTrue(str(sent, "UploadAccessoryList").contains(".jpg"));
        waitUntil(() -> dialogWith(R.id.tv_result_msg) != null);
    }

    @Test
    public void reportDescriptionStopsAtTwoHundredCharacters() throws Exception {
        login(0);
        ReportActivity report = open(ReportActivity.class, new Intent());
        // `new char[201]` is 201 NUL characters, and replacing them yields 201 copies of one
        // character. The field keeps only 200.
        type(report, R.id.etReportdescribe, new String(new char[201]).replace('\0', '飞'));
        assertEquals(200, text(report, R.id.etReportdescribe).length());
    }
}
