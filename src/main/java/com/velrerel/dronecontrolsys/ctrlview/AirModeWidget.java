/*
 * Shows a clickable hint bar while airplane mode is on and, while it is off, runs a repeating
 * heartbeat over a web socket that reconnects whenever the socket is not open. Airplane-mode
 * broadcasts drive updateAirModeView, which starts or cancels the heartbeat Runnable on the shared
 * Handler. Incoming socket text is parsed and dispatched by numeric type: it can send login data,
 * show a re-login dialog, or post EventBus events. startUpdates and stopUpdates pair EventBus and
 * receiver registration, pauseUpdates also stops the heartbeat and closes the socket, and
 * resumeUpdates opens a new one.
 */
package com.velrerel.dronecontrolsys.ctrlview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.MainActivity;
import com.velrerel.dronecontrolsys.activity.AirPhoneActivity;
import com.velrerel.dronecontrolsys.activity.LoginPasswordActivity;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MWebSocInfo;
import com.velrerel.dronecontrolsys.bean.WebSocketMessage;
import com.velrerel.dronecontrolsys.event.AccontLoginEvent;
import com.velrerel.dronecontrolsys.event.AccountRemoteLoginEvent;
import com.velrerel.dronecontrolsys.event.AiralarmEvent;
import com.velrerel.dronecontrolsys.event.PlanEndEvent;
import com.velrerel.dronecontrolsys.event.PlanPersonEvent;
import com.velrerel.dronecontrolsys.event.ModuleEvent;
import com.velrerel.dronecontrolsys.map.UpdateControl;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.MapViewHelper;
import com.velrerel.dronecontrolsys.util.WebSocketClient;
import com.velrerel.dronecontrolsys.widget.custom.ConfirmDialog;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.WebSocket;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// Shows the airplane-mode hint bar and keeps the login web socket alive.
public class AirModeWidget implements View.OnClickListener, UpdateControl {

