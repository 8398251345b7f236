// Stand-in for the shop's backend server (a test/run replacement): after-sale requests (售后) —
// the reasons, opening one on a paid order with its goods, money, reason and pictures, editing
// it, its details, the waybill of goods sent back, cancelling it, the buyer's list — and the
// merchant's steps (agree or refuse a request, receive the goods sent back), which refund the
// money to the buyer's balance.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import shopserver.Orders.Line;
import shopserver.Orders.Order;
import shopserver.Returns.Item;
import shopserver.Returns.Logistics;
import shopserver.Returns.Return;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class RefundApi {
    static final int PAGE = 10;

    private RefundApi() {
    }

    static void register(ShopServer s) {
        s.on("v1/order/return_reason", req -> Reply.ok(req.store.seed.getAsJsonArray("return_reasons")));
        s.on("v1/order/apply_refund", req -> {
            Order o = OrderStateApi.order(req);
            if (!o.paid() && !"3".equals(o.finance_status)) return Reply.fail(1005, "订单未付款，不能申请售后");
            if (OrderStateApi.inAfterSale(o)) return Reply.fail(1005, "该订单已在售后处理中");
            Return r = new Return();
            Reply bad = fill(req, o, r);
            if (bad != null) return bad;
            r.return_business_sn = "TH" + Store.now() + req.store.nextId("return", 101);
            r.order_business_id = o.order_business_id;
            r.user_id = o.user_id;
            r.apply_time = Store.now();
            r.imgs.addAll(Images.saveAll(req.param("img")));
            Returns.of(req.store).bySn.put(r.return_business_sn, r);
            Returns.setStatus(o, r, Returns.APPLIED);
            News.trade(req.store, o, News.REFUND_APPLIED);
            return Reply.ok("申请已提交，请等待商家处理", null);
        });
        s.on("v1/order/edit_refund", req -> {
            Order o = OrderStateApi.order(req);
            Return r = Returns.of(req.store).bySn.get(req.param("return_business_sn"));
            if (r == null || !r.order_business_id.equals(o.order_business_id)) return Reply.fail(1001, "售后申请不存在");
            if (!Returns.APPLIED.equals(r.status) && !Returns.REFUSED.equals(r.status)) return Reply.fail(1005, "当前售后状态不能修改");
            Return edited = new Return();
            Reply bad = fill(req, o, edited);
            if (bad != null) return bad;
            Returns.setStatus(o, r, Returns.CANCELLED); // lines left out of the edit are free again
            r.type = edited.type;
            r.reason = edited.reason;
            r.describe = edited.describe;
            r.goods_money = edited.goods_money;
            r.freight_money = edited.freight_money;
            r.goods.clear();
            r.goods.addAll(edited.goods);
            List<String> kept = new ArrayList<>();
            for (String url : req.param("imgurl").split("&")) {
                int at = url.indexOf("img/");
                if (at >= 0 && r.imgs.contains(url.substring(at))) kept.add(url.substring(at));
            }
            r.imgs.clear();
            r.imgs.addAll(kept);
            r.imgs.addAll(Images.saveAll(req.param("img")));
            r.refuse_reason = "";
            Returns.setStatus(o, r, Returns.APPLIED);
            return Reply.ok("修改成功，请等待商家处理", null);
        });
        s.on("v1/order/show_refund", req -> {
            Order o = OrderStateApi.order(req);
            Return r = Returns.of(req.store).latest(o.order_business_id);
            JsonArray returns = new JsonArray();
            if (r != null) {
                List<String> imgs = new ArrayList<>();
                for (String i : r.imgs) imgs.add(req.url(i));
                List<Object> goods = new ArrayList<>();
                for (Item i : r.goods) goods.add(J.obj("order_goods_id", i.order_goods_id, "goods_num", i.goods_num));
                returns.add(J.obj("return_business_sn", r.return_business_sn, "type", r.type, "reason", r.reason,
                        "apply_money", r.goods_money, "describe", r.describe, "freight_money", r.freight_money,
                        "img", imgs, "goods", goods));
            }
            return Reply.ok(J.obj("list", J.obj("freight_money", o.freight_money, "coupon_money", o.coupon_money,
                    "use_integral_money", o.use_integral_money, "use_user_money", o.use_user_money,
                    "member_money", o.member_money, "pay_mode", o.pay_mode, "pay_money", o.pay_money,
                    "business_name", o.business_name, "goods", OrderStateApi.lines(req, o), "return_order", returns)));
        });
        s.on("v1/order/apply_return_goods", req -> {
            Order o = OrderStateApi.order(req);
            Return r = Returns.of(req.store).latest(o.order_business_id);
            if (r == null) return Reply.fail(1001, "该订单没有售后申请");
            List<Object> list = new ArrayList<>();
            for (Item i : r.goods) {
                Line l = o.line(i.order_goods_id);
                list.add(J.obj("order_goods_id", l.order_goods_id, "goods_name", l.goods_name, "goods_num", l.goods_num,
                        "return_goods_num", i.goods_num, "goods_img", req.url(l.goods_img), "sale_price", l.sale_price,
                        "single_key_name", l.single_key_name));
            }
            JsonObject address = req.store.seed.getAsJsonObject("return_address");
            List<Object> ec = new ArrayList<>();
            for (JsonElement e : req.store.seed.getAsJsonArray("express_companies")) {
                JsonObject c = e.getAsJsonObject();
                ec.add(J.obj("express_company_id", c.get("express_company_id"), "company_name", c.get("company_name"),
                        "company_code", c.get("company_code")));
            }
            List<Object> sent = new ArrayList<>();
            for (Logistics lg : r.logistics) {
                sent.add(J.obj("logistics_company", lg.logistics_company, "waybill_number", lg.waybill_number,
                        "return_logistics_id", lg.return_logistics_id, "company_code", lg.company_code,
                        "img", lg.imgs.isEmpty() ? "" : req.url(lg.imgs.get(0)), "return_business_sn", r.return_business_sn,
                        "express", lg.steps));
            }
            String message = Returns.statusName(r.status) + (r.refuse_reason.isEmpty() ? "" : "：" + r.refuse_reason);
            return Reply.ok(J.obj("status", r.status, "message", message, "list", list, "business_name", o.business_name,
                    "apply_money", r.apply_money(), "goods_money", r.goods_money, "describe", r.describe,
                    "reason", r.reason, "apply_time", r.apply_time, "return_business_sn", r.return_business_sn,
                    "type", r.type, "address_list", List.of(address), "ec_list", ec, "return_logistics_list", sent));
        });
        s.on("v1/order/add_waybill_msg", req -> {
            User u = req.user();
            Return r = Returns.of(req.store).bySn.get(req.param("return_business_sn"));
            if (r == null || !r.user_id.equals(u.id)) return Reply.fail(1001, "售后申请不存在");
            if (!Returns.AGREED.equals(r.status)) return Reply.fail(1005, "商家同意退货后才能填写运单");
            // company_id comes as hand-built text: [{"company_id":1,"waybill_number":"SF123"}] (older apps left the number unquoted)
            String text = req.param("company_id");
            JsonObject c = OrderStateApi.company(req.store, field(text, "company_id"));
            if (c == null) return Reply.fail(1001, "请选择物流公司");
            String number = field(text, "waybill_number");
            if (number.isEmpty()) return Reply.fail(1001, "请填写运单号");
            Logistics lg = new Logistics();
            lg.return_logistics_id = req.store.nextId("return_logistics", 1);
            lg.company_id = c.get("express_company_id").getAsString();
            lg.logistics_company = c.get("company_name").getAsString();
            lg.company_code = c.get("company_code").getAsString();
            lg.waybill_number = number;
            lg.c_time = Store.now();
            lg.imgs.addAll(Images.saveAll(req.param("img")));
            lg.steps.add(OrderStateApi.step("买家已寄出，" + lg.logistics_company + "运单号：" + number));
            r.logistics.add(lg);
            Order o = Orders.of(req.store).byId.get(r.order_business_id);
            Returns.setStatus(o, r, Returns.SENT_BACK);
            return Reply.ok("提交成功", null);
        });
        s.on("v1/order/quit_return_goods", req -> {
            Order o = OrderStateApi.order(req);
            Return r = Returns.of(req.store).latest(o.order_business_id);
            if (r == null || !(r.open() || Returns.REFUSED.equals(r.status))) return Reply.fail(1005, "没有可取消的售后申请");
            Returns.setStatus(o, r, Returns.CANCELLED);
            News.trade(req.store, o, News.REFUND_CANCELLED);
            return Reply.ok("已取消售后申请", null);
        });
        s.on("v1/order/customer_list", req -> {
            User u = req.userById();
            Orders orders = Orders.of(req.store);
            List<Object> list = new ArrayList<>();
            List<Return> all = Returns.of(req.store).ofUser(u);
            for (Return r : J.page(all, req.page(), PAGE)) {
                Order o = orders.byId.get(r.order_business_id);
                List<Object> goods = new ArrayList<>();
                for (Item i : r.goods) {
                    Line l = o.line(i.order_goods_id);
                    goods.add(J.obj("return_goods_id", i.return_goods_id, "return_business_sn", r.return_business_sn,
                            "order_goods_id", i.order_goods_id, "status", r.status, "goods_num", i.goods_num,
                            "type", r.type, "goods_name", l.goods_name, "img", req.url(l.goods_img),
                            "business_name", o.business_name, "sale_price", l.sale_price));
                }
                list.add(J.obj("order_business_id", o.order_business_id, "business_name", o.business_name,
                        "return_business_sn", r.return_business_sn, "type", Returns.typeName(r.type),
                        "status", Returns.statusName(r.status), "status_num", r.status, "return_goods", goods));
            }
            return Reply.ok(J.obj("count", all.size(), "list", list));
        });
        s.on("v1/order/customer_msg", req -> {
            User u = req.userById();
            Return r = Returns.of(req.store).bySn.get(req.param("return_business_sn"));
            if (r == null || !r.user_id.equals(u.id)) return Reply.fail(1001, "售后申请不存在");
            Order o = Orders.of(req.store).byId.get(r.order_business_id);
            List<Object> goods = new ArrayList<>();
            for (Item i : r.goods) {
                Line l = o.line(i.order_goods_id);
                goods.add(J.obj("order_goods_id", l.order_goods_id, "goods_name", l.goods_name, "goods_num", i.goods_num,
                        "goods_img", req.url(l.goods_img), "sale_price", l.sale_price));
            }
            return Reply.ok(J.obj("business_name", o.business_name, "type", Returns.typeName(r.type),
                    "status", Returns.statusName(r.status), "apply_time", r.apply_time, "reason", r.reason,
                    "describe", r.describe, "refund_money", r.apply_money(), "return_business_sn", r.return_business_sn,
                    "goods_list", goods));
        });

        // ---- the merchant's part (tests call these with server.call) ----

        // Answers a waiting request: agree "1" (refund only: refunded at once; return: the buyer
        // sends the goods back) or "0" with refuse_reason.
        s.on("admin/return_review", req -> {
            Return r = Returns.of(req.store).bySn.get(req.param("return_business_sn"));
            if (r == null) return Reply.fail(1001, "售后申请不存在");
            if (!Returns.APPLIED.equals(r.status)) return Reply.fail(1005, "该申请不在待处理状态");
            Order o = Orders.of(req.store).byId.get(r.order_business_id);
            if (!"1".equals(req.param("agree"))) {
                r.refuse_reason = req.param("refuse_reason");
                Returns.setStatus(o, r, Returns.REFUSED);
            } else if ("1".equals(r.type)) {
                refund(req.store, o, r);
            } else {
                Returns.setStatus(o, r, Returns.AGREED);
            }
            return Reply.ok("处理成功", J.obj("status", r.status));
        });
        // The goods sent back arrived: the request is refunded.
        s.on("admin/return_receive", req -> {
            Return r = Returns.of(req.store).bySn.get(req.param("return_business_sn"));
            if (r == null) return Reply.fail(1001, "售后申请不存在");
            if (!Returns.SENT_BACK.equals(r.status)) return Reply.fail(1005, "买家还未寄回商品");
            refund(req.store, Orders.of(req.store).byId.get(r.order_business_id), r);
            return Reply.ok("处理成功", J.obj("status", r.status));
        });
    }

    /**
     * Reads the request's fields (type, reason, describe, money, goods "id,qty&id,qty") into r,
     * checked against the order; the refusal, or null when they are right.
     */
    private static Reply fill(Req req, Order o, Return r) {
        r.type = req.param("type");
        if (!r.type.matches("[123]")) return Reply.fail(1001, "请选择售后类型");
        for (String part : req.param("order_goods").split("&")) {
            String[] p = part.split(",");
            if (p.length != 2) continue;
            Line l = o.line(p[0].trim());
            int num;
            try {
                num = Integer.parseInt(p[1].trim());
            } catch (NumberFormatException e) {
                num = 0;
            }
            if (l == null || num < 1 || num > l.goods_num) return Reply.fail(1001, "退款商品有误");
            Item i = new Item();
            i.return_goods_id = req.store.nextId("return_goods", 1);
            i.order_goods_id = l.order_goods_id;
            i.goods_num = num;
            r.goods.add(i);
        }
        if (r.goods.isEmpty()) return Reply.fail(1001, "请选择商品");
        r.reason = req.param("reason");
        if (r.reason.isEmpty()) return Reply.fail(1001, "请选择退款原因");
        r.describe = req.param("describe");
        if (!req.param("apply_goods_money").matches("\\d+(\\.\\d{1,2})?")) return Reply.fail(1001, "请填写正确的退款金额");
        r.goods_money = J.dec(req.param("apply_goods_money"));
        r.freight_money = J.dec(req.param("apply_freight_money"));
        BigDecimal paidGoods = o.order_money.subtract(o.coupon_money).subtract(o.use_integral_money).max(BigDecimal.ZERO);
        if (r.goods_money.signum() <= 0) return Reply.fail(1001, "请填写正确的退款金额");
        if (r.goods_money.compareTo(paidGoods) > 0) return Reply.fail(1001, "退款金额不能大于￥" + J.money(paidGoods));
        if (r.freight_money.signum() < 0 || r.freight_money.compareTo(o.freight_money) > 0) {
            return Reply.fail(1001, "退运费金额不能大于￥" + J.money(o.freight_money));
        }
        return null;
    }

    /** Pays the request back to the buyer's balance; an order whose every piece came back is closed ("7"). */
    private static void refund(Store store, Order o, Return r) {
        Returns.setStatus(o, r, Returns.REFUNDED);
        Ledger.refund(store, store.users.get(o.user_id), r.apply_money(), o.order_business_id);
        Ledger.orderRefunded(store, o.order_business_id, r.apply_money(), o.pay_money);
        boolean all = true;
        for (Line l : o.goods) {
            int back = 0;
            for (Return x : Returns.of(store).bySn.values()) {
                if (!x.order_business_id.equals(o.order_business_id) || !Returns.REFUNDED.equals(x.status)) continue;
                for (Item i : x.goods) if (i.order_goods_id.equals(l.order_goods_id)) back += i.goods_num;
            }
            all &= back >= l.goods_num;
        }
        if (all) o.send_status = "7";
        News.trade(store, o, News.REFUNDED);
    }

    /** A value from the leniently written {"key":value,...} text; "" when absent. */
    private static String field(String text, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?([^,\"}\\]]*)").matcher(text);
        return m.find() ? m.group(1).trim() : "";
    }
}
