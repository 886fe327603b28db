/*
 * Adds to AppTestBase what the account screens need: server accounts that can be logged in on both
 * server and app, verification codes read back from the server, screens run through their
 * lifecycle, clicks spaced like a user's, confirm dialogs, and access to started intents,
 * permissions and the application.
 */
package com.velrerel.dronecontrolsys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.cloudcentury.ucare.zhuhai.R;
import com.google.gson.JsonObject;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Random;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the account tests: accounts on the stand-in server, screens, dialogs, toasts. */
public abstract class AccountTestBase extends AppTestBase {
    private static final Random RANDOM = new Random();

    /**
     * 139 followed by eight zero-padded digits, so nextInt 42 gives 13900000042.
     */
    protected static String newPhone() {
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** A server account with a phone number; when logIn, also the app's logged-in user. */
    protected JsonObject account(String password, boolean logIn) {
        String phone = newPhone();
        // The account name is u plus the phone, and the returned row is the server's own, so later
        // changes by screens show on it.
        JsonObject a = server.store.addAccount("u" + phone, password);
        a.addProperty("MobilePhone", phone);
        a.addProperty("CertificationStatus", "0");
        if (logIn) {
            server.login(a);
            // The app's user is parsed from a text snapshot of the row, so properties added to the
            // row afterwards reach the app only through the server.
            UCareApplication.getInstance().setUserInfo(DroneDataUtils.fromJson(MUserInfo.class, a.toString()));
        }
        return a;
    }

    protected String codeSentTo(String phone) throws Exception {
        waitUntil(() -> server.store.find("verifyCodes", "tel", phone) != null);
        return server.store.find("verifyCodes", "tel", phone).get("code").getAsString();
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume with the given intent, which
        // may be null.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Clicks like a user: after pending work, and apart from the last click (xUtils drops clicks within 300 ms). */
    protected static void click(Activity a, int id) {
        // Pending main-thread work runs first, then 310 ms of wall time passes to clear the 300 ms
        // filter.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        a.findViewById(id).performClick();
    }

    /** Confirms the ConfirmDialog on top (once it is up). */
    protected static void confirmDialog() throws Exception {
        // The confirm button tells a ConfirmDialog apart from other dialogs.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
    }

    /** Runs what the screens left queued (ButterKnife re-enables clicks that way). */
    @org.junit.After
    public void settle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected static Intent nextStarted() {
        // Pops from the application's queue, so each start is seen once and a later call gives the
        // next one or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    protected static UCareApplication app() {
        return UCareApplication.getInstance();
    }
}
