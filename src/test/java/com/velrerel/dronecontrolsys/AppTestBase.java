/*
 * Sets up what every app test shares: Robolectric as runner, the one StubServer reset before each
 * test, a fresh EventBus default, cleared click filters, and a media store provider for camera
 * intents. JUnit runs the @Before methods in no fixed order, and none of them depends on another.
 * Tests then drive the main looper with waitUntil while server replies arrive on other threads,
 * and use row, type, text and toast to set up data and read screens.
 */
package com.velrerel.dronecontrolsys;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: Robolectric hosts the app, and the stand-in server is up with the JVM's
 * proxy settings pointing every host the app names at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * StubServer.get() gives every test instance the same server, so its state lasts across tests
     * until reset.
     */
    protected final StubServer server = StubServer.get();

    /**
     * Each test starts from an empty stand-in server and a fresh event bus (Robolectric does not
     * destroy the last test's screens, which would still answer events).
     */
    @Before
    public void freshServerAndBus() throws Exception {
        server.reset();
        // Nulling the static default instance makes the next EventBus.getDefault() build a new bus
        // with no subscribers.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * Click filters are static and outlive a test: xUtils drops a click within 300 ms (wall clock) of
     * the last one, and ButterKnife stays disabled if the last test ended before its re-enable post ran.
     */
    @Before
    public void forgetTheLastClick() throws Exception {
        java.lang.reflect.Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler")
                .getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // With zero as the last click time, the next click is never within 300 ms of it.
        last.setLong(null, 0L);
        java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener")
                .getDeclaredField("enabled");
        enabled.setAccessible(true);
        // Re-enabled so the first ButterKnife click of this test is not dropped.
        enabled.setBoolean(null, true);
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    protected static void waitUntil(Callable<Boolean> done) throws Exception {
        // Up to 1500 rounds of idle plus a 15 ms sleep, about 22.5 s of wall time, stopping as
        // soon as the condition holds.
        for (int i = 0; i < 1500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(15);
        }
        // Checks once more, so a condition met in the last round still passes.
        assertTrue("timed out", done.call());
    }

    /** Adds a row to the stand-in server's table: names and values in turn. */
    protected JsonObject row(String table, Object... keysAndValues) {
        JsonObject o = new JsonObject();
        // Keys sit at even positions with values after them: row(t, "Key", "44", "Open", true)
        // gives {"Key":"44","Open":true}. An odd count fails on the missing value, a null value
        // becomes JSON null, and any other type fails the String cast.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            if (v instanceof Number) o.addProperty((String) keysAndValues[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) keysAndValues[i], (Boolean) v);
            else o.addProperty((String) keysAndValues[i], (String) v);
        }
        // The row is stored and also returned, so the test can read or change it later.
        server.store.table(table).add(o);
        return o;
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The system media store as far as a camera intent needs it (Android asks it for the output file
     * when the intent is sent): a file handed over stays a file.
     */
    public static class MediaStoreProvider extends android.content.ContentProvider {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            // Answers any call with the file named by arg, as a file URI under EXTRA_STREAM,
            // whatever the method and extras.
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(android.content.Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(arg)));
            return out;
        }

        /**
         * The other operations answer with nothing: null cursors, types and URIs, and zero rows
         * changed.
         */
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(android.net.Uri u) { return null; }
        @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void mediaStore() {
        // Registered under the media store authority before each test, so MediaStore calls reach
        // this provider.
        org.robolectric.Robolectric.setupContentProvider(MediaStoreProvider.class, android.provider.MediaStore.AUTHORITY);
    }
}