    /**
     * Must be an Activity that contains layout_air_mode, since it is cast to Activity for view
     * lookup, dialogs and transitions.
     */
    private Context context;
    private LinearLayout airModeLayout;
    /**
     * With no Looper argument this Handler uses the constructing thread's looper, so the heartbeat
     * runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Null until connect runs; each connect replaces it with a new instance.
     */
    private WebSocketClient client;
    /**
     * Reused by every heartbeat, which overwrites type and content before each send.
     */
    private MWebSocInfo socketInfo;
    private URI uri;
    /**
     * Reschedules itself every 10000 ms until removed; the first run is posted 1000 ms after
     * airplane mode turns off or after a type 3000 message.
     */
    private Runnable heartbeatTask = new Runnable() {
        public void run() {
            sendHeartbeat();
            handler.postDelayed(this, 10000);
        }
    };
    private BroadcastReceiver airplaneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                updateAirModeView();
            }
        }
    };

    /**
     * Registers EventBus and the receiver directly, so a later startUpdates sees EventBus
     * registered and skips both; the two registrations are always added and removed together.
     */
    public AirModeWidget(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
        bindLayout((Activity) context);
        initReceivers();
    }

    private void bindLayout(Activity view) {
        airModeLayout = (LinearLayout) view.findViewById(R.id.layout_air_mode);
        airModeLayout.setOnClickListener(this);
    }

    private void initReceivers() {
        socketInfo = new MWebSocInfo();
        IntentFilter airplaneFilter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        context.registerReceiver(airplaneReceiver, airplaneFilter);

        updateAirModeView();
    }

    /**
     * Builds a fresh client on every call. Callers that need the old one gone close it first:
     * sendHeartbeat closes before reconnecting, and pauseUpdates closes before resumeUpdates
     * reconnects.
     */
    private void connect() {

        try {
            // The system property "ucare.ws.uri" can point the session socket at another server.
            uri = new URI(System.getProperty("ucare.ws.uri", "ws://www.flightservice.example:9035/"));
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
        }
        client = new WebSocketClient(uri) {

            @Override
            public void onMessage(String message) {
                super.onMessage(message);
                // Only non-empty text containing "content" reaches handleMessage; anything else
                // goes to the superclass alone.
                if (!TextUtils.isEmpty(message) && message.contains("content")) {
                    Log.i("webSocket", "onMessage: " + message);
                    handleMessage(message);
                }
            }
        };
        client.connect();
    }

    /**
     * Airplane mode on shows the bar and cancels pending heartbeats; off hides it and schedules
     * the first heartbeat one second later.
     */
    private void updateAirModeView() {
        if (SystemUtils.isAirplaneModeOn(context)) {
            airModeLayout.setVisibility(View.VISIBLE);
            handler.removeCallbacks(heartbeatTask);
        } else {
            airModeLayout.setVisibility(View.GONE);
            handler.postDelayed(heartbeatTask, 1000);
        }
    }

    /**
     * Each tick either sends a type "3011" frame with empty content or, if the socket is not open,
     * closes it and reconnects. For example, if the link drops, the next tick builds a new client
     * and the tick 10 s later sends on it once it is open.
     */
    private void sendHeartbeat() {
        if (client == null) {
            return;
        }
        socketInfo.type = "3011";
        socketInfo.content = "";
        String json = DroneDataUtils.toJson(socketInfo);
        // The catch covers the state changing between this check and the send.
        if (client != null && client.getReadyState().equals(WebSocket.READYSTATE.OPEN)) {
            try {
                client.send(json);
            } catch (WebsocketNotConnectedException e) {
                e.printStackTrace();
            }
        } else {
            client.close();
            connect();
        }
    }

    /**
     * Types not listed, and 3021, are ignored.
     */
    private void handleMessage(String msg) {
        WebSocketMessage socketMessage = DroneDataUtils.fromJson(WebSocketMessage.class, msg);
        switch (socketMessage.type) {
            case 3000:
                if (UCareApplication.getInstance().getUserInfo() != null) {
                    sendLoginInfo(new AccontLoginEvent(UCareApplication.getInstance().getUserInfo().Token, false));
                }
                // Removing before posting leaves exactly one pending heartbeat instead of a second
                // loop running beside the first.
                handler.removeCallbacks(heartbeatTask);
                handler.postDelayed(heartbeatTask, 1000);
                break;
            case 3021:
                break;
            case 3025:
                showRemoteLoginDialog();
                break;
            case 3050: // company plan starts: ask to start executing it
                EventBus.getDefault().post(new PlanPersonEvent(socketMessage.content, 1));
                break;
            case 3055: // personal plan starts
                EventBus.getDefault().post(new PlanPersonEvent(socketMessage.content, 2));
                break;
            case 3060: // airspace alarm: aircraft near the running plan
                // The alarm event gets the whole raw message, while the plan events get only the
                // content field.
                EventBus.getDefault().post(new AiralarmEvent(msg));
                break;
            case 3065: // the server ended the plan
                EventBus.getDefault().post(new PlanEndEvent(socketMessage.content));
                break;
        }
    }

    /**
     * No threadMode is given, so this runs on the thread that posted the event.
     */
    @Subscribe
    public void onAccentLogin(AccontLoginEvent event) {
        sendLoginInfo(event);
    }

    /**
     * Fills the event's device fields, using the device id for both LoginDevice and MachineNo; a
     * failed lookup leaves that field as an empty string.
     */
    private void sendLoginInfo(AccontLoginEvent event) {
        if (client == null) {
            return;
        }
        String version = "";
        try {
            version = SystemUtils.getVersionName(context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String mid = "";
        try {
            mid = SystemUtils.getDeviceId(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        event.LoginDevice = mid;
        event.LoginType = "APP";
        event.AppVersion = version;
        event.MachineNo = mid;
        MWebSocInfo webSocInfo = new MWebSocInfo();
        // Type "3023" is sent when isLogout is set, "3020" otherwise.
        if (event.isLogout) {
            webSocInfo.type = "3023";
        } else {
            webSocInfo.type = "3020";
        }
        // The event is serialized first and stored as a string in content, so the frame carries
        // JSON nested as a string inside the envelope JSON.
        String json = DroneDataUtils.toJson(event);
        webSocInfo.content = json;
        // A non-null client that is not open sends nothing here; the heartbeat handles
        // reconnecting.
        if (client != null && client.getReadyState().equals(WebSocket.READYSTATE.OPEN)) {
            try {
                client.send(DroneDataUtils.toJson(webSocInfo));
            } catch (WebsocketNotConnectedException e) {
                e.printStackTrace();
            }
        } else if (client == null) {
            connect();
        }
    }


    private void showRemoteLoginDialog() {

        // The event is posted and the user info cleared even when no dialog ends up shown.
        EventBus.getDefault().post(new AccountRemoteLoginEvent());
        UCareApplication.getInstance().setUserInfo(null);
        // The dialog appears only when MainActivity is the topmost activity.
        boolean iteHome = MapViewHelper.isActivityTopmost(context, "com.velrerel.dronecontrolsys.MainActivity");
        if (iteHome) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ConfirmDialog dialog = new ConfirmDialog(context, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(context, LoginPasswordActivity.class);
                            context.startActivity(intent);
                        }

                        @Override
                        public void onCancel() {
                            Intent intent = new Intent(context, MainActivity.class);
                            context.startActivity(intent);
                        }
                    });
                    dialog.setContent("当前用户已在其他地方登录，是否重新登录？");
                    // Skips showing when the activity is finishing, since the dialog needs a live
                    // window.
                    if (!((Activity) context).isFinishing()) {
                        dialog.show();
                    }
                }
            });

        }

    }

    @Override
    public void onClick(View v) {
        // Only the hint bar is wired to this listener.
        switch (v.getId()) {
            case R.id.layout_air_mode:
                openAirPhone();
                break;
        }
    }

    /**
     * The same animation is passed for the enter and exit transitions.
     */
    private void openAirPhone() {
        Intent intent = new Intent(context, AirPhoneActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.adtise_in, R.anim.adtise_in);
    }

    @Override
    public void startUpdates() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            context.registerReceiver(airplaneReceiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
            updateAirModeView();
        }
    }

    @Override
    public void stopUpdates() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            context.unregisterReceiver(airplaneReceiver);
        }
    }

    /**
     * Besides unregistering, cancels pending heartbeats and closes the socket, so nothing keeps
     * sending while paused.
     */
    @Override
    public void pauseUpdates() {
        stopUpdates();
        handler.removeCallbacks(heartbeatTask);
        if (client != null) {
            client.close();
        }
    }

    /**
     * Always opens a new socket; heartbeats scheduled by updateAirModeView then find a non-null
     * client to use.
     */
    @Override
    public void resumeUpdates() {
        startUpdates();
        connect();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleModuleEvent(ModuleEvent event) {
        event.getType();
    }

}
