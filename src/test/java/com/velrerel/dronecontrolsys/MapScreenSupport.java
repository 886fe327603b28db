/*
 * Prepares every map-screen test with fine location granted, GPS enabled with its last fix at LAT,
 * LNG, and a geocoder that answers with one address at that point, so MainActivity can name its
 * place as soon as it starts. Subclasses call login to put an account into both the server's store
 * and the app's user info, then call open to build the activity and wait for the address. open
 * sets the shared activity field that every view helper reads, so those helpers only work after
 * it. idle and waitUntil drive the main looper, because HTTP answers arrive on other threads.
 */
package com.velrerel.dronecontrolsys;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.cloudcentury.ucare.zhuhai.R;
import com.google.gson.JsonObject;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.bean.MUserInfo;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Callable;


import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main map as the program starts it, with a device position and address, and the stand-in server. */
public abstract class MapScreenSupport extends AppTestBase {
    /**
     * The device position, used both by the last GPS fix and by the geocoded address; tests place
     * drones and aircraft by offsets from it.
     */
    static final double LAT = 22.27, LNG = 113.58;
    /**
     * Null until open runs; map, text, click and shown all read it.
     */
    MainActivity activity;

    @Before
    public void device() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, so the permission is already held when the screen
        // first asks for location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Address a = new Address(Locale.CHINA);
        a.setCountryName("中国");
        a.setAdminArea("广东省");
        a.setLocality("珠海市");
        a.setSubLocality("香洲区");
        a.setThoroughfare("情侣路");
        a.setPostalCode("0756");
        a.setLatitude(LAT);
        a.setLongitude(LNG);
        // Every reverse lookup returns this one address: open waits for its locality, and the
        // search test expects its postal code to be passed on as city_code.
        shadowOf(GeocodeSearch.geocoder(app)).setFromLocation(Collections.singletonList(a));
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The start position the map is expected to centre on.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LAT, LNG));
    }

    static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Stamped with the current time, so the fix does not carry a zero time.
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** Logs an account in as the app keeps it: the session the server made and the user info. */
    MUserInfo login(String name) {
        // The account is created in the server's store and given a session there; its Token is
        // then copied into the app's user info, so the app's requests carry a session the server
        // knows.
        JsonObject account = server.store.addAccount(name, "pw");
        server.login(account);
        MUserInfo u = new MUserInfo();
        u.AccountName = name;
        u.MobilePhone = name;
        u.Token = account.get("Token").getAsString();
        u.CertificationStatus = "2";
        // The same object is returned, so a test can change a field such as CertificationStatus
        // after login.
        UCareApplication.getInstance().setUserInfo(u);
        return u;
    }

    MainActivity open() throws Exception {
        // setup runs create, start and resume; the wait below then holds until the geocoded
        // address fills the place label.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> text(R.id.tv_realtime_name).startsWith("珠海市"));
        return activity;
    }

    AMap map() {
        return ((MapView) activity.findViewById(R.id.map)).getMap();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The showing dialog that holds a view with this id, or null. */
    static android.app.Dialog dialogWith(int id) {
        // Only dialogs still showing count, so one that was dismissed is skipped even if it is
        // still in the shown list.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, 100 ms of its clock at a time (HTTP answers arrive from other threads), until the condition holds. */
    protected static void waitUntil(Callable<Boolean> done) throws Exception {
        // Runs at most 800 rounds. Each round advances the looper clock by 100 ms and sleeps 25 ms
        // of real time so other threads can deliver. The worst case is about 20 s of wall time and
        // 80 s of looper time.
        for (int i = 0; i < 800 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(25);
        }
        // Checks once more after the loop, so running out of rounds fails with "timed out" instead
        // of returning quietly.
        assertTrue("timed out", done.call());
    }
}
