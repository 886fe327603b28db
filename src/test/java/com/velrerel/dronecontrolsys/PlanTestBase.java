/*
 * Shared helpers for the plan, track and report tests. `login` creates a fresh approved account on
 * the server, signs in and gives the application the same user. Screen helpers run the main looper
 * after every action so that posted work lands before the test asserts. `next` and `returnResult`
 * reproduce the start-for-result round trip between two screens. `texts` and `find` lay views out
 * first, so lists have bound their rows before anything is searched.
 */
package com.velrerel.dronecontrolsys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the plan, track and report tests: a logged-in account, stored rows, screens. */
public abstract class PlanTestBase extends AppTestBase {
    /**
     * The account name from the most recent `login`. Tests use it as the owner in seeded rows and
     * as the key when looking up stored reports. It is null until `login` runs.
     */
    protected String me;

    /** Logs in a new account of the type (0 personal, 1 enterprise, 8 aviation), approved. */
    protected JsonObject login(int accountType) {
        // Eight characters of a random UUID give each test its own account, for example
        // "p1a2b3c4d", so rows left by earlier tests never match.
        me = "p" + UUID.randomUUID().toString().substring(0, 8);
        JsonObject a = server.store.addAccount(me, "pw");
        a.addProperty("AccountType", accountType);
        // `%08d` zero-pads the random number to eight digits, so the phone is always eleven
        // digits; 42 becomes 13900000042.
        a.addProperty("MobilePhone", String.format("139%08d", new java.util.Random().nextInt(100000000)));
        a.addProperty("AccountRealName", "张三");
        a.addProperty("CertificationStatus", "2");
        a.addProperty("OguApproveStatus", 2);
        server.login(a);
        // The app user is parsed from the same JSON the server holds, so both sides see identical
        // account fields.
        UCareApplication.getInstance().setUserInfo(DroneDataUtils.fromJson(MUserInfo.class, a.toString()));
        return a;
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // `setup()` takes the activity through create, start and resume, and `visible()` attaches
        // its window so views can be clicked and measured. `idle()` then runs whatever those
        // lifecycle calls posted.
        T a = Robolectric.buildActivity(screen, intent).setup().visible().get();
        idle();
        return a;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the view out so lists bind their rows, and returns every shown text below it. */
    protected static List<String> texts(View v) {
        // The width is exactly 1080 and the height at most 4000. Without this measure and layout
        // pass, RecyclerView and ListView bind no child rows and `collect` would miss them.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden view also hides its whole subtree, so nothing inside it is collected.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Clicks the first shown view below root whose text is the given one (or its clickable row). */
    protected static void clickText(View root, String text) {
        // Called only for its layout side effect, so that list rows exist before `find` looks for
        // them.
        texts(root);
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** xUtils drops a click that follows another within 300 ms, so this waits that long first. */
    protected static void click(Activity a, int id) throws InterruptedException {
        // 310 ms stays just past the 300 ms window, so two helper clicks in a row are never
        // merged.
        Thread.sleep(310);
        a.findViewById(id).performClick();
        idle();
    }

    protected static void waitForToast(String text) throws Exception {
        waitUntil(() -> text.equals(toast()));
    }

    /** The screen the given one started last, started as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // `getNextStartedActivity` consumes the intent, so a second `next` for the same start
        // fails with "nothing started".
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return open(type, i);
    }

    /** Hands the finished screen's result back to the one that started it. */
    protected static void returnResult(Activity from, Activity to) {
        // The request intent passed is the finished screen's own intent, which is also the intent
        // `next` opened it with.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    protected static String str(JsonObject o, String k) {
        // A missing key and a JSON null both give null instead of throwing.
        return o.get(k) == null || o.get(k).isJsonNull() ? null : o.get(k).getAsString();
    }

    protected static Dialog dialog() {
        // The most recently created dialog, which may already be dismissed.
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** The latest shown dialog holding the view, or null. */
    protected static Dialog dialogWith(int id) {
        List<Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        // Searches newest first, so the latest showing dialog holding the view wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        }
        return null;
    }
}
