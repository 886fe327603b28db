package com.velrerel.dronecontrolsys.util;

import android.util.Log;

import java.net.URI;
import java.nio.channels.NotYetConnectedException;

public class WebSocketClient extends org.a.a.d_2 {
    public WebSocketClient(URI serverUri) {
        super(serverUri, new org.a.b.c_2());
    }

    public WebSocketClient(URI serverURI, org.a.b.a_2 protocolDraft, int connecttimeout) {
        super(serverURI, protocolDraft, null, connecttimeout);
    }

    /**
     * Logs the full payload before sending, so every message appears in logcat.
     */
    public void sendMsg(String str) throws NotYetConnectedException {
        Log.i("webSocket", "sendMsg: " + str);
        c(str);
    }

    @Override
    public void a(org.a.e.h serverHandshake) {
        System.out.println("opened connection");
    }

    /**
     * The result of matches is not used, so an incoming message has no effect here.
     */
    @Override
    public void a(String message) {
        message.matches("/^id: (.*)\n(content-type: (.*)\n)?\n/m");
    }

    @Override
    public void a(int code, String reason, boolean remote) {
        Log.i("websocket", "onClose: ");
        // remote is true when the close came from the peer.
        System.out.println("Connection closed by " + (remote ? "remote peer" : "us"));
    }

    @Override
    public void a() {
        super.a();
    }

    @Override
    public void a(Exception ex) {
        ex.printStackTrace();
    }
}
