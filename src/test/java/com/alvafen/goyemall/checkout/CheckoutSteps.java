package com.alvafen.goyemall.checkout;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.alvafen.goyemall.AppTest;
import com.alvafen.goyemall.activity.MainActivity;

import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** What the checkout tests share: server steps done elsewhere in the app, the cart tab, dialog buttons. */
abstract class CheckoutSteps extends AppTest {
    static final String MOBILE = "13900000008";

    /** What the goods screen's "add to cart" sends. */
    static void addToCart(String goodsId, String spec, int num) {
        call("v1/cart/add_cart", token(MOBILE), "goods_id", goodsId, "single_key_name", spec, "goods_num", "" + num, "selected", "1");
    }

    /** An unpaid order of one cart line placed for the user; returns order_business_id. */
    static String placedOrder(String goodsId, String spec, int num) {
        addToCart(goodsId, spec, num);
        // Takes the first cart line, so the cart should hold only this goods when it is called.
        String cartId = call("v1/cart/cart_list", token(MOBILE)).getAsJsonObject("data").getAsJsonObject("1").getAsJsonArray("item")
                .get(0).getAsJsonObject().get("shopping_cart_id").getAsString();
        // Each call adds a new address for the order.
        return call("v2/order/placeorder", token(MOBILE), "user_address_id", addAddress(MOBILE, "张三", "1"), "shopping_cart_id", cartId)
                .getAsJsonObject("data").get("order_business_id").getAsString();
    }

    static MainActivity cartTab() {
        MainActivity main = startMain();
        // Tab 3 is the cart.
        MainActivity.tabHost.setCurrentTab(3);
        settle();
        return main;
    }

    /** Taps the button of the dialog shown last that carries this text. */
    static void dialogButton(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        findText(d.getWindow().getDecorView(), label).performClick();
        settle();
    }

    /** Taps the index-th entry of the list in the dialog shown last. */
    static void dialogItem(int index) {
        // Uses the first ListView in the dialog.
        ListView list = first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        shadowOf(list).performItemClick(index);
        settle();
    }
}
