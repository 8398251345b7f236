// Stand-in for the shop's backend server (a test/run replacement): one reply, sent as the
// envelope {code, msg, message, data}. Thrown to end a handler early (e.g. 1080 from Req.user()).
package shopserver;

public class Reply extends RuntimeException {
    private static final long serialVersionUID = 1L;
    public static final int OK = 1000;
    public static final int RELOGIN = 1080;

    final int code;
    final String msg;
    final Object data;

    public Reply(int code, String msg, Object data) {
        super(msg, null, false, false);
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    /** 1000 with data (Map, List, JsonElement, String ...; null = {}). */
    public static Reply ok(Object data) {
        return new Reply(OK, "成功", data);
    }

    public static Reply ok() {
        return ok(null);
    }

    /** 1000 with a message the app shows. */
    public static Reply ok(String msg, Object data) {
        return new Reply(OK, msg, data);
    }

    public static Reply fail(int code, String msg) {
        return new Reply(code, msg, null);
    }

    public static Reply relogin() {
        return fail(RELOGIN, "请重新登录");
    }
}
