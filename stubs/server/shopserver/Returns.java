// Stand-in for the shop's backend server (a test/run replacement): the after-sale requests
// (售后: refund only, return and refund) the buyers opened on their orders, with the goods, the
// money asked for, the pictures and the waybills of goods sent back. State lives in
// store.part(Returns.class, Returns::new); RefundApi answers the app and the merchant's steps.
package shopserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Returns {
    /**
     * Request states (apply_return_goods status, customer_list status_num), mirrored in the
     * order's and its lines' return_status: "2" waiting for the merchant, "1" refused, "3" agreed,
     * goods to be sent back, "4" sent back, "8" refunded, "6" cancelled by the buyer.
     */
    public static final String REFUSED = "1", APPLIED = "2", AGREED = "3", SENT_BACK = "4", CANCELLED = "6", REFUNDED = "8";

    /** One order line in the request and how many pieces of it. */
    public static class Item {
        public String return_goods_id, order_goods_id;
        public int goods_num;
    }

    /** A waybill of goods sent back, with its tracking steps (newest first). */
    public static class Logistics {
        public String return_logistics_id, company_id, logistics_company, company_code, waybill_number, c_time;
        public final List<String> imgs = new ArrayList<>();
        public final List<Map<String, String>> steps = new ArrayList<>();
    }

    public static class Return {
        public String return_business_sn, order_business_id, user_id;
        public String type, reason = "", describe = "", status = APPLIED, apply_time, refuse_reason = "";
        public BigDecimal goods_money = BigDecimal.ZERO, freight_money = BigDecimal.ZERO;
        public final List<String> imgs = new ArrayList<>();
        public final List<Item> goods = new ArrayList<>();
        public final List<Logistics> logistics = new ArrayList<>();

        public BigDecimal apply_money() {
            return goods_money.add(freight_money);
        }

        public boolean open() {
            return APPLIED.equals(status) || AGREED.equals(status) || SENT_BACK.equals(status);
        }
    }

    public final Map<String, Return> bySn = new LinkedHashMap<>();

    public static Returns of(Store store) {
        return store.part(Returns.class, Returns::new);
    }

    /** The newest request on the order, or null. */
    public Return latest(String orderBusinessId) {
        Return last = null;
        for (Return r : bySn.values()) if (r.order_business_id.equals(orderBusinessId)) last = r;
        return last;
    }

    /** The user's requests, newest first. */
    public List<Return> ofUser(User u) {
        List<Return> out = new ArrayList<>();
        for (Return r : bySn.values()) if (r.user_id.equals(u.id)) out.add(0, r);
        return out;
    }

    /** Moves the request to a state and carries it to the order and the lines it names. */
    public static void setStatus(Orders.Order o, Return r, String status) {
        r.status = status;
        o.return_status = status;
        for (Item i : r.goods) {
            Orders.Line l = o.line(i.order_goods_id);
            if (l != null) l.return_status = status;
        }
    }

    public static String typeName(String type) {
        switch (type) {
            case "2": return "退货退款";
            case "3": return "换货";
            default: return "仅退款";
        }
    }

    public static String statusName(String status) {
        switch (status) {
            case REFUSED: return "商家已拒绝";
            case AGREED: return "商家已同意，请寄回商品";
            case SENT_BACK: return "商品已寄回，等待商家收货";
            case REFUNDED: return "售后成功，已退款";
            case CANCELLED: return "售后已取消";
            default: return "等待商家处理";
        }
    }
}
