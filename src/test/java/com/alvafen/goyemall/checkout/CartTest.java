/*
 * Checks the cart tab against the test server. Lines are added through the cart API, the tab's
 * expandable list is populated, and taps on rows and buttons are then checked twice: on screen,
 * and in the server's cart_list. Child index 0 is the group row, and goods lines start at 1.
 */
package com.alvafen.goyemall.checkout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ExpandableListView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.activity.MainActivity;
import com.google.gson.JsonArray;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CartTest extends CheckoutSteps {

    /**
     * Reads only group "1" under data, the group these tests' lines appear in.
     */
    private static JsonArray lines() {
        return call("v1/cart/cart_list", token(MOBILE)).getAsJsonObject("data").getAsJsonObject("1").getAsJsonArray("item");
    }

    private static View row(ExpandableListView elv, int index) {
        // The list has no child views until it is populated. Callers also pass index 0 just to
        // refresh the rows after a change.
        shadowOf(elv).populateItems();
        return elv.getChildAt(index);
    }

    /** The colour a view draws at its centre. */
    private static int centre(View v) {
        // Draws the view into an offscreen bitmap so the icon's state can be compared by its
        // centre pixel, without knowing which drawable the app sets.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    @Test
    public void changingAQuantityMovesTheTotal() {
        login(MOBILE);
        addToCart("103", "颜色:黑色", 2);
        MainActivity main = cartTab();
        ExpandableListView elv = main.findViewById(R.id.elv_shopping_car);
        View decor = main.getWindow().getDecorView();
        row(elv, 1);
        // Two units at 129.00 each give 258.00.
        assertEquals("¥258.00", text(decor, R.id.tv_total_price));
        assertTrue(main.findViewById(R.id.tv_total_price).getWidth() > 0);
        // select all: drawn filled while every line is selected, and not once they are unticked
        int all = centre(main.findViewById(R.id.iv_select_all));
        click(main, R.id.ll_select_all);
        assertNotEquals(all, centre(main.findViewById(R.id.iv_select_all)));
        // Ticking again reselects every line, so the totals below still count them.
        click(main, R.id.ll_select_all);

        row(elv, 1).findViewById(R.id.iv_edit_add).performClick();
        settle();
        assertEquals("3", text(row(elv, 1), R.id.tv_edit_buy_number));
        // Three units: 3 × 129.00 = 387.00. The server's goods_num must change with the screen.
        assertEquals("¥387.00", text(decor, R.id.tv_total_price));
        assertEquals("3", lines().get(0).getAsJsonObject().get("goods_num").getAsString());

        row(elv, 1).findViewById(R.id.iv_edit_subtract).performClick();
        settle();
        assertEquals("¥258.00", text(decor, R.id.tv_total_price));
        assertEquals("2", lines().get(0).getAsJsonObject().get("goods_num").getAsString());
    }

    @Test
    public void deletingTheSelectedLineLeavesTheOther() {
        login(MOBILE);
        addToCart("103", "颜色:黑色", 1);
        addToCart("110", "口味:原味", 1);
        MainActivity main = cartTab();
        ExpandableListView elv = main.findViewById(R.id.elv_shopping_car);
        // Unticks the first line (goods 103), so the delete removes the selected goods 110 only.
        row(elv, 1).findViewById(R.id.iv_select).performClick();
        settle();
        row(elv, 0);
        click(main, R.id.tv_titlebar_right);
        click(main, R.id.btn_delete);
        assertEquals("删除成功", toast());
        assertEquals(1, lines().size());
        assertEquals("103", lines().get(0).getAsJsonObject().get("goods_id").getAsString());

        // the deleted goods comes back; a later delete of the other line must leave it
        addToCart("110", "口味:原味", 1);
        // Leaving tab 3 and coming back makes the cart tab load the re-added line.
        MainActivity.tabHost.setCurrentTab(0);
        settle();
        MainActivity.tabHost.setCurrentTab(3);
        settle();
        row(elv, 2).findViewById(R.id.iv_select).performClick();
        settle();
        row(elv, 0);
        click(main, R.id.tv_titlebar_right);
        click(main, R.id.btn_delete);
        assertEquals(1, lines().size());
        assertEquals("110", lines().get(0).getAsJsonObject().get("goods_id").getAsString());
    }
}
