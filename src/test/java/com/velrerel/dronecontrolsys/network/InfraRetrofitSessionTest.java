/*
 * Checks how the app's Retrofit clients handle the session token against the stub server: which
 * headers they send, how they take up a refreshed token, and what they do on a 401. Each test
 * installs a GET handler on PATH that answers 401 unless the request maps to a known account, and
 * otherwise logs that account in again. It then calls PATH through the Probe interface and
 * inspects both the recorded requests and the application state.
 */
package com.velrerel.dronecontrolsys.network;

import com.google.gson.JsonObject;
import com.velrerel.dronecontrolsys.AppTestBase;
import com.velrerel.dronecontrolsys.activity.LoginPasswordActivity;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;

import org.junit.Before;
import org.junit.Test;

import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Session handling on the Retrofit side: the clients of BaseApi and PlainBaseApi, through a session-checked path. */
public class InfraRetrofitSessionTest extends AppTestBase {
    private static final String PATH = "/api/InfraTest/RetrofitSession";

    interface Probe {
        /**
         * Passing null for isLogin makes Retrofit leave the header out, whereas "false" marks a
         * call whose 401 must not open the login screen.
         */
        @GET("api/InfraTest/RetrofitSession")
        Call<BaseModel> session(@Header("isLogin") String isLogin);
    }

    private UCareApplication app;

    @Before
    public void app() {
        app = UCareApplication.getInstance();
    }

    /**
     * Returns the newest request to PATH, and throws if none has been recorded yet.
     */
    private RecordedRequest lastRequest() {
        return server.requestsTo(PATH).get(server.requestsTo(PATH).size() - 1);
    }

    private void logIn(String token) {
        MUserInfo user = new MUserInfo();
        user.AccountName = "pilot-retrofit";
        user.Token = token;
        app.setUserInfo(user);
    }

    @Test
    public void tokenIsSentAndRefreshedAndA401ClearsItAndOpensTheLoginScreen() throws Exception {
        server.on("GET", PATH, req -> req.account() == null ? StubServer.unauthorized() : server.login(req.account()));
        JsonObject account = server.store.addAccount("pilot-retrofit", "pw");
        // Logging in on the server first puts this token into the session store, so the first call
        // is accepted.
        server.login(account);
        String first = account.get("Token").getAsString();
        logIn(first);
        Probe probe = BaseApi.getRetrofit().create(Probe.class);

        BaseModel reply = probe.session(null).execute().body();
        assertTrue(reply.isSuccess());
        // the envelope's ResultExt is JSON text, parsed a second time
        assertEquals("pilot-retrofit", DroneDataUtils.fromJson(MUserInfo.class, reply.getResultExt()).AccountName);
        assertEquals(first, lastRequest().getHeader("token"));
        // The token has changed and the new one is a live session, so the client took the token
        // issued by the reply.
        assertNotEquals(first, app.getToken());
        assertTrue(server.store.sessions.containsKey(app.getToken()));

        // marked isLogin=false: the token is dropped, but no login screen
        server.store.sessions.clear();
        assertEquals(401, probe.session("false").execute().code());
        assertNull(app.getToken());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A token the server never issued also gets 401, and because isLogin is absent this time,
        // the login screen is expected to start.
        logIn("expired");
        assertEquals(401, probe.session(null).execute().code());
        assertNull(app.getToken());
        assertEquals(LoginPasswordActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void plainClientSendsNoTokenWhileLoggedOut() throws Exception {
        server.on("GET", PATH, req -> req.account() == null ? StubServer.unauthorized() : server.login(req.account()));
        // With no user info the plain client has no token to send, so the handler answers 401.
        app.setUserInfo(null);

        Probe probe = PlainBaseApi.getRetrofit().create(Probe.class);
        assertEquals(401, probe.session(null).execute().code());
        assertNull(lastRequest().getHeader("token"));
        assertEquals("gzip", lastRequest().getHeader("Accept-Encoding"));
    }
}
