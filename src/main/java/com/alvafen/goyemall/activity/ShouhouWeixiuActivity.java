/*
 * Shows a user's repair orders in two pull-to-refresh lists, one for orders still in progress and
 * one for finished ones, and lets the user act on in-progress rows. onCreate, a tab click or a
 * pull resets the shared page and status filter, clears the row lists, and starts a task that
 * calls DataProvider.repair_list. The task's result handler appends one entry per order to
 * parallel string lists and tells the matching adapter to redraw. Row buttons store the target
 * order in fields and then start a status-change or payment task. A successful status change
 * reloads the in-progress list, and a payment reply is handed to the WeChat SDK.
 */
package com.alvafen.goyemall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShouhouWeixiuActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onClick shows lin_wxz and lin_wxjl one at a time, lin_shwx_ksxd opens RepairListActivity,
     * and each lin_shwx1_/lin_shwx2_ pair switches to the tab whose suffix it shares with the list
     * views.
     */
    private LinearLayout lin_shhwx_back, lin_wxz, lin_wxjl, lin_shwx_ksxd, lin_shwx1_wxz, lin_shwx2_wxz, lin_shwx1_wxjl, lin_shwx2_wxjl;
    private ListView listview_wxz, listview_wxjl;
    private PullToRefreshLayout pullToRefresh_shwx_wxz, pullToRefresh_shwx_wxjl;
    private WXZAdapter wxzAdapter;
    private WXJLAdapter wxjlAdapter;
    /**
     * Created once in onCreate and used only by goWayPaymentWechat to hand a PayReq to the SDK; it
     * must be non-null before any payment reply arrives.
     */
    private IWXAPI api;
    /**
     * Kept as fields so getData can write the payment preference; nothing else in this class reads
     * them after that.
     */
    private SharedPreferences share_payment;
    private SharedPreferences.Editor editor_payment;
    /**
     * One page counter and one status filter serve both lists. state is a comma-separated set of
     * status codes sent to repair_list: "1,2,3,4,5,6,9,11" for the in-progress tab and "7,8,10"
     * for the history tab. page is kept as a decimal string and bumped through Integer parsing on
     * load-more, so it must always hold digits; every tab switch or refresh puts it back to "1".
     */
    private String user_id, token, page = "1", state = "";
    /**
     * Set to true when a fetch for that tab returns an empty list, and back to false when a later
     * fetch returns rows; while it is true, load-more shows a message instead of requesting the
     * next page.
     */
    private boolean isLast_wxz = false, isLast_wxjl = false;
    //维修中
    private List<String> list_rid = new ArrayList<>();
    /**
     * Every list in this group is one column of the in-progress rows, filled in lockstep by
     * RepairListAsynctask, so index i in each list describes the same order; list_rid's size is
     * the row count WXZAdapter reports. The two personnel lists exist only in this group.
     */
    private List<String> list_user_name = new ArrayList<>();
    private List<String> list_start_time = new ArrayList<>();
    private List<String> list_end_time = new ArrayList<>();
    private List<String> list_name = new ArrayList<>();
    private List<String> list_mobile = new ArrayList<>();
    private List<String> list_region_id = new ArrayList<>();
    private List<String> list_region = new ArrayList<>();
    private List<String> list_adress = new ArrayList<>();
    private List<String> list_goods_name = new ArrayList<>();
    private List<String> list_describe = new ArrayList<>();
    private List<String> list_wx_order = new ArrayList<>();
    private List<String> list_money = new ArrayList<>();
    private List<String> list_state = new ArrayList<>();
    private List<String> list_type = new ArrayList<>();
    private List<String> list_wx_date_str = new ArrayList<>();
    private List<String> list_wx_date_end = new ArrayList<>();
    private List<String> list_personnel_name = new ArrayList<>();
    private List<String> list_personnel_mobile = new ArrayList<>();

    //历史记录
    private List<String> list_rid_ = new ArrayList<>();
    /**
     * The same columns for the history tab, filled by RepairRecordAsynctask and read by
     * WXJLAdapter, which takes its row count from list_rid_; this group has no personnel columns.
     */
    private List<String> list_user_name_ = new ArrayList<>();
    private List<String> list_start_time_ = new ArrayList<>();
    private List<String> list_end_time_ = new ArrayList<>();
    private List<String> list_name_ = new ArrayList<>();
    private List<String> list_mobile_ = new ArrayList<>();
    private List<String> list_region_id_ = new ArrayList<>();
    private List<String> list_region_ = new ArrayList<>();
    private List<String> list_adress_ = new ArrayList<>();
    private List<String> list_goods_name_ = new ArrayList<>();
    private List<String> list_describe_ = new ArrayList<>();
    private List<String> list_wx_order_ = new ArrayList<>();
    private List<String> list_money_ = new ArrayList<>();
    private List<String> list_state_ = new ArrayList<>();
    private List<String> list_type_ = new ArrayList<>();
    private List<String> list_wx_date_str_ = new ArrayList<>();
    private List<String> list_wx_date_end_ = new ArrayList<>();





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //将状态栏设置成亮色模式
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        // Registers this instance in the shared activity manager under a fixed key, so other code
        // can look it up by that key.
        ActivityTaskManager.getInstance().putActivity("ShouhouWeixiuActivity", this);
        setContentView(R.layout.activity_shouhou_weixiu);
        // The SDK handle is created and registered with the same app id before any payment can be
        // sent.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        // getData starts the first fetch before initUI assigns the views and adapters; the fetch's
        // result handler uses listview_wxz and wxzAdapter, so it depends on that result arriving
        // after onCreate has finished. setLister must run after initUI because it attaches
        // listeners to the views initUI looks up.
        getData();
        initUI();
        setLister();
    }

    /**
     * Wires the fixed click targets to onClick and gives each pull-to-refresh layout a listener.
     * Every refresh or load-more waits 1000 ms on a main-thread Handler before acting, and each
     * calls finishRefresh or finishLoadMore right after starting its task, so the indicator closes
     * without waiting for the network reply.
     */
    private void setLister() {
        lin_shhwx_back.setOnClickListener(this);
        lin_shwx1_wxz.setOnClickListener(this);
        lin_shwx2_wxz.setOnClickListener(this);
        lin_shwx1_wxjl.setOnClickListener(this);
        lin_shwx2_wxjl.setOnClickListener(this);
        lin_shwx_ksxd.setOnClickListener(this);
        pullToRefresh_shwx_wxz.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A pull on the in-progress tab restarts from page 1 with the in-progress
                        // filter. clearAll must come before the new task so the reply is not
                        // appended after stale rows; it also empties the history lists.
                        state = "1,2,3,4,5,6,9,11";
                        page = "1";
                        clearAll();
                        repairListAsynctask = new RepairListAsynctask();
                        repairListAsynctask.execute();
                        pullToRefresh_shwx_wxz.finishRefresh();
                    }
                }, 1000);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Paging example: with page "2", the next load-more parses 2, adds one,
                        // stores "3", and asks for the third page with whatever state currently
                        // holds. Once a fetch has returned no rows, isLast_wxz blocks further
                        // requests until a fetch returns rows again.
                        if (!isLast_wxz) {
                            int i = Integer.valueOf(page);
                            i++;
                            page = String.valueOf(i);
                            repairListAsynctask = new RepairListAsynctask();
                            repairListAsynctask.execute();
                        } else {
                            MessageTool.showLong("我是有底线的");
                        }
                        pullToRefresh_shwx_wxz.finishLoadMore();
                    }
                }, 1000);
            }
        });
        pullToRefresh_shwx_wxjl.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The history tab uses its own filter; because state and page are shared,
                        // this pull also decides which filter a later load-more sends.
                        state = "7,8,10";
                        page = "1";
                        clearAll();
                        repairRecordAsynctask = new RepairRecordAsynctask();
                        repairRecordAsynctask.execute();
                        pullToRefresh_shwx_wxjl.finishRefresh();
                    }
                }, 1000);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same paging as the in-progress tab, guarded by isLast_wxjl; the request
                        // reads the shared state field, which the history tab sets to "7,8,10"
                        // when it is opened or refreshed.
                        if (!isLast_wxjl) {
                            int i = Integer.valueOf(page);
                            i++;
                            page = String.valueOf(i);
                            repairRecordAsynctask = new RepairRecordAsynctask();
                            repairRecordAsynctask.execute();
                        } else {
                            MessageTool.showLong("我是有底线的");
                        }
                        pullToRefresh_shwx_wxjl.finishLoadMore();
                    }
                }, 1000);
            }
        });

    }

    /**
     * Looks up every view and builds both adapters. Only the history ListView gets its adapter
     * here; the in-progress ListView gets wxzAdapter when its first non-empty result arrives.
     * clearAll calls notifyDataSetChanged on both adapters, so it may only run after this method.
     */
    private void initUI() {
        pullToRefresh_shwx_wxz = findViewById(R.id.pullToRefresh_shwx_wxz);
        pullToRefresh_shwx_wxjl = findViewById(R.id.pullToRefresh_shwx_wxjl);
        lin_shhwx_back = findViewById(R.id.lin_shhwx_back);
        lin_shwx1_wxz = findViewById(R.id.lin_shwx1_wxz);
        lin_shwx2_wxz = findViewById(R.id.lin_shwx2_wxz);
        lin_shwx1_wxjl = findViewById(R.id.lin_shwx1_wxjl);
        lin_shwx2_wxjl = findViewById(R.id.lin_shwx2_wxjl);
        lin_wxjl = findViewById(R.id.lin_wxjl);
        lin_wxz = findViewById(R.id.lin_wxz);
        lin_shwx_ksxd = findViewById(R.id.lin_shwx_ksxd);
        listview_wxz = findViewById(R.id.listview_wxz);
        listview_wxjl = findViewById(R.id.listview_wxjl);
        // A transparent selector hides the default press highlight on rows of both lists.
        listview_wxz.setSelector(new ColorDrawable(Color.TRANSPARENT));

        listview_wxjl.setSelector(new ColorDrawable(Color.TRANSPARENT));
        wxzAdapter = new WXZAdapter();
        wxjlAdapter = new WXJLAdapter();
        listview_wxjl.setAdapter(wxjlAdapter);
        // The screen opens on the in-progress tab, matching the filter getData sends.
        lin_wxz.setVisibility(View.VISIBLE);
        lin_wxjl.setVisibility(View.GONE);
        pullToRefresh_shwx_wxz.setVisibility(View.VISIBLE);
        pullToRefresh_shwx_wxjl.setVisibility(View.GONE);
    }

    /**
     * Reads the saved login and starts the first in-progress fetch. It first stores payment "5" in
     * the "myapp_payment" preferences; commit writes it to storage before the method goes on.
     */
    private void getData() {

        share_payment = getSharedPreferences("myapp_payment", Context.MODE_PRIVATE);
        editor_payment = share_payment.edit();

        editor_payment.putString("payment", "5");
        editor_payment.commit();


        SharedPreferences share = getSharedPreferences("use_id", MODE_PRIVATE);
        // Missing entries default to empty strings and are passed to repair_list as they are.
        user_id = share.getString("user_id", "");
        token = share.getString("user_token", "");
        state = "1,2,3,4,5,6,9,11";
        page = "1";
        repairListAsynctask = new RepairListAsynctask();
        repairListAsynctask.execute();
    }

    @Override
    public void onClick(View v) {
        // Routes every click registered in setLister. Each tab has two click targets that share
        // one case. Switching tab sets that tab's filter, resets page, clears all rows, starts
        // that tab's task, and then swaps which pull-to-refresh layout is visible.
        switch (v.getId()) {
            case R.id.lin_shhwx_back:
                finish();
                break;
            case R.id.lin_shwx_ksxd:
                startActivity(new Intent(this, RepairListActivity.class));
                break;
            case R.id.lin_shwx1_wxz:
            case R.id.lin_shwx2_wxz:
                lin_wxjl.setVisibility(View.GONE);
                lin_wxz.setVisibility(View.VISIBLE);
                state = "1,2,3,4,5,6,9,11";
                page = "1";
                clearAll();
                repairListAsynctask = new RepairListAsynctask();
                repairListAsynctask.execute();
                pullToRefresh_shwx_wxz.setVisibility(View.VISIBLE);
                pullToRefresh_shwx_wxjl.setVisibility(View.GONE);
                break;
            case R.id.lin_shwx2_wxjl:
            case R.id.lin_shwx1_wxjl:
                lin_wxjl.setVisibility(View.VISIBLE);
                lin_wxz.setVisibility(View.GONE);
                state = "7,8,10";
                page = "1";
                clearAll();
                repairRecordAsynctask = new RepairRecordAsynctask();
                repairRecordAsynctask.execute();
                pullToRefresh_shwx_wxz.setVisibility(View.GONE);
                pullToRefresh_shwx_wxjl.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Empties all 36 row lists of both tabs together, so switching tabs always discards the other
     * tab's rows. Clearing every column of a group at once keeps the lists in each group the same
     * length, which getView depends on when it indexes them by position.
     */
    private void clearAll() {
        list_rid.clear();
        list_user_name.clear();
        list_start_time.clear();
        list_end_time.clear();
        list_name.clear();
        list_mobile.clear();
        list_region_id.clear();
        list_region.clear();
        list_adress.clear();
        list_goods_name.clear();
        list_describe.clear();
        list_wx_order.clear();
        list_money.clear();
        list_state.clear();
        list_type.clear();
        list_wx_date_str.clear();
        list_wx_date_end.clear();
        list_personnel_name.clear();
        list_personnel_mobile.clear();

        list_rid_.clear();
        list_user_name_.clear();
        list_start_time_.clear();
        list_end_time_.clear();
        list_name_.clear();
        list_mobile_.clear();
        list_region_id_.clear();
        list_region_.clear();
        list_adress_.clear();
        list_goods_name_.clear();
        list_describe_.clear();
        list_wx_order_.clear();
        list_money_.clear();
        list_state_.clear();
        list_type_.clear();
        list_wx_date_str_.clear();
        list_wx_date_end_.clear();
        // Notifying both adapters after clearing makes the visible lists empty at once, before the
        // new page arrives.
        wxzAdapter.notifyDataSetChanged();
        wxjlAdapter.notifyDataSetChanged();
    }

    //微信支付
    private void goWayPaymentWechat(String _appid, String _partnerid, String _prepayid, String _package, String _noncestr, String _timestamp, String _sign) {
        // Copies the seven values that PlayRepairAsynctask read from the play_repair reply into a
        // PayReq, field by field, and hands it to the SDK. sendReq only starts the payment; this
        // class has no code that handles the payment's outcome.
        PayReq req = new PayReq();
        req.appId = _appid;
        req.partnerId = _partnerid;
        req.prepayId = _prepayid;
        req.packageValue = _package;
        req.nonceStr = _noncestr;
        req.timeStamp = _timestamp;
        req.sign = _sign;
        api.sendReq(req);

    }

    /**
     * Holds the latest history fetch; a new instance replaces it for every refresh, tab switch or
     * load-more.
     */
    private RepairRecordAsynctask repairRecordAsynctask;

    /**
     * Fetches one page of history orders using the shared page and state values, and appends its
     * rows to the underscore lists that WXJLAdapter reads.
     */
    private class RepairRecordAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... args) {
            // user_id, page, state and token are read from the activity's fields at the moment
            // this runs, not when the task is created.
            return DataProvider.repair_list(getBaseHander(), user_id, page, state, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // The reply is parsed as JSON text. Only code 1000 appends rows, 1080 shows a
                // fixed message, and any other code leaves the lists as they are. A JSONException,
                // such as one from a missing key, is only printed.
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject jObject = jsonObject.getJSONObject("data");
                    JSONArray list = (JSONArray) jObject.get("list");
                    // An empty page marks the end of history, and a non-empty one clears that
                    // flag. Example: a reply whose list holds 3 orders adds one entry per order to
                    // each of the 17 history lists, so list_rid_ grows by 3.
                    if (list.length() != 0) {
                        isLast_wxjl = false;
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject data1 = (JSONObject) list.get(i);
                            // All fields of an order are read before anything is appended, so a
                            // missing key throws before this row touches any list and the lists
                            // stay the same length; rows added earlier in the loop are kept.
                            String rid = data1.getString("rid");
                            String user_name = data1.getString("user_name");
                            String start_time = data1.getString("start_time");
                            String end_time = data1.getString("end_time");

                            String name = data1.getString("name");
                            String mobile = data1.getString("mobile");
                            String region_id = data1.getString("region_id");
                            String region = data1.getString("region");
                            String adress = data1.getString("adress");
                            String goods_name = data1.getString("goods_name");
                            String describe = data1.getString("describe");
                            String wx_order = data1.getString("wx_order");
                            String money = data1.getString("money");
                            String _state = data1.getString("state");
                            String type = data1.getString("type");

                            String wx_date_str = data1.getString("wx_date_str");
                            String wx_date_end = data1.getString("wx_date_end");


                            list_rid_.add(rid);
                            list_user_name_.add(user_name);
                            list_start_time_.add(start_time);
                            list_end_time_.add(end_time);

                            list_name_.add(name);
                            list_mobile_.add(mobile);
                            list_region_id_.add(region_id);
                            list_region_.add(region);
                            list_adress_.add(adress);
                            list_goods_name_.add(goods_name);
                            list_describe_.add(describe);
                            list_wx_order_.add(wx_order);
                            list_money_.add(money);
                            list_state_.add(_state);
                            list_type_.add(type);

                            list_wx_date_str_.add(wx_date_str);
                            list_wx_date_end_.add(wx_date_end);
                        }
                        // Setting the adapter again and then notifying makes the ListView redraw
                        // with the new row count.
                        listview_wxjl.setAdapter(wxjlAdapter);
                        wxjlAdapter.notifyDataSetChanged();
                    } else {
                        isLast_wxjl = true;
                    }
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // super runs after the rows are stored, whatever the outcome, including after a
            // JSONException.
            super.onPostExecute(result);
        }
    }

    /**
     * Holds the latest in-progress fetch; a new instance replaces it for every request, including
     * the reload after a status change.
     */
    private RepairListAsynctask repairListAsynctask;

    /**
     * Fetches one page of in-progress orders into the lists WXZAdapter reads, with the same code
     * handling as the history task plus two optional personnel columns.
     */
    private class RepairListAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... args) {
            return DataProvider.repair_list(getBaseHander(), user_id, page, state, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject jObject = jsonObject.getJSONObject("data");
                    JSONArray list = (JSONArray) jObject.get("list");
                    if (list.length() != 0) {
                        isLast_wxz = false;
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject data1 = (JSONObject) list.get(i);
                            String rid = data1.getString("rid");
                            String user_name = data1.getString("user_name");
                            String start_time = data1.getString("start_time");
                            String end_time = data1.getString("end_time");

                            String name = data1.getString("name");
                            String mobile = data1.getString("mobile");
                            String region_id = data1.getString("region_id");
                            String region = data1.getString("region");
                            String adress = data1.getString("adress");
                            String goods_name = data1.getString("goods_name");
                            String describe = data1.getString("describe");
                            String wx_order = data1.getString("wx_order");
                            String money = data1.getString("money");
                            String _state = data1.getString("state");
                            String type = data1.getString("type");

                            String wx_date_str = data1.getString("wx_date_str");
                            String wx_date_end = data1.getString("wx_date_end");
                            // The personnel fields are optional. They start empty, and if either
                            // key is missing the catch sets the name to "" while the mobile keeps
                            // its "" default, so a missing key of either kind leaves both blank.
                            String personnel_name = "";
                            String personnel_mobile = "";
                            try {
                                personnel_name = data1.getString("personnel_name");
                                personnel_mobile = data1.getString("personnel_mobile");
                            } catch (Exception e) {
                                personnel_name = "";
                            }

                            // A JSON null comes back from getString as the text "null". These
                            // checks turn it into "", so a row with a null personnel_name passes
                            // "" to RepairPersonnelActivity rather than that text.
                            if ("null".equals(personnel_name)) {
                                personnel_name = "";
                            }

                            if ("null".equals(personnel_mobile)) {
                                personnel_mobile = "";
                            }

                            list_personnel_name.add(personnel_name);
                            list_personnel_mobile.add(personnel_mobile);
                            list_rid.add(rid);
                            list_user_name.add(user_name);
                            list_start_time.add(start_time);
                            list_end_time.add(end_time);

                            list_name.add(name);
                            list_mobile.add(mobile);
                            list_region_id.add(region_id);
                            list_region.add(region);
                            list_adress.add(adress);
                            list_goods_name.add(goods_name);
                            list_describe.add(describe);
                            list_wx_order.add(wx_order);
                            list_money.add(money);
                            list_state.add(_state);
                            list_type.add(type);

                            list_wx_date_str.add(wx_date_str);
                            list_wx_date_end.add(wx_date_end);
                        }
                        // The in-progress ListView first receives its adapter here, after the
                        // first non-empty page, which is why initUI does not set it.
                        listview_wxz.setAdapter(wxzAdapter);
                        wxzAdapter.notifyDataSetChanged();
                    } else {
                        isLast_wxz = true;
                    }
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * These hold the target of the next status-change or payment call. They are set by the row
     * button right before the task is created, and each task keeps its own copy.
     */
    private String wx_order, change_repair_state;

    /**
     * Holds the latest status-change request; each row button that changes a status builds a new
     * one after setting wx_order and change_repair_state.
     */
    private ChangeRepairStatusAsynctask changeRepairStatusAsynctask;

    /**
     * Sends the captured order number and target status to change_repair_status. On success it
     * reloads the in-progress list from page 1, so the row is redrawn with its new state.
     */
    private class ChangeRepairStatusAsynctask extends BaseAsynctask<Object> {

        /**
         * Field initializers run during construction, before execute is called, so the click
         * handler has to set the shared fields before it writes new ChangeRepairStatusAsynctask().
         */
        private final String taskOrder = wx_order;
        private final String taskState = change_repair_state;

        @Override
        protected Object doInBackground(Object... args) {
            return DataProvider.change_repair_status(getBaseHander(), user_id, taskOrder, taskState, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                // msg is read before the code check, so a reply without msg ends in a
                // JSONException and skips both the message and the reload.
                String msg = jsonObject.getString("msg");
                if (code == 1000) {
                    String data = jsonObject.getString("data");
                    // Only "8" and "11" get a confirmation message; any other status still
                    // triggers the reload below.
                    if ("8".equals(taskState)) {
                        MessageTool.showShort("取消维修");
                    } else if ("11".equals(taskState)) {
                        MessageTool.showShort("已上门");
                    }
                    // Resets to the in-progress filter and page 1, clears the rows and fetches
                    // again, so the changed order is drawn from fresh server data.
                    state = "1,2,3,4,5,6,9,11";
                    page = "1";
                    clearAll();
                    repairListAsynctask = new RepairListAsynctask();
                    repairListAsynctask.execute();
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Payment parameters from the latest play_repair reply. Each successful reply overwrites them
     * and passes them straight to goWayPaymentWechat.
     */
    private String appid;
    private String partnerid;
    private String prepayid;
    private String _package;
    private String noncestr;
    private String timestamp;
    private String sign;
    private PlayRepairAsynctask playRepairAsynctask;

    /**
     * Requests payment data for the captured order from play_repair, always passing "3" as the
     * fourth argument. On code 1000 it starts the SDK payment with the returned values.
     */
    private class PlayRepairAsynctask extends BaseAsynctask<Object> {

        /**
         * Captured at construction like the status task, so only wx_order has to be set before
         * this task is created.
         */
        private final String taskOrder = wx_order;

        @Override
        protected Object doInBackground(Object... args) {
            return DataProvider.play_repair(getBaseHander(), user_id, taskOrder, "3", token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                if (code == 1000) {
                    // All seven keys must be present; a missing key throws before
                    // goWayPaymentWechat, so no payment request is sent. The server's msg is shown
                    // right after the request is handed over.
                    JSONObject jObject = jsonObject.getJSONObject("data");
                    appid = jObject.getString("appid");
                    partnerid = jObject.getString("partnerid");
                    prepayid = jObject.getString("prepayid");
                    _package = jObject.getString("package");
                    noncestr = jObject.getString("noncestr");
                    timestamp = jObject.getString("timestamp");
                    sign = jObject.getString("sign");
                    goWayPaymentWechat(appid, partnerid, prepayid, _package, noncestr, timestamp, sign);
                    MessageTool.showLong("" + msg);
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Draws history rows from the underscore lists. getItem and getItemId return placeholders
     * because rows are looked up by position directly in the lists.
     */
    private class WXJLAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Equals list_rid_.size() in every case, zero included.
            int size = list_rid_.size() != 0 ? list_rid_.size() : 0;
            return size;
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
            // A fresh row layout is inflated for every call and convertView is not reused, so no
            // visibility or text set for one row carries over to another.
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_repair_list, null);
            TextView tv_name = layout.findViewById(R.id.tv_item_repair_name);
            TextView tv_state = layout.findViewById(R.id.tv_item_repair_state);
            TextView tv_describe = layout.findViewById(R.id.tv_item_repair_describe);
            TextView tv_start_time = layout.findViewById(R.id.tv_item_repair_start);
            TextView tv_end_time = layout.findViewById(R.id.tv_item_repair_end);
            TextView tv_money = layout.findViewById(R.id.tv_item_repair_money);
            LinearLayout lin_repair_item = layout.findViewById(R.id.lin_repair_item);
            LinearLayout lin_repair_item_line = layout.findViewById(R.id.lin_repair_item_line);
            TextView tv_repair_item_btn1 = layout.findViewById(R.id.tv_repair_item_btn1);
            TextView tv_repair_item_btn2 = layout.findViewById(R.id.tv_repair_item_btn2);
            TextView tv_repair_item_btn3 = layout.findViewById(R.id.tv_repair_item_btn3);

            // Both action containers start hidden, and each status branch below sets them again. A
            // status code outside 1 to 11 keeps them hidden and leaves the state text as the
            // layout provides it.
            lin_repair_item_line.setVisibility(View.GONE);
            lin_repair_item.setVisibility(View.GONE);



            tv_name.setText(""+list_goods_name_.get(position));
            // Status codes are compared as strings. Only "7" shows the completion date, the amount
            // and a single button; the other codes show just their label with the actions hidden.
            if ("1".equals(list_state_.get(position))) {
                tv_state.setText("平台未确认");
                tv_end_time.setVisibility(View.GONE);
                tv_money.setVisibility(View.GONE);
                lin_repair_item.setVisibility(View.GONE);
                lin_repair_item_line.setVisibility(View.GONE);
                tv_repair_item_btn1.setVisibility(View.GONE);
                tv_repair_item_btn2.setVisibility(View.GONE);
                tv_repair_item_btn3.setVisibility(View.GONE);

            } else if ("2".equals(list_state_.get(position))) {
                tv_state.setText("平台已确认");
                tv_end_time.setVisibility(View.GONE);
                tv_money.setVisibility(View.GONE);
                lin_repair_item.setVisibility(View.GONE);
                lin_repair_item_line.setVisibility(View.GONE);
                tv_repair_item_btn1.setVisibility(View.GONE);
                tv_repair_item_btn2.setVisibility(View.GONE);
                tv_repair_item_btn3.setVisibility(View.GONE);
            } else if ("3".equals(list_state_.get(position))) {
                tv_state.setText("平台已派单");
                tv_end_time.setVisibility(View.GONE);
                tv_money.setVisibility(View.GONE);
                lin_repair_item.setVisibility(View.GONE);
                lin_repair_item_line.setVisibility(View.GONE);
                tv_repair_item_btn1.setVisibility(View.GONE);
                tv_repair_item_btn2.setVisibility(View.GONE);
                tv_repair_item_btn3.setVisibility(View.GONE);
            } else if ("4".equals(list_state_.get(position))) {
                tv_state.setText("已接单");
                tv_end_time.setVisibility(View.GONE);
                tv_money.setVisibility(View.GONE);
                lin_repair_item.setVisibility(View.GONE);
                lin_repair_item_line.setVisibility(View.GONE);
                tv_repair_item_btn1.setVisibility(View.GONE);
                tv_repair_item_btn2.setVisibility(View.GONE);
                tv_repair_item_btn3.setVisibility(View.GONE);
            } else if ("5".equals(list_state_.get(position))) {
                tv_state.setText("拒绝接单");
                tv_end_time.setVisibility(View.GONE);
                tv_money.setVisibility(View.GONE);
                lin_repair_item.setVisibility(View.GONE);
                lin_repair_item_line.setVisibility(View.GONE);
                tv_repair_item_btn1.setVisibility(View.GONE);
                tv_repair_item_btn2.setVisibility(View.GONE);
                tv_repair_item_btn3.setVisibility(View.GONE);
            } else if ("6".equals(list_state_.get(position))) {
                tv_state.setText("已报价");
                tv_end_time.setVisibility(View.GONE);
                tv_money.setVisibility(View.GONE);
                lin_repair_item.setVisibility(View.GONE);
                lin_repair_item_line.setVisibility(View.GONE);
                tv_repair_item_btn1.setVisibility(View.GONE);
                tv_repair_item_btn2.setVisibility(View.GONE);
                tv_repair_item_btn3.setVisibility(View.GONE);
            } else if ("7".equals(list_state_.get(position))) {
                tv_state.setText("已完成");
                tv_end_time.setVisibility(View.VISIBLE);
                tv_money.setVisibility(View.VISIBLE);
                // The date and amount come from the same position in list_end_time_ and
                // list_money_ as the rest of the row.
                tv_end_time.setText("完成日期："+ list_end_time_.get(position));
                tv_money.setText("维修金额：￥"+ list_money_.get(position));
                lin_repair_item.setVisibility(View.VISIBLE);
                lin_repair_item_line.setVisibility(View.VISIBLE);
                tv_repair_item_btn1.setVisibility(View.GONE);
                tv_repair_item_btn2.setVisibility(View.VISIBLE);
                tv_repair_item_btn2.setText("评价");
                tv_repair_item_btn3.setVisibility(View.GONE);

                // The listener only shows a short message; it makes no request.
                tv_repair_item_btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageTool.showShort("评价");
                    }
                });

            } else if ("8".equals(list_state_.get(position))) {
                tv_state.setText("取消维修");
                tv_end_time.setVisibility(View.GONE);
                tv_money.setVisibility(View.GONE);
                lin_repair_item.setVisibility(View.GONE);
                lin_repair_item_line.setVisibility(View.GONE);
                tv_repair_item_btn1.setVisibility(View.GONE);
                tv_repair_item_btn2.setVisibility(View.GONE);
            } else if ("9".equals(list_state_.get(position))) {
                tv_state.setText("已支付");
                tv_end_time.setVisibility(View.GONE);
                tv_money.setVisibility(View.GONE);
                lin_repair_item.setVisibility(View.GONE);
                lin_repair_item_line.setVisibility(View.GONE);
                tv_repair_item_btn1.setVisibility(View.GONE);
                tv_repair_item_btn2.setVisibility(View.GONE);
                tv_repair_item_btn3.setVisibility(View.GONE);
            } else if ("10".equals(list_state_.get(position))) {
                tv_state.setText("审核未通过");
                tv_end_time.setVisibility(View.GONE);
                tv_money.setVisibility(View.GONE);
                lin_repair_item.setVisibility(View.GONE);
                lin_repair_item_line.setVisibility(View.GONE);
                tv_repair_item_btn1.setVisibility(View.GONE);
                tv_repair_item_btn2.setVisibility(View.GONE);
                tv_repair_item_btn3.setVisibility(View.GONE);
            } else if ("11".equals(list_state_.get(position))) {
                tv_state.setText("已上门");
                tv_end_time.setVisibility(View.GONE);
                tv_money.setVisibility(View.GONE);
                lin_repair_item.setVisibility(View.GONE);
                lin_repair_item_line.setVisibility(View.GONE);
                tv_repair_item_btn1.setVisibility(View.GONE);
                tv_repair_item_btn2.setVisibility(View.GONE);
                tv_repair_item_btn3.setVisibility(View.GONE);
            }











            // The description and order date are filled for every status, after the branch.
            tv_describe.setText(""+list_describe_.get(position));
            tv_start_time.setText("下单日期："+ list_start_time_.get(position));
            return layout;
        }
    }





    /**
     * Draws in-progress rows from the lists without the underscore and wires their action buttons.
     * Statuses 1, 3, 6 and 11 get buttons; the other codes show only their label.
     */
    private class WXZAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Equals list_rid.size() in every case, zero included.
            int size = list_rid.size() != 0 ? list_rid.size() : 0;
            return size;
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
            // A fresh layout per call also keeps the red amount colour set for status 11 from
            // reaching other rows.
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_repair_list, null);
            TextView tv_name = layout.findViewById(R.id.tv_item_repair_name);
            TextView tv_state = layout.findViewById(R.id.tv_item_repair_state);
            TextView tv_describe = layout.findViewById(R.id.tv_item_repair_describe);
            TextView tv_start_time = layout.findViewById(R.id.tv_item_repair_start);
            TextView tv_end_time = layout.findViewById(R.id.tv_item_repair_end);
            TextView tv_money = layout.findViewById(R.id.tv_item_repair_money);
            LinearLayout lin_repair_item = layout.findViewById(R.id.lin_repair_item);
            LinearLayout lin_repair_item_line = layout.findViewById(R.id.lin_repair_item_line);
            TextView tv_repair_item_btn1 = layout.findViewById(R.id.tv_repair_item_btn1);
            TextView tv_repair_item_btn2 = layout.findViewById(R.id.tv_repair_item_btn2);
            TextView tv_repair_item_btn3 = layout.findViewById(R.id.tv_repair_item_btn3);

            lin_repair_item_line.setVisibility(View.GONE);
            lin_repair_item.setVisibility(View.GONE);



            tv_name.setText(""+list_goods_name.get(position));
            // Status "1" shows only btn2, which asks the server to move the order to status "8".
            if ("1".equals(list_state.get(position))) {
                tv_state.setText("平台未确认");
                tv_end_time.setVisibility(View.GONE);
                tv_money.setVisibility(View.GONE);
                lin_repair_item.setVisibility(View.VISIBLE);
                lin_repair_item_line.setVisibility(View.VISIBLE);
                tv_repair_item_btn1.setVisibility(View.GONE);
                tv_repair_item_btn2.setVisibility(View.VISIBLE);
                tv_repair_item_btn3.setVisibility(View.GONE);

                tv_repair_item_btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is final and captured, so the order number is read from
                        // list_wx_order when the button is tapped, not when the row is drawn.
                        // wx_order and change_repair_state must be set before the task is
                        // constructed, because its field initializers copy them then.
                        wx_order = list_wx_order.get(position);
                        change_repair_state = "8";
                        changeRepairStatusAsynctask = new ChangeRepairStatusAsynctask();
                        changeRepairStatusAsynctask.execute();
                    }
                });

            } else if ("2".equals(list_state.get(position))) {
                tv_state.setText("平台已确认");
                tv_end_time.setVisibility(View.GONE);
                tv_money.setVisibility(View.GONE);
                lin_repair_item.setVisibility(View.GONE);
                lin_repair_item_line.setVisibility(View.GONE);
                tv_repair_item_btn1.setVisibility(View.GONE);
                tv_repair_item_btn2.setVisibility(View.GONE);
                tv_repair_item_btn3.setVisibility(View.GONE);
            } else if ("3".equals(list_state.get(position))) {
                // Status "3": btn1 moves the order to status "11" and btn3 opens the personnel
                // screen.
                tv_state.setText("平台已派单");
                tv_end_time.setVisibility(View.GONE);
                tv_money.setVisibility(View.GONE);
                lin_repair_item.setVisibility(View.VISIBLE);
                lin_repair_item_line.setVisibility(View.VISIBLE);
                tv_repair_item_btn1.setVisibility(View.VISIBLE);
                tv_repair_item_btn1.setText("确认上门");
                tv_repair_item_btn2.setVisibility(View.GONE);
                tv_repair_item_btn3.setVisibility(View.VISIBLE);

                tv_repair_item_btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        wx_order = list_wx_order.get(position);
                        change_repair_state = "11";
                        changeRepairStatusAsynctask = new ChangeRepairStatusAsynctask();
                        changeRepairStatusAsynctask.execute();
                    }
                });
                tv_repair_item_btn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes this row's assigned personnel name and mobile; both are "" when
                        // the server sent null or left the keys out.
                        Intent intent = new Intent(ShouhouWeixiuActivity.this, RepairPersonnelActivity.class);
                        intent.putExtra("personnel_name", "" + list_personnel_name.get(position));
                        intent.putExtra("personnel_mobile", "" + list_personnel_mobile.get(position));
                        startActivity(intent);
                    }
                });

            } else if ("4".equals(list_state.get(position))) {
                tv_state.setText("已接单");
                tv_end_time.setVisibility(View.GONE);
                tv_money.setVisibility(View.GONE);
                lin_repair_item.setVisibility(View.GONE);
                lin_repair_item_line.setVisibility(View.GONE);
                tv_repair_item_btn1.setVisibility(View.GONE);
                tv_repair_item_btn2.setVisibility(View.GONE);
                tv_repair_item_btn3.setVisibility(View.GONE);
            } else if ("5".equals(list_state.get(position))) {
                tv_state.setText("拒绝接单");
                tv_end_time.setVisibility(View.GONE);
                tv_money.setVisibility(View.GONE);
                lin_repair_item.setVisibility(View.GONE);
                lin_repair_item_line.setVisibility(View.GONE);
                tv_repair_item_btn1.setVisibility(View.GONE);
                tv_repair_item_btn2.setVisibility(View.GONE);
                tv_repair_item_btn3.setVisibility(View.GONE);
            } else if ("6".equals(list_state.get(position))) {
                // Status "6" shows the amount and three actions: btn1 starts payment, btn2 moves
                // the order to "8", and btn3 opens the personnel screen.
                tv_state.setText("已报价");
                tv_end_time.setVisibility(View.GONE);
                tv_money.setVisibility(View.VISIBLE);
                tv_money.setText("维修金额：￥"+ list_money.get(position));
                lin_repair_item.setVisibility(View.VISIBLE);
                lin_repair_item_line.setVisibility(View.VISIBLE);
                tv_repair_item_btn1.setVisibility(View.VISIBLE);
                tv_repair_item_btn2.setVisibility(View.VISIBLE);
                tv_repair_item_btn3.setVisibility(View.VISIBLE);

                tv_repair_item_btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only wx_order is needed here; PlayRepairAsynctask copies it at
                        // construction.
                        wx_order = list_wx_order.get(position);
                        playRepairAsynctask = new PlayRepairAsynctask();
                        playRepairAsynctask.execute();
                    }
                });
                tv_repair_item_btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        wx_order = list_wx_order.get(position);
                        change_repair_state = "8";
                        changeRepairStatusAsynctask = new ChangeRepairStatusAsynctask();
                        changeRepairStatusAsynctask.execute();
                    }
                });
                tv_repair_item_btn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ShouhouWeixiuActivity.this, RepairPersonnelActivity.class);
                        intent.putExtra("personnel_name", "" + list_personnel_name.get(position));
                        intent.putExtra("personnel_mobile", "" + list_personnel_mobile.get(position));
                        startActivity(intent);
                    }
                });


            } else if ("7".equals(list_state.get(position))) {
                tv_state.setText("已完成");
                tv_end_time.setVisibility(View.GONE);
                tv_money.setVisibility(View.GONE);
                lin_repair_item.setVisibility(View.GONE);
                lin_repair_item_line.setVisibility(View.GONE);
                tv_repair_item_btn1.setVisibility(View.GONE);
                tv_repair_item_btn2.setVisibility(View.GONE);
                tv_repair_item_btn3.setVisibility(View.GONE);
            } else if ("8".equals(list_state.get(position))) {
                tv_state.setText("取消订单");
                tv_end_time.setVisibility(View.GONE);
                tv_money.setVisibility(View.GONE);
                lin_repair_item.setVisibility(View.GONE);
                lin_repair_item_line.setVisibility(View.GONE);
                tv_repair_item_btn1.setVisibility(View.GONE);
                tv_repair_item_btn2.setVisibility(View.GONE);
                tv_repair_item_btn3.setVisibility(View.GONE);
            } else if ("9".equals(list_state.get(position))) {
                tv_state.setText("已支付");
                tv_end_time.setVisibility(View.GONE);
                tv_money.setVisibility(View.GONE);
                lin_repair_item.setVisibility(View.GONE);
                lin_repair_item_line.setVisibility(View.GONE);
                tv_repair_item_btn1.setVisibility(View.GONE);
                tv_repair_item_btn2.setVisibility(View.GONE);
                tv_repair_item_btn3.setVisibility(View.GONE);
            } else if ("10".equals(list_state.get(position))) {
                tv_state.setText("审核未通过");
                tv_end_time.setVisibility(View.GONE);
                tv_money.setVisibility(View.GONE);
                lin_repair_item.setVisibility(View.GONE);
                lin_repair_item_line.setVisibility(View.GONE);
                tv_repair_item_btn1.setVisibility(View.GONE);
                tv_repair_item_btn2.setVisibility(View.GONE);
                tv_repair_item_btn3.setVisibility(View.GONE);
            } else if ("11".equals(list_state.get(position))) {
                // Status "11" replaces the amount with a fixed red message and shows btn2, which
                // moves the order to "8", and btn3 for the personnel screen.
                tv_state.setText("已上门");
                tv_end_time.setVisibility(View.GONE);
                tv_money.setVisibility(View.VISIBLE);
                tv_money.setTextColor(getResources().getColor(R.color.red));
                tv_money.setText("等待报价");
                lin_repair_item.setVisibility(View.VISIBLE);
                lin_repair_item_line.setVisibility(View.VISIBLE);
                tv_repair_item_btn1.setVisibility(View.GONE);
                tv_repair_item_btn2.setVisibility(View.VISIBLE);
                tv_repair_item_btn3.setVisibility(View.VISIBLE);

                tv_repair_item_btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        wx_order = list_wx_order.get(position);
                        change_repair_state = "8";
                        changeRepairStatusAsynctask = new ChangeRepairStatusAsynctask();
                        changeRepairStatusAsynctask.execute();
                    }
                });
                tv_repair_item_btn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ShouhouWeixiuActivity.this, RepairPersonnelActivity.class);
                        intent.putExtra("personnel_name", "" + list_personnel_name.get(position));
                        intent.putExtra("personnel_mobile", "" + list_personnel_mobile.get(position));
                        startActivity(intent);
                    }
                });
            }
            // Set for every status after the branch, from the same row position as the other
            // columns.
            tv_describe.setText(""+list_describe.get(position));
            tv_start_time.setText("下单日期："+ list_start_time.get(position));
            return layout;
        }
    }

}
