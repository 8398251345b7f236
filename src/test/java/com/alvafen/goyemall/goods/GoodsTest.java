/*
 * Exercises search, a category list sorted by price, goods details with a buyer's review, and
 * loads that fail or are cut short. search and rows drive the search screen and force the goods
 * list to lay out its rows so the adapter can be read. reviewed builds a review through direct
 * server calls before the details screen opens. The last two tests check that destroying details
 * before the reply and loading while offline neither crash nor stop a later load.
 */
package com.alvafen.goyemall.goods;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alvafen.goyemall.AppTest;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.activity.GoodsDetailsActivity;
import com.alvafen.goyemall.activity.GoodsListActivity;
import com.alvafen.goyemall.activity.MainActivity;
import com.alvafen.goyemall.activity.SearchActivity;
import com.alvafen.goyemall.util.NetUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsTest extends AppTest {

    private static GoodsListActivity search(String word) {
        SearchActivity s = start(SearchActivity.class, null);
        type(s, R.id.et_sousuo, word);
        click(s, R.id.tv_sousuo);
        return next(s, GoodsListActivity.class);
    }

    private static ListView rows(GoodsListActivity list) {
        ListView lv = list.findViewById(R.id.listview_goodslist);
        // populateItems lays the ListView out so its rows exist under Robolectric, and rows is
        // called again after each re-sort to pick up the new order.
        shadowOf(lv).populateItems();
        return lv;
    }

    private static String name(ListView lv, int i) {
        // A fresh row is built for position i, so the name always reflects the adapter's current
        // order.
        return text(lv.getAdapter().getView(i, null, lv), R.id.tv_list_name);
    }

    @Test
    public void searchShowsMatchingGoodsAndNothingForAnUnknownWord() {
        ListView lv = rows(search("耳机"));
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("星辰蓝牙耳机", name(lv, 0));
        assertEquals(0, rows(search("拖拉机")).getAdapter().getCount());
    }

    @Test
    public void goodsListFromCategorySortsByPrice() {
        MainActivity main = startMain();
        // tabHost is a static on MainActivity; after switching to tab 1, the banner found below is
        // the one that opens the goods list.
        MainActivity.tabHost.setCurrentTab(1);
        settle();
        main.findViewById(R.id.cus_img_banner).performClick();
        settle();
        GoodsListActivity list = next(main, GoodsListActivity.class);
        // Each press flips the price order: the laptop leads after the first press and the cable
        // after the second.
        click(list, R.id.tv_list_jg);
        ListView lv = rows(list);
        // More than one row is needed for the order to mean anything.
        assertTrue(lv.getAdapter().getCount() > 1);
        assertEquals("蓝鲸Pro14轻薄笔记本", name(lv, 0));
        click(list, R.id.tv_list_jg);
        assertEquals("星辰快充数据线", name(rows(list), 0));
    }

    private static GoodsDetailsActivity details(String goodsId) {
        return start(GoodsDetailsActivity.class, new Intent().putExtra("goods_id", goodsId));
    }

    /** A review of goodsId by a buyer who ordered, paid, received and reviewed it (server calls the order screens make). */
    private static void reviewed(String goodsId, String spec, String content) {
        login("13800000073");
        // The token is read from the preferences the login just wrote; paidOrder looks up the same
        // login's token from the store.
        String t = RuntimeEnvironment.getApplication().getSharedPreferences("use_id", 0).getString("user_token", "");
        String order = paidOrder("13800000073", "5000", goodsId, spec, 1);
        // The order moves through shipped (merchant side, empty token), confirmed by the buyer,
        // then reviewed, in the order the order screens use.
        callOk("admin/ship", "", "order_business_id", order, "state", "13");
        callOk("v1/order/confirm_order", t, "order_business_id", order);
        // The review names an order line, so its order_goods_id comes from the first goods entry
        // of the order details.
        String line = callOk("v1/order/order_details", t, "order_business_id", order).getAsJsonArray("goods").get(0)
                .getAsJsonObject().get("order_goods_id").getAsString();
        // comment is a JSON object keyed by line index "0", holding the line id, rank 5, the text
        // and is_anonymous 2.
        callOk("v1/order/make_evaluate", t, "order_business_id", order, "img", "",
                "comment", "{\"0\":{\"order_goods_id\":" + line + ",\"goods_rank\":5,\"content\":\"" + content + "\",\"is_anonymous\":2}}");
    }

    @Test
    public void detailsShowPriceSpecsAndComments() {
        // The review is on the 冰川白 spec; the details still list every colour and count this one
        // review.
        reviewed("101", "颜色:冰川白 版本:8G+128G", "屏幕清晰，电池耐用");
        GoodsDetailsActivity d = details("101");
        View v = d.getWindow().getDecorView();
        assertEquals("星辰X1智能手机", text(v, R.id.tv_spxq_name));
        assertEquals("￥1999.00", text(v, R.id.tv_spxq_price));
        assertTrue(text(v, R.id.tv_spxq_spec).contains("颜色： 曜石黑 冰川白"));
        assertEquals("商品评价(1)", text(v, R.id.tv_spxq_comment_count));
        ListView lv = d.findViewById(R.id.list_spxq_comment);
        assertEquals("屏幕清晰，电池耐用", text(lv.getAdapter().getView(0, null, lv), R.id.tv_item_comment_content));
    }

    @Test
    public void leavingDetailsBeforeTheyAnswerDoesNotCrash() {
        ActivityController<GoodsDetailsActivity> c;
        // the server holds its answers until the user has pressed back
        synchronized (server) {
            c = Robolectric.buildActivity(GoodsDetailsActivity.class, new Intent().putExtra("goods_id", "101")).setup();
            c.pause().stop().destroy();
        }
        settle();
        // The name field stays empty, which shows the reply that arrived after destroy was not
        // applied to the screen.
        assertEquals("", text(c.get().getWindow().getDecorView(), R.id.tv_spxq_name));
    }

    @Test
    public void aFailedLoadShowsTheNetworkMessageAndTheNextLoadStillRuns() {
        Intent open = new Intent().putExtra("goods_id", "101");
        // Only the first start is offline; the second start, with the same intent, reaches the
        // server again and fills the name.
        offline(() -> start(GoodsDetailsActivity.class, open));
        assertEquals(NetUtil.ERROE_MSG, toast());
        assertEquals("星辰X1智能手机", text(start(GoodsDetailsActivity.class, open).getWindow().getDecorView(), R.id.tv_spxq_name));
    }
}
