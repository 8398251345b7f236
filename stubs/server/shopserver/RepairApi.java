// Stand-in for the shop's backend server (a test/run replacement): the door-to-door repair service —
// repair requests (taken once the SMS code checks), listed by state; the state changes the user may
// make, the platform's steps (admin/repair/state: confirm, dispatch one of the seed's "repairers",
// quote, finish), and the WeChat payment request for a quoted repair (never completed here: WeChat
// is not installed, so the repair stays unpaid).
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class RepairApi {
    /** The merchant's WeChat accounts the payment requests are made under. */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID", WX_MCH_ID = "1900000109";

    /** The states the platform may move a repair to, from each state. */
    private static final Map<String, Set<String>> PLATFORM = new HashMap<>();
    /** The states the user may move a repair to ("8" cancel, "11" repairer arrived), from each state. */
    private static final Map<String, Set<String>> USER = new HashMap<>();
    /** The repair notice type a new state tells the user about. */
    private static final Map<String, String> NOTICE = new HashMap<>();

    static {
        PLATFORM.put("1", set("2", "10"));
        PLATFORM.put("2", set("3"));
        PLATFORM.put("3", set("4", "5"));
        PLATFORM.put("5", set("3"));
        PLATFORM.put("11", set("6"));
        PLATFORM.put("9", set("7"));
        for (String s : new String[]{"1", "2", "3", "4", "5", "6", "11"}) USER.put(s, set("8"));
        USER.get("3").add("11");
        USER.get("4").add("11");
        String[][] notice = {{"2", "2"}, {"3", "3"}, {"4", "4"}, {"5", "5"}, {"6", "6"}, {"7", "7"}, {"8", "8"}, {"10", "8"}};
        for (String[] n : notice) NOTICE.put(n[0], n[1]);
    }

    /** One repair request (维修单). */
    static final class Repair {
        String rid, user_id, name, mobile, region_id, region, adress, goods_name, describe, wx_order, type,
                wx_date_str, wx_date_end, state, start_time, end_time = "", personnel_name = "", personnel_mobile = "";
        BigDecimal money = BigDecimal.ZERO;
    }

    static final class State {
        final List<Repair> repairs = new ArrayList<>();
    }

    private RepairApi() {
    }

    static void register(ShopServer s) {
        s.on("v1/repair/application", req -> {
            User u = req.user();
            String mobile = req.param("mobile");
            if (!mobile.matches("1\\d{10}")) return Reply.fail(1001, "请输入正确的手机号");
            String region = regionName(req.store, req.param("region_id"));
            if (region == null) return Reply.fail(1001, "请选择所在地区");
            for (String k : new String[]{"adress", "goods_name", "describe"}) {
                if (!req.has(k)) return Reply.fail(1001, "请填写完整的报修信息");
            }
            String type = "0".equals(req.param("type")) ? "0" : "1";
            if ("0".equals(type) && !req.has("wx_date_str")) return Reply.fail(1001, "请选择上门时间");
            if (!req.has("verify_code")) return Reply.fail(1002, "请输入验证码");
            if (!req.store.takeCode(mobile, req.param("verify_code"))) return Reply.fail(1002, "验证码错误或已失效");
            Repair r = new Repair();
            r.rid = req.store.nextId("repair", 1);
            r.user_id = u.id;
            r.name = req.param("name");
            r.mobile = mobile;
            r.region_id = req.param("region_id");
            r.region = region;
            r.adress = req.param("adress");
            r.goods_name = req.param("goods_name");
            r.describe = req.param("describe");
            r.type = type;
            r.wx_date_str = "0".equals(type) ? req.param("wx_date_str") : "";
            r.wx_date_end = req.param("wx_date_end");
            r.state = "1";
            r.start_time = time();
            r.wx_order = "WX" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", Integer.parseInt(r.rid));
            state(req.store).repairs.add(r);
            News.repair(req.store, u, r.wx_order, "1", r.name, r.mobile, r.goods_name, r.describe);
            return Reply.ok("下单成功", null);
        });
        s.on("v1/repair/repair_list", req -> {
            User u = req.user();
            Set<String> states = new HashSet<>(Arrays.asList(req.param("state").split(",")));
            List<Repair> found = new ArrayList<>();
            for (Repair r : state(req.store).repairs) {
                if (r.user_id.equals(u.id) && (!req.has("state") || states.contains(r.state))) found.add(0, r);
            }
            List<Object> list = new ArrayList<>();
            for (Repair r : J.page(found, req.page(), CatalogApi.PAGE)) list.add(row(u, r));
            return Reply.ok(J.obj("list", list));
        });
        s.on("v1/repair/change_repair_status", req -> {
            User u = req.user();
            Repair r = find(req.store, u, req.param("wx_order"));
            if (r == null) return Reply.fail(1001, "维修单不存在");
            String to = req.param("state");
            Set<String> allowed = USER.get(r.state);
            if (allowed == null || !allowed.contains(to)) return Reply.fail(1003, "当前状态不能进行此操作");
            move(req.store, u, r, to);
            return Reply.ok("操作成功", r.wx_order);
        });
        s.on("v1/payment/play_repair", req -> {
            User u = req.user();
            Repair r = find(req.store, u, req.param("wx_order"));
            if (r == null) return Reply.fail(1001, "维修单不存在");
            if (!"6".equals(r.state) || r.money.signum() <= 0) return Reply.fail(1003, "该维修单不是待支付状态");
            // A new payment number per attempt; the repair turns "9" only on WeChat's notification.
            return Reply.ok("请在微信中完成支付", wechat("RP" + r.wx_order + req.store.nextId("repair_payment", 1), Store.now()));
        });
        // The platform's side (tests call it with server.call): confirm / refuse a request, dispatch
        // a repairer (personnel_id from the seed's "repairers"), the repairer accepting or refusing,
        // the quote after the visit (money), finishing a paid repair.
        s.on("admin/repair/state", req -> {
            Repair r = null;
            for (Repair x : state(req.store).repairs) if (x.wx_order.equals(req.param("wx_order"))) r = x;
            if (r == null) return Reply.fail(1001, "维修单不存在");
            String to = req.param("state");
            Set<String> allowed = PLATFORM.get(r.state);
            if (allowed == null || !allowed.contains(to)) return Reply.fail(1003, "当前状态不能进行此操作");
            if ("3".equals(to)) {
                JsonObject p = repairer(req.store, req.param("personnel_id"));
                if (p == null) return Reply.fail(1001, "维修人员不存在");
                r.personnel_name = p.get("personnel_name").getAsString();
                r.personnel_mobile = p.get("personnel_mobile").getAsString();
            }
            if ("6".equals(to)) {
                BigDecimal money = J.dec(req.param("money"));
                if (money.signum() <= 0) return Reply.fail(1001, "请填写维修金额");
                r.money = money;
            }
            move(req.store, req.store.users.get(r.user_id), r, to);
            return Reply.ok("操作成功", r.wx_order);
        });
    }

    private static State state(Store store) {
        return store.part(State.class, State::new);
    }

    private static Set<String> set(String... states) {
        return new HashSet<>(Arrays.asList(states));
    }

    private static String time() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static Repair find(Store store, User u, String wxOrder) {
        for (Repair r : state(store).repairs) if (r.user_id.equals(u.id) && r.wx_order.equals(wxOrder)) return r;
        return null;
    }

    /** Sets the state, stamps the finish time and tells the user when the step has a notice type. */
    private static void move(Store store, User u, Repair r, String to) {
        r.state = to;
        if ("7".equals(to)) r.end_time = time();
        String type = NOTICE.get(to);
        if (type != null && u != null) News.repair(store, u, r.wx_order, type, r.name, r.mobile, r.goods_name, r.describe);
    }

    /** "prov,city,area" ids from give_address, each the child of the one before: their names, or null. */
    private static String regionName(Store store, String regionId) {
        String[] ids = regionId.split(",");
        if (ids.length != 3) return null;
        StringBuilder names = new StringBuilder();
        String parent = "1";
        for (String id : ids) {
            Store.Region r = store.region(id.trim());
            if (r == null || !r.pid.equals(parent)) return null;
            names.append(r.region_name);
            parent = r.region_id;
        }
        return names.toString();
    }

    private static JsonObject repairer(Store store, String id) {
        for (JsonElement e : store.seed.getAsJsonArray("repairers")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("personnel_id").getAsString().equals(id)) return p;
        }
        return null;
    }

    private static JsonObject row(User u, Repair r) {
        return J.obj("rid", r.rid, "user_name", u.nickname, "start_time", r.start_time, "end_time", r.end_time,
                "name", r.name, "mobile", r.mobile, "region_id", r.region_id, "region", r.region, "adress", r.adress,
                "goods_name", r.goods_name, "describe", r.describe, "wx_order", r.wx_order, "money", r.money,
                "state", r.state, "type", r.type, "wx_date_str", r.wx_date_str, "wx_date_end", r.wx_date_end,
                "personnel_name", r.personnel_name, "personnel_mobile", r.personnel_mobile);
    }

    /** The parameters the WeChat app is handed (PayReq), signed with the merchant key. */
    private static JsonObject wechat(String sn, String time) {
        Map<String, String> m = new TreeMap<>();
        m.put("appid", WX_APP_ID);
        m.put("partnerid", WX_MCH_ID);
        // The prepay id is built here from the payment number. With WeChat Pay, a server gets the
        // prepay id back from WeChat's order call instead, so the WeChat app does not take this
        // request as a real payment.
        m.put("prepayid", "wx" + sn);
        m.put("package", "Sign=WXPay");
        m.put("noncestr", md5(sn + time).substring(0, 16));
        m.put("timestamp", time);
        StringBuilder b = new StringBuilder();
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : m.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
            b.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        o.addProperty("sign", md5(b.append("key=").append(WX_MCH_ID).toString()).toUpperCase());
        return o;
    }

    private static String md5(String text) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
