// Stand-in for the shop's backend server (a test/run replacement): invoice titles (add, edit,
// delete, default, list) and the invoices requested for paid orders (request, pending orders,
// history, details, goods, delivery), plus the merchant's step of posting an invoice.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import shopserver.Invoices.Requested;
import shopserver.Invoices.Title;
import shopserver.Orders.Line;
import shopserver.Orders.Order;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class InvoiceApi {
    static final int PAGE = 10;

    private InvoiceApi() {
    }

    static void register(ShopServer s) {
        s.on("v1/invoice/invoice_list", req -> {
            User u = req.user();
            List<Object> list = new ArrayList<>();
            for (Title t : J.page(Invoices.of(req.store).titles(u), req.page(), PAGE)) {
                list.add(J.obj("invoice_id", t.invoice_id, "invoice_type", t.invoice_type, "invoice_rise", t.invoice_rise,
                        "taxpayer_identification_number", t.taxpayer_identification_number, "is_default", t.isDefault ? "1" : "2"));
            }
            return Reply.ok(J.obj("list", list));
        });
        s.on("v1/invoice/add_invoice", req -> {
            User u = req.user();
            Title t = new Title();
            t.user_id = u.id;
            fill(req, t, true);
            Invoices inv = Invoices.of(req.store);
            t.invoice_id = req.store.nextId("invoice", 1);
            inv.titles.add(t);
            if (t.isDefault) inv.makeDefault(u, t);
            return Reply.ok("添加成功", null);
        });
        s.on("v1/invoice/edit_invoice", req -> {
            User u = req.user();
            Invoices inv = Invoices.of(req.store);
            Title t = inv.title(u, req.param("invoice_id"));
            if (t == null) return Reply.fail(1001, "发票不存在");
            Title edited = new Title();
            fill(req, edited, false);
            copy(edited, t);
            if (t.isDefault) inv.makeDefault(u, t);
            return Reply.ok("保存成功", null);
        });
        s.on("v1/invoice/invoice_information", req -> {
            User u = req.user();
            Title t = Invoices.of(req.store).title(u, req.param("invoice_id"));
            if (t == null) return new Reply(1001, "发票不存在", new JsonArray());
            JsonObject o = J.obj("invoice_id", t.invoice_id, "invoice_type", t.invoice_type, "invoice_rise", t.invoice_rise,
                    "taxpayer_identification_number", t.taxpayer_identification_number, "opening_bank", t.opening_bank,
                    "bank_account", t.bank_account, "registered_address", t.registered_address,
                    "registration_number", t.registration_number, "consignee", t.consignee, "phone_number", t.phone_number,
                    "province", t.province, "city", t.city, "district", t.district, "detailed_address", t.detailed_address,
                    "is_default", t.isDefault ? "1" : "2", "address", String.join(",", regionNames(req.store, t)));
            JsonArray data = new JsonArray();
            data.add(o);
            return Reply.ok(data);
        });
        s.on("v1/invoice/del_invoice", req -> {
            User u = req.user();
            Invoices inv = Invoices.of(req.store);
            Title t = inv.title(u, req.param("invoice_id"));
            if (t == null) return Reply.fail(1001, "发票不存在");
            inv.titles.remove(t);
            return Reply.ok("删除成功", null);
        });
        s.on("v1/invoice/default_invoice", req -> {
            User u = req.user();
            Invoices inv = Invoices.of(req.store);
            Title t = inv.title(u, req.param("invoice_id"));
            if (t == null) return Reply.fail(1001, "发票不存在");
            inv.makeDefault(u, t);
            return Reply.ok("已设为默认发票", null);
        });
        s.on("v1/invoice/order_invoice", req -> {
            User u = req.user();
            Invoices inv = Invoices.of(req.store);
            Title t = inv.title(u, req.param("invoice_id"));
            if (t == null) return Reply.fail(1001, "请选择发票");
            sync(req.store, u);
            List<Order> orders = new ArrayList<>();
            for (String id : req.param("order_business_id").split(",")) {
                Order o = Orders.of(req.store).get(u, id.trim());
                if (o == null || o.deleted || !o.paid()) return Reply.fail(1001, "订单不存在或未支付");
                if (inv.forOrder(o.order_business_id) != null) return Reply.fail(1001, "订单已开过发票");
                if (!orders.contains(o)) orders.add(o);
            }
            Requested r = new Requested();
            r.order_invoice_id = req.store.nextId("order_invoice", 1);
            r.user_id = u.id;
            r.c_time = Store.now();
            r.title = snapshot(t);
            for (Order o : orders) {
                r.orderIds.add(o.order_business_id);
                o.invoice_status = r.order_invoice_id;
            }
            inv.requested.add(r);
            return Reply.ok("开票成功", null);
        });
        s.on("v1/invoice/invoice_details", req -> {
            User u = req.user();
            Invoices inv = Invoices.of(req.store);
            sync(req.store, u);
            List<Object> list = new ArrayList<>();
            if ("1".equals(req.param("status"))) {
                List<Requested> mine = new ArrayList<>();
                for (Requested r : inv.requested) if (r.user_id.equals(u.id)) mine.add(0, r);
                for (Requested r : J.page(mine, req.page(), PAGE)) {
                    list.add(J.obj("order_invoice_id", r.order_invoice_id, "order_business_id", String.join(",", r.orderIds),
                            "c_time", r.c_time, "business_name", String.join(",", shopNames(req.store, r)),
                            "invoice_type", r.title.invoice_type, "open_status", r.open_status, "invoice_money", money(req.store, r)));
                }
                return Reply.ok(J.obj("count", mine.size(), "list", list));
            }
            List<Order> pending = new ArrayList<>();
            for (Order o : Orders.of(req.store).ofUser(u)) if (o.paid() && inv.forOrder(o.order_business_id) == null) pending.add(o);
            for (Order o : J.page(pending, req.page(), PAGE)) {
                List<Object> goods = new ArrayList<>();
                for (Line l : o.goods) {
                    goods.add(J.obj("order_business_id", o.order_business_id, "goods_id", l.goods_id, "goods_name", l.goods_name,
                            "goods_num", l.goods_num, "goods_img", req.url(l.goods_img), "sale_price", l.sale_price,
                            "return_status", l.return_status));
                }
                list.add(J.obj("business_name", o.business_name, "business_id", o.business_id, "order_business_id", o.order_business_id,
                        "order_id", o.order_id, "goods", goods));
            }
            return Reply.ok(J.obj("count", pending.size(), "list", list));
        });
        s.on("v2/invoice/invoicedetails", req -> {
            Requested r = requested(req);
            Title t = r.title;
            JsonObject d = J.obj("order_invoice_id", r.order_invoice_id, "rise", t.invoice_rise, "type", t.invoice_type,
                    "taxpayer_number", t.taxpayer_identification_number, "consignee", t.consignee, "phone_number", t.phone_number,
                    "order_number", r.orderIds.size(), "delivery_address", deliveryAddress(req.store, t),
                    "company_name", company(req.store, r, "company_name"), "waybill_number", r.waybill_number);
            return Reply.ok(d);
        });
        s.on("v2/invoice/invoicegoodsdetails", req -> {
            Requested r = requested(req);
            int size = Math.max(1, req.intParam("number", 6));
            List<Object> data = new ArrayList<>();
            for (String id : J.page(r.orderIds, req.page(), size)) {
                Order o = Orders.of(req.store).byId.get(id);
                List<Object> goods = new ArrayList<>();
                for (Line l : o.goods) {
                    goods.add(J.obj("goods_num", l.goods_num, "goods_name", l.goods_name, "goods_img", req.url(l.goods_img),
                            "sale_price", l.sale_price));
                }
                // the screen shows the first entry's money as the invoice's amount: each entry carries the invoice total
                data.add(J.obj("order_business_id", o.order_business_id, "business_name", o.business_name,
                        "money", money(req.store, r), "goods", goods));
            }
            return Reply.ok(data);
        });
        s.on("v2/invoice/invoiceexpressdetails", req -> {
            Requested r = requested(req);
            List<Object> message = new ArrayList<>();
            for (String[] step : r.tracks) message.add(J.obj("time", clock(step[0]), "ftime", clock(step[0]), "context", step[1]));
            return Reply.ok(J.obj("company_name", company(req.store, r, "company_name"),
                    "state", r.waybill_number.isEmpty() ? "13" : "0",
                    "c_time", r.sent_time, "express_img", req.url(company(req.store, r, "img_link")),
                    "waybill_number", r.waybill_number, "delivery_address", deliveryAddress(req.store, r.title),
                    "message", message));
        });
        // Merchant side (tests): the invoice is made out and posted (express_company_id from the seed, waybill_number).
        s.on("admin/invoice/send", req -> {
            Requested r = null;
            for (Requested x : Invoices.of(req.store).requested) if (x.order_invoice_id.equals(req.param("order_invoice_id"))) r = x;
            if (r == null) return Reply.fail(1001, "发票不存在");
            if (express(req.store, req.param("express_company_id")) == null) return Reply.fail(1001, "快递公司不存在");
            if (!req.has("waybill_number")) return Reply.fail(1001, "请填写运单号");
            r.open_status = Invoices.ISSUED;
            r.express_company_id = req.param("express_company_id");
            r.waybill_number = req.param("waybill_number");
            r.sent_time = Store.now();
            r.tracks.add(0, new String[]{r.sent_time, "商家已寄出发票，" + company(req.store, r, "company_name") + " 运单号 " + r.waybill_number});
            return Reply.ok();
        });
        // Merchant side (tests): a tracking step of the posted invoice (context text).
        s.on("admin/invoice/track", req -> {
            Requested r = null;
            for (Requested x : Invoices.of(req.store).requested) if (x.order_invoice_id.equals(req.param("order_invoice_id"))) r = x;
            if (r == null || r.waybill_number.isEmpty()) return Reply.fail(1001, "发票未寄出");
            r.tracks.add(0, new String[]{Store.now(), req.param("context")});
            return Reply.ok();
        });
    }

    /** Orders paid with an invoice chosen at checkout count as requested for that title. */
    static void sync(Store store, User u) {
        Invoices inv = Invoices.of(store);
        for (Order o : Orders.of(store).ofUser(u)) {
            if (!o.paid() || o.invoice_id.isEmpty() || inv.forOrder(o.order_business_id) != null) continue;
            Title t = inv.title(u, o.invoice_id);
            if (t == null) continue;
            Requested r = new Requested();
            r.order_invoice_id = store.nextId("order_invoice", 1);
            r.user_id = u.id;
            r.c_time = o.pay_time;
            r.title = snapshot(t);
            r.orderIds.add(o.order_business_id);
            o.invoice_status = r.order_invoice_id;
            inv.requested.add(r);
        }
    }

    private static Requested requested(Req req) {
        Requested r = Invoices.of(req.store).requested(req.user(), req.param("order_invoice_id"));
        if (r == null) throw Reply.fail(1001, "发票不存在");
        return r;
    }

    private static Title snapshot(Title t) {
        Title c = new Title();
        c.invoice_id = t.invoice_id;
        c.user_id = t.user_id;
        copy(t, c);
        return c;
    }

    /** What the invoice covers: the orders' totals (goods less coupon, plus freight). */
    private static BigDecimal money(Store store, Requested r) {
        BigDecimal m = BigDecimal.ZERO;
        for (String id : r.orderIds) m = m.add(Orders.of(store).byId.get(id).total());
        return m;
    }

    private static Set<String> shopNames(Store store, Requested r) {
        Set<String> names = new LinkedHashSet<>();
        for (String id : r.orderIds) names.add(Orders.of(store).byId.get(id).business_name);
        return names;
    }

    private static String deliveryAddress(Store store, Title t) {
        return String.join(" ", regionNames(store, t)) + " " + t.detailed_address;
    }

    private static JsonObject express(Store store, String id) {
        for (JsonElement e : store.seed.getAsJsonArray("express_companies")) {
            if (e.getAsJsonObject().get("express_company_id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A field of the invoice's express company ("" before it is posted). */
    private static String company(Store store, Requested r, String key) {
        JsonObject c = express(store, r.express_company_id);
        return c == null ? "" : c.get(key).getAsString();
    }

    private static String clock(String unix) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(unix) * 1000L));
    }

    /** Reads and checks a title's fields as the form sends them; a new special-VAT title needs its bank details. */
    private static void fill(Req req, Title t, boolean adding) {
        t.invoice_type = req.param("invoice_type");
        if (!Invoices.SPECIAL.equals(t.invoice_type) && !Invoices.NORMAL.equals(t.invoice_type)) throw Reply.fail(1001, "请选择发票类型");
        t.invoice_rise = need(req, "invoice_rise", "请填写发票抬头");
        t.taxpayer_identification_number = need(req, "taxpayer_identification_number", "请填写纳税人识别号");
        boolean special = adding && Invoices.SPECIAL.equals(t.invoice_type);
        t.opening_bank = special ? need(req, "opening_bank", "请填写开户银行") : req.param("opening_bank");
        t.bank_account = special ? need(req, "bank_account", "请填写银行账号") : req.param("bank_account");
        t.registered_address = special ? need(req, "registered_address", "请填写注册地址") : req.param("registered_address");
        t.registration_number = special ? need(req, "registration_number", "请填写注册电话") : req.param("registration_number");
        t.consignee = need(req, "consignee", "请填写收货人");
        t.phone_number = need(req, "phone_number", "请填写联系电话");
        t.province = req.param("province");
        t.city = req.param("city");
        t.district = req.param("district");
        Store.Region p = req.store.region(t.province), c = req.store.region(t.city), d = req.store.region(t.district);
        if (p == null || c == null || d == null || !c.pid.equals(p.region_id) || !d.pid.equals(c.region_id)) {
            throw Reply.fail(1001, "请选择省市区");
        }
        t.detailed_address = need(req, "detailed_address", "请填写详细地址");
        t.isDefault = "1".equals(req.param("is_default"));
    }

    private static String need(Req req, String key, String msg) {
        if (!req.has(key)) throw Reply.fail(1001, msg);
        return req.param(key);
    }

    private static void copy(Title from, Title to) {
        to.invoice_type = from.invoice_type;
        to.invoice_rise = from.invoice_rise;
        to.taxpayer_identification_number = from.taxpayer_identification_number;
        to.opening_bank = from.opening_bank;
        to.bank_account = from.bank_account;
        to.registered_address = from.registered_address;
        to.registration_number = from.registration_number;
        to.consignee = from.consignee;
        to.phone_number = from.phone_number;
        to.province = from.province;
        to.city = from.city;
        to.district = from.district;
        to.detailed_address = from.detailed_address;
        to.isDefault = from.isDefault;
    }

    /** Province, city and district names of the title. */
    static List<String> regionNames(Store store, Title t) {
        List<String> names = new ArrayList<>();
        for (String id : new String[]{t.province, t.city, t.district}) {
            Store.Region r = store.region(id);
            if (r != null) names.add(r.region_name);
        }
        return names;
    }
}
