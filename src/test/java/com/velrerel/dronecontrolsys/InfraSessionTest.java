/*
 * Checks that a saved user is logged in again at start-up and that SimpleRequest calls carry and
 * refresh the session token. storedUser() reads back what the app persisted: the userInfo
 * preference, Base64 decoded and parsed into MUserInfo. The second test adds a stub endpoint whose
 * answer depends on whether the request maps to a session, then clears all sessions to reach the
 * 401 path.
 */
package com.velrerel.dronecontrolsys;


import com.google.gson.JsonObject;
import com.velrerel.dronecontrolsys.activity.LoginPasswordActivity;
import com.velrerel.dronecontrolsys.activity.StartActivity;
import com.velrerel.dronecontrolsys.api.SimpleRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.PrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;


import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Automatic login at start and session handling on the xUtils side. */
public class InfraSessionTest extends AppTestBase {

    private UCareApplication app;

    @org.junit.Before
    public void app() {
        // Runs before every test, so app is set when each test body starts.
        app = UCareApplication.getInstance();
    }

    /**
     * Reads the user the way the app stored it: the userInfo preference holds Base64 text of the
     * user's JSON.
     */
    private MUserInfo storedUser() {
        return DroneDataUtils.fromJson(MUserInfo.class,
                DroneDataUtils.decodeBase64(PrefsUtils.getString(app, "userInfo", null)));
    }

    private MUserInfo user(String name, String password, String token) {
        MUserInfo u = new MUserInfo();
        u.AccountName = name;
        u.PassWord = password;
        u.Token = token;
        return u;
    }

    @Test
    public void savedAccountLogsInAtStartAndKeepsWhatTheNextStartNeeds() throws Exception {
        server.store.addAccount("pilot-auto", "secret-1");
        // The saved token is one the server never issued, so a changed stored token shows the
        // start-up login ran.
        app.setUserInfo(user("pilot-auto", "secret-1", "old-token"));

        Robolectric.buildActivity(StartActivity.class).setup();
        waitUntil(() -> !"old-token".equals(storedUser().Token));

        MUserInfo stored = storedUser();
        // The new token must map to this account in the stub's sessions, and the password must
        // still be stored for the next automatic login.
        assertEquals("pilot-auto", server.store.sessions.get(stored.Token).get("AccountName").getAsString());
        assertEquals("secret-1", stored.PassWord);
    }

    @Test
    public void xUtilsRequestsSendTheTokenTakeARefreshedOneAndA401LogsOut() throws Exception {
        // a session-checked endpoint: 401 without a valid session, else a new session for that account
        server.on("GET", "/api/InfraTest/Session", req ->
                req.account() == null ? StubServer.unauthorized() : server.login(req.account()));
        // Logging the account in gives it its first token, which the app's user then holds.
        JsonObject account = server.store.addAccount("pilot-session", "pw");
        server.login(account);
        String first = account.get("Token").getAsString();
        app.setUserInfo(user("pilot-session", "pw", first));

        // A one-slot array lets the anonymous listener write the reply; an error writes the string
        // error, so the wait ends on either outcome.
        final String[] reply = {null};
        SimpleRequest request = new SimpleRequest();
        request.setListener(new SimpleRequest.ResponseListener() {
            @Override
            public void onError(String msg) {
                reply[0] = "error";
            }

            @Override
            public void onSuccess(String data) {
                reply[0] = data;
            }
        });
        request.sendCommand("http://webapi.app.example/api/InfraTest/Session");
        waitUntil(() -> reply[0] != null);
        // The endpoint answers with a new session, and the app must now hold that token in place
        // of the first.
        assertNotEquals(first, app.getToken());
        assertTrue(server.store.sessions.containsKey(app.getToken()));

        // With every session gone the same request gets a 401, which must log the user out and
        // start the password login screen from the application.
        server.store.sessions.clear();
        reply[0] = null;
        request.sendCommand("http://webapi.app.example/api/InfraTest/Session");
        waitUntil(() -> reply[0] != null);
        assertFalse(app.isUserLogin());
        assertEquals(LoginPasswordActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
