// Stand-in for the shop's backend server (a test/run replacement): the orders the server keeps
// (one order per shop per checkout), shared by the checkout/payment, order list, after-sale,
// invoice and finance modules. State lives in store.part(Orders.class, Orders::new).
package shopserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Orders {

    /** One goods line of an order. */
    public static class Line {
        public String order_goods_id, goods_id, goods_name, goods_img, single_key_name = "";
        public BigDecimal sale_price = BigDecimal.ZERO;  // per piece, as priced at checkout
        public int goods_num;
        public String return_status = "0";              // after-sale state of this line
        public String is_comment = "0";

        public BigDecimal amount() {
            return sale_price.multiply(BigDecimal.valueOf(goods_num));
        }
    }

    /** A shipment of (some of) the order's lines, with its tracking steps. */
    public static class Waybill {
        public String waybill_id, state = "", company_code = "", company_name = "", express_company_img = "";
        public String waybill_number = "", courier = "", courier_phone = "", service_tel = "";
        public String delivery_time = "";                       // unix seconds
        public final List<String> order_goods_ids = new ArrayList<>();
        /** Tracking steps, newest first: {time, ftime, context}. */
        public final List<Map<String, String>> steps = new ArrayList<>();
    }

    /** One shop's part of a checkout (order_business_id). */
    public static class Order {
        public String order_business_id, order_business_sn;
        public String order_id, order_sn;                       // the checkout it belongs to
        public String user_id, business_id, business_name;
        public final List<Line> goods = new ArrayList<>();

        // money (order_money = goods at order prices; pay_money = what is (to be) paid)
        public BigDecimal order_money = BigDecimal.ZERO;
        public BigDecimal freight_money = BigDecimal.ZERO;
        public BigDecimal member_money = BigDecimal.ZERO;       // member discount already in sale prices
        public BigDecimal coupon_money = BigDecimal.ZERO;
        public BigDecimal use_integral_money = BigDecimal.ZERO; // paid with beans
        public BigDecimal use_user_money = BigDecimal.ZERO;     // paid from the balance
        public BigDecimal pay_money = BigDecimal.ZERO;
        public String coupon_user_id = "";

        // state (see server-api.md §7): status "0" unpaid / "1" paid
        public String status = "0";
        public String send_status = "0";
        public String finance_status = "1";
        public String return_status = "0";
        public String is_comment = "0";
        public boolean deleted;                                 // del_order: hidden from lists

        // address snapshot
        public String user_address_id = "", consignee = "", mobile = "", address = "";
        public String province = "", city = "", district = "";  // region ids

        public String invoice_id = "";
        public String invoice_status = "";                      // the invoice module's mark
        public String get_business_msg = "", deliver_time = "";
        public String pay_mode = "", pay_time = "";              // pay_time unix seconds, "" unpaid
        public String c_time;                                    // unix seconds
        public String send_time = "", confirm_time = "";
        /** The bank-transfer slip uploaded (a path under img/), "" none. */
        public String voucher_image = "";
        public final List<Waybill> waybills = new ArrayList<>();

        public boolean paid() {
            return "1".equals(status);
        }

        public int goodsNum() {
            int n = 0;
            for (Line l : goods) n += l.goods_num;
            return n;
        }

        /** Goods money minus coupon plus freight: what the order costs before balance/beans. */
        public BigDecimal total() {
            return order_money.subtract(coupon_money).max(BigDecimal.ZERO).add(freight_money);
        }

        public Line line(String orderGoodsId) {
            for (Line l : goods) if (l.order_goods_id.equals(orderGoodsId)) return l;
            return null;
        }
    }

    public final Map<String, Order> byId = new LinkedHashMap<>();

    public static Orders of(Store store) {
        return store.part(Orders.class, Orders::new);
    }

    /** A new unpaid order of the user for one shop (no lines yet), numbered and stamped now. */
    public Order create(Store store, User u, String businessId, String orderId, String orderSn) {
        Order o = new Order();
        o.order_business_id = store.nextId("order_business", 3001);
        o.order_business_sn = orderSn + "-" + o.order_business_id;
        o.order_id = orderId;
        o.order_sn = orderSn;
        o.user_id = u.id;
        o.business_id = businessId;
        Store.Business b = store.business(businessId);
        o.business_name = b == null ? "" : b.business_name;
        o.c_time = Store.now();
        byId.put(o.order_business_id, o);
        return o;
    }

    /** Adds a goods line to the order. */
    public Line addLine(Store store, Order o, Store.Goods g, String specKey, BigDecimal price, int num) {
        Line l = new Line();
        l.order_goods_id = store.nextId("order_goods", 5001);
        l.goods_id = g.goods_id;
        l.goods_name = g.goods_name;
        l.goods_img = g.img_link;
        l.single_key_name = specKey == null ? "" : specKey;
        l.sale_price = price;
        l.goods_num = num;
        o.goods.add(l);
        return l;
    }

    /** The user's order, or null (also for someone else's). */
    public Order get(User u, String orderBusinessId) {
        Order o = byId.get(orderBusinessId);
        return o != null && o.user_id.equals(u.id) ? o : null;
    }

    /** The user's orders, newest first, without deleted ones. */
    public List<Order> ofUser(User u) {
        List<Order> out = new ArrayList<>();
        for (Order o : byId.values()) if (o.user_id.equals(u.id) && !o.deleted) out.add(0, o);
        return out;
    }

    /** Marks the order paid now by the given means (send_status "1": waiting to be shipped). */
    public static void markPaid(Order o, String payMode) {
        o.status = "1";
        o.send_status = "1";
        o.finance_status = "0";
        o.pay_mode = payMode;
        o.pay_time = Store.now();
    }
}
