/*
 * Opens the article list, follows its first item to the detail screen, checks that the detail
 * shows the title the list row showed, then opens the share screen and copies the link.
 */
package com.alvafen.goyemall.goods;

import android.widget.ListView;

import com.alvafen.goyemall.AppTest;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.activity.ArtDetailsActivity;
import com.alvafen.goyemall.activity.ArticleListActivity;
import com.alvafen.goyemall.activity.ShareArticleActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ArticleTest extends AppTest {

    @Test
    public void openAnArticleAndItsShareSheet() {
        ArticleListActivity list = start(ArticleListActivity.class, null);
        ListView lv = list.findViewById(R.id.list_art);
        // Reads the first row's title straight from the adapter, so it can be compared with the
        // detail screen.
        String title = text(lv.getAdapter().getView(0, null, lv), R.id.tv_art_item_title);
        lv.performItemClick(null, 0, 0);
        ArtDetailsActivity a = next(list, ArtDetailsActivity.class);
        assertEquals(title, text(a.getWindow().getDecorView(), R.id.tv_artxq_title));
        click(a, R.id.tv_artxq_share);
        ShareArticleActivity s = next(a, ShareArticleActivity.class);
        click(s, R.id.ll_sharearticle_fzlj);
        // Copying the link reports success with a toast.
        assertEquals("复制成功", toast());
    }
}
