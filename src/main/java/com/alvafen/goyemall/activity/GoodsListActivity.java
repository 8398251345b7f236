/*
 * Shows a product search result as a scrollable list or grid, loaded one page at a time from
 * DataProvider.goodssearch with a category, a keyword and a sort choice. Every reply row is split
 * across twelve parallel lists, and both adapters read from those lists, so the list view and the
 * grid view always show the same data. Clicking a sort header, tapping search or pulling to
 * refresh resets the page to "1", empties the lists through clearAll and starts a new search task.
 * Loading more bumps the page and appends rows. A generation counter drops replies from requests
 * begun before the last clear. A second task fetches the user's role, which picks the price label
 * passed to the share screen.
 */
package com.alvafen.goyemall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;
import com.alvafen.goyemall.view.MyGridView;
import com.alvafen.goyemall.view.MyListView;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout lin_goodslist_back;
    private PullToRefreshLayout pullToRefresh_goodslist;
    private MyListView listview_goodslist;
    private MyGridView gridview_goodslist;
    private GoodsListAdapter goodsListAdapter;
    private GoodsListGridAdapter goodsListGridAdapter;
    /**
     * Set to true when a reply for the current page has an empty list, and set back to false by
     * any non-empty reply; while true, loadMore stops requesting pages.
     */
    private boolean isLast = false;
    private TextView tv_list_zuixin,tv_list_xl,tv_list_rq,tv_list_jg;
    private TextView tv_goodslist_sousuo;
    private LinearLayout lin_goodslist_share;
    private String user_id;
    private String token;
    private ImageView img_list_zuixin,img_list_xl,img_list_rq,img_list_jg;
    private TextView tv_list_line1,tv_list_line2,tv_list_line3,tv_list_line4;
    private EditText et_goodslist;
    private ImageView img_goodslist_sort;
    /**
     * flag picks list (false) or grid (true); each of the other four belongs to one sort header
     * and holds that header's own up/down state, so switching headers does not reset the others.
     */
    private boolean flag,flag_zx,flag_xl,flag_rq,flag_jg;

    /**
     * Comes from the launching intent and is sent with every search until the search button clears
     * it.
     */
    private String goods_category_id;
    /**
     * Index of the last sort header chosen: "0" zuixin, "1" xl, "2" rq, "3" jg. The search button
     * maps it back to sort_type.
     */
    private String type = "0";
    /**
     * "1" after a header is toggled to its down state, "0" otherwise; the search button turns it
     * into is_sort.
     */
    private String sort = "0";
    /**
     * Page number kept as a string, because that is how it is passed to DataProvider.goodssearch;
     * it is parsed and reformatted to step it.
     */
    private String page = "1";
    private String business_id ="";
    private String key_word = "";
    /**
     * Sort direction sent to the server: "1" for the up state, "2" for the down state.
     */
    private String is_sort = "1";
    /**
     * Sort key sent to the server; each header writes its own value ("0", "1", "3", "2" for type
     * "0" to "3"), so the value does not equal type for the last two headers.
     */
    private String sort_type = "0";

    /**
     * Twelve lists indexed together: reply row i is appended to every list at once, so index i
     * names the same product in each list, and the adapters use list_goods_name's size as the row
     * count.
     */
    private ArrayList<String> list_sale_count = new ArrayList<>();
    private ArrayList<String> list_click_count = new ArrayList<>();
    private ArrayList<String> list_goods_id = new ArrayList<>();
    private ArrayList<String> list_goods_name = new ArrayList<>();
    private ArrayList<String> list_goods_category_id = new ArrayList<>();
    private ArrayList<String> list_price = new ArrayList<>();
    private ArrayList<String> list_stock_count = new ArrayList<>();
    private ArrayList<String> list_img_link = new ArrayList<>();
    private ArrayList<String> list_save_price = new ArrayList<>();
    private ArrayList<String> list_share_make_price = new ArrayList<>();
    private ArrayList<String> list_type = new ArrayList<>();
    private ArrayList<String> list_describe = new ArrayList<>();
    /**
     * Holds the most recently started search; earlier tasks are never cancelled, so their replies
     * are filtered by the generation check instead.
     */
    private GoodssearchAsynctask goodssearchAsynctask;
    /**
     * Counts how many times the lists have been emptied. A search reply only appends if no
     * clearAll ran after its request started.
     */
    private int listGeneration = 0;

    private UserMessageAsynctask userMessageAsynctask;
    /**
     * Role value from the user-info reply; it stays "0" until that reply arrives or when the reply
     * lacks it.
     */
    private String role_num = "0";
    /**
     * Label sent to the share screen as share_price_name. It is read when the share button is
     * tapped, so it holds the default until the user-info reply has arrived.
     */
    private String share_price_name = "零售价";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this,true,R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("GoodsListActivity", this);
        setContentView(R.layout.activity_goods_list);
        getData();
        initUI();
        setLister();
    }

    /**
     * The activity handles every header, button and icon click itself through onClick; row clicks
     * and the pull-to-refresh callbacks are registered here as anonymous listeners.
     */
    private void setLister() {
        lin_goodslist_back.setOnClickListener(this);
        img_goodslist_sort.setOnClickListener(this);
        tv_list_zuixin.setOnClickListener(this);
        tv_list_xl.setOnClickListener(this);
        tv_list_rq.setOnClickListener(this);
        tv_list_jg.setOnClickListener(this);
        img_list_zuixin.setOnClickListener(this);
        img_list_xl.setOnClickListener(this);
        img_list_rq.setOnClickListener(this);
        img_list_jg.setOnClickListener(this);
        tv_goodslist_sousuo.setOnClickListener(this);
        lin_goodslist_share.setOnClickListener(this);
        // position indexes straight into list_goods_id, which works because the adapters build row
        // i from index i of the parallel lists.
        listview_goodslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GoodsListActivity.this,GoodsDetailsActivity.class);
                intent.putExtra("goods_id",""+list_goods_id.get(position));
                startActivity(intent);
            }
        });
        gridview_goodslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GoodsListActivity.this,GoodsDetailsActivity.class);
                intent.putExtra("goods_id",""+list_goods_id.get(position));
                startActivity(intent);
            }
        });
        pullToRefresh_goodslist.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Both refresh and load-more wait one second on the main thread before acting, so
                // the indicator stays visible at least that long.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Page is reset before clearAll so that the task created next asks for
                        // page 1 and carries the new generation.
                        page = "1";
                        clearAll();
                        goodssearchAsynctask = new GoodssearchAsynctask();
                        goodssearchAsynctask.execute();
                        // finishRefresh is called as soon as the task starts, so the indicator
                        // closes without waiting for the reply.
                        pullToRefresh_goodslist.finishRefresh();
                    }
                }, 1000);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: page "2" with isLast false becomes "3" and page 3 is requested;
                        // once any reply comes back empty, isLast blocks further requests and a
                        // message is shown instead.
                        if (!isLast) {
                            int page_number = Integer.valueOf(page);
                            page_number ++ ;
                            page = String.valueOf(page_number);
                            goodssearchAsynctask = new GoodssearchAsynctask();
                            goodssearchAsynctask.execute();
                        } else {
                            MessageTool.showLong("我是有底线的");
                        }
                        // Called in both branches, so the load-more indicator always closes.
                        pullToRefresh_goodslist.finishLoadMore();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Binds the views and attaches one adapter to the list and one to the grid. Both adapters read
     * the same lists, so switching layouts needs no reload.
     */
    private void initUI() {
        pullToRefresh_goodslist = findViewById(R.id.pullToRefresh_goodslist);
        tv_list_zuixin = findViewById(R.id.tv_list_zuixin);
        tv_list_xl = findViewById(R.id.tv_list_xl);
        tv_list_rq = findViewById(R.id.tv_list_rq);
        tv_list_jg = findViewById(R.id.tv_list_jg);
        tv_goodslist_sousuo = findViewById(R.id.tv_goodslist_sousuo);
        lin_goodslist_share = findViewById(R.id.lin_goodslist_share);
        img_list_zuixin = findViewById(R.id.img_list_zuixin);
        img_list_xl = findViewById(R.id.img_list_xl);
        img_list_rq = findViewById(R.id.img_list_rq);
        img_list_jg = findViewById(R.id.img_list_jg);
        tv_list_line1 = findViewById(R.id.tv_list_line1);
        tv_list_line2 = findViewById(R.id.tv_list_line2);
        tv_list_line3 = findViewById(R.id.tv_list_line3);
        tv_list_line4 = findViewById(R.id.tv_list_line4);
        et_goodslist = findViewById(R.id.et_goodslist);
        // key_word comes from the intent in getData; a non-empty value is shown in the search box
        // so a later search or sort click sends it again.
        if (!"".equals(key_word)) {
            et_goodslist.setText(""+key_word);
        }
        img_goodslist_sort = findViewById(R.id.img_goodslist_sort);
        lin_goodslist_back = findViewById(R.id.lin_goodslist_back);
        listview_goodslist = findViewById(R.id.listview_goodslist);
        // A ColorDrawable with color 0 is fully transparent, which removes the row highlight on
        // press for both views.
        listview_goodslist.setSelector(new ColorDrawable(0));
        goodsListAdapter = new GoodsListAdapter();
        listview_goodslist.setAdapter(goodsListAdapter);
        gridview_goodslist = findViewById(R.id.gridview_goodslist);
        gridview_goodslist.setSelector(new ColorDrawable(0));
        goodsListGridAdapter = new GoodsListGridAdapter();
        gridview_goodslist.setAdapter(goodsListGridAdapter);
        // List mode is shown first, matching flag's starting value of false.
        listview_goodslist.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the saved user id and token (both "" when absent) and the intent extras, then starts
     * the user-info and first-page requests at the same time; neither waits on the other.
     */
    private void getData() {
        SharedPreferences share = getSharedPreferences("use_id",MODE_PRIVATE);
        user_id = share.getString("user_id","");
        token = share.getString("user_token","");
        Intent intent = getIntent();
        goods_category_id = intent.getStringExtra("goods_category_id");
        key_word = intent.getStringExtra("key_word");
        userMessageAsynctask = new UserMessageAsynctask();
        userMessageAsynctask.execute();
        goodssearchAsynctask = new GoodssearchAsynctask();
        goodssearchAsynctask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_goodslist_back:
                finish();
                break;
            case  R.id.lin_goodslist_share:
                Intent intent = new Intent(GoodsListActivity.this,ShareGoodsListActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_goodslist_sousuo:
                // The keyword is read from the box and trimmed at click time; an empty box sends
                // "".
                key_word = et_goodslist.getText().toString().trim();
                // Clears the category from the intent, so a typed search no longer carries it.
                goods_category_id = "";
                // Turns the current header direction into is_sort: sort "0" gives "1" and sort "1"
                // gives "2"; any other value leaves is_sort unchanged.
                if ("0".equals(sort)) {
                    is_sort = "1";
                } else if ("1".equals(sort)) {
                    is_sort = "2";
                }
                // Maps the remembered header to the same sort_type that header itself sends.
                // Example: after tapping rq, type is "2", so sort_type becomes "3", the value the
                // rq case sets.
                if ("0".equals(type)) {
                    sort_type = "0";
                } else if ("1".equals(type)) {
                    sort_type = "1";
                } else if ("2".equals(type)) {
                    sort_type = "3";
                } else if ("3".equals(type)) {
                    sort_type = "2";
                }
                page = "1";
                // clearAll must come before the new task is created: the task copies
                // listGeneration when it is constructed, and one built before the increment would
                // drop its own reply.
                clearAll();
                goodssearchAsynctask = new GoodssearchAsynctask();
                goodssearchAsynctask.execute();
                break;
            case R.id.img_goodslist_sort:
                // Only switches which view is visible and swaps the icon; both adapters already
                // hold the same rows.
                flag = !flag;
                if (flag) {
                    img_goodslist_sort.setBackgroundResource(R.mipmap.classify_sptb);
                    listview_goodslist.setVisibility(View.GONE);
                    gridview_goodslist.setVisibility(View.VISIBLE);
                } else {
                    img_goodslist_sort.setBackgroundResource(R.mipmap.classify_hptb);
                    listview_goodslist.setVisibility(View.VISIBLE);
                    gridview_goodslist.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_list_zuixin:
                // First tap sets flag_zx to true: sort "1", is_sort "2", down icon. A second tap
                // on the same header sets sort "0", is_sort "1", up icon. The other three headers
                // work the same way with their own flag.
                flag_zx = !flag_zx;
                if (flag_zx) {
                    sort = "1";
                    img_list_zuixin.setBackgroundResource(R.mipmap.classify_ajg_xia);
                } else {
                    sort = "0";
                    img_list_zuixin.setBackgroundResource(R.mipmap.classify_ajg_shang);
                }
                // Records this header so that a later search button tap rebuilds the same
                // sort_type.
                type = "0";
                // Picks up whatever is typed in the box, so a sort click also applies the current
                // keyword, while goods_category_id is kept.
                key_word = et_goodslist.getText().toString().trim();
                if (flag_zx) {
                    is_sort = "2";
                    sort = "1";
                } else {
                    is_sort = "1";
                    sort = "0";
                }
                sort_type = "0";
                page = "1";
                clearAll();
                goodssearchAsynctask = new GoodssearchAsynctask();
                goodssearchAsynctask.execute();
                // Styles the chosen header: its text colour, arrow and underline are shown, and
                // the three others are dimmed and hidden.
                tv_list_zuixin.setTextColor(getResources().getColor(R.color.wathetblue));
                tv_list_xl.setTextColor(getResources().getColor(R.color.light_text));
                tv_list_rq.setTextColor(getResources().getColor(R.color.light_text));
                tv_list_jg.setTextColor(getResources().getColor(R.color.light_text));
                img_list_zuixin.setVisibility(View.VISIBLE);
                img_list_xl.setVisibility(View.INVISIBLE);
                img_list_rq.setVisibility(View.INVISIBLE);
                img_list_jg.setVisibility(View.INVISIBLE);
                tv_list_line1.setVisibility(View.VISIBLE);
                tv_list_line2.setVisibility(View.INVISIBLE);
                tv_list_line3.setVisibility(View.INVISIBLE);
                tv_list_line4.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_list_xl:
                flag_xl = !flag_xl;
                if (flag_xl) {
                    sort = "1";
                    img_list_xl.setBackgroundResource(R.mipmap.classify_ajg_xia);
                } else {
                    sort = "0";
                    img_list_xl.setBackgroundResource(R.mipmap.classify_ajg_shang);
                }
                // xl is type "1" and sends sort_type "1".
                type = "1";
                key_word = et_goodslist.getText().toString().trim();
                if (flag_xl) {
                    is_sort = "2";
                    sort = "1";
                } else {
                    is_sort = "1";
                    sort = "0";
                }
                sort_type = "1";
                page = "1";
                clearAll();
                goodssearchAsynctask = new GoodssearchAsynctask();
                goodssearchAsynctask.execute();
                tv_list_xl.setTextColor(getResources().getColor(R.color.wathetblue));
                tv_list_zuixin.setTextColor(getResources().getColor(R.color.light_text));
                tv_list_rq.setTextColor(getResources().getColor(R.color.light_text));
                tv_list_jg.setTextColor(getResources().getColor(R.color.light_text));
                img_list_xl.setVisibility(View.VISIBLE);
                img_list_zuixin.setVisibility(View.INVISIBLE);
                img_list_rq.setVisibility(View.INVISIBLE);
                img_list_jg.setVisibility(View.INVISIBLE);
                tv_list_line2.setVisibility(View.VISIBLE);
                tv_list_line1.setVisibility(View.INVISIBLE);
                tv_list_line3.setVisibility(View.INVISIBLE);
                tv_list_line4.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_list_rq:
                flag_rq = !flag_rq;
                if (flag_rq) {
                    sort = "1";
                    img_list_rq.setBackgroundResource(R.mipmap.classify_ajg_xia);
                } else {
                    sort = "0";
                    img_list_rq.setBackgroundResource(R.mipmap.classify_ajg_shang);
                }
                // rq is type "2" but sends sort_type "3"; the search button uses the same mapping.
                type = "2";
                key_word = et_goodslist.getText().toString().trim();
                if (flag_rq) {
                    is_sort = "2";
                    sort = "1";
                } else {
                    is_sort = "1";
                    sort = "0";
                }
                sort_type = "3";
                page = "1";
                clearAll();
                goodssearchAsynctask = new GoodssearchAsynctask();
                goodssearchAsynctask.execute();
                tv_list_rq.setTextColor(getResources().getColor(R.color.wathetblue));
                tv_list_zuixin.setTextColor(getResources().getColor(R.color.light_text));
                tv_list_xl.setTextColor(getResources().getColor(R.color.light_text));
                tv_list_jg.setTextColor(getResources().getColor(R.color.light_text));
                img_list_rq.setVisibility(View.VISIBLE);
                img_list_zuixin.setVisibility(View.INVISIBLE);
                img_list_xl.setVisibility(View.INVISIBLE);
                img_list_jg.setVisibility(View.INVISIBLE);
                tv_list_line3.setVisibility(View.VISIBLE);
                tv_list_line1.setVisibility(View.INVISIBLE);
                tv_list_line2.setVisibility(View.INVISIBLE);
                tv_list_line4.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_list_jg:
                flag_jg = !flag_jg;
                if (flag_jg) {
                    sort = "1";
                    img_list_jg.setBackgroundResource(R.mipmap.classify_ajg_xia);
                } else {
                    sort = "0";
                    img_list_jg.setBackgroundResource(R.mipmap.classify_ajg_shang);
                }
                // jg is type "3" but sends sort_type "2".
                type = "3";
                key_word = et_goodslist.getText().toString().trim();
                if (flag_jg) {
                    is_sort = "2";
                    sort = "1";
                } else {
                    is_sort = "1";
                    sort = "0";
                }
                sort_type = "2";
                page = "1";
                clearAll();
                goodssearchAsynctask = new GoodssearchAsynctask();
                goodssearchAsynctask.execute();
                tv_list_jg.setTextColor(getResources().getColor(R.color.wathetblue));
                tv_list_zuixin.setTextColor(getResources().getColor(R.color.light_text));
                tv_list_xl.setTextColor(getResources().getColor(R.color.light_text));
                tv_list_rq.setTextColor(getResources().getColor(R.color.light_text));
                img_list_jg.setVisibility(View.VISIBLE);
                img_list_zuixin.setVisibility(View.INVISIBLE);
                img_list_xl.setVisibility(View.INVISIBLE);
                img_list_rq.setVisibility(View.INVISIBLE);
                tv_list_line4.setVisibility(View.VISIBLE);
                tv_list_line1.setVisibility(View.INVISIBLE);
                tv_list_line2.setVisibility(View.INVISIBLE);
                tv_list_line3.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Empties every parallel list together, which keeps their sizes equal, then raises the
     * generation so that any search still in flight discards its reply.
     */
    private void clearAll() {
        list_sale_count.clear();
        list_click_count.clear();
        list_goods_id.clear();
        list_goods_name.clear();
        list_goods_category_id.clear();
        list_price.clear();
        list_stock_count.clear();
        list_img_link.clear();
        list_save_price.clear();
        list_share_make_price.clear();
        list_type.clear();
        list_describe.clear();
        listGeneration++;
        // Both adapters are notified right away, so the old rows vanish before the new page
        // arrives.
        goodsListAdapter.notifyDataSetChanged();
        goodsListGridAdapter.notifyDataSetChanged();
    }

    /**
     * Builds list rows from index position of the parallel lists. A fresh row layout is inflated
     * on each call, and image loading is handed to Glide.
     */
    private class GoodsListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // The count follows list_goods_name's size; an empty list gives 0.
            return list_goods_name.size() != 0 ? list_goods_name.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.goodslist_item,null);
            final ImageView img = layout.findViewById(R.id.cus_imgview);
            TextView tv_name = layout.findViewById(R.id.tv_list_name);
            TextView tv_list_je_now = layout.findViewById(R.id.tv_list_je_now);
            TextView tv_list_saled = layout.findViewById(R.id.tv_list_saled);
            LinearLayout lin_list_sjhy = layout.findViewById(R.id.lin_list_sjhy);
            TextView tv_list_sjhy_price = layout.findViewById(R.id.tv_list_sjhy_price);
            LinearLayout lin_list_yshy = layout.findViewById(R.id.lin_list_yshy);
            LinearLayout layout1 = layout.findViewById(R.id.lin_list_yshy_zgsq);
            TextView tv_list_yshy_zgsq = layout.findViewById(R.id.tv_list_yshy_zgsq);
            LinearLayout layout2 = layout.findViewById(R.id.lin_list_yshy_fxzq);
            TextView tv_list_yshy_fxzq = layout.findViewById(R.id.tv_list_yshy_fxzq);
            // Type "3" rows hide the upgrade block (INVISIBLE, so it keeps its space) and remove
            // the buy and share block (GONE); every other type shows the buy-saving and
            // share-earning prices with their buttons.
            if ("3".equals(list_type.get(position))) {
                lin_list_sjhy.setVisibility(View.INVISIBLE);
                tv_list_sjhy_price.setText("升级会员最高立减￥"+list_save_price.get(position));
                lin_list_yshy.setVisibility(View.GONE);
            } else {
                lin_list_sjhy.setVisibility(View.GONE);
                lin_list_yshy.setVisibility(View.VISIBLE);
                tv_list_yshy_zgsq.setText("自购省钱￥"+list_save_price.get(position));
                // position is final and captured, so each button opens the product for its own
                // row.
                tv_list_yshy_zgsq.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GoodsListActivity.this,GoodsDetailsActivity.class);
                        intent.putExtra("goods_id",""+list_goods_id.get(position));
                        startActivity(intent);
                    }
                });
                tv_list_yshy_fxzq.setText("分享赚钱￥"+list_share_make_price.get(position));
                tv_list_yshy_fxzq.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the row's fields and the current share_price_name to the share
                        // screen; numbers are joined to "" so each extra is stored as a String.
                        Intent intent = new Intent(GoodsListActivity.this,ShareActivity.class);
                        intent.putExtra("img_link",""+list_img_link.get(position));
                        intent.putExtra("goods_name",""+list_goods_name.get(position));
                        intent.putExtra("goods_id",""+list_goods_id.get(position));
                        intent.putExtra("goods_describe",""+list_describe.get(position));
                        intent.putExtra("share_price_name",""+share_price_name);
                        intent.putExtra("goods_price",""+list_price.get(position));
                        // The list row also sends fixed values for islimit, restrict_buy_number
                        // and seckill_price.
                        intent.putExtra("islimit",false);
                        intent.putExtra("restrict_buy_number","0");
                        intent.putExtra("seckill_price","0");
                        startActivity(intent);
                    }
                });
            }
            tv_name.setText(""+list_goods_name.get(position));
            tv_list_je_now.setText("￥"+list_price.get(position));
            tv_list_saled.setText("已售:"+list_sale_count.get(position));
            // Glide loads the image from the row's img_link into the row's image view.
            Glide.with(GoodsListActivity.this).load(list_img_link.get(position)).into(img);
            return layout;
        }
    }

    /**
     * Grid counterpart of GoodsListAdapter, reading the same lists with the same type "3" rule but
     * using the grid item layout.
     */
    private class GoodsListGridAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return list_goods_name.size() != 0 ? list_goods_name.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.goods_gridlist_item,null);
            ImageView cus_img_grid = layout.findViewById(R.id.cus_img_grid);
            TextView tv_name = layout.findViewById(R.id.tv_grid_name);
            TextView tv_je_now = layout.findViewById(R.id.tv_grid_je_now);
            TextView tv_saled = layout.findViewById(R.id.tv_grid_saled);
            LinearLayout lin_grid_sjhy = layout.findViewById(R.id.lin_grid_sjhy);
            TextView tv_grid_sjhy = layout.findViewById(R.id.tv_grid_sjhy);
            LinearLayout lin_grid_yshy1 = layout.findViewById(R.id.lin_grid_yshy1);
            TextView tv_grid_yshy_zgsq = layout.findViewById(R.id.tv_grid_yshy_zgsq);
            LinearLayout lin_grid_yshy2 = layout.findViewById(R.id.lin_grid_yshy2);
            TextView tv_grid_yshy_fxzq = layout.findViewById(R.id.tv_grid_yshy_fxzq);
            tv_name.setText(""+list_goods_name.get(position));
            tv_je_now.setText("￥"+list_price.get(position));
            tv_saled.setText("已售:"+list_sale_count.get(position));
            Glide.with(GoodsListActivity.this).load(list_img_link.get(position)).into(cus_img_grid);
            // Same type rule as the list rows, except that this layout has two separate blocks for
            // the buy and share buttons, so both are hidden or shown together.
            if ("3".equals(list_type.get(position))) {
                lin_grid_sjhy.setVisibility(View.INVISIBLE);
                lin_grid_yshy1.setVisibility(View.GONE);
                lin_grid_yshy2.setVisibility(View.GONE);
                tv_grid_sjhy.setText("升级会员最高立减￥"+list_save_price.get(position));
            } else {
                lin_grid_sjhy.setVisibility(View.GONE);
                lin_grid_yshy1.setVisibility(View.VISIBLE);
                lin_grid_yshy2.setVisibility(View.VISIBLE);
                tv_grid_yshy_zgsq.setText("自购省钱￥"+list_save_price.get(position));
                tv_grid_yshy_zgsq.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GoodsListActivity.this,GoodsDetailsActivity.class);
                        intent.putExtra("goods_id",""+list_goods_id.get(position));
                        startActivity(intent);
                    }
                });
                tv_grid_yshy_fxzq.setText("分享赚钱￥"+list_share_make_price.get(position));
                tv_grid_yshy_fxzq.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GoodsListActivity.this,ShareActivity.class);
                        intent.putExtra("img_link",""+list_img_link.get(position));
                        intent.putExtra("goods_name",""+list_goods_name.get(position));
                        intent.putExtra("goods_id",""+list_goods_id.get(position));
                        intent.putExtra("goods_describe",""+list_describe.get(position));
                        intent.putExtra("share_price_name",""+share_price_name);
                        intent.putExtra("goods_price",""+list_price.get(position));
                        startActivity(intent);
                    }
                });
            }
            return layout;
        }
    }

    /**
     * Runs one page request in the background and, on the main thread, appends the reply's rows to
     * the parallel lists. It reads page, keyword and sort fields when it runs, not when it is
     * created.
     */
    private class GoodssearchAsynctask extends BaseAsynctask<Object>{

        /**
         * Captured when the task object is created. Example: a load-more task starts at generation
         * 3, the user taps a header, and clearAll raises it to 4; when the old reply arrives, 3 !=
         * 4, so it is dropped.
         */
        private final int generation = listGeneration;

        @Override
        protected Object doInBackground(Object... params) {
            // The shared fields are read on the worker thread at execution time, so a click
            // between execute and this call would change what is sent.
            return DataProvider.goodssearch(getBaseHander(),page,user_id,goods_category_id,business_id,key_word,is_sort,sort_type,token,getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            // A stale reply skips all parsing but still reaches the base class's onPostExecute.
            if (generation != listGeneration) {
                super.onPostExecute(result);
                return;
            }
            try {
                // The reply is cast to String and parsed as JSON; a malformed body throws
                // JSONException, which the outer catch logs, leaving the lists as they were.
                JSONObject jsonObject = new JSONObject((String)result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    JSONArray list = jsonObject1.getJSONArray("list");
                    // An empty list marks the end of the results; a non-empty one appends to
                    // whatever earlier pages left in the lists.
                    if (list.length() != 0) {
                        isLast = false;
                        for (int i = 0;i < list.length(); i++) {
                            JSONObject object = (JSONObject)list.get(i);
                            String sale_count = object.getString("sale_count");
                            String click_count = object.getString("click_count");
                            String goods_id = object.getString("goods_id");
                            String goods_name = object.getString("goods_name");
                            String goods_category_id = object.getString("goods_category_id");
                            String price = object.getString("price");
                            String stock_count = object.getString("stock_count");
                            String img_link = object.getString("img_link");
                            String save_price = object.getString("save_price");
                            // These three fields are optional: missing share_make_price becomes
                            // "0.00", missing type becomes "3" (the upgrade-style row with no
                            // share button), and missing describe becomes "". The fields read
                            // above them use getString with no fallback and throw JSONException
                            // when missing.
                            String share_make_price = null;
                            try {
                                share_make_price = object.getString("share_make_price");
                            } catch (Exception e) {
                                share_make_price = "0.00";
                            }
                            String _type = null;
                            try {
                                _type = object.getString("type");
                            } catch (Exception e) {
                                _type = "3";
                            }
                            String _describe = null;
                            try {
                                _describe = object.getString("describe");
                            } catch (Exception e) {
                                _describe = "";
                            }


                            // All twelve adds happen together for each row, which keeps every list
                            // the same length.
                            list_sale_count.add(sale_count);
                            list_click_count.add(click_count);
                            list_goods_id.add(goods_id);
                            list_goods_name.add(goods_name);
                            list_goods_category_id.add(goods_category_id);
                            list_price.add(price);
                            list_stock_count.add(stock_count);
                            list_img_link.add(img_link);
                            list_save_price.add(save_price);
                            list_share_make_price.add(share_make_price);
                            list_type.add(_type);
                            list_describe.add(_describe);
                        }
                        // Both adapters are notified once per page, after the whole loop.
                        goodsListAdapter.notifyDataSetChanged();
                        goodsListGridAdapter.notifyDataSetChanged();

                    } else {
                        isLast = true;
                    }
                } else if (code == 1080) {
                    // Code 1080 only shows the re-login message; any other code other than 1000 is
                    // ignored without notice.
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Fetches the user's info once at start and turns role_num into the price label used by the
     * share buttons.
     */
    private class UserMessageAsynctask extends BaseAsynctask<Object>{

        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.user_message(getBaseHander(),user_id,token,getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String)result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    try {
                        // A missing role_num falls back to "0", the same as a reply whose code is
                        // not 1000.
                        role_num = jsonObject1.getString("role_num");
                    } catch (Exception e) {
                        role_num = "0";
                    }
                } else {
                    role_num = "0";
                }
                // "0" and "1" get the first label and "2" and "3" the second. Other values are
                // checked for the digits 4, 5 or 6 anywhere, so "45" or "14" gets the third label.
                // Any value that matches none of these keeps the current label.
                if ("1".equals(role_num) || "0".equals(role_num)) {
                    share_price_name = "零售价";
                } else if ("2".equals(role_num) || "3".equals(role_num)) {
                    share_price_name = "会员价";
                } else {
                    if (role_num.contains("4") || role_num.contains("5") || role_num.contains("6")) {
                        share_price_name = "批发价";
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }
}
