// Stand-in for the shop's backend server (a test/run replacement): every movement of a user's money
// as an account entry (user bill) and every change of beans (工悦豆) as a bean entry. Other modules
// call the static methods below; they keep User.balance = rechargeMoney + frozenMoney + rewardMoney.
package shopserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public final class Ledger {
    /**
     * Entry types (user_bill type): income "7" while frozen, "8" once withdrawable (the income detail
     * screen tells them apart); 10 and 11 are the rows the withdrawable list does not open.
     */
    public static final String INCOME_FROZEN = "7", INCOME = "8", PAYMENT = "2", REFUND = "3", GIFT = "4",
            RECHARGE = "10", WITHDRAW = "11";
    /** Income given back because the order it came from was refunded (negative money). */
    public static final String INCOME_REFUNDED = "9";

    /** One movement of money: money is signed (+ in, − out); cTime unix seconds; orderId an order_business_id. */
    public static class Entry {
        public String id, sn, userId, type, title, cTime, orderId = "", fromUserId = "";
        public BigDecimal money;
        /** The user's balance right after this entry. */
        public BigDecimal balanceAfter;
    }

    /** One change of beans: integral signed; type "1" in / "2" out; sourceName what it was for. */
    public static class Bean {
        public String id, userId, type, sourceName, cTime, orderId = "";
        public BigDecimal integral;
    }

    public final List<Entry> entries = new ArrayList<>();
    public final List<Bean> beans = new ArrayList<>();

    public static Ledger of(Store store) {
        return store.part(Ledger.class, Ledger::new);
    }

    /** Balance payment of an order: false (nothing changed) when the balance does not cover amount. Recharged money goes first. */
    public static boolean pay(Store store, User u, BigDecimal amount, String orderId) {
        if (amount.signum() <= 0) return true;
        if (spendable(u).compareTo(amount) < 0) return false;
        BigDecimal fromRecharge = u.rechargeMoney.min(amount);
        u.rechargeMoney = u.rechargeMoney.subtract(fromRecharge);
        u.rewardMoney = u.rewardMoney.subtract(amount.subtract(fromRecharge));
        u.balance = u.balance.subtract(amount);
        add(store, u, PAYMENT, "余额支付", amount.negate(), orderId, "");
        return true;
    }

    /** What the user can pay with: the balance without the frozen part. */
    public static BigDecimal spendable(User u) {
        return u.rechargeMoney.add(u.rewardMoney);
    }

    /** Money back to the balance (refund of a balance-paid order). */
    public static Entry refund(Store store, User u, BigDecimal amount, String orderId) {
        u.rechargeMoney = u.rechargeMoney.add(amount);
        u.balance = u.balance.add(amount);
        return add(store, u, REFUND, "订单退款", amount, orderId, "");
    }

    /** Recharge (or a gift when type GIFT): credited goes into the recharged, not withdrawable part. */
    public static Entry recharge(Store store, User u, BigDecimal credited, String type, String title) {
        u.rechargeMoney = u.rechargeMoney.add(credited);
        u.balance = u.balance.add(credited);
        return add(store, u, type, title, credited, "", "");
    }

    /** A paid order of buyer: its recommender (if any) earns settings "finance.income_rate" of amount, frozen until received. */
    public static Entry orderPaid(Store store, User buyer, BigDecimal amount, String orderId) {
        User upper = store.userByCode(buyer.upperRecommendCode);
        if (upper == null || upper == buyer) return null;
        BigDecimal income = amount.multiply(J.dec(store.seed.getAsJsonObject("finance").get("income_rate").getAsString()))
                .setScale(2, RoundingMode.DOWN);
        if (income.signum() <= 0) return null;
        upper.frozenMoney = upper.frozenMoney.add(income);
        upper.balance = upper.balance.add(income);
        return add(store, upper, INCOME_FROZEN, "推荐订单收益", income, orderId, buyer.id);
    }

    /** Withdrawable income paid straight to the user (a platform reward). */
    public static Entry reward(Store store, User u, BigDecimal amount, String title) {
        u.rewardMoney = u.rewardMoney.add(amount);
        u.balance = u.balance.add(amount);
        return add(store, u, INCOME, title, amount, "", "");
    }

    /** The order was received: its frozen income becomes withdrawable. */
    public static void orderReceived(Store store, String orderId) {
        for (Entry e : of(store).entries) {
            if (INCOME_FROZEN.equals(e.type) && e.orderId.equals(orderId)) {
                User u = store.users.get(e.userId);
                BigDecimal left = e.money;   // less what a refund of the order took back meanwhile
                for (Entry back : of(store).entries) {
                    if (INCOME_REFUNDED.equals(back.type) && back.orderId.equals(orderId) && back.userId.equals(e.userId)) left = left.add(back.money);
                }
                u.frozenMoney = u.frozenMoney.subtract(left);
                u.rewardMoney = u.rewardMoney.add(left);
                e.type = INCOME;
            }
        }
    }

    /**
     * refunded of the paid money of an order went back to its buyer: the recommender gives back that
     * share of the order's income (an INCOME_REFUNDED entry), from the frozen income while the order
     * is not received (orderReceived then frees only what is left), else from the withdrawable money.
     */
    public static void orderRefunded(Store store, String orderId, BigDecimal refunded, BigDecimal paid) {
        if (paid.signum() <= 0) return;
        for (Entry e : new ArrayList<>(of(store).entries)) {
            if (!(INCOME_FROZEN.equals(e.type) || INCOME.equals(e.type)) || !e.orderId.equals(orderId)) continue;
            BigDecimal back = e.money.multiply(refunded.min(paid)).divide(paid, 2, RoundingMode.DOWN);
            if (back.signum() <= 0) continue;
            User u = store.users.get(e.userId);
            if (INCOME_FROZEN.equals(e.type)) {
                u.frozenMoney = u.frozenMoney.subtract(back);
            } else {
                u.rewardMoney = u.rewardMoney.subtract(back);
            }
            u.balance = u.balance.subtract(back);
            add(store, u, INCOME_REFUNDED, "推荐订单退款", back.negate(), orderId, e.fromUserId);
        }
    }

    /** Withdrawal of withdrawable income (checked by the caller). */
    public static Entry withdraw(Store store, User u, BigDecimal amount, String title) {
        u.rewardMoney = u.rewardMoney.subtract(amount);
        u.balance = u.balance.subtract(amount);
        return add(store, u, WITHDRAW, title, amount.negate(), "", "");
    }

    /** Beans in (+) or out (−), e.g. beans(store, u, used.negate(), "2", "订单抵扣", orderId). */
    public static Bean beans(Store store, User u, BigDecimal integral, String type, String sourceName, String orderId) {
        u.integral = u.integral.add(integral);
        Bean b = new Bean();
        b.id = store.nextId("bean", 1);
        b.userId = u.id;
        b.type = type;
        b.sourceName = sourceName;
        b.integral = integral;
        b.orderId = orderId == null ? "" : orderId;
        b.cTime = Store.now();
        of(store).beans.add(0, b);
        return b;
    }

    /** The user's entries, newest first. */
    public static List<Entry> entries(Store store, User u) {
        List<Entry> out = new ArrayList<>();
        for (Entry e : of(store).entries) if (e.userId.equals(u.id)) out.add(e);
        return out;
    }

    /** The user's bean entries, newest first. */
    public static List<Bean> beans(Store store, User u) {
        List<Bean> out = new ArrayList<>();
        for (Bean b : of(store).beans) if (b.userId.equals(u.id)) out.add(b);
        return out;
    }

    public static Entry entry(Store store, String id) {
        for (Entry e : of(store).entries) if (e.id.equals(id)) return e;
        return null;
    }

    private static Entry add(Store store, User u, String type, String title, BigDecimal money, String orderId, String fromUserId) {
        Entry e = new Entry();
        e.id = store.nextId("user_bill", 1);
        e.sn = "UB" + Store.now() + e.id;
        e.userId = u.id;
        e.type = type;
        e.title = title;
        e.money = money;
        e.orderId = orderId == null ? "" : orderId;
        e.fromUserId = fromUserId;
        e.balanceAfter = u.balance;
        e.cTime = Store.now();
        of(store).entries.add(0, e);
        return e;
    }
}
