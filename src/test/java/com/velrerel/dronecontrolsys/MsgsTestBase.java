/*
 * Gives subclasses a fresh logged-in account on each call, delayed clicks, and string-only JSON
 * rows for seeding the server.
 */
package com.velrerel.dronecontrolsys;

import com.google.gson.JsonObject;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.bean.MUserInfo;

import java.util.UUID;

/** Helpers of the message, news, feedback, weather and place-search tests. */
public abstract class MsgsTestBase extends AppTestBase {

    /** Logs a new account in (server session and app user); returns its name. */
    protected String login() {
        // The eight-character random suffix keeps each call's account name distinct.
        String name = "pilot-" + UUID.randomUUID().toString().substring(0, 8);
        JsonObject account = server.store.addAccount(name, "pw");
        server.login(account);
        MUserInfo user = new MUserInfo();
        user.AccountName = name;
        user.Token = account.get("Token").getAsString();
        // The app user gets the server account's token, so the app's requests run as the session
        // just logged in.
        UCareApplication.getInstance().setUserInfo(user);
        return name;
    }

    /** Clicks a view after xUtils' 300 ms guard against double taps has passed. */
    protected static void tap(android.view.View view) throws InterruptedException {
        // 310 ms leaves a 10 ms margin over the guard.
        Thread.sleep(310);
        view.performClick();
    }

    protected static JsonObject row(String... keysAndValues) {
        JsonObject o = new JsonObject();
        // Keys and values alternate. An odd count throws ArrayIndexOutOfBoundsException at the
        // last key, and every value is stored as a string.
        for (int i = 0; i < keysAndValues.length; i += 2) o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }
}
