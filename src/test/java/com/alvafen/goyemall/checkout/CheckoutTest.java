/*
 * Takes cart lines and a buy-now request through the confirm-order screens and places orders. Each
 * test checks the payment screen that opens, the order the test server recorded, and what is left
 * in the cart. For screens the app opens for a result, the test starts the target screen itself
 * from the recorded request and passes its result back with receiveResult, because Robolectric
 * does not run that round trip.
 */
package com.alvafen.goyemall.checkout;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.activity.AddressListActivity;
import com.alvafen.goyemall.activity.ConfirmOrder1Activity;
import com.alvafen.goyemall.activity.ConfirmOrderActivity;
import com.alvafen.goyemall.activity.ConfirmPaymentActivity;
import com.alvafen.goyemall.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import shopserver.Orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckoutTest extends CheckoutSteps {

    /** The cart tab with its lines shown, then 结算 on the selected ones. */
    private static ConfirmOrderActivity settleCart(boolean keepSecondLine) {
        MainActivity main = cartTab();
        ExpandableListView elv = main.findViewById(R.id.elv_shopping_car);
        // Index 2 is the second goods line, after the group row and the first line.
        shadowOf(elv).populateItems();
        if (keepSecondLine) {
            // Unticking the second line keeps it out of the order, so it stays in the cart.
            elv.getChildAt(2).findViewById(R.id.iv_select).performClick();
            settle();
            // Repopulated so the rows reflect the changed selection before settling.
            shadowOf(elv).populateItems();
        }
        click(main, R.id.btn_order);
        return next(main, ConfirmOrderActivity.class);
    }

    @Test
    public void settleTheSelectedLinesPickAnAddressAndPlaceTheOrder() {
        login(MOBILE);
        String address = addAddress(MOBILE, "李四", "2");
        addToCart("103", "颜色:黑色", 2);
        addToCart("110", "口味:原味", 1);
        ConfirmOrderActivity confirm = settleCart(true);
        View c = confirm.getWindow().getDecorView();
        // No address has been picked yet, so the name field shows the add-address prompt.
        assertEquals("添加地址", text(c, R.id.tv_qrdd_name));
        // Only the two units of goods 103 are settled: 2 × 129.00 = 258.00. The confirm screens
        // use the full-width yuan sign, unlike the cart tab.
        assertEquals("￥258.00", text(c, R.id.tv_qrdd_all_price));

        click(confirm, R.id.rel_qrdd_add);
        // The address list is started from the recorded request, its first entry is tapped, and
        // its result is handed back to the confirm screen.
        Intent request = shadowOf(confirm).getNextStartedActivityForResult().intent;
        AddressListActivity list = start(AddressListActivity.class, request);
        shadowOf((ListView) list.findViewById(R.id.list_shdz)).performItemClick(0);
        shadowOf(confirm).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        settle();
        assertEquals("李四", text(c, R.id.tv_qrdd_name));

        click(confirm, R.id.tv_qrdd_tjdd);
        // Confirms the dialog that appears on submitting.
        dialogButton("确定");
        ConfirmPaymentActivity pay = next(confirm, ConfirmPaymentActivity.class);
        String id = pay.getIntent().getStringExtra("order_business_id");
        Orders.Order o = Orders.of(server.store()).byId.get(id);
        assertEquals(address, o.user_address_id);
        // One goods line, because the second line was left unselected.
        assertEquals(1, o.goods.size());
        assertEquals("258.00", o.pay_money.toPlainString());
        assertEquals("￥258.00", text(pay.getWindow().getDecorView(), R.id.tv_confirmpay_orderamount));
        // The ordered line has left the cart, and the unselected goods 110 remains.
        JsonObject cart = call("v1/cart/cart_list", token(MOBILE)).getAsJsonObject("data").getAsJsonObject("1");
        assertEquals(1, cart.getAsJsonArray("item").size());
        assertEquals("110", cart.getAsJsonArray("item").get(0).getAsJsonObject().get("goods_id").getAsString());
    }

    @Test
    public void settlingWithoutAnAddressGetsTheScreensMessage() {
        login(MOBILE);
        addToCart("103", "颜色:黑色", 1);
        ConfirmOrderActivity confirm = settleCart(false);
        click(confirm, R.id.tv_qrdd_tjdd);
        // Without an address the submit is refused with a toast, and the server holds no order.
        assertEquals("请选择地址", toast());
        assertTrue(Orders.of(server.store()).byId.isEmpty());
    }

    @Test
    public void buyNowPricesTheGoodsWithFreightAndPlacesTheOrder() {
        login(MOBILE);
        addAddress(MOBILE, "张三", "1");
        // Extras as a buy-now tap passes them. setClassName gives the intent its component.
        Intent i = new Intent().putExtra("goods_id", "104").putExtra("single_spec_key_name", "长度:1米")
                .putExtra("goods_num", "2").putExtra("coupon_count", "0");
        ConfirmOrder1Activity confirm = start(ConfirmOrder1Activity.class, i.setClassName("com.alvafen.goyemall", ConfirmOrder1Activity.class.getName()));
        View c = confirm.getWindow().getDecorView();
        assertEquals("张三", text(c, R.id.tv_qrdd1_name));
        // Freight 6.00 is added: 85.80 − 6.00 = 79.80 for the two units.
        assertEquals("6.00", text(c, R.id.tv_qrdd1_kuaidi));
        assertEquals("￥85.80", text(c, R.id.tv_qrdd1_all_price));

        click(confirm, R.id.tv_qrdd1_tjdd);
        dialogButton("确定");
        ConfirmPaymentActivity pay = next(confirm, ConfirmPaymentActivity.class);
        Orders.Order o = Orders.of(server.store()).byId.get(pay.getIntent().getStringExtra("order_business_id"));
        assertEquals("85.80", o.pay_money.toPlainString());
        // The order took the two units off the stock of goods 104's first sku.
        assertEquals(198, server.store().goods("104").sku.get(0).store_count);
    }
}
