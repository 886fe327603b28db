// Small working replacement for com.socketclient.SocketClient (library not served): a TCP client over
// java.net.Socket. It connects as soon as it is made, sends text, and hands every text received, the connection and
// its loss to the listener on the main thread. The device it talks to is the Wi-Fi access point's gateway (port
// 8080); the system properties "socketclient.host" and "socketclient.port" point it elsewhere.
package com.socketclient;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;

public class SocketClient {

    public interface SocketListener {
        void onConnected();

        void onMessage(String message);

        void onDisconnected();
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile SocketListener listener;
    private volatile Socket socket;

    public SocketClient(Context context) {
        this.context = context.getApplicationContext();
        try {
            connect();
        } catch (RemoteException ignored) {
        }
    }

    public void setListener(SocketListener listener) {
        this.listener = listener;
    }

    /** (Re)connects on a background thread; onConnected follows on the main thread. */
    public void connect() throws RemoteException {
        disconnect();
        final Socket s = new Socket();
        socket = s;
        new Thread(new Runnable() {
            @Override
            public void run() {
                read(s);
            }
        }, "SocketClient").start();
    }

    public void send(String text) throws RemoteException {
        Socket s = socket;
        try {
            s.getOutputStream().write(text.getBytes());
            s.getOutputStream().flush();
        } catch (Exception e) {
            throw new RemoteException("not connected: " + e);
        }
    }

    public void disconnect() throws RemoteException {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void read(Socket s) {
        try {
            s.connect(new InetSocketAddress(host(), Integer.getInteger("socketclient.port", 8080)), 10000);
            post(s, null);
            InputStream in = s.getInputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                post(s, new String(buf, 0, n, Charset.defaultCharset()));
            }
        } catch (Exception ignored) {
        }
        if (socket == s) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onDisconnected();
                }
            });
        }
    }

    /** Delivers a message (or, for null, the connection) on the main thread unless the socket was replaced. */
    private void post(final Socket s, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null || socket != s) return;
                if (message == null) listener.onConnected();
                else listener.onMessage(message);
            }
        });
    }

    private String host() {
        String host = System.getProperty("socketclient.host");
        if (host != null) return host;
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        int gw = wifi == null || wifi.getDhcpInfo() == null ? 0 : wifi.getDhcpInfo().gateway;
        return gw == 0 ? "192.168.4.1"
                : (gw & 0xff) + "." + (gw >> 8 & 0xff) + "." + (gw >> 16 & 0xff) + "." + (gw >> 24 & 0xff);
    }
}
