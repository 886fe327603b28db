/*
 * Serves the app's REST calls from memory: start() registers each area's handlers under a "METHOD
 * /path" key, builds a certificate, stores it in a temporary JKS trust store, and points the JVM's
 * http and https proxy properties at two MockWebServers, the TLS one upgrading every CONNECT
 * tunnel. answer() logs each request and looks up its handler by upper-cased method and
 * lower-cased path with repeated slashes collapsed. A missing handler gives a 404, and a thrown
 * exception gives a failure envelope. Handlers read requests through Req and keep accounts, tables
 * and session tokens in the shared Store; a token issued by login() is later resolved by
 * Req.account() from the "token" header. get() starts everything once and must run before any
 * request; reset() empties the store and the request log between tests.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Stand-in for the project's REST servers (all the *.example hosts and the fixed WMS address):
 * one in-memory server on this machine, reached through the JVM's proxy settings, so the app's URLs
 * stay as written. Plain HTTP goes to one MockWebServer acting as an HTTP proxy, HTTPS to a second
 * one that accepts CONNECT tunnels with a certificate that a trust store made here vouches for.
 * Every reply is the app's envelope {"Success":..,"Msg":"..","ResultExt":"<JSON text>"}; each area
 * registers its endpoints in a stubserver.&lt;Area&gt;Endpoints class, answering from the request and
 * from what earlier requests stored.
 */
public final class StubServer {
    public interface Handler {
        MockResponse handle(Req req) throws Exception;
    }

    private static StubServer instance;

    public final Store store = new Store();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    public final List<RecordedRequest> requests = new ArrayList<>();
    private final MockWebServer plain = new MockWebServer();
    private final MockWebServer tls = new MockWebServer();

    public static synchronized StubServer get() {
        if (instance == null) {
            try {
                instance = new StubServer();
                instance.start();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server failed to start", e);
            }
        }
        return instance;
    }

