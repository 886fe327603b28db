/*
 * Drives the map screen against a stub WebSocket server and a stub HTTP server, both reached
 * through the base class. The socket stub logs a user in, pushes messages to that user by numeric
 * type, and counts logins. The HTTP stub keeps tables that the app reads and writes. Each test
 * starts with login and open(), waits for the socket login, and then pushes data or seeds server
 * rows. It then checks what the activity shows through dialogs, views and map markers.
 */
package com.velrerel.dronecontrolsys;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.cloudcentury.ucare.zhuhai.R;
import com.google.gson.JsonObject;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.event.AgentSelectEvent;
import com.velrerel.dronecontrolsys.util.PrefsUtils;

import org.greenrobot.eventbus.EventBus;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.time.Duration;
import java.util.Collections;

import stubserver.WebSocketStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Session socket, plan pushes, update prompt. */
public class MapSessionTest extends MapScreenSupport {
    /**
     * One stub instance is shared, so login counts and pushes are keyed by user name, and each
     * test uses its own user.
     */
    private final WebSocketStub socket = WebSocketStub.get();

    /**
     * Makes the shadow ActivityManager report MainActivity as the top task, so any code that
     * checks the top task sees the map screen in front; the login-elsewhere test calls it before
     * expecting its prompt.
     */
    private void onTop() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(activity, MainActivity.class);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    private static String dialogText() {
        Dialog d = dialogWith(R.id.tvContent);
        // Returns an empty string while no such dialog exists, so the condition polled by
        // waitUntil stays false instead of throwing.
        return d == null ? "" : ((TextView) d.findViewById(R.id.tvContent)).getText().toString();
    }

    @Test
    public void sessionLogsInAndALoginElsewhereLogsOut() throws Exception {
        String token = login("pilot-ws").Token;
        open();
        onTop();
        waitUntil(() -> socket.loggedIn("pilot-ws") == 1);

        // Reuses the session token but with a different machine number, as a second device logging
        // in would.
        JsonObject login = new JsonObject();
        login.addProperty("token", token);
        login.addProperty("MachineNo", "another-phone");
        final JsonObject msg = new JsonObject();
        // The content is the login object serialised to a string and nested inside the message,
        // not a nested JSON object.
        msg.addProperty("type", "3020");
        msg.addProperty("content", login.toString());
        // The second client connects to the same server address the app uses, read from a system
        // property, and sends its login as soon as the handshake completes.
        WebSocketClient other = new WebSocketClient(new URI(System.getProperty("ucare.ws.uri"))) {
            public void onOpen(ServerHandshake h) { send(msg.toString()); }
            public void onMessage(String m) { }
            public void onClose(int c, String r, boolean remote) { }
            public void onError(Exception e) { }
        };
        other.connectBlocking();
        waitUntil(() -> dialogText().equals("当前用户已在其他地方登录，是否重新登录？"));
        assertFalse(UCareApplication.getInstance().isUserLogin());
        // Closed only after the prompt and the logged-out state were seen, so the disconnect
        // cannot cause either of them.
        other.closeBlocking();
    }

