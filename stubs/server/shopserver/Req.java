// Stand-in for the shop's backend server (a test/run replacement): one request as the handlers
// see it (merged query/body parameters, headers, the calling user).
package shopserver;

import java.util.Map;

public class Req {
    public final ShopServer server;
    public final Store store;
    public final String path;
    final Map<String, String> params;
    final Map<String, String> headers;
    private final String host;

    Req(ShopServer server, Store store, String path, Map<String, String> params, Map<String, String> headers, String host) {
        this.server = server;
        this.store = store;
        this.path = path;
        this.params = params;
        this.headers = headers;
        this.host = host;
    }

    /** A body/query value; "" when missing, JSON null or "null". */
    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    public boolean has(String name) {
        return !param(name).isEmpty();
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The page asked for (from 1). */
    public int page() {
        return Math.max(1, intParam("page", 1));
    }

    public String header(String name) {
        String v = headers.get(name.toLowerCase());
        return v == null || "null".equals(v) ? "" : v.trim();
    }

    /** Token from the TOKEN header, else the body key "token". */
    public String token() {
        String t = header("token");
        return t.isEmpty() ? param("token") : t;
    }

    /** The user the token belongs to, or null. */
    public User userOrNull() {
        String t = token();
        return t.isEmpty() ? null : store.tokens.get(t);
    }

    /** The user the token belongs to; a 1080 reply when the token is missing or unknown. */
    public User user() {
        User u = userOrNull();
        if (u == null) throw Reply.relogin();
        return u;
    }

    /** For calls sent without a token but with user_id: the token's user, else user_id's, else null. */
    public User userByIdOrNull() {
        User u = userOrNull();
        return u != null ? u : store.users.get(param("user_id"));
    }

    /** As userByIdOrNull, with a 1080 reply when neither names a user. */
    public User userById() {
        User u = userByIdOrNull();
        if (u == null) throw Reply.relogin();
        return u;
    }

    /** Full URL on this server for a relative path from the seed (as the client reached us). */
    public String url(String relative) {
        if (relative == null || relative.isEmpty() || relative.startsWith("http://") || relative.startsWith("https://")) {
            return relative == null ? "" : relative;
        }
        return "http://" + host + "/" + (relative.startsWith("/") ? relative.substring(1) : relative);
    }
}
