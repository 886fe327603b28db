package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Stand-in for Tencent Bugly's crash reporter (an outside reporting service). The real AAR installs
 * a process-wide crash handler that ends the host JVM and uploads to its own servers, so here the
 * app's one call does nothing.
 */
public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
