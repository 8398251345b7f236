/*
 * Robolectric tests of MainActivity: the loading overlay it opens, the home page built from server
 * data, what each of its five tabs shows, sending guests and expired sessions to login, the first
 * back press, and the home entries that open other screens. tab switches the shared TabHost and
 * returns the content area. texts flattens every shown non-empty TextView under a view into one
 * list, so the checks can compare against server data by text.
 */
package com.alvafen.goyemall.main;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alvafen.goyemall.AppTest;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.activity.GoodsListActivity;
import com.alvafen.goyemall.activity.LoadingActivity;
import com.alvafen.goyemall.activity.Login1Activity;
import com.alvafen.goyemall.activity.MainActivity;
import com.alvafen.goyemall.activity.SearchActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the home page and the five tabs of MainActivity. */
public class MainScreenTest extends AppTest {

    @Test
    public void homeShowsServersAdsFlashSaleRecommendationsAndGoods() {
        MainActivity main = startMain();
        // Starting MainActivity also starts LoadingActivity on top of it.
        LoadingActivity loading = next(main, LoadingActivity.class);

        // ad position 7: the entry grid; flash sale with the state the server worked out per goods
        assertTrue(texts(main.findViewById(R.id.gridview_tabone)).containsAll(Arrays.asList("新人礼包", "全部商品", "供应商合作")));
        List<String> sale = texts(main.findViewById(R.id.mylistview_limit));
        assertTrue(sale.containsAll(Arrays.asList("星辰蓝牙耳机", "马上抢", "￥199.00", "已抢完", "未开始")));
        // recommendations by top category (goods marked recommended only) and the goods list
        List<String> recommended = texts(main.findViewById(R.id.list_indexrecommend_item));
        assertTrue(recommended.containsAll(Arrays.asList("星辰X1智能手机", "山茶明前龙井250g")));
        assertFalse(recommended.contains("星辰蓝牙耳机"));
        // Checks the goods list order: the nuts come first.
        assertEquals("青禾每日坚果750g", texts(main.findViewById(R.id.grid_list)).get(0));

        // the loading overlay closes itself after three seconds
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(loading.isFinishing());
    }

    @Test
    public void eachTabShowsTheServersData() {
        login("13800000001");
        startMain();
        assertEquals(Arrays.asList("数码家电", "服饰鞋包", "食品生鲜"), texts(tab(1).findViewById(R.id.lv_fenlei_menu)));
        assertTrue(texts(tab(1)).contains("智能手机"));
        assertTrue(texts(tab(2)).containsAll(Arrays.asList("3度空间", "蓝鲸科技")));
        assertTrue(texts(tab(3)).contains("青禾每日坚果750g"));
        List<String> me = texts(tab(4));
        assertTrue(me.containsAll(Arrays.asList("13800000001", "普通会员")));
        // home reloads after the login: the flash-sale strip keeps its nine time slots
        assertEquals(9, ((ViewGroup) tab(0).findViewById(R.id.linear_limit)).getChildCount());
    }

    @Test
    public void guestOpeningCartOrMeIsSentToLogIn() {
        MainActivity main = startMain();
        tab(3);
        next(main, Login1Activity.class);
        tab(4);
        next(main, Login1Activity.class);
    }

    @Test
    public void expiredLoginIsClearedAndSentToLogIn() {
        login("13800000001");
        server.reset(); // the server forgets the session
        MainActivity main = startMain();
        tab(4);
        // The token is set to "" rather than removed. The default is null, so a missing key would
        // fail this check.
        assertEquals("", main.getSharedPreferences("use_id", 0).getString("user_token", null));
        next(main, Login1Activity.class);
    }

    @Test
    public void firstBackPressOnlyWarns() {
        MainActivity main = startMain();
        // Calls onKeyDown directly with a back key-down event instead of sending the key through
        // the window.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出应用", toast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void homeEntriesOpenTheirScreens() {
        MainActivity main = startMain();
        click(main, R.id.tv_tabone_search);
        SearchActivity search = next(main, SearchActivity.class);
        assertTrue(texts(search.findViewById(R.id.flowlayout_hot)).containsAll(Arrays.asList("手机", "龙井")));

        GridView entries = (GridView) main.findViewById(R.id.gridview_tabone);
        // The text's position is used as the grid position. This holds only if every entry before
        // 全部商品 shows exactly one non-empty text.
        int all = texts(entries).indexOf("全部商品");
        entries.performItemClick(entries.getChildAt(all), all, all);
        settle();
        GoodsListActivity list = next(main, GoodsListActivity.class);
        assertTrue(texts(list.getWindow().getDecorView()).contains("青禾每日坚果750g"));
    }

    /** Switches MainActivity to a tab and returns the tab's page. */
    private static View tab(int index) {
        MainActivity.tabHost.setCurrentTab(index);
        settle();
        // All tabs share realtabcontent as their container, so the view returned always holds
        // whichever tab is current.
        return MainActivity.tabHost.findViewById(R.id.realtabcontent);
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // isShown also checks ancestors, so a hidden view drops its whole subtree, even children
        // that are themselves visible.
        if (!root.isShown()) return out;
        // Empty texts are left out, so blank labels don't shift the positions that indexOf relies
        // on.
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }
}
