package com.alvafen.goyemall.order;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.activity.CommentActivity;
import com.alvafen.goyemall.activity.CommentDetailActivity;
import com.alvafen.goyemall.activity.CommentSuccess1Activity;
import com.alvafen.goyemall.activity.CommentSuccess2Activity;
import com.alvafen.goyemall.activity.GoodsDetailsActivity;
import com.alvafen.goyemall.activity.MyOrderActivity;
import com.alvafen.goyemall.activity.PictureDisplayActivity;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CommentTest extends Shop {

    /** Picks the first picture on the device through the image picker the screen opens from its add tile. */
    private static void pickPhoto(CommentActivity screen) throws IOException {
        File dir = screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3388CC);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "desk.png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RecyclerView tiles = screen.findViewById(R.id.recyclerView_pj);
        tiles.getChildAt(0).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        shadowOf(first(choose.getWindow().getDecorView(), ListView.class)).performItemClick(1);
        settle();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        ImageGridActivity grid = start(ImageGridActivity.class, pick);
        shadowOf(first(grid.getWindow().getDecorView(), GridView.class)).performItemClick(1);
        ShadowActivity picked = shadowOf(grid);
        shadowOf(screen).receiveResult(pick, picked.getResultCode(), picked.getResultIntent());
        settle();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return (T) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T f = first(((android.view.ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void commentWithAPhotoShowsOnTheOrderAndTheGoods() throws IOException {
        buyer();
        receivedOrder();
        MyOrderActivity orders = orders(4);
        row(orders, 4, 0).findViewById(R.id.tv_myorder_out_btn1).performClick();
        settle();
        CommentActivity comment = next(orders, CommentActivity.class);
        pickPhoto(comment);
        click(comment, R.id.img_pj_star4);
        type(comment, R.id.et_comment_txpj, "键盘手感不错");
        click(comment, R.id.tv_pj_submit);
        assertEquals("评价成功", toast());

        CommentSuccess1Activity done = next(comment, CommentSuccess1Activity.class);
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
        assertEquals(1, ((ViewPager) picture.findViewById(R.id.vp_picture_display)).getAdapter().getCount());

        Intent goods = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class);
        goods.putExtra("goods_id", GOODS);
        assertEquals("商品评价(1)", text(start(GoodsDetailsActivity.class, goods), R.id.tv_spxq_comment_count));
    }
}
