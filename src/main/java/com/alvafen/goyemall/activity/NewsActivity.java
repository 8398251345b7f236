/*
 * Runs a three-tab message screen for the logged-in user: trade notices, after-sale repair notices
 * and articles. Each tab is filled page by page from DataProvider calls made in BaseAsynctask
 * subclasses. Each tab keeps its rows as parallel lists of strings indexed by row; a request
 * appends to them, and a refresh or tab switch clears them before asking for page 1 again. An
 * unread-count request toggles the badge images of all three tabs. Clicking a trade item marks
 * that notice read and may open its order, and the read-all button resets and reloads every tab.
 * The user id and token come from shared preferences and go with every request but the article
 * one.
 */
package com.alvafen.goyemall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.bean.NewsDetailsBean;
import com.alvafen.goyemall.bean.RepairListBean;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.DateUtilsl;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.CircleImageView;
import com.alvafen.goyemall.view.MessageTool;
import com.alvafen.goyemall.view.MyListView;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back, read-all and tab views itself; onClick tells them apart
 * by view id.
 */
public class NewsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout lin_msg_back, lin_msg_readed, lin_msg1, lin_msg2, lin_msg3;
    /**
     * Selected tab as "1" trade, "2" after-sale or "3" notice. onClick sets it, and
     * OnceSetReadAsynctasks reads it to put the same panels back after its reload.
     */
    private String msg_type = "1";
    /**
     * Three clickable views per category. setLister gives all nine to onClick, and any of the
     * three in a category selects the same tab.
     */
    private LinearLayout lin_msg_jiaoyi1, lin_msg_jiaoyi2, lin_msg_jiaoyi3;
    private LinearLayout lin_msg_shouhhou1, lin_msg_shouhhou2, lin_msg_shouhhou3;
    private LinearLayout lin_msg_tongzhi1, lin_msg_tongzhi2, lin_msg_tongzhi3;

    /**
     * Badge images, three per category; UnreadCountAsynctasks always shows or hides the three of a
     * category together, from that category's count.
     */
    private CircleImageView img_msg_jiaoyi1, img_msg_jiaoyi2, img_msg_jiaoyi3;
    private CircleImageView img_msg_shouhou1, img_msg_shouhou2, img_msg_shouhou3;
    private CircleImageView img_msg_tongzhi1, img_msg_tongzhi2, img_msg_tongzhi3;

    /**
     * Preferences file "use_id" that getData reads the user id and token from; a missing key gives
     * an empty string.
     */
    private SharedPreferences share_use_id;
    private String user_id, token;
    /**
     * Next page to request for each tab, held as text and sent as is. loadMore parses it,
     * increments it and writes it back before the task runs, so doInBackground reads the new page
     * number. A refresh, tab switch or read-all sets it back to "1".
     */
    private String page_trade = "1", page_afterSale = "1", page_notice = "1";
    /**
     * Fixed value sent as the first argument of every article_notice request; nothing in this
     * class changes it.
     */
    private String article_class_id = "2";
    /**
     * Trade rows as parallel lists. TradeListAsynctasks appends one entry per row to each of these
     * and to list_newsdetailslist, and clearall_Trade empties them all, so index i names the same
     * row in every list.
     */
    private List<String> list_join_sn = new ArrayList<>();
    private List<String> list_transaction_notice_id = new ArrayList<>();
    private List<String> list_type = new ArrayList<>();
    private List<String> list_deal_time = new ArrayList<>();
    private List<String> list_is_read = new ArrayList<>();
    private List<String> list_order_business_id = new ArrayList<>();
    private List<String> list_is_del = new ArrayList<>();
    private JiaoYiAdapter jiaoYiAdapter;
    private MyListView list_news_jiaoyi;
    private PullToRefreshLayout pullToRefresh_news_trade, pullToRefresh_news_aftersale, pullToRefresh_news_notice;

    /**
     * Per trade row, the goods from its details array, possibly empty; the row's nested
     * JiaoYiInAdapter shows this inner list.
     */
    private List<List<NewsDetailsBean>> list_newsdetailslist = new ArrayList<>();

    /**
     * Article rows as parallel lists, filled by ArticleNoticeAsynctasks and counted by
     * TongZhiAdapter through list_article_id; c_time is stored already passed through
     * DateUtilsl.timet.
     */
    private List<String> list_article_id = new ArrayList<>();
    private List<String> list_title = new ArrayList<>();
    private List<String> list_intro = new ArrayList<>();
    private List<String> list_c_time = new ArrayList<>();

    /**
     * After-sale rows as parallel lists, filled together by RepairNoticListAsynctasks.
     * ShouHouAdapter counts rows by list_repair_type and takes the row's first RepairListBean for
     * the goods name and description.
     */
    private List<String> list_repair_notice_id = new ArrayList<>();
    private List<String> list_wx_order = new ArrayList<>();
    private List<String> list_repair_type = new ArrayList<>();//工单提示 1=报修成功；2=正在派单；3=平台已派单
    private List<String> list_repair_deal_time = new ArrayList<>();
    private List<String> list_repair_is_read = new ArrayList<>();
    private List<List<RepairListBean>> list_repair_details = new ArrayList<>();


    private ShouHouAdapter shouHouAdapter;
    private TongZhiAdapter tongZhiAdapter;

    /**
     * Set true when a page comes back with an empty list and false when one has rows; while true,
     * loadMore only shows a toast and sends no request. Refresh does not reset it, so it stays
     * true until a later page has rows.
     */
    private boolean isLast_trade = false, isLast_aftersale = false, isLast_notice = false;
    /**
     * Passed to trade_set_read. Nothing in this class assigns it, and the local name in
     * TradeListAsynctasks's details loop shadows it without changing it.
     */
    private String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        // Registers this activity with ActivityTaskManager under the key "NewsActivity".
        ActivityTaskManager.getInstance().putActivity("NewsActivity", this);
        setContentView(R.layout.activity_news);
        // getData starts requests whose results use the adapters and badge views, before initUI
        // creates them. This order relies on onPostExecute running only after onCreate has
        // returned.
        getData();
        initUI();
        setLister();
    }

    private void getData() {
        share_use_id = this.getSharedPreferences("use_id", Context.MODE_PRIVATE);
        user_id = share_use_id.getString("user_id", "");
        token = share_use_id.getString("user_token", "");
        // On the first load only the trade tab, which is the one shown first, is fetched with the
        // unread count; the other tabs load when selected or on read-all.
        unreadCountAsynctasks = new UnreadCountAsynctasks();
        unreadCountAsynctasks.execute();
        tradeListAsynctasks = new TradeListAsynctasks();
        tradeListAsynctasks.execute();
    }

    private void initUI() {
        pullToRefresh_news_trade = (PullToRefreshLayout) findViewById(R.id.pullToRefresh_news_trade);
        pullToRefresh_news_aftersale = (PullToRefreshLayout) findViewById(R.id.pullToRefresh_news_aftersale);
        pullToRefresh_news_notice = (PullToRefreshLayout) findViewById(R.id.pullToRefresh_news_notice);
        // The trade list starts as the only visible list, matching msg_type's initial "1".
        pullToRefresh_news_trade.setVisibility(View.VISIBLE);
        pullToRefresh_news_aftersale.setVisibility(View.GONE);
        pullToRefresh_news_notice.setVisibility(View.GONE);
        lin_msg_back = (LinearLayout) findViewById(R.id.lin_msg_back);
        lin_msg_readed = (LinearLayout) findViewById(R.id.lin_msg_readed);
        lin_msg1 = (LinearLayout) findViewById(R.id.lin_msg1);
        lin_msg2 = (LinearLayout) findViewById(R.id.lin_msg2);
        lin_msg3 = (LinearLayout) findViewById(R.id.lin_msg3);
        lin_msg_jiaoyi1 = (LinearLayout) findViewById(R.id.lin_msg_jiaoyi1);
        lin_msg_jiaoyi2 = (LinearLayout) findViewById(R.id.lin_msg_jiaoyi2);
        lin_msg_jiaoyi3 = (LinearLayout) findViewById(R.id.lin_msg_jiaoyi3);

        lin_msg_shouhhou1 = (LinearLayout) findViewById(R.id.lin_msg_shouhou1);
        lin_msg_shouhhou2 = (LinearLayout) findViewById(R.id.lin_msg_shouhou2);
        lin_msg_shouhhou3 = (LinearLayout) findViewById(R.id.lin_msg_shouhou3);
        lin_msg_tongzhi1 = (LinearLayout) findViewById(R.id.lin_msg_tongzhi1);

        lin_msg_tongzhi2 = (LinearLayout) findViewById(R.id.lin_msg_tongzhi2);
        lin_msg_tongzhi3 = (LinearLayout) findViewById(R.id.lin_msg_tongzhi3);
        list_news_jiaoyi = (MyListView) findViewById(R.id.list_news_jiaoyi);
        // A transparent selector removes the pressed highlight from rows; the same is done for the
        // other two lists and for the nested trade lists.
        list_news_jiaoyi.setSelector(new ColorDrawable(0));
        list_news_shouhou = (MyListView) findViewById(R.id.list_news_shouhou);
        list_news_shouhou.setSelector(new ColorDrawable(0));
        list_news_tongzhi = (MyListView) findViewById(R.id.list_news_tongzhi);
        list_news_tongzhi.setSelector(new ColorDrawable(0));
        // The adapters read the activity's lists directly, so the tasks only append to those lists
        // and call notifyDataSetChanged.
        jiaoYiAdapter = new JiaoYiAdapter();
        shouHouAdapter = new ShouHouAdapter();
        tongZhiAdapter = new TongZhiAdapter();
        list_news_jiaoyi.setAdapter(jiaoYiAdapter);
        list_news_shouhou.setAdapter(shouHouAdapter);
        list_news_tongzhi.setAdapter(tongZhiAdapter);
        img_msg_jiaoyi1 = (CircleImageView) findViewById(R.id.img_msg_jiaoyi1);
        img_msg_shouhou1 = (CircleImageView) findViewById(R.id.img_msg_shouhou1);
        img_msg_tongzhi1 = (CircleImageView) findViewById(R.id.img_msg_tongzhi1);

        img_msg_jiaoyi2 = (CircleImageView) findViewById(R.id.img_msg_jiaoyi2);
        img_msg_shouhou2 = (CircleImageView) findViewById(R.id.img_msg_shouhou2);
        img_msg_tongzhi2 = (CircleImageView) findViewById(R.id.img_msg_tongzhi2);

        img_msg_jiaoyi3 = (CircleImageView) findViewById(R.id.img_msg_jiaoyi3);
        img_msg_shouhou3 = (CircleImageView) findViewById(R.id.img_msg_shouhou3);
        img_msg_tongzhi3 = (CircleImageView) findViewById(R.id.img_msg_tongzhi3);


    }

    private void setLister() {
        lin_msg_back.setOnClickListener(this);
        lin_msg_jiaoyi1.setOnClickListener(this);
        lin_msg_jiaoyi2.setOnClickListener(this);
        lin_msg_jiaoyi3.setOnClickListener(this);
        lin_msg_shouhhou1.setOnClickListener(this);
        lin_msg_shouhhou2.setOnClickListener(this);
        lin_msg_shouhhou3.setOnClickListener(this);
        lin_msg_tongzhi1.setOnClickListener(this);
        lin_msg_tongzhi2.setOnClickListener(this);
        lin_msg_tongzhi3.setOnClickListener(this);
        lin_msg_readed.setOnClickListener(this);

        // All three tabs use the same pattern: refresh and loadMore wait 500 ms through a Handler
        // on the current thread, start the request and end the spinner straight away. The spinner
        // therefore stops before the response arrives.
        pullToRefresh_news_trade.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page_trade = "1";
                        // Rows are cleared before the request, so page 1 replaces the list instead
                        // of being appended after the old rows.
                        clearall_Trade();
                        // Only the trade refresh re-runs the unread count; the other two refreshes
                        // leave the badges as they are.
                        unreadCountAsynctasks = new UnreadCountAsynctasks();
                        unreadCountAsynctasks.execute();
                        tradeListAsynctasks = new TradeListAsynctasks();
                        tradeListAsynctasks.execute();
                        pullToRefresh_news_trade.finishRefresh();
                    }
                }, 500);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with page_trade "2" and the flag false, the page becomes "3",
                        // and the rows of page 3 are appended. If page 3 comes back empty,
                        // isLast_trade turns true, page_trade stays "3", and the next loadMore
                        // only shows the toast.
                        if (!isLast_trade) {
                            int page = Integer.valueOf(page_trade);
                            page++;
                            page_trade = String.valueOf(page);
                            tradeListAsynctasks = new TradeListAsynctasks();
                            tradeListAsynctasks.execute();
                        } else {
                            MessageTool.showLong("我是有底线的");
                        }
                        pullToRefresh_news_trade.finishLoadMore();//加载完成
                    }
                }, 500);
            }
        });
        pullToRefresh_news_aftersale.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page_afterSale = "1";
                        // Same clear-then-request order as the trade refresh, over the after-sale
                        // lists and page_afterSale.
                        clearall_AfterSale();
                        repairNoticListAsynctasks = new RepairNoticListAsynctasks();
                        repairNoticListAsynctasks.execute();
                        pullToRefresh_news_aftersale.finishRefresh();
                    }
                }, 500);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same paging rule as the trade tab, over page_afterSale and
                        // isLast_aftersale.
                        if (!isLast_aftersale) {
                            int page = Integer.valueOf(page_afterSale);
                            page++;
                            page_afterSale = String.valueOf(page);
                            repairNoticListAsynctasks = new RepairNoticListAsynctasks();
                            repairNoticListAsynctasks.execute();
                        } else {
                            MessageTool.showLong("我是有底线的");
                        }
                        pullToRefresh_news_aftersale.finishLoadMore();//加载完成
                    }
                }, 500);
            }
        });


        pullToRefresh_news_notice.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page_notice = "1";
                        clearall_Notice();
                        articleNoticeAsynctasks = new ArticleNoticeAsynctasks();
                        articleNoticeAsynctasks.execute();
                        pullToRefresh_news_notice.finishRefresh();
                    }
                }, 500);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same paging rule as the trade tab, over page_notice and isLast_notice.
                        if (!isLast_notice) {
                            int page = Integer.valueOf(page_notice);
                            page++;
                            page_notice = String.valueOf(page);
                            articleNoticeAsynctasks = new ArticleNoticeAsynctasks();
                            articleNoticeAsynctasks.execute();
                        } else {
                            MessageTool.showLong("我是有底线的");
                        }
                        pullToRefresh_news_notice.finishLoadMore();//加载完成
                    }
                }, 500);
            }
        });
        // Opens the tapped article with "is_first" set to "1". The position indexes
        // list_article_id, which stays aligned with the rows TongZhiAdapter shows.
        list_news_tongzhi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewsActivity.this, ArtDetailsActivity.class);
                intent.putExtra("is_first", "1");
                intent.putExtra("article_id", "" + list_article_id.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * Empties every trade list together, so they keep equal lengths, then notifies the adapter so
     * JiaoYiAdapter stops reading rows that are gone.
     */
    private void clearall_Trade() {
        list_join_sn.clear();
        list_transaction_notice_id.clear();
        list_type.clear();
        list_deal_time.clear();
        list_is_read.clear();
        list_order_business_id.clear();
        list_is_del.clear();
        list_newsdetailslist.clear();
        jiaoYiAdapter.notifyDataSetChanged();
    }

    /**
     * Same as clearall_Trade, for the after-sale lists including the nested details.
     */
    private void clearall_AfterSale() {
        list_repair_notice_id.clear();
        list_wx_order.clear();
        list_repair_type.clear();
        list_repair_deal_time.clear();
        list_repair_is_read.clear();
        list_repair_details.clear();
        shouHouAdapter.notifyDataSetChanged();
    }

    private void clearall_Notice() {
        list_article_id.clear();
        list_title.clear();
        list_intro.clear();
        list_c_time.clear();
        tongZhiAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        // Each tab case hides the other two panels and lists, resets that tab's page to "1" and
        // reloads it, even when the tab was already selected; the unread count is not refetched
        // here.
        switch (v.getId()) {
            case R.id.lin_msg_back:
                finish();
                break;
            case R.id.lin_msg_readed:
                // Read-all only sends the request here; the reset and reload happen in
                // OnceSetReadAsynctasks.onPostExecute, on success.
                onceSetReadAsynctasks = new OnceSetReadAsynctasks();
                onceSetReadAsynctasks.execute();
                break;
            case R.id.lin_msg_jiaoyi1:
            case R.id.lin_msg_jiaoyi2:
            case R.id.lin_msg_jiaoyi3:
                msg_type = "1";
                lin_msg1.setVisibility(View.VISIBLE);
                lin_msg2.setVisibility(View.GONE);
                lin_msg3.setVisibility(View.GONE);
                pullToRefresh_news_trade.setVisibility(View.VISIBLE);
                pullToRefresh_news_aftersale.setVisibility(View.GONE);
                pullToRefresh_news_notice.setVisibility(View.GONE);
                page_trade = "1";
                clearall_Trade();
                tradeListAsynctasks = new TradeListAsynctasks();
                tradeListAsynctasks.execute();
                break;
            case R.id.lin_msg_shouhou1:
            case R.id.lin_msg_shouhou2:
            case R.id.lin_msg_shouhou3:
                msg_type = "2";
                lin_msg1.setVisibility(View.GONE);
                lin_msg2.setVisibility(View.VISIBLE);
                lin_msg3.setVisibility(View.GONE);
                pullToRefresh_news_aftersale.setVisibility(View.VISIBLE);
                pullToRefresh_news_trade.setVisibility(View.GONE);
                pullToRefresh_news_notice.setVisibility(View.GONE);
                page_afterSale = "1";
                clearall_AfterSale();
                repairNoticListAsynctasks = new RepairNoticListAsynctasks();
                repairNoticListAsynctasks.execute();
                break;
            case R.id.lin_msg_tongzhi1:
            case R.id.lin_msg_tongzhi2:
            case R.id.lin_msg_tongzhi3:
                msg_type = "3";
                lin_msg1.setVisibility(View.GONE);
                lin_msg2.setVisibility(View.GONE);
                lin_msg3.setVisibility(View.VISIBLE);
                pullToRefresh_news_notice.setVisibility(View.VISIBLE);
                pullToRefresh_news_trade.setVisibility(View.GONE);
                pullToRefresh_news_aftersale.setVisibility(View.GONE);
                page_notice = "1";
                clearall_Notice();
                articleNoticeAsynctasks = new ArticleNoticeAsynctasks();
                articleNoticeAsynctasks.execute();
                break;
        }
    }

    /**
     * The latest task of each kind is kept in a field that each new request overwrites; nothing in
     * this class cancels an earlier task.
     */
    private UnreadCountAsynctasks unreadCountAsynctasks;

    private class UnreadCountAsynctasks extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // Sends the user id and token; onPostExecute casts the returned object to String and
            // parses it as JSON.
            return DataProvider.unread_count(getBaseHander(), user_id, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            // On code 1000, each count hides its category's badges when it equals 0 and shows them
            // otherwise. Code 1080 shows a long toast, and any other code changes nothing.
            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String trade_count = data.getString("trade_count");
                    // The value is unused, but getString still throws when the key is missing, and
                    // the catch then skips the whole badge update.
                    data.getString("distribution_count");
                    String repair_count = data.getString("repair_count");
                    String notice_count = data.getString("notice_count");
                    if (Integer.valueOf(trade_count) == 0) {
                        img_msg_jiaoyi1.setVisibility(View.GONE);
                        img_msg_jiaoyi2.setVisibility(View.GONE);
                        img_msg_jiaoyi3.setVisibility(View.GONE);
                    } else {
                        img_msg_jiaoyi1.setVisibility(View.VISIBLE);
                        img_msg_jiaoyi2.setVisibility(View.VISIBLE);
                        img_msg_jiaoyi3.setVisibility(View.VISIBLE);
                    }
                    if (Integer.valueOf(repair_count) == 0) {
                        img_msg_shouhou1.setVisibility(View.GONE);
                        img_msg_shouhou2.setVisibility(View.GONE);
                        img_msg_shouhou3.setVisibility(View.GONE);
                    } else {
                        img_msg_shouhou1.setVisibility(View.VISIBLE);
                        img_msg_shouhou2.setVisibility(View.VISIBLE);
                        img_msg_shouhou3.setVisibility(View.VISIBLE);
                    }
                    if (Integer.valueOf(notice_count) == 0) {
                        img_msg_tongzhi1.setVisibility(View.GONE);
                        img_msg_tongzhi2.setVisibility(View.GONE);
                        img_msg_tongzhi3.setVisibility(View.GONE);
                    } else {
                        img_msg_tongzhi1.setVisibility(View.VISIBLE);
                        img_msg_tongzhi2.setVisibility(View.VISIBLE);
                        img_msg_tongzhi3.setVisibility(View.VISIBLE);
                    }
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached after the handling on every path, including after a JSONException.
            super.onPostExecute(o);
        }
    }


    //交易
    private TradeListAsynctasks tradeListAsynctasks;

    private class TradeListAsynctasks extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // page_trade is read when the task runs, so callers set it before execute, as loadMore
            // and the refresh do.
            return DataProvider.trade_list(getBaseHander(), user_id, page_trade, token, getApplication());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                // msg is read before the code check, so a response without "msg" throws even on
                // code 1000, and no rows are added.
                String msg = jsonObject.getString("msg");
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray list = data.getJSONArray("list");
                    // A non-empty page clears the last-page flag and appends its rows; an empty
                    // page only sets the flag and leaves the shown rows as they are.
                    if (list.length() != 0) {
                        isLast_trade = false;
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsonObject2 = (JSONObject) list.get(i);
                            String join_sn = jsonObject2.getString("join_sn");
                            String transaction_notice_id = jsonObject2.getString("transaction_notice_id");
                            String type = jsonObject2.getString("type");
                            String deal_time = jsonObject2.getString("deal_time");
                            String is_read = jsonObject2.getString("is_read");
                            String order_business_id = jsonObject2.getString("order_business_id");
                            String is_del = jsonObject2.getString("is_del");
                            JSONArray details = jsonObject2.getJSONArray("details");
                            // Built for every row, even without details, so list_newsdetailslist
                            // keeps one entry per row, aligned with the other trade lists.
                            List<NewsDetailsBean> list_newsDetails = new ArrayList<>();
                            if (details.length() != 0) {
                                for (int j = 0; j < details.length(); j++) {
                                    JSONObject jsonObject3 = (JSONObject) details.get(j);
                                    String name = jsonObject3.getString("name");
                                    String goods_img = jsonObject3.getString("goods_img");
                                    NewsDetailsBean newsDetails = new NewsDetailsBean();
                                    newsDetails.setName(name);
                                    newsDetails.setGoods_img(goods_img);
                                    list_newsDetails.add(newsDetails);
                                }
                            }
                            // All fields of a row are read before any list is written, so a
                            // missing key throws before that row is added, and the lists keep
                            // equal lengths.
                            list_transaction_notice_id.add(transaction_notice_id);
                            list_join_sn.add(join_sn);
                            list_type.add(type);
                            // The adapter shows the DateUtilsl.timet result unchanged.
                            list_deal_time.add(DateUtilsl.timet(deal_time));
                            list_is_read.add(is_read);
                            list_order_business_id.add(order_business_id);
                            list_is_del.add(is_del);
                            list_newsdetailslist.add(list_newsDetails);
                        }
                        jiaoYiAdapter.notifyDataSetChanged();
                    } else {
                        isLast_trade = true;
                    }

                } else if (code == 1080) {
                    // Code 1080 gets a long toast; any other code shows the server's msg as a
                    // short toast.
                    MessageTool.showLong("请重新登录");
                } else {
                    MessageTool.showShort("" + msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }

    //售后
    private RepairNoticListAsynctasks repairNoticListAsynctasks;

    private class RepairNoticListAsynctasks extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // Uses page_afterSale the way TradeListAsynctasks uses page_trade.
            return DataProvider.repair_notic_list(getBaseHander(), user_id, page_afterSale, token, getApplication());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray list = data.getJSONArray("list");
                    if (list.length() != 0) {
                        isLast_aftersale = false;
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsonObject2 = (JSONObject) list.get(i);
                            String repair_notice_id = jsonObject2.getString("repair_notice_id");
                            String wx_order = jsonObject2.getString("wx_order");
                            String type = jsonObject2.getString("type");
                            String deal_time = jsonObject2.getString("deal_time");
                            String is_read = jsonObject2.getString("is_read");
                            JSONArray details = jsonObject2.getJSONArray("details");
                            // Each row gets its own RepairListBean list, empty when details is
                            // empty, so list_repair_details holds one entry per row;
                            // ShouHouAdapter checks for the empty case.
                            List<RepairListBean> list_repairbean = new ArrayList<>();
                            if (details.length() != 0) {
                                for (int j = 0; j < details.length(); j++) {
                                    JSONObject jsonObject3 = (JSONObject) details.get(j);
                                    String name = jsonObject3.getString("name");
                                    String mobile = jsonObject3.getString("mobile");
                                    String goods_name = jsonObject3.getString("goods_name");
                                    String describe = jsonObject3.getString("describe");
                                    RepairListBean repairListBean = new RepairListBean();
                                    repairListBean.setName(name);
                                    repairListBean.setMobile(mobile);
                                    repairListBean.setGoods_name(goods_name);
                                    repairListBean.setDescribe(describe);
                                    list_repairbean.add(repairListBean);
                                }
                            }
                            list_repair_notice_id.add(repair_notice_id);
                            list_wx_order.add(wx_order);
                            list_repair_type.add(type);
                            list_repair_deal_time.add(DateUtilsl.timet(deal_time));
                            list_repair_is_read.add(is_read);
                            list_repair_details.add(list_repairbean);
                        }
                        shouHouAdapter.notifyDataSetChanged();
                    } else {
                        isLast_aftersale = true;
                    }
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                } else {
                    MessageTool.showShort("" + msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }

    private ArticleNoticeAsynctasks articleNoticeAsynctasks;

    private class ArticleNoticeAsynctasks extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // Sends only article_class_id and page_notice, with no user id or token.
            return DataProvider.article_notice(getBaseHander(), article_class_id, page_notice, getApplication());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                // Unlike the other list tasks there is no 1080 branch; any code other than 1000
                // shows msg as a short toast.
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray list = data.getJSONArray("list");
                    if (list.length() != 0) {
                        isLast_notice = false;
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsonObject2 = (JSONObject) list.get(i);
                            String article_id = jsonObject2.getString("article_id");
                            String title = jsonObject2.getString("title");
                            String intro = jsonObject2.getString("intro");
                            String c_time = jsonObject2.getString("c_time");
                            list_article_id.add(article_id);
                            list_title.add(title);
                            list_intro.add(intro);
                            list_c_time.add(DateUtilsl.timet(c_time));
                        }
                        tongZhiAdapter.notifyDataSetChanged();
                    } else {
                        isLast_notice = true;
                    }

                } else {
                    MessageTool.showShort("" + msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }

    private MyListView list_news_shouhou, list_news_tongzhi;

    /**
     * 交易
     */
    private class JiaoYiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count is list_join_sn's size; the other trade lists match it because they
            // are filled and cleared together.
            return list_join_sn.size() != 0 ? list_join_sn.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId return fixed values; getView and the click handlers read rows
            // from the lists by position instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view1, ViewGroup viewGroup) {
            // A new row is inflated on every call and the recycled view1 is ignored, so each
            // redraw also builds a new nested adapter and click listener for the row.
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_jiaoyi, null);
            TextView tv_news_trade_time = (TextView) view.findViewById(R.id.tv_news_trade_time);
            TextView tv_news_trade_oid = (TextView) view.findViewById(R.id.tv_news_trade_oid);
            TextView tv_news_trade_type = (TextView) view.findViewById(R.id.tv_news_trade_type);
            final CircleImageView img_news_trade_time = (CircleImageView) view.findViewById(R.id.img_news_trade_time);
            MyListView listView_item_jiaoyi = (MyListView) view.findViewById(R.id.listView_item_jiaoyi);
            listView_item_jiaoyi.setSelector(new ColorDrawable(0));
            // The nested list shows the goods stored at the same position in list_newsdetailslist.
            JiaoYiInAdapter jiaoYiInAdapter = new JiaoYiInAdapter(NewsActivity.this, list_newsdetailslist.get(position));
            listView_item_jiaoyi.setAdapter(jiaoYiInAdapter);
            listView_item_jiaoyi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // A click on any goods item of the nested list acts on the whole trade row.
                    // The notice id goes into the shared transaction_notice_id field, which
                    // TradeSetReadAsynctasks reads in doInBackground, and then the task starts.
                    transaction_notice_id = list_transaction_notice_id.get(position);
                    tradeSetReadAsynctasks = new TradeSetReadAsynctasks();
                    tradeSetReadAsynctasks.execute();
                    // The badge is hidden on this row view only. list_is_read keeps its value, so
                    // a redraw before the next reload shows the stored state again.
                    img_news_trade_time.setVisibility(View.GONE);
                    // A row whose is_del is "1" is marked read but opens no order details; any
                    // other row opens OrderDetailsActivity with the row's order_business_id.
                    if(!"1".equals(list_is_del.get(position))) {
                        Intent intent = new Intent(NewsActivity.this, OrderDetailsActivity.class);
                        intent.putExtra("order_business_id", "" + list_order_business_id.get(position));
                        startActivity(intent);
                    }
                }
            });
            // is_read "1" hides the unread badge; any other value shows it.
            if ("1".equals(list_is_read.get(position))) {
                img_news_trade_time.setVisibility(View.GONE);
            } else {
                img_news_trade_time.setVisibility(View.VISIBLE);
            }
            tv_news_trade_time.setText("" + list_deal_time.get(position));
            tv_news_trade_oid.setText("" + list_join_sn.get(position));
            // Type codes "1" to "7" map to fixed labels; any other value leaves the layout's own
            // text in the view.
            if ("1".equals(list_type.get(position))) {
                tv_news_trade_type.setText("支付成功");
            } else if ("2".equals(list_type.get(position))) {
                tv_news_trade_type.setText("发货通知");
            } else if ("3".equals(list_type.get(position))) {
                tv_news_trade_type.setText("已签收");
            } else if ("4".equals(list_type.get(position))) {
                tv_news_trade_type.setText("确认收货");
            } else if ("5".equals(list_type.get(position))) {
                tv_news_trade_type.setText("退款申请");
            } else if ("6".equals(list_type.get(position))) {
                tv_news_trade_type.setText("退款取消");
            } else if ("7".equals(list_type.get(position))) {
                tv_news_trade_type.setText("退款成功");
            }
            return view;
        }
    }

    /**
     * Written by the trade item click just before TradeSetReadAsynctasks starts, and read by that
     * task's doInBackground.
     */
    private String transaction_notice_id;
    private TradeSetReadAsynctasks tradeSetReadAsynctasks;

    private class TradeSetReadAsynctasks extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // Marks one trade notice read, using transaction_notice_id and the name field along
            // with the user id and token.
            return DataProvider.trade_set_read(getBaseHander(), user_id, transaction_notice_id, name, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                // On code 1000, data must be a JSON object, or the catch skips the log; the reply
                // changes no list or view.
                if (code == 1000) {
                    jsonObject.getJSONObject("data");
                    Log.e("msg---", "" + msg);

                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }

    private OnceSetReadAsynctasks onceSetReadAsynctasks;

    private class OnceSetReadAsynctasks extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // Sends only the user id and token; the reply decides whether the reset below runs.
            return DataProvider.once_set_read(getBaseHander(), user_id, token, getApplication());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                // On code 1000, all three tabs go back to page 1 and are cleared, then refetched
                // along with the unread count. The four tasks start one after another, and each
                // writes only its own lists and views.
                if (code == 1000) {
                    MessageTool.showShort("一键已读成功");
                    page_trade = "1";
                    page_afterSale = "1";
                    page_notice = "1";
                    clearall_Trade();
                    clearall_AfterSale();
                    clearall_Notice();
                    unreadCountAsynctasks = new UnreadCountAsynctasks();
                    unreadCountAsynctasks.execute();
                    tradeListAsynctasks = new TradeListAsynctasks();
                    tradeListAsynctasks.execute();
                    repairNoticListAsynctasks = new RepairNoticListAsynctasks();
                    repairNoticListAsynctasks.execute();
                    articleNoticeAsynctasks = new ArticleNoticeAsynctasks();
                    articleNoticeAsynctasks.execute();
                    // Puts back the panels of the selected tab. msg_type can only be "1", "2" or
                    // "3", since onClick and its initial value set nothing else.
                    if ("1".equals(msg_type)) {
                        lin_msg1.setVisibility(View.VISIBLE);
                        lin_msg2.setVisibility(View.GONE);
                        lin_msg3.setVisibility(View.GONE);
                        pullToRefresh_news_trade.setVisibility(View.VISIBLE);
                        pullToRefresh_news_aftersale.setVisibility(View.GONE);
                        pullToRefresh_news_notice.setVisibility(View.GONE);
                    } else if ("2".equals(msg_type)) {
                        lin_msg1.setVisibility(View.GONE);
                        lin_msg2.setVisibility(View.VISIBLE);
                        lin_msg3.setVisibility(View.GONE);
                        pullToRefresh_news_aftersale.setVisibility(View.VISIBLE);
                        pullToRefresh_news_trade.setVisibility(View.GONE);
                        pullToRefresh_news_notice.setVisibility(View.GONE);
                    } else if ("3".equals(msg_type)) {
                        lin_msg1.setVisibility(View.GONE);
                        lin_msg2.setVisibility(View.GONE);
                        lin_msg3.setVisibility(View.VISIBLE);
                        pullToRefresh_news_notice.setVisibility(View.VISIBLE);
                        pullToRefresh_news_trade.setVisibility(View.GONE);
                        pullToRefresh_news_aftersale.setVisibility(View.GONE);
                    }

                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                } else {
                    MessageTool.showShort("" + msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }

    private class TongZhiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count is list_article_id's size; the title, intro and time lists are filled
            // in step with it.
            return list_article_id.size() != 0 ? list_article_id.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view1, ViewGroup viewGroup) {
            // A new row is inflated on each call, as in JiaoYiAdapter; the article-opening click
            // is set on the outer list in setLister.
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_tongzhi, null);
            TextView tv_item_notice_title = (TextView) view.findViewById(R.id.tv_item_notice_title);
            TextView tv_item_notice_time = (TextView) view.findViewById(R.id.tv_item_notice_time);
            TextView tv_item_notice_intro = (TextView) view.findViewById(R.id.tv_item_notice_intro);
            tv_item_notice_title.setText("" + list_title.get(i));
            tv_item_notice_intro.setText("" + list_intro.get(i));
            tv_item_notice_time.setText("" + list_c_time.get(i));
            return view;
        }
    }

    /**
     * Nested adapter for one trade row's goods; data is that row's own list from
     * list_newsdetailslist, used as given.
     */
    private class JiaoYiInAdapter extends BaseAdapter {
        private Context context;
        private List<NewsDetailsBean> data;

        public JiaoYiInAdapter(Context context, List<NewsDetailsBean> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            // Counts the row's details; an empty list gives a nested list with no items.
            return data.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(NewsActivity.this).inflate(R.layout.item_jiaoyi_msg, null);
            ImageView img_new_trade_cus = (ImageView) view.findViewById(R.id.img_new_trade_cus);
            TextView tv_new_trade = (TextView) view.findViewById(R.id.tv_new_trade);
            // Glide loads goods_img into the row image, using the context given to the
            // constructor, which JiaoYiAdapter passes as this activity.
            Glide.with(context).load(data.get(position).getGoods_img()).into(img_new_trade_cus);
            tv_new_trade.setText("" + data.get(position).getName());
            return view;
        }
    }

    private class ShouHouAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count is list_repair_type's size, which RepairNoticListAsynctasks keeps
            // equal to the other after-sale lists.
            return list_repair_type.size() != 0 ? list_repair_type.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view1, ViewGroup viewGroup) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_shouhou, null);
            TextView tv_repair_item_type = (TextView) view.findViewById(R.id.tv_repair_item_type);
            TextView tv_repair_item_time = (TextView) view.findViewById(R.id.tv_repair_item_time);
            TextView tv_repair_item_goods_name = (TextView) view.findViewById(R.id.tv_repair_item_goods_name);
            TextView tv_repair_item_describe = (TextView) view.findViewById(R.id.tv_repair_item_describe);
            TextView tv_repair_item_fee = (TextView) view.findViewById(R.id.tv_repair_item_fee);
            TextView tv_repair_item_order = (TextView) view.findViewById(R.id.tv_repair_item_order);
            //其他定义的控件
            CircleImageView img_repair_item_time = (CircleImageView) view.findViewById(R.id.img_repair_item_time);
            // is_read "1" hides the unread badge; any other value shows it.
            if("1".equals(list_repair_is_read.get(i))){
                img_repair_item_time.setVisibility(View.GONE);
            }else{
                img_repair_item_time.setVisibility(View.VISIBLE);
            }

            String type = list_repair_type.get(i);
            // Type codes "1" to "8" map to fixed labels; any other value leaves the layout's own
            // text.
            if ("1".equals(type)) {
                tv_repair_item_type.setText("报修成功");
            } else if ("2".equals(type)) {
                tv_repair_item_type.setText("正在派单");
            } else if ("3".equals(type)) {
                tv_repair_item_type.setText("平台已派单");
            } else if ("4".equals(type)) {
                tv_repair_item_type.setText("已接单");
            } else if ("5".equals(type)) {
                tv_repair_item_type.setText("拒绝接单");
            } else if ("6".equals(type)) {
                tv_repair_item_type.setText("已报价");
            } else if ("7".equals(type)) {
                tv_repair_item_type.setText("已完成");
            } else if ("8".equals(type)) {
                tv_repair_item_type.setText("作废");
            }
            //隐藏报价
            tv_repair_item_fee.setVisibility(View.GONE);

            tv_repair_item_time.setText("" + list_repair_deal_time.get(i));
            // Only the first details entry of each after-sale notice is shown; a notice without
            // details leaves both texts as they are in the layout.
            if (!list_repair_details.get(i).isEmpty()) {
                tv_repair_item_goods_name.setText("" + list_repair_details.get(i).get(0).getGoods_name());
                tv_repair_item_describe.setText("" + list_repair_details.get(i).get(0).getDescribe());
            }
            // The work order number is shown after a fixed prefix, taken from list_wx_order at the
            // same position.
            tv_repair_item_order.setText("工单号:" + list_wx_order.get(i));
            return view;
        }
    }
}
