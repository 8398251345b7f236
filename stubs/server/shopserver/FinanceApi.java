// Stand-in for the shop's backend server (a test/run replacement): the user's money — balance and
// its entries, recharge, payout accounts and withdrawal, income lists, beans — the user's coupons
// and the team of users recommended by this one. Money movements live in Ledger.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class FinanceApi {
    private FinanceApi() {
    }

    /** A payout account: type "2" Alipay, "3" bank card. */
    static class Account {
        String account_number, account_name, bank_name;
    }

    /** A recharge asked for: unpaid until a payment is confirmed (none can be here). */
    static class Recharge {
        String id, userId, payWith, cTime;
        BigDecimal payMoney;
    }

    static class State {
        final Map<String, Account> accounts = new HashMap<>(); // user_id + ":" + type
        final List<Recharge> recharges = new ArrayList<>();
    }

    private static final int PAGE = 10;

    static void register(ShopServer s) {
        s.on("v1/userinfo/account_detailed", req -> {
            User u = req.user();
            List<Ledger.Entry> all = Ledger.entries(req.store, u);
            List<JsonObject> list = new ArrayList<>();
            for (Ledger.Entry e : J.page(all, req.page(), PAGE)) {
                list.add(J.obj("money", signed(e.money), "c_time", e.cTime, "title", e.title));
            }
            return Reply.ok(J.obj("account_balance", u.balance, "recharge_money", u.rechargeMoney,
                    "frozen_money", u.frozenMoney, "reward_money", u.rewardMoney,
                    "count", all.size(), "list", list));
        });
        s.on("v2/pay/getcashconfig", req -> {
            User u = req.user();
            Account a = state(req).accounts.get(u.id + ":" + req.param("type"));
            if (a == null) return Reply.ok("未绑定", null);
            return Reply.ok(J.obj("account_number", a.account_number, "account_name", a.account_name, "bank_name", a.bank_name));
        });
        s.on("v2/pay/cashconfig", req -> {
            User u = req.user();
            String type = req.param("type");
            if (!"2".equals(type) && !"3".equals(type)) return Reply.fail(1001, "账户类型有误");
            if (!req.has("account_number") || !req.has("account_name")) return Reply.fail(1001, "请填写完整的账户信息");
            if ("3".equals(type) && !req.has("bank_name")) return Reply.fail(1001, "请填写开户行");
            Account a = new Account();
            a.account_number = req.param("account_number");
            a.account_name = req.param("account_name");
            a.bank_name = "3".equals(type) ? req.param("bank_name") : "";
            state(req).accounts.put(u.id + ":" + type, a);
            return Reply.ok("绑定成功", null);
        });
        s.on("v2/pay/addcashrecord", req -> {
            User u = req.user();
            BigDecimal cash = J.dec(req.param("cash_money"));
            String type = req.param("type");
            if (cash.signum() <= 0) return Reply.fail(1001, "请输入提现金额");
            if (cash.compareTo(u.rewardMoney) > 0) return Reply.fail(1002, "已超出可提现金额");
            String to;
            if ("1".equals(type)) {
                if (u.openid.isEmpty()) return Reply.fail(1003, "请先绑定微信");
                to = "提现到微信";
            } else if ("2".equals(type) || "3".equals(type)) {
                Account a = state(req).accounts.get(u.id + ":" + type);
                if (a == null) return Reply.fail(1003, "2".equals(type) ? "请绑定支付宝" : "请绑定银行卡");
                to = ("2".equals(type) ? "提现到支付宝 " : "提现到" + a.bank_name + " ") + a.account_number;
            } else {
                return Reply.fail(1001, "提现方式有误");
            }
            Ledger.withdraw(req.store, u, cash, to);
            return Reply.ok("提现成功", null);
        });
        s.on("v1/userinfo/recharge_list", req -> Reply.ok(J.obj("recharge_rule", rules(req.store))));
        s.on("v1/recharge/app_rechargr", req -> {
            User u = req.user();
            JsonObject rule = null;
            for (JsonElement r : rules(req.store)) {
                JsonObject o = r.getAsJsonObject();
                if (J.dec(o.get("show_money").getAsString()).compareTo(J.dec(req.param("pay_money"))) == 0
                        && J.dec(o.get("give_money").getAsString()).compareTo(J.dec(req.param("cash_money"))) == 0) rule = o;
            }
            if (rule == null) return Reply.fail(1001, "充值金额有误");
            Recharge r = recharge(req, u, rule, "wechat");
            // The sign and noncestr here are random hex, and appid and partnerid are fixed
            // strings, whereas WeChat Pay's app payment expects a sign computed over the other
            // fields with the merchant key, so these values only fill the shape of a WeChat
            // payment request.
            return Reply.ok(J.obj("appid", "wx_recharge", "partnerid", "1000000001", "prepayid", "wx" + r.id,
                    "package", "Sign=WXPay", "noncestr", Long.toHexString(req.store.random.nextLong()),
                    "timestamp", r.cTime, "sign", Long.toHexString(req.store.random.nextLong()).toUpperCase()));
        });
        s.on("v2/pay/alipay?recharge_rule_id", req -> {
            User u = req.user();
            JsonObject rule = null;
            for (JsonElement r : rules(req.store)) {
                if (r.getAsJsonObject().get("id").getAsString().equals(req.param("recharge_rule_id"))) rule = r.getAsJsonObject();
            }
            if (rule == null) return Reply.fail(1001, "充值金额有误");
            Recharge r = recharge(req, u, rule, "alipay");
            // The order string carries only the trade number, amount, subject and timestamp, with
            // no app id, method or sign, unlike the signed order string that the Alipay app SDK
            // takes to start a payment.
            String info = "out_trade_no=RC" + r.id + "&total_amount=" + J.money(r.payMoney) + "&subject=余额充值&timestamp=" + r.cTime;
            return Reply.ok("成功", J.obj("data", info));
        });
        s.on("v2/Workbench/cashwithdrawal", req -> {
            User u = req.user();
            List<JsonObject> list = new ArrayList<>();
            for (Ledger.Entry e : J.page(entries(req, u, Ledger.INCOME, Ledger.WITHDRAW), req.page(), PAGE)) {
                Orders.Order o = e.orderId.isEmpty() ? null : Orders.of(req.store).byId.get(e.orderId);
                JsonObject row = bill(e);
                row.add("raw_order_money", J.val(o == null ? "" : J.money(o.total())));
                row.add("new_account_money", J.val(e.balanceAfter));
                list.add(row);
            }
            return Reply.ok(J.obj("reward_money", u.rewardMoney, "list", list));
        });
        s.on("v2/Workbench/waitsettlementlist", req -> {
            User u = req.user();
            List<JsonObject> list = new ArrayList<>();
            for (Ledger.Entry e : J.page(entries(req, u, Ledger.INCOME_FROZEN), req.page(), PAGE)) list.add(bill(e));
            return Reply.ok(J.obj("frozen_cash_money", u.frozenMoney, "list", list));
        });
        s.on("v2/Workbench/todayProfit", req -> {
            User u = req.user();
            String type = req.param("type");
            List<Ledger.Entry> today = new ArrayList<>();
            BigDecimal income = BigDecimal.ZERO;
            // The earnings account: income in; income given back and withdrawals out.
            for (Ledger.Entry e : entries(req, u, Ledger.INCOME_FROZEN, Ledger.INCOME, Ledger.INCOME_REFUNDED, Ledger.WITHDRAW)) {
                if (!isToday(e.cTime)) continue;
                if (!Ledger.WITHDRAW.equals(e.type)) income = income.add(e.money);
                if ("2".equals(type) && e.money.signum() < 0 || "3".equals(type) && e.money.signum() > 0) continue;
                today.add(e);
            }
            List<JsonObject> list = new ArrayList<>();
            for (Ledger.Entry e : J.page(today, req.page(), PAGE)) list.add(bill(e));
            return Reply.ok(J.obj("today_money", income, "list", list));
        });
        s.on("v2/Workbench/todayDetails", req -> {
            User u = req.user();
            Ledger.Entry e = Ledger.entry(req.store, req.param("user_bill_id"));
            if (e == null || !e.userId.equals(u.id)) return Reply.fail(1001, "账单不存在");
            User who = e.fromUserId.isEmpty() ? u : req.store.users.get(e.fromUserId);
            Orders.Order o = e.orderId.isEmpty() ? null : Orders.of(req.store).byId.get(e.orderId);
            List<JsonObject> goods = new ArrayList<>();
            if (o != null) {
                for (Orders.Line l : o.goods) {
                    goods.add(J.obj("goods_name", l.goods_name, "goods_num", l.goods_num,
                            "goods_img", req.url(l.goods_img), "sale_price", l.sale_price));
                }
            }
            return Reply.ok(J.obj("user_name", who.nickname, "user_avatarurl", req.url(who.avatar), "type", e.title,
                    "profit", J.money(e.money), "money", o == null ? e.money.abs() : o.total(),
                    "pay_time", o == null || o.pay_time.isEmpty() ? e.cTime : o.pay_time, "goods", goods));
        });
        s.on("v1/userinfo/integral_detailed", req -> {
            User u = req.user();
            List<JsonObject> list = new ArrayList<>();
            for (Ledger.Bean b : J.page(Ledger.beans(req.store, u), req.page(), PAGE)) {
                // The screens show "type" as the row's title.
                list.add(J.obj("source_name", b.sourceName, "type", b.sourceName, "integral", beans(b.integral, true), "c_time", date(b.cTime)));
            }
            return Reply.ok(J.obj("account_integral", beans(u.integral, false), "list", list));
        });
        s.on("v2/Workbench/myteam", req -> {
            User u = req.user();
            List<User> team = team(req.store, u);
            int[] count = new int[6];
            List<User> shown = new ArrayList<>();
            for (User m : team) {
                int group = group(m);
                count[group]++;
                if ("1".equals(req.param("type")) || String.valueOf(group).equals(req.param("type"))) shown.add(m);
            }
            List<JsonObject> list = new ArrayList<>();
            for (User m : J.page(shown, req.page(), PAGE)) {
                JsonObject row = member(req, m);
                row.addProperty("down_user_id", m.id);
                list.add(row);
            }
            return Reply.ok(J.obj("team_total", team.size(), "ordinary_members", count[2], "vip_menbers", count[3],
                    "distribution", count[4], "city_partner", count[5], "list", list));
        });
        s.on("v2/Workbench/myteamdetail", req -> {
            User u = req.user();
            User m = req.store.users.get(req.param("down_user_id"));
            if (m == null || !team(req.store, u).contains(m)) return Reply.fail(1001, "该会员不在您的团队中");
            JsonObject d = member(req, m);
            d.addProperty("c_time", date(m.cTime));
            return Reply.ok(d);
        });
        s.on("v1/coupon/user_list", req -> {
            User u = req.user();
            List<Coupons.UserCoupon> shown = new ArrayList<>();
            String type = req.param("type"); // "1" all, "2" platform-wide, "3" shop
            for (Coupons.UserCoupon c : Coupons.of(req.store).of(u)) {
                boolean platform = "1".equals(c.kind.use_range);
                if (!c.usable() || "2".equals(type) && !platform || "3".equals(type) && platform) continue;
                shown.add(c);
            }
            List<JsonObject> list = new ArrayList<>();
            for (Coupons.UserCoupon c : J.page(shown, req.page(), PAGE)) {
                list.add(J.obj("coupon_user_id", c.coupon_user_id, "coupon_category_id", c.kind.coupon_category_id,
                        "coupon_name", c.kind.coupon_name, "money", c.kind.money, "condition_money", c.kind.condition_money,
                        "use_range", c.kind.use_range, "use_start_time", c.use_start_time, "use_end_time", c.use_end_time));
            }
            return Reply.ok(J.obj("count", shown.size(), "list", list));
        });
        s.on("v1/coupon/user_list_count", req -> {
            User u = req.user();
            int platform = 0, business = 0;
            for (Coupons.UserCoupon c : Coupons.of(req.store).of(u)) {
                if (!c.usable()) continue;
                if ("1".equals(c.kind.use_range)) platform++;
                else business++;
            }
            return Reply.ok(J.obj("platform_count", platform, "business_count", business, "total_count", platform + business));
        });
        s.on("admin/reward", req -> {
            User u = req.store.users.get(req.param("user_id"));
            BigDecimal money = J.dec(req.param("money"));
            if (u == null || money.signum() <= 0) return Reply.fail(1001, "用户或金额有误");
            Ledger.reward(req.store, u, money, req.has("title") ? req.param("title") : "平台奖励");
            return Reply.ok();
        });
        s.on("admin/beans", req -> {
            User u = req.store.users.get(req.param("user_id"));
            BigDecimal integral = J.dec(req.param("integral"));
            if (u == null || integral.signum() == 0 || u.integral.add(integral).signum() < 0) return Reply.fail(1001, "用户或数量有误");
            Ledger.beans(req.store, u, integral, "1", req.has("title") ? req.param("title") : "平台赠送", "");
            return Reply.ok();
        });
        s.onProfile((u, d) -> {
            BigDecimal income = BigDecimal.ZERO;
            for (Ledger.Entry e : Ledger.entries(s.store(), u)) {
                boolean earning = Ledger.INCOME_FROZEN.equals(e.type) || Ledger.INCOME.equals(e.type) || Ledger.INCOME_REFUNDED.equals(e.type);
                if (earning && isToday(e.cTime)) income = income.add(e.money);
            }
            d.addProperty("today_profit", J.money(income));
        });
    }

    private static State state(Req req) {
        return req.store.part(State.class, State::new);
    }

    private static JsonArray rules(Store store) {
        return store.seed.getAsJsonArray("recharge_rules");
    }

    private static Recharge recharge(Req req, User u, JsonObject rule, String payWith) {
        Recharge r = new Recharge();
        r.id = req.store.nextId("recharge", 1);
        r.userId = u.id;
        r.payWith = payWith;
        r.payMoney = J.dec(rule.get("show_money").getAsString());
        r.cTime = Store.now();
        state(req).recharges.add(r);
        return r;
    }

    /** The user's entries of the given types, newest first. */
    private static List<Ledger.Entry> entries(Req req, User u, String... types) {
        List<Ledger.Entry> out = new ArrayList<>();
        for (Ledger.Entry e : Ledger.entries(req.store, u)) {
            for (String t : types) if (t.equals(e.type)) out.add(e);
        }
        return out;
    }

    /** A workbench bill row; money plain signed ("12.00", "-5.00"): the lists add the "+". */
    private static JsonObject bill(Ledger.Entry e) {
        return J.obj("user_bill_id", e.id, "user_bill_sn", e.sn, "trade_name", e.title, "money", J.money(e.money),
                "type", e.type, "c_time", e.cTime);
    }

    private static String signed(BigDecimal m) {
        return (m.signum() < 0 ? "" : "+") + J.money(m);
    }

    private static String beans(BigDecimal n, boolean sign) {
        String s = n.stripTrailingZeros().toPlainString();
        return sign && n.signum() >= 0 ? "+" + s : s;
    }

    private static boolean isToday(String unix) {
        return LocalDate.now().equals(Instant.ofEpochSecond(Long.parseLong(unix)).atZone(ZoneId.systemDefault()).toLocalDate());
    }

    private static String date(String unix) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").format(Instant.ofEpochSecond(Long.parseLong(unix)).atZone(ZoneId.systemDefault()));
    }

    /** The users who logged in or registered with u's recommend code. */
    private static List<User> team(Store store, User u) {
        List<User> out = new ArrayList<>();
        for (User m : store.users.values()) {
            if (!u.recommendCode.isEmpty() && u.recommendCode.equalsIgnoreCase(m.upperRecommendCode)) out.add(m);
        }
        return out;
    }

    /** The myteam type a member counts under: 2 ordinary, 3 VIP, 4 supreme, 5 partner. */
    private static int group(User m) {
        switch (m.roleNum) {
            case User.VIP:
            case User.VIP_COMPANY: return 3;
            case User.SUPREME: return 4;
            case User.PARTNER: return 5;
            default: return 2;
        }
    }

    /** What a member spent on paid orders. */
    private static BigDecimal spent(Store store, User m) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Orders.Order o : Orders.of(store).byId.values()) if (o.user_id.equals(m.id) && o.paid()) sum = sum.add(o.total());
        return sum;
    }

    private static JsonObject member(Req req, User m) {
        List<User> sub = team(req.store, m);
        BigDecimal teamMoney = BigDecimal.ZERO;
        for (User x : sub) teamMoney = teamMoney.add(spent(req.store, x));
        return J.obj("username", m.nickname, "avatarurl", req.url(m.avatar), "member_role", m.roleName(),
                "money", spent(req.store, m), "team_number", sub.size(), "team_money", teamMoney);
    }
}
