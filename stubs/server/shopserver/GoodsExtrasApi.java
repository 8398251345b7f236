// Stand-in for the shop's backend server (a test/run replacement): what the goods detail screen
// adds to the catalogue — favourites (collections), the coupon centre and claiming coupons, the
// new-user gift.
package shopserver;

import com.google.gson.JsonObject;
import shopserver.Coupons.Kind;
import shopserver.Store.Brand;
import shopserver.Store.Goods;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class GoodsExtrasApi {

    /** One favourite: a user's collected goods. */
    static class Collect {
        String goods_collect_id, user_id, goods_id, business_id;
    }

    /** Favourites of every user, oldest first, and who has claimed the new-user gift. */
    static class State {
        final List<Collect> collects = new ArrayList<>();
        final Set<String> giftTaken = new HashSet<>();
    }

    private GoodsExtrasApi() {
    }

    static State state(Store store) {
        return store.part(State.class, State::new);
    }

    static void register(ShopServer s) {
        s.on("v1/collect/collect_goods", req -> {
            User u = req.user();
            Goods g = req.store.goods(req.param("goods_id"));
            if (g == null) return Reply.fail(1001, "商品不存在");
            for (Collect c : state(req.store).collects) {
                if (c.user_id.equals(u.id) && c.goods_id.equals(g.goods_id)) return Reply.fail(1002, "已收藏该商品");
            }
            Collect c = new Collect();
            c.goods_collect_id = req.store.nextId("goods_collect", 1);
            c.user_id = u.id;
            c.goods_id = g.goods_id;
            c.business_id = g.business_id;
            state(req.store).collects.add(c);
            return Reply.ok("收藏成功", J.obj("goods_collect_id", c.goods_collect_id));
        });
        s.on("v1/collect/goods_list", req -> {
            User u = req.user();
            List<Collect> mine = new ArrayList<>();
            for (Collect c : state(req.store).collects) if (c.user_id.equals(u.id)) mine.add(0, c);
            List<Object> list = new ArrayList<>();
            for (Collect c : J.page(mine, req.page(), CatalogApi.PAGE)) {
                Goods g = req.store.goods(c.goods_id);
                int collectNum = 0;
                for (Collect o : state(req.store).collects) if (o.goods_id.equals(c.goods_id)) collectNum++;
                JsonObject row = CatalogApi.row(req, g);
                list.add(J.obj("goods_collect_id", c.goods_collect_id, "business_id", c.business_id, "goods_id", c.goods_id,
                        "collect_num", collectNum, "goods_name", g.goods_name, "img_link", row.get("img_link"),
                        "sale_price", row.get("sale_price"), "is_exist", g.onSale() ? "1" : "0"));
            }
            return Reply.ok(J.obj("count", mine.size(), "list", list));
        });
        s.on("v1/collect/del_collect_goods", req -> {
            User u = req.user();
            boolean removed = state(req.store).collects.removeIf(c -> c.user_id.equals(u.id) && c.goods_id.equals(req.param("goods_id")));
            return removed ? Reply.ok("删除成功", null) : Reply.fail(1001, "取消收藏失败");
        });
        s.on("v1/coupon/goods_receive_list", req -> {
            User u = req.user();
            Coupons coupons = Coupons.of(req.store);
            Goods g = req.store.goods(req.param("goods_id"));
            long now = Long.parseLong(Store.now());
            List<Kind> shown = new ArrayList<>();
            for (Kind k : coupons.kinds) {
                if (now < Long.parseLong(Store.unix(k.send_start_time)) || now > Long.parseLong(Store.unix(k.send_end_time))) continue;
                if (req.has("goods_id") && (g == null || !Coupons.applies(req.store, k, g))) continue;
                if (req.has("business_id") && !k.business_id.isEmpty() && !k.business_id.equals(req.param("business_id"))) continue;
                shown.add(k);
            }
            List<Object> list = new ArrayList<>();
            for (Kind k : J.page(shown, req.page(), CatalogApi.PAGE)) {
                Goods kg = req.store.goods(k.goods_id);
                Brand b = req.store.brand(k.goods_brand_id);
                int held = coupons.count(u, k);
                list.add(J.obj("coupon_category_id", k.coupon_category_id, "coupon_name", k.coupon_name,
                        "money", J.dec(k.money), "condition_money", J.dec(k.condition_money),
                        "send_start_time", Store.unix(k.send_start_time), "send_end_time", Store.unix(k.send_end_time),
                        "use_range", k.use_range, "grant_num", k.grant_num, "receive_num", k.receive_num,
                        "user_limit", k.user_limit, "available_limit", Math.max(0, Integer.parseInt(k.user_limit) - held),
                        "goods_id", k.goods_id, "goods_category_id", k.goods_category_id, "business_id", k.business_id,
                        "goods_brand_id", k.goods_brand_id, "goods_name", kg == null ? "" : kg.goods_name,
                        "brand_name", b == null ? "" : b.brand_name, "is_not", coupons.refusal(u, k) == null ? "1" : "2"));
            }
            return Reply.ok(J.obj("count", shown.size(), "list", list));
        });
        s.on("v1/coupon/receive", req -> {
            User u = req.user();
            Coupons coupons = Coupons.of(req.store);
            Kind k = coupons.kind(req.param("coupon_category_id"));
            if (k == null) return Reply.fail(1001, "优惠券不存在");
            String refusal = coupons.refusal(u, k);
            if (refusal != null) return Reply.fail(1002, refusal);
            Coupons.UserCoupon c = coupons.give(req.store, u, k);
            return Reply.ok("领取成功", J.obj("coupon_user_id", c.coupon_user_id));
        });
        s.on("v2/user/getnewpackage", req -> {
            User u = req.user();
            State st = state(req.store);
            if (st.giftTaken.contains(u.id)) return Reply.fail(1001, "您已领取过新人礼包");
            JsonObject gift = req.store.seed.getAsJsonObject("new_user_gift");
            BigDecimal money = J.dec(gift.get("money").getAsString());
            Coupons coupons = Coupons.of(req.store);
            Kind k = coupons.kind(gift.get("coupon_category_id").getAsString());
            st.giftTaken.add(u.id);
            if (money.signum() > 0) Ledger.recharge(req.store, u, money, Ledger.GIFT, "新人礼包");
            if (k != null) coupons.give(req.store, u, k);
            return Reply.ok("领取成功，" + J.money(money) + "元已存入余额" + (k == null ? "" : "，" + k.coupon_name + "已放入优惠券"), null);
        });
    }
}
