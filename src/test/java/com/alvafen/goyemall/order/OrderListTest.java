/*
 * Order list tests for a buyer set up by Shop. One test places and pays an order through the
 * checkout screens and finds it under "to ship". Another cancels an unpaid order from its row. The
 * third opens order details from a paid order's goods list. The checks compare row labels, amounts
 * and counts with the server's own records.
 */
package com.alvafen.goyemall.order;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.activity.ConfirmOrderActivity;
import com.alvafen.goyemall.activity.ConfirmPaymentActivity;
import com.alvafen.goyemall.activity.MyOrderActivity;
import com.alvafen.goyemall.activity.OrderDetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OrderListTest extends Shop {

    @Test
    public void orderPaidAtCheckoutShowsUnderToShip() {
        buyer();
        // Adds two sets of goods 103 to the cart through the server and keeps the
        // shopping_cart_id, which ConfirmOrderActivity then takes as an extra.
        String cart = call("v1/cart/add_cart", token, "goods_id", GOODS, "single_key_name", SPEC, "goods_num", "2")
                .getAsJsonObject("data").get("shopping_cart_id").getAsString();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class);
        i.putExtra("shopping_cart_id", cart);
        i.putExtra("coupon_count", "0");
        ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, i);
        click(confirm, R.id.tv_qrdd_tjdd);
        // Submitting the order opens a confirmation dialog. Tapping 确定 is what goes on to
        // ConfirmPaymentActivity.
        dialogClick("确定");
        ConfirmPaymentActivity pay = next(confirm, ConfirmPaymentActivity.class);
        click(pay, R.id.tv_confirmpay_confirm);

        MyOrderActivity orders = next(pay, MyOrderActivity.class);
        // The click moves to the list checked next at tab index 2.
        click(orders, R.id.tv__order__3);
        assertEquals(1, rows(orders, 2));
        View row = row(orders, 2, 0);
        assertEquals("待发货", text(row, R.id.tv_myorder_out_fk));
        assertEquals("共2件商品", text(row, R.id.tv_myorder_out_num));
        // Two sets at 129.00 each make 258.00. Shop notes two sets ship free, so no shipping is
        // added.
        assertEquals("￥258.00", text(row, R.id.tv_myorder_out_money));
        // The paid order does not also appear in the to-pay list at tab 1.
        assertEquals(0, rows(orders, 1));
    }

    @Test
    public void cancellingAnUnpaidOrderTakesItOffToPay() {
        buyer();
        unpaidOrder();
        assertEquals("1", count("wait_pay"));
        MyOrderActivity orders = orders(1);
        View row = row(orders, 1, 0);
        assertEquals("待付款", text(row, R.id.tv_myorder_out_fk));
        row.findViewById(R.id.tv_myorder_out_btn3).performClick();
        // Cancelling asks for confirmation first. The order is only cancelled after 确定.
        dialogClick("确定");
        assertEquals("已取消", toast());
        assertEquals(0, rows(orders, 1));
        assertEquals("0", count("wait_pay"));
    }

    @Test
    public void orderDetailsShowTheOrder() {
        buyer();
        String id = paidOrder();
        MyOrderActivity orders = orders(2);
        ListView goods = row(orders, 2, 0).findViewById(R.id.listView_order);
        // Taps the first goods line inside the order row, which opens that order's details.
        shadowOf(goods).performItemClick(0);
        OrderDetailsActivity details = next(orders, OrderDetailsActivity.class);
        assertEquals("待发货", text(details, R.id.tv_ddxq_state));
        assertEquals("李四", text(details, R.id.tv_ddxq_shr));
        // The order number shown is compared with the sn the server stored for this order id.
        assertEquals(shopserver.Orders.of(server.store()).byId.get(id).order_business_sn, text(details, R.id.tv_ddxq_sn));
        assertEquals("申请售后", text(details, R.id.tv_orderdetails_btn3));
    }
}
