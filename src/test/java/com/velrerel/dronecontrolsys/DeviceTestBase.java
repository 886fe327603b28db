/*
 * Shared helpers for the device, agent, aircraft, QR-printing and licence tests: a logged-in
 * account, seeded device rows, clicks that respect the click throttle, and waits that move the
 * main looper's clock. login() sets me, which device() and the tests read, so it has to run before
 * them. Each wait polls up to 2000 rounds, each moving the looper 50 ms and sleeping 10 ms of real
 * time so request threads can answer, and then asserts.
 */
package com.velrerel.dronecontrolsys;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.bean.MUserInfo;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.Callable;


import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the device, agent, aircraft, QR-printing and licence tests. */
public abstract class DeviceTestBase extends AppTestBase {
    /**
     * Account name from the latest login(); null until login() runs.
     */
    protected String me;

    /** Like the base's, but lets the main looper's clock run, so delayed posts (dialogs, results) happen. */
    protected static void waitUntil(Callable<Boolean> done) throws Exception {
        // At most 2000 rounds, that is 100 s of looper time and about 20 s of real sleep, before
        // the final assert reports a timeout.
        for (int i = 0; i < 2000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /**
     * Same loop as waitUntil, but compares the latest toast with text; the final assertEquals
     * shows the actual toast on failure.
     */
    protected static void waitForToast(String text) throws Exception {
        for (int i = 0; i < 2000 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        org.junit.Assert.assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Logs a new account in; certification "2" (real-name checked) unless told otherwise. */
    protected MUserInfo login() {
        // An eight-character random suffix keeps account names apart between tests.
        me = "pilot-" + UUID.randomUUID().toString().substring(0, 8);
        JsonObject account = server.store.addAccount(me, "pw");
        server.login(account);
        MUserInfo user = new MUserInfo();
        user.AccountName = me;
        user.Token = account.get("Token").getAsString();
        user.CertificationStatus = "2";
        // The app's user carries the token the stub issued at login, so the app's requests pass
        // the stub's session check.
        UCareApplication.getInstance().setUserInfo(user);
        return user;
    }

    /** A device of mine: type "0" drone, "2" agent; status "1" online. */
    protected JsonObject device(String id, String type, String name, String status, String flyId) {
        return row("devices", "DeviceId", id, "DeviceType", type, "DeviceName", name, "DeviceStatus", status,
                "FlyId", flyId, "OwnerName", me, "GPS_C", 9, "GSM_S", 80, "Power", "76%");
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // Fails early, naming the resource, when the view is missing or hidden, instead of a null
        // pointer later.
        assertTrue("not shown: " + a.getResources().getResourceEntryName(id), v != null && v.isShown());
        try {
            Thread.sleep(310); // xUtils drops a click that comes within 300 ms of the last one
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        v.performClick();
        // Idling the main looper runs what the click posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started", i != null);
        // Checks the started activity is the expected class, then builds it from the intent so its
        // extras arrive as on a device.
        assertTrue("started " + i.getComponent(), i.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, i).setup().get();
    }

    protected static String str(JsonObject o, String k) {
        // A missing key and a JSON null both give null instead of throwing.
        return o.get(k) == null || o.get(k).isJsonNull() ? null : o.get(k).getAsString();
    }
}