    private void start() throws Exception {
        MapEndpoints.register(this);
        AccountEndpoints.register(this);
        PlanEndpoints.register(this);
        DeviceEndpoints.register(this);
        MessageEndpoints.register(this);
        WebSocketStub.register(this);
        HeldCertificate cert = new HeldCertificate.Builder().commonName("stand-in")
                .addSubjectAlternativeName("*.example").addSubjectAlternativeName("localhost")
                .addSubjectAlternativeName("203.0.113.10").addSubjectAlternativeName("*.service.example")
                .addSubjectAlternativeName("*.sample-backend.example").addSubjectAlternativeName("*.uploadhost.example")
                .addSubjectAlternativeName("*.drone-service.example").build();
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder().heldCertificate(cert).build();
        installTrustStore(cert);
        plain.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        tls.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("CONNECT".equals(request.getMethod())) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
                return answer(request);
            }

            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        tls.useHttps(serverCerts.sslSocketFactory(), true);
        plain.start();
        tls.start();
        String host = plain.getHostName();
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", String.valueOf(plain.getPort()));
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", String.valueOf(tls.getPort()));
        System.setProperty("http.nonProxyHosts", "");
    }

    /** A JKS trust store holding the stand-in's certificate, named by javax.net.ssl.trustStore. */
    private static void installTrustStore(HeldCertificate cert) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        ks.load(null, null);
        ks.setCertificateEntry("stand-in", cert.certificate());
        File file = File.createTempFile("stand-in-trust", ".jks");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            ks.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "JKS");
    }

    public void on(String method, String path, Handler handler) {
        handlers.put(method.toUpperCase(Locale.ROOT) + " " + normalise(path), handler);
    }

    private static String normalise(String path) {
        String p = path.toLowerCase(Locale.ROOT).replaceAll("/{2,}", "/");
        return p.startsWith("/") ? p : "/" + p;
    }

    private MockResponse answer(RecordedRequest request) {
        synchronized (requests) {
            requests.add(request);
        }
        Req req = new Req(this, request);
        Handler h = handlers.get(req.method + " " + normalise(req.url.encodedPath()));
        if (h == null) {
            return new MockResponse().setResponseCode(404).setBody("no stand-in for " + req.method + " " + req.url);
        }
        try {
            return h.handle(req);
        } catch (Exception e) {
            return fail(e.toString());
        }
    }

    /** Forgets all data, sessions and requests (each test starts from an empty server). */
    public void reset() {
        store.sessions.clear();
        store.clear();
        synchronized (requests) {
            requests.clear();
        }
    }

    /** The requests received so far whose path ends with the given text. */
    public List<RecordedRequest> requestsTo(String pathEnd) {
        List<RecordedRequest> found = new ArrayList<>();
        synchronized (requests) {
            for (RecordedRequest r : requests) {
                if (urlOf(r) != null && urlOf(r).encodedPath().toLowerCase(Locale.ROOT)
                        .endsWith(pathEnd.toLowerCase(Locale.ROOT))) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    /** The request's URL; a proxied plain-HTTP request names it whole in its request line. */
    static HttpUrl urlOf(RecordedRequest r) {
        String target = r.getRequestLine().split(" ")[1];
        return target.startsWith("http") ? HttpUrl.parse(target) : r.getRequestUrl();
    }

    public static final Gson GSON = new Gson();

    /** Success envelope; ResultExt is the JSON text of the value (a String is sent as it is). */
    public static MockResponse ok(Object resultExt) {
        return envelope(true, "", resultExt);
    }

    public static MockResponse fail(String msg) {
        return envelope(false, msg, "");
    }

    public static MockResponse envelope(boolean success, String msg, Object resultExt) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", success);
        o.addProperty("Msg", msg);
        o.addProperty("ResultExt", resultExt instanceof String ? (String) resultExt : GSON.toJson(resultExt));
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(o.toString());
    }

    // ---------------------------------------------------------------- accounts and sessions

    /** Starts a session for the account: a new token in the reply header and in its ResultExt. */
    public MockResponse login(JsonObject account) {
        String token = UUID.randomUUID().toString();
        store.sessions.put(token, account);
        account.addProperty("Token", token);
        JsonObject reply = account.deepCopy();
        reply.remove("PassWord");
        return ok(reply).setHeader("token", token);
    }

    /** The server's answer to a request without a valid session. */
    public static MockResponse unauthorized() {
        return new MockResponse().setResponseCode(401).setBody("");
    }

    /** The in-memory data: named tables of JSON objects, and the sessions by token. */
    public static final class Store {
        public final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
        private final Map<String, List<JsonObject>> tables = new HashMap<>();

        public synchronized List<JsonObject> table(String name) {
            List<JsonObject> t = tables.get(name);
            if (t == null) {
                t = new java.util.concurrent.CopyOnWriteArrayList<>();
                tables.put(name, t);
            }
            return t;
        }

        synchronized void clear() {
            tables.clear();
        }

        /** The first row of the table whose field equals the value, or null. */
        public JsonObject find(String table, String field, String value) {
            for (JsonObject row : table(table)) {
                JsonElement v = row.get(field);
                if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                    return row;
                }
            }
            return null;
        }

        /** Adds an account that can log in with the given name and password. */
        public JsonObject addAccount(String name, String password) {
            JsonObject a = new JsonObject();
            a.addProperty("AccountId", UUID.randomUUID().toString());
            a.addProperty("AccountName", name);
            a.addProperty("PassWord", password);
            a.addProperty("Tel", name);
            table("accounts").add(a);
            return a;
        }
    }

    /** One request as the handlers read it. */
    public static final class Req {
        public final String method;
        public final HttpUrl url;
        public final RecordedRequest raw;
        private final StubServer server;
        private final String body;
        private Map<String, String> form;

        Req(StubServer server, RecordedRequest raw) {
            this.server = server;
            this.raw = raw;
            this.method = raw.getMethod().toUpperCase(Locale.ROOT);
            this.url = urlOf(raw);
            this.body = raw.getBody().clone().readUtf8();
        }

        public String query(String name) {
            for (String n : url.queryParameterNames()) {
                if (n.equalsIgnoreCase(name)) {
                    String v = url.queryParameter(n);
                    return v == null ? "" : v;
                }
            }
            return "";
        }

        public String header(String name) {
            return raw.getHeader(name);
        }

        public String body() {
            return body;
        }

        /** A field of an application/x-www-form-urlencoded body ("" when absent). */
        public String form(String name) {
            if (form == null) {
                form = new HashMap<>();
                for (String pair : body.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        try {
                            form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                    URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                        } catch (java.io.UnsupportedEncodingException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
            String v = form.get(name);
            return v == null ? "" : v;
        }

        /** The JSON body as an object (an empty one when the body is not a JSON object). */
        public JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(body);
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException notJson) {
                return new JsonObject();
            }
        }

        public JsonArray jsonArray() {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        }

        /** The account whose session the request's token header names, or null. */
        public JsonObject account() {
            String token = header("token");
            return token == null ? null : server.store.sessions.get(token);
        }
    }
}
