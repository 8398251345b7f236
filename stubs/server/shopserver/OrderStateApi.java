// Stand-in for the shop's backend server (a test/run replacement): the buyer's orders after
// checkout — the list by state, details, cancelling an unpaid order, deleting a finished one,
// confirming receipt, the waybills with their tracking steps — the order counts of the "me" tab,
// and the merchant's steps (shipping a paid order with its waybill, a courier's tracking step).
package shopserver;

import com.google.gson.JsonObject;
import shopserver.Orders.Line;
import shopserver.Orders.Order;
import shopserver.Orders.Waybill;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OrderStateApi {
    static final int PAGE = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());

    private OrderStateApi() {
    }

    static void register(ShopServer s) {
        s.on("v1/order/order_list", req -> {
            User u = req.userById();
            String status = req.param("status"), send = req.param("send_status");
            List<Order> found = new ArrayList<>();
            for (Order o : Orders.of(req.store).ofUser(u)) {
                // a cancelled unpaid order has no row the app could show ("7" reads 退款成功)
                if (!o.paid() && "7".equals(o.send_status)) continue;
                if (!status.isEmpty() && !status.equals(o.status)) continue;
                if (!send.isEmpty() && !inTab(o, send)) continue;
                found.add(o);
            }
            List<Object> list = new ArrayList<>();
            for (Order o : J.page(found, req.page(), PAGE)) {
                list.add(J.obj("order_business_id", o.order_business_id, "business_id", o.business_id,
                        "business_name", o.business_name, "freight_money", o.freight_money, "pay_money", o.pay_money,
                        "money", o.total(), "status", o.status, "send_status", o.send_status,
                        "return_status", o.return_status, "is_comment", o.is_comment, "finance_status", o.finance_status,
                        "business_goods_num", o.goodsNum(), "goods", lines(req, o)));
            }
            return Reply.ok(J.obj("count", found.size(), "list", list));
        });
        s.on("v1/order/order_details", req -> {
            Order o = order(req);
            return Reply.ok(J.obj("order_business_id", o.order_business_id, "status", o.status,
                    "send_status", o.send_status, "return_status", o.return_status, "is_comment", o.is_comment,
                    "finance_status", o.finance_status, "mobile", o.mobile, "consignee", o.consignee, "address", o.address,
                    "business_name", o.business_name, "goods", lines(req, o), "coupon_money", o.coupon_money,
                    "freight_money", o.freight_money, "use_integral_money", o.use_integral_money,
                    "use_user_money", o.use_user_money, "member_money", o.member_money, "pay_mode", o.pay_mode,
                    "pay_money", o.pay_money, "money", o.total(), "order_sn", o.order_sn,
                    "order_business_sn", o.order_business_sn, "pay_time", time(o.pay_time), "c_time", time(o.c_time),
                    "get_business_msg", o.get_business_msg, "deliver_time", o.deliver_time));
        });
        s.on("v1/order/remove_order", req -> {
            Order o = order(req);
            if (o.paid() || !"0".equals(o.send_status)) return Reply.fail(1005, "该订单不能取消");
            o.send_status = "7";
            o.finance_status = "0";
            // what the order took back to where it came from (a bank-transfer order took its
            // coupon, beans and balance when the transfer was chosen)
            for (Line l : o.goods) {
                Store.Goods g = req.store.goods(l.goods_id);
                Store.Sku k = g == null ? null : req.store.sku(g, l.single_key_name);
                if (k != null) k.store_count += l.goods_num;
                if (g != null) g.sale_count -= l.goods_num;
            }
            User u = req.store.users.get(o.user_id);
            Coupons.of(req.store).restore(o.order_business_id);
            if (o.use_integral_money.signum() > 0) Ledger.beans(req.store, u, o.use_integral_money, "1", "订单取消退回", o.order_business_id);
            if (o.use_user_money.signum() > 0) Ledger.refund(req.store, u, o.use_user_money, o.order_business_id);
            return Reply.ok("已取消", null);
        });
        s.on("v1/order/del_order", req -> {
            Order o = order(req);
            boolean finished = "4".equals(o.send_status) || "5".equals(o.send_status) || "7".equals(o.send_status);
            if (!finished || inAfterSale(o)) return Reply.fail(1005, "该订单不能删除");
            o.deleted = true;
            return Reply.ok("删除成功", null);
        });
        s.on("v1/order/confirm_order", req -> {
            Order o = order(req);
            if (!"3".equals(o.send_status)) return Reply.fail(1005, "该订单不是待收货状态");
            o.send_status = "5";
            o.confirm_time = Store.now();
            for (Waybill w : o.waybills) {
                if (!w.state.isEmpty()) continue;
                w.steps.add(0, step("已签收，签收人：" + o.consignee));
            }
            Ledger.orderReceived(req.store, o.order_business_id);
            News.trade(req.store, o, News.RECEIVED);
            return Reply.ok("已收货", null);
        });
        s.on("v1/order/order_express", req -> {
            Order o = order(req);
            if (o.waybills.isEmpty()) return Reply.fail(1001, "商家还未发货，暂无物流信息");
            List<Object> list = new ArrayList<>();
            for (Waybill w : o.waybills) {
                List<Object> goods = new ArrayList<>();
                for (String id : w.order_goods_ids) {
                    Line l = o.line(id);
                    goods.add(J.obj("order_business_id", o.order_business_id, "goods_id", l.goods_id,
                            "goods_name", l.goods_name, "goods_num", l.goods_num, "goods_img", req.url(l.goods_img),
                            "sale_price", l.sale_price, "return_status", l.return_status));
                }
                List<Object> steps = new ArrayList<>(w.steps);
                if (steps.isEmpty()) steps.add(J.obj("time", "", "ftime", "", "context", ""));
                list.add(J.obj("state", w.state, "company_code", w.company_code, "company_name", w.company_name,
                        "express_company_img", req.url(w.express_company_img), "adress", o.address,
                        "deliver", o.business_name + "  " + w.service_tel, "delivery_time", time(w.delivery_time),
                        "order_business_sn", o.order_business_sn, "service_tel", w.service_tel, "courier", w.courier,
                        "courier_phone", w.courier_phone, "express_status", o.confirm_time.isEmpty() ? "运输中" : "已签收",
                        "waybill_number", w.waybill_number, "goods", goods, "message", steps));
            }
            return Reply.ok(J.obj("count", list.size(), "list", list));
        });

        // ---- the merchant's part (tests call these with server.call) ----

        // Ships a paid order: express_company_id (seed express_companies) and waybill_number, or
        // state "12" (buyer picks up) / "13" (delivered without a waybill); order_goods_id (comma
        // list) ships some lines, default all not shipped yet. All lines shipped: send_status "3".
        s.on("admin/ship", req -> {
            Order o = Orders.of(req.store).byId.get(req.param("order_business_id"));
            if (o == null) return Reply.fail(1001, "订单不存在");
            if (!o.paid() || !"1".equals(o.send_status)) return Reply.fail(1005, "订单不是待发货状态");
            if (inAfterSale(o)) return Reply.fail(1005, "订单售后处理中");
            Waybill w = new Waybill();
            w.state = req.param("state");
            if (w.state.isEmpty()) {
                JsonObject c = company(req.store, req.param("express_company_id"));
                if (c == null) return Reply.fail(1001, "请选择物流公司");
                if (!req.has("waybill_number")) return Reply.fail(1001, "请填写运单号");
                w.company_code = c.get("company_code").getAsString();
                w.company_name = c.get("company_name").getAsString();
                w.express_company_img = c.get("img_link").getAsString();
                w.waybill_number = req.param("waybill_number");
                w.courier = req.param("courier");
                w.courier_phone = req.param("courier_phone");
            } else {
                w.company_name = "12".equals(w.state) ? "买家自提" : "商家配送";
            }
            List<String> shipped = new ArrayList<>();
            for (Waybill x : o.waybills) shipped.addAll(x.order_goods_ids);
            for (Line l : o.goods) {
                boolean asked = !req.has("order_goods_id") || List.of(req.param("order_goods_id").split(",")).contains(l.order_goods_id);
                if (asked && !shipped.contains(l.order_goods_id)) w.order_goods_ids.add(l.order_goods_id);
            }
            if (w.order_goods_ids.isEmpty()) return Reply.fail(1001, "没有要发货的商品");
            w.waybill_id = req.store.nextId("waybill", 1);
            w.service_tel = req.store.settings.get("service_tel");
            w.delivery_time = Store.now();
            if (w.state.isEmpty()) w.steps.add(step("商家已发货，" + w.company_name + "已揽件，运单号：" + w.waybill_number));
            o.waybills.add(w);
            if (shipped.size() + w.order_goods_ids.size() == o.goods.size()) {
                o.send_status = "3";
                o.send_time = Store.now();
                News.trade(req.store, o, News.SHIPPED);
            }
            return Reply.ok("发货成功", J.obj("waybill_id", w.waybill_id));
        });
        // A courier's step on a waybill: order_business_id, waybill_number, context.
        s.on("admin/track", req -> {
            Order o = Orders.of(req.store).byId.get(req.param("order_business_id"));
            if (o == null) return Reply.fail(1001, "订单不存在");
            for (Waybill w : o.waybills) {
                if (w.state.isEmpty() && w.waybill_number.equals(req.param("waybill_number"))) {
                    if (!req.has("context")) return Reply.fail(1001, "请填写物流信息");
                    w.steps.add(0, step(req.param("context")));
                    return Reply.ok();
                }
            }
            return Reply.fail(1001, "运单不存在");
        });

        // the "me" tab's order counts
        s.onProfile((u, d) -> {
            int pay = 0, deliver = 0, collect = 0, comment = 0, back = 0;
            for (Order o : Orders.of(s.store()).ofUser(u)) {
                if (!o.paid() && "0".equals(o.send_status)) pay++;
                if (o.paid() && "1".equals(o.send_status)) deliver++;
                if ("3".equals(o.send_status)) collect++;
                if (inTab(o, "5")) comment++;
                if (inAfterSale(o)) back++;
            }
            d.addProperty("wait_pay", String.valueOf(pay));
            d.addProperty("wait_deliver", String.valueOf(deliver));
            d.addProperty("wait_collect", String.valueOf(collect));
            d.addProperty("wait_comment", String.valueOf(comment));
            d.addProperty("wait_return", String.valueOf(back));
        });
    }

    /** Whether the order belongs under the tab asked for by send_status ("5" = received, not yet commented). */
    static boolean inTab(Order o, String send) {
        if ("5".equals(send)) return ("4".equals(o.send_status) || "5".equals(o.send_status)) && "0".equals(o.is_comment);
        return send.equals(o.send_status);
    }

    /** An after-sale request of the order is open (applied, agreed, goods on their way back). */
    static boolean inAfterSale(Order o) {
        return "2".equals(o.return_status) || "3".equals(o.return_status) || "4".equals(o.return_status);
    }

    /** The caller's order named by order_business_id; a 1001 reply when there is none. */
    static Order order(Req req) {
        User u = req.userById();
        Order o = Orders.of(req.store).get(u, req.param("order_business_id"));
        if (o == null || o.deleted) throw Reply.fail(1001, "订单不存在");
        return o;
    }

    static List<Object> lines(Req req, Order o) {
        List<Object> out = new ArrayList<>();
        for (Line l : o.goods) {
            out.add(J.obj("order_goods_id", l.order_goods_id, "order_business_id", o.order_business_id,
                    "goods_id", l.goods_id, "goods_name", l.goods_name, "goods_num", l.goods_num,
                    "goods_img", req.url(l.goods_img), "sale_price", l.sale_price, "return_status", l.return_status,
                    "single_key_name", l.single_key_name));
        }
        return out;
    }

    static JsonObject company(Store store, String id) {
        for (com.google.gson.JsonElement e : store.seed.getAsJsonArray("express_companies")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("express_company_id").getAsString().equals(id)) return c;
        }
        return null;
    }

    /** A tracking step stamped now, as the app reads them: {time, ftime, context}. */
    static Map<String, String> step(String context) {
        String now = time(Store.now());
        Map<String, String> m = new LinkedHashMap<>();
        m.put("time", now);
        m.put("ftime", now);
        m.put("context", context);
        return m;
    }

    /** Unix seconds as "yyyy-MM-dd HH:mm:ss" (shown as given by the screens); "" stays "". */
    static String time(String unix) {
        if (unix == null || unix.isEmpty()) return "";
        return TIME.format(Instant.ofEpochSecond(Long.parseLong(unix)));
    }
}
