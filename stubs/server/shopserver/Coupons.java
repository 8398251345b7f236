// Stand-in for the shop's backend server (a test/run replacement): coupon kinds (seed "coupons")
// with how many were handed out, and the coupons each user received (user coupons). Claimed in the
// coupon centre, given by the new-user gift, used when an order is paid, given back when it is not.
package shopserver;

import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Coupons {
    /** use_range: "1" everywhere, "2" one shop, "3" one category, "4" one goods, "5" one brand. */
    public static class Kind {
        public String coupon_category_id, coupon_name, money, condition_money, use_range, goods_id, goods_category_id,
                goods_brand_id, business_id, grant_num, user_limit, send_start_time, send_end_time, use_days;
        public int receive_num;
    }

    /** A coupon a user holds; use times are unix seconds; orderId is set while it pays an order. */
    public static class UserCoupon {
        public String coupon_user_id, user_id, use_start_time, use_end_time, orderId = "";
        public Kind kind;

        public boolean used() {
            return !orderId.isEmpty();
        }

        /** Not used and now within its use time. */
        public boolean usable() {
            long now = Long.parseLong(Store.now());
            return !used() && now >= Long.parseLong(use_start_time) && now <= Long.parseLong(use_end_time);
        }
    }

    public final List<Kind> kinds;
    public final List<UserCoupon> held = new ArrayList<>();

    private Coupons(Store store) {
        kinds = ShopServer.GSON.fromJson(store.seed.get("coupons"), new TypeToken<List<Kind>>() {
        }.getType());
    }

    public static Coupons of(Store store) {
        return store.part(Coupons.class, () -> new Coupons(store));
    }

    public Kind kind(String id) {
        for (Kind k : kinds) if (k.coupon_category_id.equals(id)) return k;
        return null;
    }

    /** The user's coupons, newest first. */
    public List<UserCoupon> of(User u) {
        List<UserCoupon> out = new ArrayList<>();
        for (UserCoupon c : held) if (c.user_id.equals(u.id)) out.add(0, c);
        return out;
    }

    public UserCoupon get(String couponUserId) {
        for (UserCoupon c : held) if (c.coupon_user_id.equals(couponUserId)) return c;
        return null;
    }

    public int count(User u, Kind k) {
        int n = 0;
        for (UserCoupon c : held) if (c.user_id.equals(u.id) && c.kind == k) n++;
        return n;
    }

    /** Why the user can't receive one of this kind now, or null when they can. */
    public String refusal(User u, Kind k) {
        long now = Long.parseLong(Store.now());
        if (now < Long.parseLong(Store.unix(k.send_start_time)) || now > Long.parseLong(Store.unix(k.send_end_time))) {
            return "不在领取时间内";
        }
        if (k.receive_num >= Integer.parseInt(k.grant_num)) return "优惠券已领完";
        if (count(u, k) >= Integer.parseInt(k.user_limit)) return "已达到领取上限";
        return null;
    }

    /** Hands one coupon of the kind to the user (no checks; see refusal). Usable from now for use_days. */
    public UserCoupon give(Store store, User u, Kind k) {
        UserCoupon c = new UserCoupon();
        c.coupon_user_id = store.nextId("coupon_user", 501);
        c.user_id = u.id;
        c.kind = k;
        long now = Long.parseLong(Store.now());
        c.use_start_time = String.valueOf(now);
        c.use_end_time = String.valueOf(now + Long.parseLong(k.use_days) * 86400L);
        k.receive_num++;
        held.add(c);
        return c;
    }

    /** True when the coupon may take money off `amount` spent on goods g (condition_money reached, range fits). */
    public static boolean fits(Store store, UserCoupon c, Store.Goods g, BigDecimal amount) {
        return c.usable() && amount.compareTo(J.dec(c.kind.condition_money)) >= 0 && applies(store, c.kind, g);
    }

    /** Whether coupons of the kind can be used on the goods (its use range). */
    public static boolean applies(Store store, Kind k, Store.Goods g) {
        switch (k.use_range) {
            case "2": return k.business_id.equals(g.business_id);
            case "3": return store.inCategory(g, k.goods_category_id);
            case "4": return k.goods_id.equals(g.goods_id);
            case "5": return k.goods_brand_id.equals(g.goods_brand_id);
            default: return true;
        }
    }

    /** Marks the coupon used by the order. */
    public void use(UserCoupon c, String orderId) {
        c.orderId = orderId;
    }

    /** Gives back the coupon an order used (order cancelled / not paid after all). */
    public void restore(String orderId) {
        for (UserCoupon c : held) if (c.orderId.equals(orderId)) c.orderId = "";
    }
}
