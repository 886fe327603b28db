/*
 * Extends the Java-WebSocket client: the one-argument constructor uses the RFC 6455 draft, and the
 * other takes a draft and a connect timeout with no extra headers. Outgoing text is logged before
 * it is sent. Open, close and error events are only logged or printed, and incoming messages
 * change no state.
 */
package com.velrerel.dronecontrolsys.util;

import android.util.Log;

import java.net.URI;
import java.nio.channels.NotYetConnectedException;

public class WebSocketClient extends org.java_websocket.client.WebSocketClient {
    public WebSocketClient(URI serverUri) {
        super(serverUri, new org.java_websocket.drafts.Draft_6455());
    }

    public WebSocketClient(URI serverURI, org.java_websocket.drafts.Draft protocolDraft, int connecttimeout) {
        super(serverURI, protocolDraft, null, connecttimeout);
    }

    /**
     * send throws NotYetConnectedException until the handshake has finished, so only call this
     * after onOpen.
     */
    public void sendMsg(String str) throws NotYetConnectedException {
        Log.i("webSocket", "sendMsg: " + str);
        send(str);
    }

    @Override
    public void onOpen(org.java_websocket.handshake.ServerHandshake serverHandshake) {
        System.out.println("opened connection");
    }

    @Override
    public void onMessage(String message) {
        message.matches("/^id: (.*)\n(content-type: (.*)\n)?\n/m");
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.i("websocket", "onClose: ");
        System.out.println("Connection closed by " + (remote ? "remote peer" : "us"));
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public void onError(Exception ex) {
        ex.printStackTrace();
    }
}
