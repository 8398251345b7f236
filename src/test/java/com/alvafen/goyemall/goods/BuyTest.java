/*
 * Robolectric tests drive the goods detail screen for one account through the spec picker, cart,
 * buy-now, favourites and share flows. Each test opens GoodsDetailsActivity for a goods_id through
 * details, taps a control, follows the screen it started with next, then checks toasts, result
 * codes, the started Intent's extras, or what the cart tab, favourites list or share card shows.
 * The @Before method runs before every test, so all of them act as the same mobile. shows searches
 * a view tree for visible text.
 */
package com.alvafen.goyemall.goods;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvafen.goyemall.AppTest;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.activity.CollectionJiaActivity;
import com.alvafen.goyemall.activity.ConfirmOrder1Activity;
import com.alvafen.goyemall.activity.GoodsDetailsActivity;
import com.alvafen.goyemall.activity.GuigeChoseActivity;
import com.alvafen.goyemall.activity.MainActivity;
import com.alvafen.goyemall.activity.ShareActivity;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the goods detail screen: spec picker, cart, buy now, favourites, sharing. */
public class BuyTest extends AppTest {

    @Before
    public void logIn() {
        // Runs before every test. The same mobile is passed to token in
        // aClearedQuantityCountsAsOne, so that test reads back this account's cart.
        login("13800000071");
    }

    /**
     * The goods_id extra is the only input that selects which goods the screen loads, for example
     * "101", "105", "106" or "109" in the tests below.
     */
    private static GoodsDetailsActivity details(String goodsId) {
        return start(GoodsDetailsActivity.class, new Intent().putExtra("goods_id", goodsId));
    }

    /** Whether a TextView under root shows exactly this text. */
    static boolean shows(View root, String text) {
        // A match needs three things: the view is a TextView, it is shown (itself and its
        // ancestors visible), and its full text equals the string exactly. Hidden views and
        // partial matches don't count.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return true;
        if (root instanceof ViewGroup) {
            // The search is depth-first and returns on the first match. A false result means no
            // shown TextView anywhere under root has that text.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void chosenSpecGoesIntoTheCartTab() {
        GoodsDetailsActivity d = details("101");
        click(d, R.id.tv_spxq_jrgwc);
        GuigeChoseActivity g = next(d, GuigeChoseActivity.class);
        // Goods 101 reports a stock of 20. moreThanTheStockIsRefused relies on this figure when it
        // types 21.
        assertEquals("库存20件", text(g.getWindow().getDecorView(), R.id.tv_guige_stock));
        click(g, R.id.lin_goods_jrgwc);
        assertEquals("添加成功", toast());
        // After a successful add, the picker sets result code 1 on itself.
        assertEquals(1, shadowOf(g).getResultCode());
        MainActivity main = startMain();
        MainActivity.tabHost.setCurrentTab(3);
        // Lets the cart tab finish loading before its views are searched for the goods name.
        settle();
        assertTrue(shows(main.getWindow().getDecorView(), "星辰X1智能手机"));
    }

    @Test
    public void buyNowGoesToConfirmOrder() {
        GoodsDetailsActivity d = details("106");
        click(d, R.id.tv_spxq_ljgm);
        GuigeChoseActivity g = next(d, GuigeChoseActivity.class);
        click(g, R.id.lin_goods_ljgm);
        Intent i = shadowOf(g).getNextStartedActivity();
        assertEquals(ConfirmOrder1Activity.class.getName(), i.getComponent().getClassName());
        assertEquals("106", i.getStringExtra("goods_id"));
        // The picker was not touched, so these extras carry the preselected spec and a quantity of
        // "1". Both are strings, not ints.
        assertEquals("颜色:白色 尺码:M", i.getStringExtra("single_spec_key_name"));
        assertEquals("1", i.getStringExtra("goods_num"));
    }

    @Test
    public void moreThanTheStockIsRefused() {
        GoodsDetailsActivity d = details("101");
        click(d, R.id.tv_spxq_jrgwc);
        GuigeChoseActivity g = next(d, GuigeChoseActivity.class);
        // 21 is one more than the stock of 20 shown for goods 101, the smallest quantity that
        // should be refused.
        type(g, R.id.et_guige_edit_buy_number, "21");
        click(g, R.id.lin_goods_jrgwc);
        assertEquals("库存不足", toast());
    }

    @Test
    public void favouriteShowsInTheFavouritesList() {
        GoodsDetailsActivity d = details("109");
        click(d, R.id.tv_spxq_collect);
        assertEquals("收藏成功", toast());
        CollectionJiaActivity c = start(CollectionJiaActivity.class, null);
        assertTrue(shows(c.getWindow().getDecorView(), "青禾每日坚果750g"));
    }

    @Test
    public void sharingFlashSaleGoodsShowsTheFlashSalePrice() {
        GoodsDetailsActivity d = details("105");
        click(d, R.id.tv_spxq_share);
        ShareActivity s = next(d, ShareActivity.class);
        // 105 is on flash sale now: the share card shows the flash-sale price.
        assertEquals("199.00", text(s.getWindow().getDecorView(), R.id.tv_share_limit_jine));
        click(s, R.id.ll_weixinhaoyou);
    }

    @Test
    public void aClearedQuantityCountsAsOne() {
        GoodsDetailsActivity d = details("101");
        click(d, R.id.tv_spxq_jrgwc);
        GuigeChoseActivity g = next(d, GuigeChoseActivity.class);
        // With the field empty, tapping add shows 2, so an empty quantity counts as 1 before it is
        // incremented.
        type(g, R.id.et_guige_edit_buy_number, "");
        click(g, R.id.iv_guige_edit_add);
        assertEquals("2", text(g.getWindow().getDecorView(), R.id.et_guige_edit_buy_number));
        // The field is cleared a second time, so the cart request is sent with an empty quantity.
        type(g, R.id.et_guige_edit_buy_number, "");
        click(g, R.id.lin_goods_jrgwc);
        assertEquals("添加成功", toast());
        // Checks on the server rather than the screen: the first item under the "1" group of
        // cart_list has goods_num 1. This shows the empty field was stored as one piece.
        assertEquals(1, call("v1/cart/cart_list", token("13800000071")).getAsJsonObject("data").getAsJsonObject("1")
                .getAsJsonArray("item").get(0).getAsJsonObject().get("goods_num").getAsInt());
    }
}
