package com.alvafen.goyemall.checkout;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvafen.goyemall.AppTest;
import com.alvafen.goyemall.activity.MainActivity;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** What the checkout tests share: server steps done elsewhere in the app, the cart tab, dialog buttons. */
abstract class CheckoutSteps extends AppTest {
    static final String MOBILE = "13900000008";

    static JsonObject call(String path, String... kv) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        return server.call(path, p, server.store().userByMobile(MOBILE).token);
    }

    /** What the goods screen's "add to cart" sends. */
    static void addToCart(String goodsId, String spec, int num) {
        call("v1/cart/add_cart", "goods_id", goodsId, "single_key_name", spec, "goods_num", "" + num, "selected", "1");
    }

    /** An address of the user (Guangzhou, Tianhe); returns its id. */
    static String addAddress(String consignee, String isDefault) {
        return call("v1/userinfo/add_address", "consignee", consignee, "mobile", MOBILE, "province", "2", "city", "21",
                "district", "211", "detailed_address", "示例路8号", "is_default", isDefault)
                .getAsJsonObject("data").get("user_address_id").getAsString();
    }

    /** An unpaid order of one cart line placed for the user; returns order_business_id. */
    static String placedOrder(String goodsId, String spec, int num) {
        addToCart(goodsId, spec, num);
        String cartId = call("v1/cart/cart_list").getAsJsonObject("data").getAsJsonObject("1").getAsJsonArray("item")
                .get(0).getAsJsonObject().get("shopping_cart_id").getAsString();
        return call("v2/order/placeorder", "user_address_id", addAddress("张三", "1"), "shopping_cart_id", cartId)
                .getAsJsonObject("data").get("order_business_id").getAsString();
    }

    static void recharge(String money) {
        call("admin/recharge", "mobile", MOBILE, "money", money);
    }

    static MainActivity cartTab() {
        MainActivity main = startMain();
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
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        shadowOf(list).performItemClick(index);
        settle();
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) return (V) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
