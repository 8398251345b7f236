// Stand-in for the shop's backend server (a test/run replacement): the message centre's state —
// trade notices (order events), after-sale repair notices and which shop notices each user has read.
// Other modules add messages with News.trade(...) / News.repair(...); NewsApi answers the app.
package shopserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class News {
    /** Trade notice types (trade_list type). */
    public static final String PAID = "1", SHIPPED = "2", SIGNED = "3", RECEIVED = "4",
            REFUND_APPLIED = "5", REFUND_CANCELLED = "6", REFUNDED = "7";

    /** A notice about one order of the user. */
    public static class Trade {
        public String id, userId, type, orderBusinessId, time;
        public boolean read;
    }

    /** A notice about one repair order (工单) of the user; details are shown as given. */
    public static class Repair {
        public String id, userId, wxOrder, type, time, name, mobile, goodsName, describe;
        public boolean read;
    }

    public final List<Trade> trades = new ArrayList<>();
    public final List<Repair> repairs = new ArrayList<>();
    /** user id -> ids of the shop notices (articles of class "2") the user has read. */
    final Map<String, Set<String>> noticesRead = new HashMap<>();

    public static News of(Store store) {
        return store.part(News.class, News::new);
    }

    /** Tells the order's owner that the order reached a step (type PAID ... REFUNDED), now. */
    public static Trade trade(Store store, Orders.Order o, String type) {
        Trade t = new Trade();
        t.id = store.nextId("transaction_notice", 1);
        t.userId = o.user_id;
        t.type = type;
        t.orderBusinessId = o.order_business_id;
        t.time = Store.now();
        of(store).trades.add(t);
        return t;
    }

    /**
     * Tells the user that a repair order reached a step (type "1" reported, "2" dispatching,
     * "3" dispatched, "4" accepted, "5" refused, "6" quoted, "7" done, "8" void), now.
     */
    public static Repair repair(Store store, User u, String wxOrder, String type, String name, String mobile,
                                String goodsName, String describe) {
        Repair r = new Repair();
        r.id = store.nextId("repair_notice", 1);
        r.userId = u.id;
        r.wxOrder = wxOrder;
        r.type = type;
        r.time = Store.now();
        r.name = name;
        r.mobile = mobile;
        r.goodsName = goodsName;
        r.describe = describe;
        of(store).repairs.add(r);
        return r;
    }

    /** The user's trade notices, newest first. */
    List<Trade> trades(User u) {
        List<Trade> out = new ArrayList<>();
        for (Trade t : trades) if (t.userId.equals(u.id)) out.add(0, t);
        return out;
    }

    /** The user's repair notices, newest first. */
    List<Repair> repairs(User u) {
        List<Repair> out = new ArrayList<>();
        for (Repair r : repairs) if (r.userId.equals(u.id)) out.add(0, r);
        return out;
    }

    Set<String> noticesRead(User u) {
        return noticesRead.computeIfAbsent(u.id, k -> new HashSet<>());
    }
}
