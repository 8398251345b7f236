// Stand-in for the shop's backend server (a test/run replacement): checkout and payment — pricing
// the cart lines or one goods (settlement), placing orders from them, the payment screen's order,
// balance payment, the WeChat/Alipay payment requests (never completed here: those apps are not
// installed, so the orders stay unpaid), bank transfer with its slip, and the merchant's check of
// the slip (admin/order/check_voucher). admin/recharge gives a test user money.
package shopserver;

import com.google.gson.JsonObject;
import shopserver.Orders.Order;
import shopserver.Store.Goods;
import shopserver.Store.Seckill;
import shopserver.Store.Sku;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OrderApi {
    /** The WeChat app id the app registers its payment requests under. */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /** One goods in a settlement: from a cart line (cartId) or bought at once. */
    private static class Piece {
        Goods g;
        Sku k;
        int num;
        BigDecimal unit;
        String cartId = "";
        boolean seckill;
    }

    /** What a settlement costs. */
    private static class Priced {
        final List<Piece> pieces = new ArrayList<>();
        BigDecimal orderMoney = BigDecimal.ZERO, memberMoney = BigDecimal.ZERO, freight = BigDecimal.ZERO;
    }

    /** How an order is paid: coupon, beans and balance first, the rest by the chosen means. */
    private static class Plan {
        Coupons.UserCoupon coupon;
        BigDecimal couponMoney = BigDecimal.ZERO, beans = BigDecimal.ZERO, balance = BigDecimal.ZERO, rest;
    }

    /** A WeChat/Alipay payment asked for and not (yet) completed. */
    private static class Pending {
        String order_id, user_id, order_business_id;
    }

    private static class State {
        final Map<String, Pending> pending = new LinkedHashMap<>();
    }

    private OrderApi() {
    }

    static void register(ShopServer s) {
        s.on("v1/settlement/cart_details", req -> {
            User u = req.user();
            Priced p = new Priced();
            for (String id : req.param("shopping_cart_id").split(",")) {
                CartApi.Line l = CartApi.line(req.store, u, id.trim());
                if (l == null) return Reply.fail(1023, "购物车商品已失效，请重新选择");
                String why = add(req.store, u, p, l.goods_id, l.spec, l.num, false);
                if (why != null) return Reply.fail(1023, why);
                p.pieces.get(p.pieces.size() - 1).cartId = l.shopping_cart_id;
            }
            JsonObject d = settlement(req, u, p);
            Map<String, JsonObject> shops = new LinkedHashMap<>();
            for (Piece x : p.pieces) {
                JsonObject shop = shops.get(x.g.business_id);
                if (shop == null) {
                    Store.Business b = req.store.business(x.g.business_id);
                    shop = J.obj("business_id", x.g.business_id, "business_name", b == null ? "" : b.business_name, "item", new ArrayList<>());
                    shops.put(x.g.business_id, shop);
                }
                shop.getAsJsonArray("item").add(CartApi.row(req, u, CartApi.line(req.store, u, x.cartId)));
            }
            d.add("goods", J.val(shops));
            return Reply.ok(d);
        });
        s.on("v1/settlement/at_once_details", req -> {
            User u = req.user();
            Priced p = new Priced();
            String why = add(req.store, u, p, req.param("goods_id"), req.param("single_key_name"), req.intParam("goods_num", 0), true);
            if (why != null) return Reply.fail(1023, why);
            Piece x = p.pieces.get(0);
            Store.Business b = req.store.business(x.g.business_id);
            JsonObject d = settlement(req, u, p);
            d.addProperty("business_name", b == null ? "" : b.business_name);
            d.addProperty("img_link", req.url(x.g.img_link));
            d.addProperty("goods_name", x.g.goods_name);
            d.addProperty("single_key_name", x.k.key);
            d.addProperty("sale_price", J.money(x.unit));
            d.addProperty("goods_num", String.valueOf(x.num));
            return Reply.ok(d);
        });
        s.on("v2/order/placeorder", req -> {
            User u = req.user();
            AddressApi.Address a = AddressApi.get(req.store, u, req.param("user_address_id"));
            if (a == null) return Reply.fail(1003, "请选择收货地址");
            if (req.has("invoice_id") && Invoices.of(req.store).title(u, req.param("invoice_id")) == null) {
                return Reply.fail(1004, "发票信息不存在");
            }
            Priced all = new Priced();
            if (req.has("shopping_cart_id")) {
                for (String id : req.param("shopping_cart_id").split(",")) {
                    CartApi.Line l = CartApi.line(req.store, u, id.trim());
                    if (l == null) return Reply.fail(1023, "购物车商品已失效，请重新选择");
                    String why = add(req.store, u, all, l.goods_id, l.spec, l.num, false);
                    if (why != null) return Reply.fail(1023, why);
                    all.pieces.get(all.pieces.size() - 1).cartId = l.shopping_cart_id;
                }
            } else {
                String why = add(req.store, u, all, req.param("goods_id"), req.param("single_key_name"), req.intParam("goods_num", 0), true);
                if (why != null) return Reply.fail(1023, why);
            }
            // one order per shop
            Map<String, Priced> byShop = new LinkedHashMap<>();
            for (Piece x : all.pieces) byShop.computeIfAbsent(x.g.business_id, k -> new Priced()).pieces.add(x);
            String orderId = req.store.nextId("order", 1001);
            String orderSn = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + orderId;
            Orders orders = Orders.of(req.store);
            List<Order> made = new ArrayList<>();
            for (Map.Entry<String, Priced> e : byShop.entrySet()) {
                Priced p = total(req.store, e.getValue());
                Order o = orders.create(req.store, u, e.getKey(), orderId, orderSn);
                for (Piece x : p.pieces) {
                    orders.addLine(req.store, o, x.g, x.k.key, x.unit, x.num);
                    x.k.store_count -= x.num;
                    x.g.sale_count += x.num;
                    if (x.seckill) {
                        req.store.seckillBought.merge(u.id + ":" + x.g.goods_id, x.num, Integer::sum);
                        seckill(req.store, x.g).stock_count -= x.num;
                    }
                }
                o.order_money = p.orderMoney;
                o.member_money = p.memberMoney;
                o.freight_money = p.freight;
                o.pay_money = o.total();
                o.user_address_id = a.user_address_id;
                o.consignee = a.consignee;
                o.mobile = a.mobile;
                o.address = AddressApi.text(req.store, a);
                o.province = a.province;
                o.city = a.city;
                o.district = a.district;
                o.invoice_id = req.param("invoice_id");
                o.get_business_msg = req.param("get_business_msg");
                o.deliver_time = req.param("deliver_time");
                made.add(o);
            }
            for (Piece x : all.pieces) {
                if (!x.cartId.isEmpty()) CartApi.carts(req.store).lines.remove(CartApi.line(req.store, u, x.cartId));
            }
            return Reply.ok("下单成功", J.obj("order_business_id", made.get(0).order_business_id, "order_id", orderId, "order_sn", orderSn));
        });
        s.on("v2/order/getpayorder", req -> {
            User u = req.user();
            Order o = unpaid(req, u, req.param("order_business_id"));
            List<Coupons.UserCoupon> fitting = new ArrayList<>();
            for (Coupons.UserCoupon c : Coupons.of(req.store).of(u)) if (couponOff(req.store, o, c) != null) fitting.add(c);
            BigDecimal beans = beansUsable(u, o);
            return Reply.ok(J.obj("order_business_sn", o.order_business_sn, "total_price", o.order_money.add(o.freight_money),
                    "balance", Ledger.spendable(u), "yuet_bean", beans, "freight", o.freight_money,
                    "is_integral_play", beans.signum() > 0 ? "1" : "2", "coupon", J.obj("count", fitting.size())));
        });
        s.on("v2/pay/balanceorder", req -> {
            User u = req.user();
            Order o = unpaid(req, u, req.param("order_bussiness_id"));
            Plan plan = plan(req, u, o, false);
            if (Ledger.spendable(u).compareTo(plan.rest) < 0) {
                return Reply.fail(1020, "余额不足，当前可用余额" + J.money(Ledger.spendable(u)) + "元，请选择其他支付方式");
            }
            plan.balance = plan.rest;
            plan.rest = BigDecimal.ZERO;
            apply(req.store, u, o, plan);
            paid(req.store, u, o, "余额支付");
            return new Reply(1019, "支付成功", null);
        });
        s.on("v2/pay/wechatpay", req -> {
            User u = req.user();
            Order o = unpaid(req, u, req.param("order_bussiness_id"));
            Plan plan = plan(req, u, o, "1".equals(req.param("is_balance")));
            Pending p = pending(req, u, o);
            String nonce = Long.toHexString(req.store.random.nextLong());
            String time = Store.now();
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("appid", WX_APP_ID);
            config.put("partnerid", "shop" + o.business_id);
            config.put("prepayid", "wx" + p.order_id);
            config.put("package", "Sign=WXPay");
            config.put("noncestr", nonce);
            config.put("timestamp", time);
            config.put("sign", sign(config + J.money(plan.rest)));
            return Reply.ok("请在微信中完成支付", J.obj("order_id", p.order_id, "pay_config", config));
        });
        s.on("v2/pay/alipayorder", req -> {
            User u = req.user();
            Order o = unpaid(req, u, req.param("order_bussiness_id"));
            Plan plan = plan(req, u, o, "1".equals(req.param("is_balance")));
            Pending p = pending(req, u, o);
            String biz = ShopServer.GSON.toJson(J.obj("out_trade_no", p.order_id, "total_amount", plan.rest,
                    "subject", o.business_name + "订单" + o.order_business_sn, "product_code", "QUICK_MSECURITY_PAY"));
            String info = "app_id=shop" + o.business_id + "&biz_content=" + biz + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&timestamp=" + Store.now() + "&version=1.0";
            return Reply.ok("请在支付宝中完成支付", J.obj("order_id", p.order_id, "pay_config", info + "&sign=" + sign(info)));
        });
        s.on("v2/pay/cancelpay", req -> {
            User u = req.user();
            Pending p = state(req.store).pending.get(req.param("order_id"));
            if (p == null || !p.user_id.equals(u.id)) return Reply.fail(1001, "支付不存在");
            state(req.store).pending.remove(p.order_id);
            return Reply.ok("支付已取消", null);
        });
        s.on("v2/pay/transferpay", req -> {
            User u = req.user();
            Order o = unpaid(req, u, req.param("order_bussiness_id"));
            Plan plan = plan(req, u, o, "1".equals(req.param("is_balance")));
            apply(req.store, u, o, plan);
            o.finance_status = "5";
            return Reply.ok("请完成对公转账并上传水单", null);
        });
        s.on("v2/order/getbillimage", req -> {
            User u = req.user();
            Order o = Orders.of(req.store).get(u, req.param("order_bussiness_id"));
            if (o == null) return Reply.fail(1001, "订单不存在");
            return Reply.ok("成功", J.obj("order_sn", o.order_business_sn,
                    "image_url", req.store.seed.getAsJsonObject("bank_transfer").get("image_url").getAsString()));
        });
        s.on("v2/order/uploadpaymentvouchers", req -> {
            User u = req.userById();
            Order o = Orders.of(req.store).get(u, req.param("order_bussiness_id"));
            if (o == null) return Reply.fail(1001, "订单不存在");
            if (o.paid() || !("5".equals(o.finance_status) || "4".equals(o.finance_status) || "2".equals(o.finance_status))) {
                return Reply.fail(1024, "该订单无需上传水单");
            }
            List<String> saved = Images.saveAll(req.param("image"));
            if (saved.isEmpty()) return Reply.fail(1002, "请上传水单图片");
            o.voucher_image = saved.get(0);
            o.finance_status = "2";
            return Reply.ok("上传成功，请等待审核", null);
        });
        // Merchant side (tests): the finance check of an uploaded slip; pass "1" = received, else rejected.
        s.on("admin/order/check_voucher", req -> {
            Order o = Orders.of(req.store).byId.get(req.param("order_business_id"));
            if (o == null) return Reply.fail(1001, "订单不存在");
            if (!"2".equals(o.finance_status)) return Reply.fail(1024, "没有待审核的水单");
            if ("1".equals(req.param("pass"))) {
                paid(req.store, req.store.users.get(o.user_id), o, "对公转账");
            } else {
                o.finance_status = "4";
            }
            return Reply.ok();
        });
        // Test setup: money onto a user's balance (user_id or mobile).
        s.on("admin/recharge", req -> {
            User u = req.has("user_id") ? req.store.users.get(req.param("user_id")) : req.store.userByMobile(req.param("mobile"));
            if (u == null) return Reply.fail(1001, "用户不存在");
            BigDecimal money = J.dec(req.param("money"));
            if (money.signum() <= 0) return Reply.fail(1002, "金额不正确");
            Ledger.recharge(req.store, u, money, Ledger.RECHARGE, "后台充值");
            return Reply.ok(J.obj("balance", u.balance));
        });
    }

    private static State state(Store store) {
        return store.part(State.class, State::new);
    }

    /** Adds num pieces of goods/spec to p, or says why they can't be bought. */
    private static String add(Store store, User u, Priced p, String goodsId, String spec, int num, boolean atOnce) {
        Goods g = store.goods(goodsId);
        if (g == null) return "商品不存在";
        if (!g.onSale()) return "商品" + g.goods_name + "已下架";
        Sku k = store.sku(g, spec);
        if (k == null) return "请选择正确的规格";
        if (num < 1) return "请输入购买数量";
        if (num > k.store_count) return "商品" + g.goods_name + "库存不足";
        Piece x = new Piece();
        x.g = g;
        x.k = k;
        x.num = num;
        x.unit = store.unitPrice(u, g, k);
        if (atOnce) {
            Seckill sk = seckill(store, g);
            if (sk != null && num <= sk.stock_count
                    && store.seckillBought.getOrDefault(u.id + ":" + g.goods_id, 0) + num <= Integer.parseInt(sk.restrict_buy_number)) {
                x.unit = J.dec(sk.seckill_price);
                x.seckill = true;
            }
        }
        p.pieces.add(x);
        total(store, p);
        return null;
    }

    /** The goods' flash sale if it is on now, else null. */
    private static Seckill seckill(Store store, Goods g) {
        long now = System.currentTimeMillis();
        for (Seckill sk : store.seckill) {
            if (sk.goods_id.equals(g.goods_id) && now >= store.startMillis + sk.start_minutes * 60_000L
                    && now < store.startMillis + sk.end_minutes * 60_000L) return sk;
        }
        return null;
    }

    /** Goods money, member discount and freight (one freight per order, free from settings.free_shipping_money). */
    private static Priced total(Store store, Priced p) {
        p.orderMoney = BigDecimal.ZERO;
        p.memberMoney = BigDecimal.ZERO;
        BigDecimal list = BigDecimal.ZERO, freight = BigDecimal.ZERO;
        for (Piece x : p.pieces) {
            BigDecimal n = BigDecimal.valueOf(x.num);
            p.orderMoney = p.orderMoney.add(x.unit.multiply(n));
            if (!x.seckill) p.memberMoney = p.memberMoney.add(J.dec(x.k.price).subtract(x.unit).multiply(n));
            list = list.add(J.dec(x.g.price).multiply(n));
            freight = freight.max(J.dec(x.g.freight));
        }
        BigDecimal free = J.dec(store.settings.get("free_shipping_money"));
        p.freight = free.signum() > 0 && list.compareTo(free) >= 0 ? BigDecimal.ZERO : freight;
        return p;
    }

    /** The money fields cart_details and at_once_details share, with the default address. */
    private static JsonObject settlement(Req req, User u, Priced p) {
        int coupons = 0;
        for (Coupons.UserCoupon c : Coupons.of(req.store).of(u)) if (c.usable()) coupons++;
        JsonObject d = J.obj("money", Ledger.spendable(u), "freight_price", p.freight,
                "is_integral_play", u.integral.signum() > 0 ? "1" : "2",
                "total_price", p.orderMoney.add(p.freight), "member_money", p.memberMoney,
                "member_grade", u.roleName(), "member_discount", p.memberMoney, "order_money", p.orderMoney,
                "coupon_count", coupons, "integral", u.integral);
        AddressApi.Address a = AddressApi.defaultOf(req.store, u);
        if (a != null) d.add("address", AddressApi.settlement(req.store, a));
        return d;
    }

    /** The user's order that can still be paid, or a failure reply. */
    private static Order unpaid(Req req, User u, String orderBusinessId) {
        Order o = Orders.of(req.store).get(u, orderBusinessId);
        if (o == null) throw Reply.fail(1001, "订单不存在");
        if (o.paid()) throw Reply.fail(1021, "订单已支付");
        if (!"0".equals(o.send_status)) throw Reply.fail(1021, "订单已取消");
        return o;
    }

    /** Money the coupon takes off the order's goods (those in its range), or null when it does not fit. */
    private static BigDecimal couponOff(Store store, Order o, Coupons.UserCoupon c) {
        if (!c.user_id.equals(o.user_id) || !c.usable()) return null;
        BigDecimal inRange = BigDecimal.ZERO;
        Goods any = null;
        for (Orders.Line l : o.goods) {
            Goods g = store.goods(l.goods_id);
            if (Coupons.fits(store, c, g, new BigDecimal(Long.MAX_VALUE))) {
                inRange = inRange.add(l.amount());
                any = g;
            }
        }
        if (any == null || !Coupons.fits(store, c, any, inRange)) return null;
        return J.dec(c.kind.money).min(inRange);
    }

    /** Beans can pay the goods, not the freight. */
    private static BigDecimal beansUsable(User u, Order o) {
        return u.integral.max(BigDecimal.ZERO).min(o.order_money);
    }

    /** Coupon, then beans, then (when asked) balance; rest = what is left to pay. Not for an order already paying by transfer. */
    private static Plan plan(Req req, User u, Order o, boolean useBalance) {
        if (!"1".equals(o.finance_status)) throw Reply.fail(1024, "该订单已选择对公转账");
        Plan plan = new Plan();
        String cid = req.param("coupon_user_id");
        if (!cid.isEmpty() && !"0".equals(cid)) {
            Coupons.UserCoupon c = Coupons.of(req.store).get(cid);
            BigDecimal off = c == null ? null : couponOff(req.store, o, c);
            if (off == null) throw Reply.fail(1022, "该优惠券不能用于此订单");
            plan.coupon = c;
            plan.couponMoney = off;
        }
        BigDecimal goods = o.order_money.subtract(plan.couponMoney);
        if ("1".equals(req.param("is_integral"))) plan.beans = beansUsable(u, o).min(goods);
        plan.rest = goods.subtract(plan.beans).add(o.freight_money);
        if (useBalance) {
            plan.balance = Ledger.spendable(u).min(plan.rest);
            plan.rest = plan.rest.subtract(plan.balance);
        }
        return plan;
    }

    /** Takes the coupon, beans and balance of the plan and writes them on the order. */
    private static void apply(Store store, User u, Order o, Plan plan) {
        if (plan.coupon != null) {
            Coupons.of(store).use(plan.coupon, o.order_business_id);
            o.coupon_user_id = plan.coupon.coupon_user_id;
        }
        if (plan.beans.signum() > 0) Ledger.beans(store, u, plan.beans.negate(), "2", "订单抵扣", o.order_business_id);
        if (plan.balance.signum() > 0) Ledger.pay(store, u, plan.balance, o.order_business_id);
        o.coupon_money = plan.couponMoney;
        o.use_integral_money = plan.beans;
        o.use_user_money = plan.balance;
        o.pay_money = o.total().subtract(plan.beans);
    }

    private static void paid(Store store, User u, Order o, String mode) {
        Orders.markPaid(o, mode);
        News.trade(store, o, News.PAID);
        Ledger.orderPaid(store, u, o.pay_money, o.order_business_id);
    }

    private static Pending pending(Req req, User u, Order o) {
        Pending p = new Pending();
        p.order_id = req.store.nextId("pay", 9001);
        p.user_id = u.id;
        p.order_business_id = o.order_business_id;
        state(req.store).pending.put(p.order_id, p);
        return p;
    }

    /**
     * Unlike real WeChat Pay and Alipay, which expect, respectively, an MD5 or HMAC-SHA256 sign
     * keyed with the merchant's API key and an RSA signature, this stub signs with a bare SHA-256
     * hex digest of the text and no key, and the WeChat prepay id is made up locally rather than
     * obtained from WeChat, so neither service would accept these payment requests.
     */
    private static String sign(String text) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
