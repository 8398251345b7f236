/*
 * Robolectric tests of the buyer reviewing a received order, opened from its row on order tab 4.
 * The first test submits a rated review with one photo and follows the success screens to the
 * review details and the photo viewer, then checks the goods page's review count. The second test
 * submits while offline and expects the shared network error toast and the closing of the loading
 * screen that was open.
 */
package com.alvafen.goyemall.order;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.activity.CommentActivity;
import com.alvafen.goyemall.activity.CommentDetailActivity;
import com.alvafen.goyemall.activity.CommentSuccess1Activity;
import com.alvafen.goyemall.activity.CommentSuccess2Activity;
import com.alvafen.goyemall.activity.GoodsDetailsActivity;
import com.alvafen.goyemall.activity.LoadingActivity;
import com.alvafen.goyemall.activity.MyOrderActivity;
import com.alvafen.goyemall.activity.PictureDisplayActivity;
import com.alvafen.goyemall.util.NetUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CommentTest extends Shop {

    /** The review screen of the buyer's received order, opened from its row under "to review". */
    private CommentActivity commentOnReceivedOrder() {
        buyer();
        receivedOrder();
        MyOrderActivity orders = orders(4);
        // On a received order's row, the first button opens the review screen.
        row(orders, 4, 0).findViewById(R.id.tv_myorder_out_btn1).performClick();
        settle();
        return next(orders, CommentActivity.class);
    }

    @Test
    public void commentWithAPhotoShowsOnTheOrderAndTheGoods() throws IOException {
        CommentActivity comment = commentOnReceivedOrder();
        pickPhoto(comment, R.id.recyclerView_pj);
        // Taps the fourth star to set the rating.
        click(comment, R.id.img_pj_star4);
        type(comment, R.id.et_comment_txpj, "键盘手感不错");
        click(comment, R.id.tv_pj_submit);
        assertEquals("评价成功", toast());

        CommentSuccess1Activity done = next(comment, CommentSuccess1Activity.class);
        // The first success screen leads to a second one, which links to the review details.
        click(done, R.id.tv_pjcg_know);
        CommentSuccess2Activity more = next(done, CommentSuccess2Activity.class);
        click(more, R.id.tv_pjcg_ckpj);
        CommentDetailActivity shown = next(more, CommentDetailActivity.class);
        ListView list = shown.findViewById(R.id.listview_comment_detail);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("键盘手感不错", text(row, R.id.tv_item_pjxq_out_comment));
        GridView photos = row.findViewById(R.id.gridView_pjxq);
        assertEquals(1, photos.getAdapter().getCount());
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.img_item_pjxq_in_pic).performClick();
        PictureDisplayActivity picture = next(shown, PictureDisplayActivity.class);
        // The picture pager has one page per review photo, so the single photo gives one page.
        assertEquals(1, ((ViewPager) picture.findViewById(R.id.vp_picture_display)).getAdapter().getCount());

        Intent goods = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class);
        goods.putExtra("goods_id", GOODS);
        // The goods page counts the new review as 商品评价(1).
        assertEquals("商品评价(1)", text(start(GoodsDetailsActivity.class, goods), R.id.tv_spxq_comment_count));
    }

    @Test
    public void aReviewThatCannotBeSentClosesTheLoadingScreenAndSaysSo() {
        CommentActivity comment = commentOnReceivedOrder();
        click(comment, R.id.img_pj_star4);
        type(comment, R.id.et_comment_txpj, "键盘手感不错");
        // The loading screen is opened before submitting so the test can check that the failed
        // send finishes it.
        LoadingActivity loading = start(LoadingActivity.class, null);
        // Only the submit runs offline; the setup above it used the server normally.
        offline(() -> click(comment, R.id.tv_pj_submit));
        assertEquals(NetUtil.ERROE_MSG, toast());
        assertTrue(loading.isFinishing());
    }
}
