// Stand-in for the analytics SDK's agent (not served): only the members the app calls; events are logged.
package com.analytics.sdk.stat;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class AnalyticsAgent {

    private static final AnalyticsAgent INSTANCE = new AnalyticsAgent();

    public static AnalyticsAgent getInstance() {
        return INSTANCE;
    }

    public void track(Context context, String event) {
        Log.d("AnalyticsAgent", event);
    }

    public void track(Context context, String event, JSONObject properties) {
        Log.d("AnalyticsAgent", event + " " + properties);
    }

    public void identify(Context context, String event, JSONObject properties) {
        Log.d("AnalyticsAgent", "identify " + event + " " + properties);
    }

    public void startTrack(String name) {
        Log.d("AnalyticsAgent", "start " + name);
    }

    public void endTrack(String name, JSONObject properties) {
        Log.d("AnalyticsAgent", "end " + name + " " + properties);
    }
}