    @Test
    public void planStartAirspaceAlarmAndPlanEndPushes() throws Exception {
        login("pilot-push");
        open();
        waitUntil(() -> socket.loggedIn("pilot-push") == 1);
        // The push payload carries no Owner; the stored copy adds it so the server row belongs to
        // this user when the app later updates it.
        String plan = "{\"PlanId\":\"plan-7\",\"PlanName\":\"巡检\",\"StartTime\":\"2026-01-01T08:00:00\",\"EndTime\":\"2026-01-01T09:00:00\"}";
        JsonObject stored = new com.google.gson.JsonParser().parse(plan).getAsJsonObject();
        stored.addProperty("Owner", "pilot-push");
        server.store.table("simplePlans").add(stored);
        socket.push("pilot-push", 3050, plan);
        waitUntil(() -> dialogWith(R.id.tvConfirm) != null);
        // The expected text is the start and end times with the T replaced by a space, joined by
        // the separator, and the plan name on a second line.
        assertTrue(((TextView) dialogWith(R.id.tvContent).findViewById(R.id.tvContent)).getText().toString().equals("2026-01-01 08:00:00至2026-01-01 09:00:00\n巡检"));
        dialogWith(R.id.tvConfirm).findViewById(R.id.tvConfirm).performClick();
        idle();
        assertTrue(shown(R.id.plan_exe));
        // Confirming the dialog both shows the running-plan panel and makes the app write an
        // execution time back to the stored plan.
        waitUntil(() -> stored.has("ExecuteTime"));

        // an airliner 11 km away at 360 km/h: listed with its arrival time, and marked on the map
        socket.push("pilot-push", 3060, "[{\"FlyID\":\"CCA1234\",\"Lat\":" + (LAT + 0.1) + ",\"Lon\":" + LNG + ",\"Height\":1200,\"Speed\":360}]");
        waitUntil(() -> shown(R.id.ll_airspace_search) && ((ViewGroup) activity.findViewById(R.id.rv_airspace_search)).getChildCount() == 1);
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.rv_airspace_search)).getChildAt(0);
        StringBuilder sentence = new StringBuilder();
        // Each row is built from several TextViews, and the sentence is their texts joined in
        // child order.
        for (int i = 0; i < row.getChildCount(); i++) sentence.append(((TextView) row.getChildAt(i)).getText());
        assertEquals("CCA1234航班在1200m的高空飞行，预计1分钟后到达您所在的位置", sentence.toString());
        boolean marked = false;
        // The flight id is matched against the marker snippet, not the title.
        for (Marker m : map().getMapScreenMarkers()) marked |= "CCA1234".equals(m.getSnippet());
        assertTrue(marked);

        socket.push("pilot-push", 3065, plan);
        // Ending the plan must hide the running panel and store a status; the airspace list
        // closing with it is checked next.
        waitUntil(() -> !shown(R.id.plan_exe) && stored.has("PlanStatus"));
        assertFalse(shown(R.id.ll_airspace_search));
        assertEquals(1, stored.get("PlanStatus").getAsInt());
    }

    @Test
    public void aClosedMainScreenLeavesNoMapLayerListening() throws Exception {
        login("pilot-close");
        // Turns this preference on before the screen is built, so polls() can count aircraft
        // requests as well as drone requests.
        PrefsUtils.putBoolean(RuntimeEnvironment.getApplication(), "key_civil_aviation", true);
        // setup() takes the activity through create, start and resume, which registers the map
        // layer on the event bus.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(EventBus.getDefault().hasSubscriberForEvent(AgentSelectEvent.class));
        waitUntil(() -> polls() > 0);
        main.pause().stop().destroy();
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(AgentSelectEvent.class));
        // 50 tenths is five seconds of looper time, enough for polls already scheduled before
        // destroy to finish, and those polls are not counted.
        runFor(50); // the nearby and aircraft polls already queued run once more
        int polls = polls();
        runFor(200);
        // A further 20 seconds of looper time with no new requests means no poll timer survived
        // destroy.
        assertEquals(polls, polls());
    }

    /** The requests of the two map layers that poll: nearby drones and civil aircraft. */
    private int polls() {
        // Counts every request recorded by the server for the two endpoints since the test began.
        return server.requestsTo("GetFlyDataV2").size() + server.requestsTo("GetADSBFlyData").size();
    }

    /** Runs the main looper for this many tenths of a second, giving HTTP threads time too. */
    private static void runFor(int tenths) throws InterruptedException {
        for (int i = 0; i < tenths; i++) {
            // Each step advances the paused main looper 100 ms of fake time, then sleeps 10 ms of
            // real time so responses from background threads can post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    @Test
    public void aNewerVersionIsOffered() throws Exception {
        JsonObject v = new JsonObject();
        v.addProperty("AppType", "Android");
        v.addProperty("VersionName", "9.9.9");
        // A version code this large is meant to be above the installed build's, so the screen
        // offers the update when it opens.
        v.addProperty("VersionCode", 99999);
        v.addProperty("UpdateContents", "新功能");
        server.store.table("appVersions").add(v);
        open();
        waitUntil(() -> dialogWith(R.id.tv_upgrade) != null);
        TextView title = dialogWith(R.id.tv_title).findViewById(R.id.tv_title);
        // The title is the version name followed by the fixed announcement suffix.
        assertEquals("9.9.9版本发布啦", title.getText().toString());
    }
}
