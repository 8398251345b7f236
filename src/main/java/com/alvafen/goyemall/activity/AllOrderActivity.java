/*
 * Shows a user's cumulative orders in three tabs, selected by flag "1" (all), "2" (yfk) and "3"
 * (ytk); each tab has its own list view, adapter, nine parallel string lists, page counter,
 * last-page flag and generation counter. onCreate binds the views, reads user_id and token from
 * the "use_id" preferences and starts the first all-tab request. After that, tab clicks,
 * pull-to-refresh and load-more each start a new AsyncTask for the current flag. Each task calls
 * DataProvider.cumulativeorder with its page and category string, then on the UI thread parses the
 * JSON reply, rewrites the shared summary totals and appends rows to its tab's lists. Clearing a
 * tab bumps its generation, so any reply from a task created before the clear is discarded.
 */
package com.alvafen.goyemall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.CircleImageView;
import com.alvafen.goyemall.view.MessageTool;
import com.alvafen.goyemall.view.MyListView;
import com.alvafen.goyemall.view.MyScrollView;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 累计订单界面（全部 已付款 已退款）
 */
public class AllOrderActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Preferences file "use_id", plus the user id and token read from it in getData; every request
     * passes these two strings to DataProvider.cumulativeorder.
     */
    private SharedPreferences share_use_id;
    private String user_id;
    private String token;

    private PullToRefreshLayout pullToRefresh_allorder;
    private MyScrollView scrollview_allorder;
    private LinearLayout lin_allorder_back;
    /**
     * Two sets of tab buttons with matching ids, one set named lin_allorder_* and one
     * lin_allorder1_*; both sets are wired to the same onClick and are restyled together, so the
     * highlighted tab always matches in both.
     */
    private LinearLayout lin_allorder_all, lin_allorder_yfk, lin_allorder_ytk, lin_allorder1_all, lin_allorder1_yfk, lin_allorder1_ytk;
    /**
     * lin_allorder_top's height is the scroll threshold for showing lin_allorder1_top, the second
     * tab header (see onScroll).
     */
    private LinearLayout lin_allorder_top, lin_allorder1_top;//价格头不固定
    /**
     * One list view per tab; the click handlers and result handlers keep at most one of them
     * VISIBLE, and all three go GONE when the empty placeholder is shown.
     */
    private MyListView listview_ljdd_all, listview_ljdd_yfk, listview_ljdd_ytk;
    /**
     * Placeholder shown only when the active tab's first page comes back with no rows.
     */
    private LinearLayout lin_leijiorder_null;
    private TextView tv_allorder_all, tv_allorder_all_line, tv_allorder_yfk, tv_allorder_yfk_line, tv_allorder_ytk, tv_allorder_ytk_line;
    private TextView tv_allorder1_all, tv_allorder1_all_line, tv_allorder1_yfk, tv_allorder1_yfk_line, tv_allorder1_ytk, tv_allorder1_ytk_line;
    /**
     * Order count, turnover and income totals; every successful reply from any of the three tasks
     * overwrites them, whichever tab it belongs to.
     */
    private TextView tv_allorder_num, tv_allorder_turnover, tv_allorder_income;
    /**
     * Each field holds only the latest task started for that tab; a new instance is created for
     * every request because an AsyncTask can run only once.
     */
    private AllOrderYTKAsynctask allOrderYTKAsynctask;
    private AllYTKAdapter allYTKAdapter;
    private AllOrderYFKAsynctask allOrderYFKAsynctask;
    private AllYFKAdapter allYFKAdapter;
    private AllOrderAsynctask allOrderAsynctask;
    private AllAllAdapter allAllAdapter;

    /**
     * Page numbers kept as decimal strings, sent as-is to the server and parsed with
     * Integer.valueOf when load-more moves to the next page; they are reset to "1" whenever a tab
     * is reloaded.
     */
    private String page_all = "1";
    private String page_yfk = "1";
    private String page_ytk = "1";
    /**
     * Set true when a page returns an empty list and false when a page has rows; load-more checks
     * it and shows a toast instead of requesting another page.
     */
    private boolean isLast_all = false;
    private boolean isLast_yfk = false;
    private boolean isLast_ytk = false;
    /**
     * Generation counters: each task copies the current value when it is constructed, and
     * clearAll/clearYFK/clearYTK increment it, so a reply whose copy no longer matches is dropped
     * instead of being appended to freshly cleared lists.
     */
    private int gen_all = 0;
    private int gen_yfk = 0;
    private int gen_ytk = 0;

    /**
     * Parallel lists for the all tab: index i in every list describes the same row, and all nine
     * are appended together for each JSON item. The adapter's row count comes from
     * list_user_bill_id, so the lists must stay the same length.
     */
    private List<String> list_user_bill_id = new ArrayList<>();
    private List<String> list_user_bill_sn = new ArrayList<>();
    private List<String> list_money = new ArrayList<>();
    private List<String> list_type = new ArrayList<>();
    private List<String> list_c_time = new ArrayList<>();
    private List<String> list_username = new ArrayList<>();
    private List<String> list_real_money = new ArrayList<>();
    private List<String> list_avatarurl = new ArrayList<>();
    private List<String> list_trade_name = new ArrayList<>();

    /**
     * Parallel lists for the yfk tab, filled by AllOrderYFKAsynctask and read by AllYFKAdapter and
     * the yfk click handler under the same same-index rule.
     */
    private List<String> list_yfk_user_bill_id = new ArrayList<>();
    private List<String> list_yfk_user_bill_sn = new ArrayList<>();
    private List<String> list_yfk_money = new ArrayList<>();
    private List<String> list_yfk_type = new ArrayList<>();
    private List<String> list_yfk_c_time = new ArrayList<>();
    private List<String> list_yfk_username = new ArrayList<>();
    private List<String> list_yfk_real_money = new ArrayList<>();
    private List<String> list_yfk_avatarurl = new ArrayList<>();
    private List<String> list_yfk_trade_name = new ArrayList<>();

    /**
     * Parallel lists for the ytk tab, filled by AllOrderYTKAsynctask and read by AllYTKAdapter and
     * the ytk click handler under the same same-index rule.
     */
    private List<String> list_ytk_user_bill_id = new ArrayList<>();
    private List<String> list_ytk_user_bill_sn = new ArrayList<>();
    private List<String> list_ytk_money = new ArrayList<>();
    private List<String> list_ytk_type = new ArrayList<>();
    private List<String> list_ytk_c_time = new ArrayList<>();
    private List<String> list_ytk_username = new ArrayList<>();
    private List<String> list_ytk_real_money = new ArrayList<>();
    private List<String> list_ytk_avatarurl = new ArrayList<>();
    private List<String> list_ytk_trade_name = new ArrayList<>();
    /**
     * Active tab: "1", "2" or "3". Refresh and load-more use it to choose which task to start, and
     * each result handler changes list visibility only when flag still names its own tab.
     */
    private String flag = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUI must run before getData and setLister, because the task's result handler and the
        // listeners use the views and adapters that initUI creates.
        super.onCreate(savedInstanceState);
        //设置状态栏背景色
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        //activity的堆栈式管理
        ActivityTaskManager.getInstance().putActivity("AllOrderActivity", this);
        setContentView(R.layout.activity_all_order);
        initUI();//获取封装的widget
        getData();//网络请求数据
        setLister();//需要的监听
    }

    /**
     * 网络请求数据
     **/
    private void getData() {
        // The user id and token are read here, before the first request is made, because
        // doInBackground reads these fields when the task runs.
        share_use_id = this.getSharedPreferences("use_id", this.MODE_PRIVATE);
        user_id = share_use_id.getString("user_id", "");//用户id
        token = share_use_id.getString("user_token", "");//token

        // Starts the all tab on page 1. No clear happens here, so the task copies gen_all's
        // initial value and its reply is accepted.
        page_all = "1";
        //请求全部的数据
        allOrderAsynctask = new AllOrderAsynctask();
        allOrderAsynctask.execute();

    }

    /**
     * 获取封装的widget
     **/
    private void initUI() {
        //获取你的自定义的刷新控件
        pullToRefresh_allorder = (PullToRefreshLayout) findViewById(R.id.pullToRefresh_allorder);
        //获取滑动视图
        scrollview_allorder = (MyScrollView) findViewById(R.id.scrollview_allorder);
        //设置左右没有渐变
        scrollview_allorder.setHorizontalFadingEdgeEnabled(false);//取消水平渐变边
        //跳转顶部
        scrollview_allorder.fullScroll(View.FOCUS_UP);
        //获取子widget
        lin_allorder_back = (LinearLayout) findViewById(R.id.lin_allorder_back);
        lin_allorder_all = (LinearLayout) findViewById(R.id.lin_allorder_all);
        lin_allorder_yfk = (LinearLayout) findViewById(R.id.lin_allorder_yfk);
        lin_allorder_ytk = (LinearLayout) findViewById(R.id.lin_allorder_ytk);
        tv_allorder_all = (TextView) findViewById(R.id.tv_allorder_all);
        tv_allorder_yfk = (TextView) findViewById(R.id.tv_allorder_yfk);
        tv_allorder_ytk = (TextView) findViewById(R.id.tv_allorder_ytk);
        tv_allorder_all_line = (TextView) findViewById(R.id.tv_allorder_all_line);
        tv_allorder_yfk_line = (TextView) findViewById(R.id.tv_allorder_yfk_line);
        tv_allorder_ytk_line = (TextView) findViewById(R.id.tv_allorder_ytk_line);
        lin_allorder1_all = (LinearLayout) findViewById(R.id.lin_allorder1_all);
        lin_allorder1_yfk = (LinearLayout) findViewById(R.id.lin_allorder1_yfk);
        lin_allorder1_ytk = (LinearLayout) findViewById(R.id.lin_allorder1_ytk);
        tv_allorder1_all = (TextView) findViewById(R.id.tv_allorder1_all);
        tv_allorder1_yfk = (TextView) findViewById(R.id.tv_allorder1_yfk);
        tv_allorder1_ytk = (TextView) findViewById(R.id.tv_allorder1_ytk);
        tv_allorder1_all_line = (TextView) findViewById(R.id.tv_allorder1_all_line);
        tv_allorder1_yfk_line = (TextView) findViewById(R.id.tv_allorder1_yfk_line);
        tv_allorder1_ytk_line = (TextView) findViewById(R.id.tv_allorder1_ytk_line);

        tv_allorder_num = (TextView) findViewById(R.id.tv_allorder_num);
        tv_allorder_turnover = (TextView) findViewById(R.id.tv_allorder_turnover);
        tv_allorder_income = (TextView) findViewById(R.id.tv_allorder_income);
        lin_allorder_top = (LinearLayout) findViewById(R.id.lin_allorder_top);//价格头不固定
        lin_allorder1_top = (LinearLayout) findViewById(R.id.lin_allorder1_top);//价格头不固定
        lin_leijiorder_null = (LinearLayout) findViewById(R.id.lin_leijiorder_null);
        // The three adapters are created here but are attached to their list views only when a
        // result handler receives a non-empty page.
        listview_ljdd_all = (MyListView) findViewById(R.id.listview_ljdd_all);
        allAllAdapter = new AllAllAdapter();
        listview_ljdd_yfk = (MyListView) findViewById(R.id.listview_ljdd_yfk);
        allYFKAdapter = new AllYFKAdapter();
        listview_ljdd_ytk = (MyListView) findViewById(R.id.listview_ljdd_ytk);
        allYTKAdapter = new AllYTKAdapter();

        // Initial visibility matches flag's starting value "1", so only the all list is shown.
        listview_ljdd_all.setVisibility(View.VISIBLE);
        listview_ljdd_yfk.setVisibility(View.GONE);
        listview_ljdd_ytk.setVisibility(View.GONE);

    }

    /**
     * 设置需要的监听
     **/
    private void setLister() {
        // The back button and all six tab buttons are routed to onClick, which switches on the
        // view id.
        lin_allorder_back.setOnClickListener(this);
        lin_allorder_all.setOnClickListener(this);
        lin_allorder_yfk.setOnClickListener(this);
        lin_allorder_ytk.setOnClickListener(this);
        lin_allorder1_all.setOnClickListener(this);
        lin_allorder1_yfk.setOnClickListener(this);
        lin_allorder1_ytk.setOnClickListener(this);
        //滑动监听
        scrollview_allorder.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // The second header is INVISIBLE while the scroll offset is inside the first
                // header and VISIBLE once it reaches or passes it. For example, with a 200px
                // header, scrollY 150 hides it and 250 shows it; scrollY 0 matches neither branch
                // and leaves it as it is.
                if (scrollY > 0 && scrollY < lin_allorder_top.getHeight()) {
                    lin_allorder1_top.setVisibility(View.INVISIBLE);
                } else if (scrollY >= lin_allorder_top.getHeight()) {
                    lin_allorder1_top.setVisibility(View.VISIBLE);
                }
            }

            // Touch and position callbacks are required by MyScrollView.OnScrollListener and do
            // nothing here.
            @Override
            public void onTouchEvent(MotionEvent event) {

            }

            @Override
            public void onScrollPosition(int positon) {

            }
        });

        //listview点击监听
        listview_ljdd_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position indexes straight into the parallel lists (getItem returns
                // null), so the lists must hold exactly the rows the adapter is showing.
                Intent intent = new Intent(AllOrderActivity.this, IncomeDetailsActivity.class);
                intent.putExtra("user_bill_sn", list_user_bill_sn.get(i));//订单编号
                intent.putExtra("user_bill_id", list_user_bill_id.get(i));//订单编号id
                intent.putExtra("type", list_type.get(i));
                startActivity(intent);
            }
        });
        // Same as the all-tab handler, but reads the yfk lists.
        listview_ljdd_yfk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(AllOrderActivity.this, IncomeDetailsActivity.class);
                intent.putExtra("user_bill_sn", list_yfk_user_bill_sn.get(i));//订单编号
                intent.putExtra("user_bill_id", list_yfk_user_bill_id.get(i));//订单编号id
                intent.putExtra("type", list_yfk_type.get(i));
                startActivity(intent);
            }
        });
        // Same as the all-tab handler, but reads the ytk lists.
        listview_ljdd_ytk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(AllOrderActivity.this, IncomeDetailsActivity.class);
                intent.putExtra("user_bill_sn", list_ytk_user_bill_sn.get(i));//订单编号
                intent.putExtra("user_bill_id", list_ytk_user_bill_id.get(i));//订单编号id
                intent.putExtra("type", list_ytk_type.get(i));
                startActivity(intent);
            }
        });

        //刷新监听
        pullToRefresh_allorder.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // After a 1500 ms delay, reloads only the active tab from page 1. The second
                // header is set GONE because the reloaded content starts again at the top.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        lin_allorder1_top.setVisibility(View.GONE);
                        if ("1".equals(flag)) {
                            // The clear runs before the task is created, so the new task copies
                            // the incremented generation while any older task still in flight is
                            // ignored when it finishes.
                            clearAll();
                            page_all = "1";
                            allOrderAsynctask = new AllOrderAsynctask();
                            allOrderAsynctask.execute();
                        } else if ("2".equals(flag)) {
                            clearYFK();
                            page_yfk = "1";
                            allOrderYFKAsynctask = new AllOrderYFKAsynctask();
                            allOrderYFKAsynctask.execute();
                        } else if ("3".equals(flag)) {
                            clearYTK();
                            page_ytk = "1";
                            allOrderYTKAsynctask = new AllOrderYTKAsynctask();
                            allOrderYTKAsynctask.execute();
                        }
                        //结束下拉刷新
                        pullToRefresh_allorder.finishRefresh();
                    }
                }, 1500);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //请求下一页
                        if ("1".equals(flag)) {
                            // Asks for the next page only when the last reply for this tab was not
                            // empty. The lists are not cleared and the generation is unchanged, so
                            // the reply is appended after the rows already shown.
                            if (!isLast_all) {
                                // Parses the page string and stores the next one; for example, "2"
                                // becomes "3". The new task reads page_all when it runs.
                                Integer page = Integer.valueOf(page_all);
                                page_all = "" + (page.intValue() + 1);
                                allOrderAsynctask = new AllOrderAsynctask();
                                allOrderAsynctask.execute();
                            } else {
                                // Shown once the previous page for this tab came back empty.
                                MessageTool.showLong("我是有底线的");
                            }

                        } else if ("2".equals(flag)) {
                            if (!isLast_yfk) {
                                Integer page = Integer.valueOf(page_yfk);
                                page_yfk = "" + (page.intValue() + 1);
                                allOrderYFKAsynctask = new AllOrderYFKAsynctask();
                                allOrderYFKAsynctask.execute();
                            } else {
                                MessageTool.showLong("我是有底线的");
                            }
                        } else if ("3".equals(flag)) {
                            if (!isLast_ytk) {
                                Integer page = Integer.valueOf(page_ytk);
                                page_ytk = "" + (page.intValue() + 1);
                                allOrderYTKAsynctask = new AllOrderYTKAsynctask();
                                allOrderYTKAsynctask.execute();
                            } else {
                                MessageTool.showLong("我是有底线的");
                            }
                        }

                        //结束上拉刷新
                        pullToRefresh_allorder.finishLoadMore();
                    }
                }, 1500);
            }
        });

    }

    /**
     * Empties all nine all-tab lists together, keeping them the same length, and notifies the
     * adapter so the list shows no rows before the new data arrives.
     */
    private void clearAll() {
        list_user_bill_id.clear();
        list_user_bill_sn.clear();
        list_money.clear();
        list_type.clear();
        list_c_time.clear();
        list_username.clear();
        list_real_money.clear();
        list_avatarurl.clear();
        list_trade_name.clear();
        allAllAdapter.notifyDataSetChanged();
        // Incrementing the generation invalidates every all-tab task constructed before this call.
        gen_all++;
    }

    /**
     * Same reset for the yfk lists, adapter and generation.
     */
    private void clearYFK() {
        list_yfk_user_bill_id.clear();
        list_yfk_user_bill_sn.clear();
        list_yfk_money.clear();
        list_yfk_type.clear();
        list_yfk_c_time.clear();
        list_yfk_username.clear();
        list_yfk_real_money.clear();
        list_yfk_avatarurl.clear();
        list_yfk_trade_name.clear();
        allYFKAdapter.notifyDataSetChanged();
        gen_yfk++;


    }

    /**
     * Same reset for the ytk lists, adapter and generation.
     */
    private void clearYTK() {
        list_ytk_user_bill_id.clear();
        list_ytk_user_bill_sn.clear();
        list_ytk_money.clear();
        list_ytk_type.clear();
        list_ytk_c_time.clear();
        list_ytk_username.clear();
        list_ytk_real_money.clear();
        list_ytk_avatarurl.clear();
        list_ytk_trade_name.clear();
        allYTKAdapter.notifyDataSetChanged();
        gen_ytk++;
    }

    @Override
    public void onClick(View v) {
        // Each tab case sets flag, highlights that tab in both header sets, hides the second
        // header, scrolls back to the top, shows only that tab's list, and reloads it from page 1.
        switch (v.getId()) {
            case R.id.lin_allorder_back://返回键
                finish();
                break;
            // Both the first and second header buttons for the all tab fall through to the same
            // branch.
            case R.id.lin_allorder_all://全部（头）
            case R.id.lin_allorder1_all:
                flag = "1";
                tv_allorder_all.setTextColor(getResources().getColor(R.color.wathetblue));
                tv_allorder_all_line.setVisibility(View.VISIBLE);
                tv_allorder_yfk.setTextColor(getResources().getColor(R.color.black));
                tv_allorder_yfk_line.setVisibility(View.INVISIBLE);
                tv_allorder_ytk.setTextColor(getResources().getColor(R.color.black));
                tv_allorder_ytk_line.setVisibility(View.INVISIBLE);

                tv_allorder1_all.setTextColor(getResources().getColor(R.color.wathetblue));
                tv_allorder1_all_line.setVisibility(View.VISIBLE);
                tv_allorder1_yfk.setTextColor(getResources().getColor(R.color.black));
                tv_allorder1_yfk_line.setVisibility(View.INVISIBLE);
                tv_allorder1_ytk.setTextColor(getResources().getColor(R.color.black));
                tv_allorder1_ytk_line.setVisibility(View.INVISIBLE);

                lin_allorder1_top.setVisibility(View.INVISIBLE);
                scrollview_allorder.smoothScrollTo(0, 0);

                listview_ljdd_all.setVisibility(View.VISIBLE);
                listview_ljdd_yfk.setVisibility(View.GONE);
                listview_ljdd_ytk.setVisibility(View.GONE);

                // Page is reset and the lists cleared before the task is built, so the task reads
                // page "1" and copies the new generation. Tapping the tab that is already active
                // also reloads it.
                page_all = "1";
                clearAll();
                allOrderAsynctask = new AllOrderAsynctask();
                allOrderAsynctask.execute();

                break;
            // yfk tab: same steps as the all tab, with flag "2" and the yfk fields.
            case R.id.lin_allorder_yfk://已付款（头）
            case R.id.lin_allorder1_yfk:
                flag = "2";
                tv_allorder_all.setTextColor(getResources().getColor(R.color.black));
                tv_allorder_all_line.setVisibility(View.INVISIBLE);
                tv_allorder_yfk.setTextColor(getResources().getColor(R.color.wathetblue));
                tv_allorder_yfk_line.setVisibility(View.VISIBLE);
                tv_allorder_ytk.setTextColor(getResources().getColor(R.color.black));
                tv_allorder_ytk_line.setVisibility(View.INVISIBLE);

                tv_allorder1_all.setTextColor(getResources().getColor(R.color.black));
                tv_allorder1_all_line.setVisibility(View.INVISIBLE);
                tv_allorder1_yfk.setTextColor(getResources().getColor(R.color.wathetblue));
                tv_allorder1_yfk_line.setVisibility(View.VISIBLE);
                tv_allorder1_ytk.setTextColor(getResources().getColor(R.color.black));
                tv_allorder1_ytk_line.setVisibility(View.INVISIBLE);

                lin_allorder1_top.setVisibility(View.INVISIBLE);
                scrollview_allorder.smoothScrollTo(0, 0);

                listview_ljdd_all.setVisibility(View.GONE);
                listview_ljdd_yfk.setVisibility(View.VISIBLE);
                listview_ljdd_ytk.setVisibility(View.GONE);

                page_yfk = "1";
                clearYFK();
                allOrderYFKAsynctask = new AllOrderYFKAsynctask();
                allOrderYFKAsynctask.execute();
                break;
            // ytk tab: same steps as the all tab, with flag "3" and the ytk fields.
            case R.id.lin_allorder_ytk://已退款（头）
            case R.id.lin_allorder1_ytk:
                flag = "3";
                tv_allorder_all.setTextColor(getResources().getColor(R.color.black));
                tv_allorder_all_line.setVisibility(View.INVISIBLE);
                tv_allorder_yfk.setTextColor(getResources().getColor(R.color.black));
                tv_allorder_yfk_line.setVisibility(View.INVISIBLE);
                tv_allorder_ytk.setTextColor(getResources().getColor(R.color.wathetblue));
                tv_allorder_ytk_line.setVisibility(View.VISIBLE);

                tv_allorder1_all.setTextColor(getResources().getColor(R.color.black));
                tv_allorder1_all_line.setVisibility(View.INVISIBLE);
                tv_allorder1_yfk.setTextColor(getResources().getColor(R.color.black));
                tv_allorder1_yfk_line.setVisibility(View.INVISIBLE);
                tv_allorder1_ytk.setTextColor(getResources().getColor(R.color.wathetblue));
                tv_allorder1_ytk_line.setVisibility(View.VISIBLE);

                lin_allorder1_top.setVisibility(View.INVISIBLE);
                scrollview_allorder.smoothScrollTo(0, 0);

                listview_ljdd_all.setVisibility(View.GONE);
                listview_ljdd_yfk.setVisibility(View.GONE);
                listview_ljdd_ytk.setVisibility(View.VISIBLE);

                page_ytk = "1";
                clearYTK();
                allOrderYTKAsynctask = new AllOrderYTKAsynctask();
                allOrderYTKAsynctask.execute();

                break;
        }
    }

    //全部
    private class AllOrderAsynctask extends BaseAsynctask<Object> {
        /**
         * Copied from gen_all when the task is constructed on the UI thread, and compared again
         * when the reply arrives.
         */
        private final int gen = gen_all;
        @Override
        protected Object doInBackground(Object... objects) {
            // Runs off the UI thread and reads user_id, token and page_all at that moment; "1" is
            // the category argument that sets this task apart from the other two, which pass "2"
            // and "3".
            return DataProvider.cumulativeorder(getBaseHander(), user_id, page_all, "1", token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            // A stale reply (the tab was cleared after this task was created) is dropped without
            // touching the lists or views; the base class's post-execute step still runs.
            if (gen != gen_all) {
                super.onPostExecute(o);
                return;
            }
            JSONObject jsonObject = null;
            try {
                // The reply is treated as a JSON string with integer "code" and string "message".
                // A missing key throws JSONException, which skips the rest of the handling.
                jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("message");
                // Only code 1000 is parsed for data: the totals in "data" and the rows in
                // data.list.
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String accumulated_order = data.getString("accumulated_order");
                    String accumulated_turnover = data.getString("accumulated_turnover");
                    String accumulated_income = data.getString("accumulated_income");

                    // The totals are written before the list is checked, so they update even when
                    // the page is empty.
                    tv_allorder_num.setText("" + accumulated_order);
                    tv_allorder_turnover.setText("￥" + accumulated_turnover);
                    tv_allorder_income.setText("￥" + accumulated_income);

                    JSONArray list = data.getJSONArray("list");
                    if (list.length() != 0) {
                        // Visibility is changed only if the user is still on this tab; a reply for
                        // a tab the user has left still fills that tab's lists.
                        if ("1".equals(flag)) {
                            lin_leijiorder_null.setVisibility(View.GONE);
                            listview_ljdd_all.setVisibility(View.VISIBLE);
                            listview_ljdd_yfk.setVisibility(View.GONE);
                            listview_ljdd_ytk.setVisibility(View.GONE);
                        }
                        isLast_all = false;
                        // Each JSON item is appended to all nine lists in the same iteration.
                        // getString throws on a missing key, and rows appended before that throw
                        // stay in the lists.
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsonObject1 = (JSONObject) list.get(i);
                            String user_bill_id = jsonObject1.getString("user_bill_id");
                            String user_bill_sn = jsonObject1.getString("user_bill_sn");
                            String trade_name = jsonObject1.getString("trade_name");
                            String money = jsonObject1.getString("money");
                            String type = jsonObject1.getString("type");
                            String c_time = jsonObject1.getString("c_time");
                            String username = jsonObject1.getString("username");
                            String real_money = jsonObject1.getString("real_money");
                            String avatarurl = jsonObject1.getString("avatarurl");

                            list_user_bill_id.add(user_bill_id);
                            list_user_bill_sn.add(user_bill_sn);
                            list_trade_name.add(trade_name);
                            list_money.add(money);
                            list_type.add(type);
                            list_c_time.add(c_time);
                            list_username.add(username);
                            list_real_money.add(real_money);
                            list_avatarurl.add(avatarurl);
                            // The adapter is attached when rows arrive and notified each time a
                            // row is added, so the list redraws with the rows appended so far.
                            listview_ljdd_all.setAdapter(allAllAdapter);
                            allAllAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty page marks the end for load-more. The placeholder appears only
                        // for page "1" on the active tab; an empty later page leaves the existing
                        // rows on screen.
                        isLast_all = true;
                        if ("1".equals(flag) && "1".equals(page_all)) {
                            lin_leijiorder_null.setVisibility(View.VISIBLE);
                            listview_ljdd_all.setVisibility(View.GONE);
                            listview_ljdd_yfk.setVisibility(View.GONE);
                            listview_ljdd_ytk.setVisibility(View.GONE);
                        }
                    }
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                } else {
                    MessageTool.showShort(msg + "");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(o);
        }
    }

    //已付款
    private class AllOrderYFKAsynctask extends BaseAsynctask<Object> {
        /**
         * Copied from gen_yfk at construction; clearYFK makes earlier yfk tasks stale.
         */
        private final int gen = gen_yfk;
        @Override
        protected Object doInBackground(Object... objects) {
            // Same request as the all tab, but with page_yfk and category "2".
            return DataProvider.cumulativeorder(getBaseHander(), user_id, page_yfk, "2", token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            // A stale yfk reply is dropped the same way as in the all-tab task.
            if (gen != gen_yfk) {
                super.onPostExecute(o);
                return;
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("message");
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String accumulated_order = data.getString("accumulated_order");
                    String accumulated_turnover = data.getString("accumulated_turnover");
                    String accumulated_income = data.getString("accumulated_income");

                    tv_allorder_num.setText("" + accumulated_order);
                    tv_allorder_turnover.setText("￥" + accumulated_turnover);
                    tv_allorder_income.setText("￥" + accumulated_income);

                    JSONArray list = data.getJSONArray("list");
                    // Non-empty yfk page: shows the yfk list if flag is still "2", then appends
                    // the rows to the yfk lists.
                    if (list.length() != 0) {
                        if ("2".equals(flag)) {
                            lin_leijiorder_null.setVisibility(View.GONE);
                            listview_ljdd_all.setVisibility(View.GONE);
                            listview_ljdd_yfk.setVisibility(View.VISIBLE);
                            listview_ljdd_ytk.setVisibility(View.GONE);
                        }
                        isLast_yfk = false;
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsonObject1 = (JSONObject) list.get(i);
                            String user_bill_id = jsonObject1.getString("user_bill_id");
                            String user_bill_sn = jsonObject1.getString("user_bill_sn");
                            String trade_name = jsonObject1.getString("trade_name");
                            String money = jsonObject1.getString("money");
                            String type = jsonObject1.getString("type");
                            String c_time = jsonObject1.getString("c_time");
                            String username = jsonObject1.getString("username");
                            String real_money = jsonObject1.getString("real_money");
                            String avatarurl = jsonObject1.getString("avatarurl");

                            list_yfk_user_bill_id.add(user_bill_id);
                            list_yfk_user_bill_sn.add(user_bill_sn);
                            list_yfk_trade_name.add(trade_name);
                            list_yfk_money.add(money);
                            list_yfk_type.add(type);
                            list_yfk_c_time.add(c_time);
                            list_yfk_username.add(username);
                            list_yfk_real_money.add(real_money);
                            list_yfk_avatarurl.add(avatarurl);
                            listview_ljdd_yfk.setAdapter(allYFKAdapter);
                            allYFKAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Empty yfk page: ends load-more for this tab and shows the placeholder
                        // only when it is page "1" and yfk is the active tab.
                        isLast_yfk = true;
                        if ("2".equals(flag) && "1".equals(page_yfk)) {
                            lin_leijiorder_null.setVisibility(View.VISIBLE);
                            listview_ljdd_all.setVisibility(View.GONE);
                            listview_ljdd_yfk.setVisibility(View.GONE);
                            listview_ljdd_ytk.setVisibility(View.GONE);
                        }
                    }
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                } else {
                    MessageTool.showShort(msg + "");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(o);
        }
    }

    //退款
    private class AllOrderYTKAsynctask extends BaseAsynctask<Object> {
        /**
         * Copied from gen_ytk at construction; clearYTK makes earlier ytk tasks stale.
         */
        private final int gen = gen_ytk;
        @Override
        protected Object doInBackground(Object... objects) {
            // Same request as the all tab, but with page_ytk and category "3".
            return DataProvider.cumulativeorder(getBaseHander(), user_id, page_ytk, "3", token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            // A stale ytk reply is dropped the same way as in the all-tab task.
            if (gen != gen_ytk) {
                super.onPostExecute(o);
                return;
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("message");
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String accumulated_order = data.getString("accumulated_order");
                    String accumulated_turnover = data.getString("accumulated_turnover");
                    String accumulated_income = data.getString("accumulated_income");

                    tv_allorder_num.setText("" + accumulated_order);
                    tv_allorder_turnover.setText("￥" + accumulated_turnover);
                    tv_allorder_income.setText("￥" + accumulated_income);

                    JSONArray list = data.getJSONArray("list");
                    // Non-empty ytk page: shows the ytk list if flag is still "3", then appends
                    // the rows to the ytk lists.
                    if (list.length() != 0) {
                        if ("3".equals(flag)) {
                            lin_leijiorder_null.setVisibility(View.GONE);
                            listview_ljdd_all.setVisibility(View.GONE);
                            listview_ljdd_yfk.setVisibility(View.GONE);
                            listview_ljdd_ytk.setVisibility(View.VISIBLE);
                        }
                        isLast_ytk = false;
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsonObject1 = (JSONObject) list.get(i);
                            String user_bill_id = jsonObject1.getString("user_bill_id");
                            String user_bill_sn = jsonObject1.getString("user_bill_sn");
                            String trade_name = jsonObject1.getString("trade_name");
                            String money = jsonObject1.getString("money");
                            String type = jsonObject1.getString("type");
                            String c_time = jsonObject1.getString("c_time");
                            String username = jsonObject1.getString("username");
                            String real_money = jsonObject1.getString("real_money");
                            String avatarurl = jsonObject1.getString("avatarurl");

                            list_ytk_user_bill_id.add(user_bill_id);
                            list_ytk_user_bill_sn.add(user_bill_sn);
                            list_ytk_trade_name.add(trade_name);
                            list_ytk_money.add(money);
                            list_ytk_type.add(type);
                            list_ytk_c_time.add(c_time);
                            list_ytk_username.add(username);
                            list_ytk_real_money.add(real_money);
                            list_ytk_avatarurl.add(avatarurl);
                            listview_ljdd_ytk.setAdapter(allYTKAdapter);
                            allYTKAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Empty ytk page: ends load-more for this tab and shows the placeholder
                        // only when it is page "1" and ytk is the active tab.
                        isLast_ytk = true;
                        if ("3".equals(flag) && "1".equals(page_ytk)) {
                            lin_leijiorder_null.setVisibility(View.VISIBLE);
                            listview_ljdd_all.setVisibility(View.GONE);
                            listview_ljdd_yfk.setVisibility(View.GONE);
                            listview_ljdd_ytk.setVisibility(View.GONE);
                        }
                    }
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                } else {
                    MessageTool.showShort(msg + "");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(o);
        }
    }

    /**
     * Renders all-tab rows from the parallel lists by position; the yfk and ytk adapters do the
     * same with their own lists.
     */
    private class AllAllAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Both branches return the size, so this is the number of bill ids; the other eight
            // lists must have at least as many entries.
            return list_user_bill_id.size() == 0 ? 0 : list_user_bill_id.size();
        }

        @Override
        public Object getItem(int i) {
            // No item object or stable id is provided; the click handlers work from the position
            // instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call; the recycled view argument is not used.
            View view1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_todayorder_list, null);
            CircleImageView img_todayorder_pic = (CircleImageView) view1.findViewById(R.id.img_todayorder_pic);
            TextView tv_todayorder_name = (TextView) view1.findViewById(R.id.tv_todayorder_name);
            TextView tv_todayorder_cgje = (TextView) view1.findViewById(R.id.tv_todayorder_cgje);
            TextView tv_todayorder_date = (TextView) view1.findViewById(R.id.tv_todayorder_date);
            TextView tv_todayorder_money = (TextView) view1.findViewById(R.id.tv_todayorder_money);
            TextView tv_todayorder_mingc = (TextView) view1.findViewById(R.id.tv_todayorder_mingc);
            // An empty string or the literal text "null" in the avatar URL shows the bundled
            // default picture; otherwise Glide loads the URL into the round image.
            if ("".equals(list_avatarurl.get(i)) || "null".equals(list_avatarurl.get(i)) || list_avatarurl.get(i) == null) {
                img_todayorder_pic.setBackgroundResource(R.mipmap.my_touxiang_boy);
            } else {
                Glide.with(AllOrderActivity.this).load(list_avatarurl.get(i)).into(img_todayorder_pic);
            }
            // An empty string or the text "null" as the username is shown as blank.
            if ("".equals(list_username.get(i)) || "null".equals(list_username.get(i)) || list_username.get(i) == null) {
                tv_todayorder_name.setText("");
            } else {
                tv_todayorder_name.setText("" + list_username.get(i));
            }
            // Purchase amount from real_money, with a yuan prefix; the date text is c_time exactly
            // as the server sent it.
            tv_todayorder_cgje.setText("采购金额:￥" + list_real_money.get(i));
            tv_todayorder_date.setText("" + list_c_time.get(i));
            // Type "7" or "8" shows the money in green with a "+" prefix and the 已付款 label. Type
            // "9" shows it in orange with no prefix and the 已退款 label. Any other type leaves both
            // views with the text and colour the layout gives them.
            if ("7".equals(list_type.get(i)) || "8".equals(list_type.get(i))) {
                tv_todayorder_money.setTextColor(getResources().getColor(R.color.green));
                tv_todayorder_money.setText("+" + list_money.get(i));
                tv_todayorder_mingc.setTextColor(getResources().getColor(R.color.green));
                tv_todayorder_mingc.setText("已付款");
            } else if ("9".equals(list_type.get(i))) {
                tv_todayorder_money.setTextColor(getResources().getColor(R.color.orange));
                tv_todayorder_money.setText("" + list_money.get(i));
                tv_todayorder_mingc.setTextColor(getResources().getColor(R.color.orange));
                tv_todayorder_mingc.setText("已退款");
            }
            return view1;
        }
    }


    /**
     * Same row rendering as AllAllAdapter, reading the yfk lists.
     */
    private class AllYFKAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count is the size of list_yfk_user_bill_id.
            return list_yfk_user_bill_id.size() == 0 ? 0 : list_yfk_user_bill_id.size();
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            View view1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_todayorder_list, null);
            CircleImageView img_todayorder_pic = (CircleImageView) view1.findViewById(R.id.img_todayorder_pic);
            TextView tv_todayorder_name = (TextView) view1.findViewById(R.id.tv_todayorder_name);
            TextView tv_todayorder_cgje = (TextView) view1.findViewById(R.id.tv_todayorder_cgje);
            TextView tv_todayorder_date = (TextView) view1.findViewById(R.id.tv_todayorder_date);
            TextView tv_todayorder_money = (TextView) view1.findViewById(R.id.tv_todayorder_money);
            TextView tv_todayorder_mingc = (TextView) view1.findViewById(R.id.tv_todayorder_mingc);
            if ("".equals(list_yfk_avatarurl.get(i)) || "null".equals(list_yfk_avatarurl.get(i)) || list_yfk_avatarurl.get(i) == null) {
                img_todayorder_pic.setBackgroundResource(R.mipmap.my_touxiang_boy);
            } else {
                Glide.with(AllOrderActivity.this).load(list_yfk_avatarurl.get(i)).into(img_todayorder_pic);
            }
            if ("".equals(list_yfk_username.get(i)) || "null".equals(list_yfk_username.get(i)) || list_yfk_username.get(i) == null) {
                tv_todayorder_name.setText("");
            } else {
                tv_todayorder_name.setText("" + list_yfk_username.get(i));
            }
            tv_todayorder_cgje.setText("采购金额:￥" + list_yfk_real_money.get(i));
            tv_todayorder_date.setText("" + list_yfk_c_time.get(i));
            if ("7".equals(list_yfk_type.get(i)) || "8".equals(list_yfk_type.get(i))) {
                tv_todayorder_money.setTextColor(getResources().getColor(R.color.green));
                tv_todayorder_money.setText("+" + list_yfk_money.get(i));
                tv_todayorder_mingc.setTextColor(getResources().getColor(R.color.green));
                tv_todayorder_mingc.setText("已付款");
            } else if ("9".equals(list_yfk_type.get(i))) {
                tv_todayorder_money.setTextColor(getResources().getColor(R.color.orange));
                tv_todayorder_money.setText("" + list_yfk_money.get(i));
                tv_todayorder_mingc.setTextColor(getResources().getColor(R.color.orange));
                tv_todayorder_mingc.setText("已退款");
            }
            return view1;
        }
    }


    /**
     * Same row rendering as AllAllAdapter, reading the ytk lists.
     */
    private class AllYTKAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count is the size of list_ytk_user_bill_id.
            return list_ytk_user_bill_id.size() == 0 ? 0 : list_ytk_user_bill_id.size();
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            View view1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_todayorder_list, null);
            CircleImageView img_todayorder_pic = (CircleImageView) view1.findViewById(R.id.img_todayorder_pic);
            TextView tv_todayorder_name = (TextView) view1.findViewById(R.id.tv_todayorder_name);
            TextView tv_todayorder_cgje = (TextView) view1.findViewById(R.id.tv_todayorder_cgje);
            TextView tv_todayorder_date = (TextView) view1.findViewById(R.id.tv_todayorder_date);
            TextView tv_todayorder_money = (TextView) view1.findViewById(R.id.tv_todayorder_money);
            TextView tv_todayorder_mingc = (TextView) view1.findViewById(R.id.tv_todayorder_mingc);
            if ("".equals(list_ytk_avatarurl.get(i)) || "null".equals(list_ytk_avatarurl.get(i)) || list_ytk_avatarurl.get(i) == null) {
                img_todayorder_pic.setBackgroundResource(R.mipmap.my_touxiang_boy);
            } else {
                Glide.with(AllOrderActivity.this).load(list_ytk_avatarurl.get(i)).into(img_todayorder_pic);
            }
            if ("".equals(list_ytk_username.get(i)) || "null".equals(list_ytk_username.get(i)) || list_ytk_username.get(i) == null) {
                tv_todayorder_name.setText("");
            } else {
                tv_todayorder_name.setText("" + list_ytk_username.get(i));
            }
            tv_todayorder_cgje.setText("采购金额:￥" + list_ytk_real_money.get(i));
            tv_todayorder_date.setText("" + list_ytk_c_time.get(i));
            // The same type-to-colour mapping as the other adapters is applied to the ytk rows.
            if ("7".equals(list_ytk_type.get(i)) || "8".equals(list_ytk_type.get(i))) {
                tv_todayorder_money.setTextColor(getResources().getColor(R.color.green));
                tv_todayorder_money.setText("+" + list_ytk_money.get(i));
                tv_todayorder_mingc.setTextColor(getResources().getColor(R.color.green));
                tv_todayorder_mingc.setText("已付款");
            } else if ("9".equals(list_ytk_type.get(i))) {
                tv_todayorder_money.setTextColor(getResources().getColor(R.color.orange));
                tv_todayorder_money.setText("" + list_ytk_money.get(i));
                tv_todayorder_mingc.setTextColor(getResources().getColor(R.color.orange));
                tv_todayorder_mingc.setText("已退款");
            }
            return view1;
        }
    }
}
