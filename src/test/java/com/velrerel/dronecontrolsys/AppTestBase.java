package com.velrerel.dronecontrolsys;

import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    protected final StubServer server = StubServer.get();

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    protected static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(15);
        }
        assertTrue("timed out", done.call());
    }
}
