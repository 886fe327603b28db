/*
 * Runs a WebSocket server on a free loopback port and publishes its URI in a system property,
 * after register() has waited up to five seconds for the port. A login (3020) whose token names a
 * StubServer session binds the connection to that account, and the account's connections from
 * another machine number get 3025 and are unbound. push() sends messages to those bound
 * connections, and loggedIn() counts them.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * Stand-in for the session WebSocket (ws://www.flightservice.example:9035/): a server on this machine;
 * the system property "ucare.ws.uri" points the app at it. Protocol as the app speaks it, envelopes
 * {"type":..,"content":".."}: on connect the server sends 3000 (ready); 3020 (login, content = the
 * login event with the session token) is answered 3021 when the token names a session, and an earlier
 * connection of the same account from another machine gets 3025 (logged in elsewhere); 3023 logs the
 * connection out; 3011 (heartbeat) is answered 3011 with the server time. push() sends a server message
 * (plan start 3050/3055, airspace alarm 3060, plan end 3065) to the logged-in connections.
 */
public final class WebSocketStub extends WebSocketServer {
    private static WebSocketStub instance;
    private final StubServer server;
    /** Connection -> account name, for the connections that logged in. */
    private final Map<WebSocket, String> accounts = new ConcurrentHashMap<>();
    private final Map<WebSocket, String> machines = new ConcurrentHashMap<>();

    private WebSocketStub(StubServer server) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.server = server;
        setReuseAddr(true);
    }

    public static void register(StubServer s) throws Exception {
        instance = new WebSocketStub(s);
        instance.start();
        long end = System.currentTimeMillis() + 5000;
        while (instance.getPort() <= 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        System.setProperty("ucare.ws.uri", "ws://127.0.0.1:" + instance.getPort() + "/");
    }

    public static WebSocketStub get() {
        StubServer.get();
        return instance;
    }

    /** Sends a server message to every connection logged in as the account (all logged-in ones when null). */
    public int push(String accountName, int type, String content) {
        int sent = 0;
        for (Map.Entry<WebSocket, String> e : accounts.entrySet()) {
            if (accountName == null || accountName.equals(e.getValue())) {
                e.getKey().send(envelope(type, content));
                sent++;
            }
        }
        return sent;
    }

    /** How many connections are logged in as the account. */
    public int loggedIn(String accountName) {
        int n = 0;
        for (String a : accounts.values()) {
            if (a.equals(accountName)) n++;
        }
        return n;
    }

    private static String envelope(int type, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("content", content);
        return o.toString();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.send(envelope(3000, ""));
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject msg = JsonParser.parseString(message).getAsJsonObject();
        String type = msg.get("type").getAsString();
        String content = msg.has("content") && !msg.get("content").isJsonNull() ? msg.get("content").getAsString() : "";
        switch (type) {
            case "3011":
                conn.send(envelope(3011, String.valueOf(System.currentTimeMillis())));
                break;
            case "3020": {
                JsonObject login = JsonParser.parseString(content).getAsJsonObject();
                String token = login.has("token") ? login.get("token").getAsString() : "";
                JsonObject account = server.store.sessions.get(token);
                if (account == null) {
                    break;
                }
                String name = account.get("AccountName").getAsString();
                String machine = login.has("MachineNo") && !login.get("MachineNo").isJsonNull() ? login.get("MachineNo").getAsString() : "";
                for (Map.Entry<WebSocket, String> e : accounts.entrySet()) {
                    if (e.getValue().equals(name) && e.getKey() != conn && !machine.equals(machines.get(e.getKey()))) {
                        e.getKey().send(envelope(3025, ""));
                        accounts.remove(e.getKey());
                    }
                }
                accounts.put(conn, name);
                machines.put(conn, machine);
                conn.send(envelope(3021, name));
                break;
            }
            case "3023":
                accounts.remove(conn);
                break;
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        accounts.remove(conn);
        machines.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void onStart() {
    }
}
