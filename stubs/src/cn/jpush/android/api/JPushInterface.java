// Stand-in for the JPush SDK (push service, not served): only the members the app calls.
// No push server here: it keeps the push state and hands out a registration id made on this device.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    private static boolean stopped;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        getRegistrationID(context);
    }

    /**
     * Ignored here; JPush caps how many notifications stay shown.
     */
    public static void setLatestNotificationNumber(Context context, int maxNum) {
    }

    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
            prefs.edit().putString("registration_id", id).apply();
        }
        return id;
    }

    public static void clearAllNotifications(Context context) {
        android.app.NotificationManager nm = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancelAll();
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    /**
     * Only sets a flag nothing here reads; JPush stops delivering pushes until resumePush.
     */
    public static void stopPush(Context context) {
        stopped = true;
    }
}
