// Stand-in for the shop's backend server (a test/run replacement): a small HTTP server on a
// loopback port that answers the app's API from in-memory state seeded by seed.json.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

public class ShopServer {
    /** What an area module registers for a path. */
    public interface Handler {
        Reply handle(Req req);
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Handler> routes = new HashMap<>();
    final List<BiConsumer<User, JsonObject>> profileParts = new ArrayList<>();
    private volatile Store store;

    private ShopServer(int port) throws IOException {
        store = Store.load();
        registerAll();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
        log("started at " + baseUrl());
    }

    /** The area modules; one line each. */
    private void registerAll() {
        AuthApi.register(this);
        CatalogApi.register(this);
        ContentApi.register(this);
        NewsApi.register(this);
        InvoiceApi.register(this);
        CartApi.register(this);
        OrderApi.register(this);
        AddressApi.register(this);
        GoodsExtrasApi.register(this);
        FinanceApi.register(this);
        CertApi.register(this);
        OrderStateApi.register(this);
        RefundApi.register(this);
        CommentApi.register(this);
        TeamOrderApi.register(this);
        RepairApi.register(this);
    }

    public static ShopServer start() {
        return start(0);
    }

    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Reloads the seed and forgets all state (users, tokens, codes, carts, orders ...). */
    public synchronized void reset() {
        store = Store.load();
        log("reset");
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        log("stopped");
    }

    /** The last verification code "sent" to this mobile (what the SMS log shows), or null. */
    public synchronized String lastCode(String mobile) {
        return store.smsLog.get(mobile);
    }

    /** The current state; hold the server's lock (synchronized (server)) while changing it. */
    public Store store() {
        return store;
    }

    /**
     * Registers a handler; the path is matched without case. "path?key" registers the variant of a
     * path several modules share, answered when the request has a value for key.
     */
    public void on(String path, Handler handler) {
        if (routes.put(normalize(path), handler) != null) {
            throw new IllegalStateException("path registered twice: " + path);
        }
    }

    /** Adds keys to every v1/userinfo/user_message reply (counters, money ...). */
    public void onProfile(BiConsumer<User, JsonObject> part) {
        profileParts.add(part);
    }

    /** Runs a registered path in-process, as the app would call it (for merchant-side steps in tests). */
    public synchronized JsonObject call(String path, Map<String, String> params, String token) {
        Map<String, String> headers = new HashMap<>();
        headers.put("token", token == null ? "" : token);
        Req req = new Req(this, store, normalize(path), new LinkedHashMap<>(params), headers, "127.0.0.1:" + http.getAddress().getPort());
        return envelope(dispatch(req));
    }

    static String normalize(String path) {
        String p = path.toLowerCase();
        while (p.contains("//")) p = p.replace("//", "/");
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    static void log(String line) {
        System.out.println("[shopserver] " + line);
    }

    private final java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();

    /** How many requests are being answered now (tests wait for 0). */
    public int busy() {
        return busy.get();
    }

    private void exchange(HttpExchange ex) throws IOException {
        busy.incrementAndGet();
        try {
            String path = normalize(ex.getRequestURI().getPath());
            if (path.startsWith("img/")) {
                send(ex, 200, "image/png", Images.png(path));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] raw = ex.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                JsonObject o = JsonParser.parseString(body).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    JsonElement v = e.getValue();
                    params.put(e.getKey(), clean(v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString()));
                }
            } else {
                parseForm(body, params);
            }
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().isEmpty() ? "" : h.getValue().get(0));
            }
            String host = headers.getOrDefault("host", "127.0.0.1:" + http.getAddress().getPort());
            JsonObject out;
            synchronized (this) {
                out = envelope(dispatch(new Req(this, store, path, params, headers, host)));
            }
            log(ex.getRequestMethod() + " " + path + " " + params.keySet() + " -> " + out.get("code"));
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace(System.out);
            JsonObject out = envelope(Reply.fail(500, "服务器错误: " + e));
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
            busy.decrementAndGet();
        }
    }

    private Reply dispatch(Req req) {
        Handler h = routes.get(req.path);
        for (Map.Entry<String, Handler> v : routes.entrySet()) {
            String k = v.getKey();
            if (k.startsWith(req.path + "?") && req.has(k.substring(req.path.length() + 1))) h = v.getValue();
        }
        if (h == null) {
            return Reply.fail(404, "接口不存在: " + req.path);
        }
        try {
            return h.handle(req);
        } catch (Reply r) {
            return r;
        }
    }

    private static JsonObject envelope(Reply r) {
        JsonObject o = new JsonObject();
        o.addProperty("code", r.code);
        o.addProperty("msg", r.msg);
        o.addProperty("message", r.msg);
        o.add("data", r.data == null ? new JsonObject() : J.val(r.data));
        return o;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(k, clean(v));
        }
    }

    private static String clean(String v) {
        return v == null || "null".equals(v) ? "" : v;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] a) {
        ShopServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 0);
        System.out.println(s.baseUrl());
    }
}
