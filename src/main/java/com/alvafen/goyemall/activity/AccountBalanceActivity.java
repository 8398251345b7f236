/*
 * Shows the signed-in user's balance figures and a paged list of balance entries, and links to the
 * recharge, TiXian and detail screens. onCreate reads credentials and binds views, but the first
 * request comes from onResume, which clears the lists, resets page to "1" and runs
 * AccountDetailedAsynctask. The task fetches one page through DataProvider.account_detailed, then
 * appends rows to three parallel lists and fills the summary labels. Pull-to-refresh repeats the
 * page-one load, and pull-up asks for the next page until an empty page sets isLast.
 */
package com.alvafen.goyemall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.DateUtilsl;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;
import com.alvafen.goyemall.view.MyListView;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountBalanceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the most recently started fetch; a new task replaces it on each refresh, load-more or
     * resume.
     */
    private AccountDetailedAsynctask accountDetailedAsynctask;
    private BanlanceAdapter banlanceAdapter;
    private LinearLayout lin_balance_check;
    private LinearLayout lin_list_zhye;
    private LinearLayout lin_zhye_back;
    private MyListView listView;
    private PullToRefreshLayout pullrefresh_zhye;
    /**
     * Opened on the use_id preferences file; user_id and token are read from it in getData and
     * again in onResume, and default to empty strings.
     */
    private SharedPreferences share_use_id;
    private String token;
    private TextView tv_acc_balance;
    private TextView tv_acc_czje;
    private TextView tv_acc_djsy;
    private TextView tv_acc_kxsy;
    private TextView tv_balance_recharge;
    private TextView tv_balance_tixian;
    private String user_id;
    /**
     * Passed unchanged to DataProvider.account_detailed; load-more parses it, adds one and stores
     * it back, so it must stay a decimal integer string.
     */
    private String page = "1";
    /**
     * Three parallel lists: index i in each describes the same entry, so they are appended,
     * cleared and read together, and list_title's size is the row count.
     */
    private List<String> list_money = new ArrayList();
    private List<String> list_c_time = new ArrayList();
    private List<String> list_title = new ArrayList();
    /**
     * Set true when a response carries an empty list and back to false when one carries rows;
     * while true, load-more shows the end message instead of requesting.
     */
    private boolean isLast = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("AccountBalanceActivity", this);
        setContentView(R.layout.activity_account_balance);
        // getData only reads stored credentials here; initUI must run before setLister, which
        // attaches listeners to the views that initUI looks up.
        getData();
        initUI();
        setLister();
    }

    private void setLister() {
        this.lin_zhye_back.setOnClickListener(this);
        this.tv_balance_recharge.setOnClickListener(this);
        this.tv_balance_tixian.setOnClickListener(this);
        this.lin_balance_check.setOnClickListener(this);
        // Both callbacks wait one second through postDelayed before acting.
        this.pullrefresh_zhye.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The lists are emptied before the page-one request so its rows are not
                        // appended after the old ones; finishRefresh runs right after the task
                        // starts, not when it completes.
                        AccountBalanceActivity.this.clearAll();
                        AccountBalanceActivity.this.page = "1";
                        AccountBalanceActivity.this.accountDetailedAsynctask = new AccountDetailedAsynctask();
                        AccountBalanceActivity.this.accountDetailedAsynctask.execute(new Object[0]);
                        AccountBalanceActivity.this.pullrefresh_zhye.finishRefresh();
                    }
                }, 1000L);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!AccountBalanceActivity.this.isLast) {
                            // For example page "2" parses to 2 and becomes "3" before the new task
                            // reads it in doInBackground.
                            int page_int = Integer.valueOf(AccountBalanceActivity.this.page).intValue();
                            AccountBalanceActivity.this.page = String.valueOf(page_int + 1);
                            AccountBalanceActivity.this.accountDetailedAsynctask = new AccountDetailedAsynctask();
                            AccountBalanceActivity.this.accountDetailedAsynctask.execute(new Object[0]);
                        } else {
                            MessageTool.showLong("我是有底线的");
                        }
                        // Called in both branches, so the load-more footer closes whether or not a
                        // request was made.
                        AccountBalanceActivity.this.pullrefresh_zhye.finishLoadMore();
                    }
                }, 1000L);
            }
        });
    }

    private void initUI() {
        this.pullrefresh_zhye = (PullToRefreshLayout) findViewById(R.id.pullrefresh_zhye);
        this.lin_zhye_back = (LinearLayout) findViewById(R.id.lin_zhye_back);
        this.tv_balance_recharge = (TextView) findViewById(R.id.tv_balance_recharge);
        this.tv_balance_tixian = (TextView) findViewById(R.id.tv_balance_tixian);
        this.tv_acc_balance = (TextView) findViewById(R.id.tv_acc_balance);
        this.tv_acc_czje = (TextView) findViewById(R.id.tv_acc_czje);
        this.tv_acc_kxsy = (TextView) findViewById(R.id.tv_acc_kxsy);
        this.tv_acc_djsy = (TextView) findViewById(R.id.tv_acc_djsy);
        this.lin_balance_check = (LinearLayout) findViewById(R.id.lin_balance_check);
        this.lin_list_zhye = (LinearLayout) findViewById(R.id.lin_list_zhye);
        this.listView = (MyListView) findViewById(R.id.listview_zhye);
        // A ColorDrawable with color 0 is fully transparent, so rows show no press highlight.
        this.listView.setSelector(new ColorDrawable(0));
        // The adapter is created here but attached to listView only in onPostExecute after a
        // successful response.
        this.banlanceAdapter = new BanlanceAdapter();
    }

    private void getData() {
        // Mode 0 is MODE_PRIVATE; missing keys give empty strings, which are passed to the request
        // unchanged.
        this.share_use_id = getSharedPreferences("use_id", 0);
        this.user_id = this.share_use_id.getString("user_id", "");
        this.token = this.share_use_id.getString("user_token", "");
    }

    @Override
    public void onClick(View view) {
        // Routes clicks by view id: the check row opens the details list, back finishes, and the
        // two text buttons open RechargeActivity and TiXianActivity; other ids are ignored.
        switch (view.getId()) {
            case R.id.lin_balance_check:
                startActivity(new Intent(this, AccountDetailsListActivity.class));
                return;
            case R.id.lin_zhye_back:
                finish();
                return;
            case R.id.tv_balance_recharge:
                startActivity(new Intent(this, RechargeActivity.class));
                return;
            case R.id.tv_balance_tixian:
                startActivity(new Intent(this, TiXianActivity.class));
                return;
            default:
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Credentials are read again so that values stored in use_id since onCreate are used for
        // this fetch.
        this.share_use_id = getSharedPreferences("use_id", 0);
        this.user_id = this.share_use_id.getString("user_id", "");
        this.token = this.share_use_id.getString("user_token", "");
        // page is reset here, so after loading more, coming back refetches from page one.
        clearAll();
        this.page = "1";
        this.accountDetailedAsynctask = new AccountDetailedAsynctask();
        this.accountDetailedAsynctask.execute(new Object[0]);
    }

    private class BanlanceAdapter extends BaseAdapter {
        private BanlanceAdapter() {
        }

        @Override
        public int getCount() {
            // The count comes from list_title alone, so the other two lists must be at least as
            // long for getView's indexing to hold.
            if (AccountBalanceActivity.this.list_title.size() == 0) {
                return 0;
            }
            return AccountBalanceActivity.this.list_title.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused; inflating with a
            // null parent drops the root layout parameters from the layout file.
            View layout = LayoutInflater.from(AccountBalanceActivity.this.getApplicationContext()).inflate(R.layout.item_banance, (ViewGroup) null);
            TextView titleView = (TextView) layout.findViewById(R.id.tv_yhye_title);
            TextView dateView = (TextView) layout.findViewById(R.id.tv_yhye_date);
            TextView moneyView = (TextView) layout.findViewById(R.id.tv_yhye_money);
            LinearLayout lineLayout = (LinearLayout) layout.findViewById(R.id.lin_zhye_line);
            titleView.setText(String.valueOf("" + ((String) AccountBalanceActivity.this.list_title.get(position))));
            dateView.setText(String.valueOf("" + ((String) AccountBalanceActivity.this.list_c_time.get(position))));
            String moneyText = (String) AccountBalanceActivity.this.list_money.get(position);
            // The sign picks the colour and format: "-12.5" takes order_dfk and prints "-12.50",
            // while "+8" parses to 8.0 and shows "+8.00" in order_jywc. A value with neither sign
            // leaves the money text as inflated.
            if (moneyText.contains("-")) {
                moneyView.setTextColor(AccountBalanceActivity.this.getResources().getColor(R.color.order_dfk));
                String pay_amount = String.valueOf(moneyText);
                // Float.valueOf throws NumberFormatException if the text is not a plain number.
                moneyView.setText(String.valueOf("" + String.format("%.2f", Float.valueOf(pay_amount))));
            } else if (moneyText.contains("+")) {
                moneyView.setTextColor(AccountBalanceActivity.this.getResources().getColor(R.color.order_jywc));
                String pay_amount2 = String.valueOf(moneyText);
                moneyView.setText(String.valueOf("+" + String.format("%.2f", Float.valueOf(pay_amount2))));
            }
            // Hide the divider under the last row
            if (position == AccountBalanceActivity.this.list_money.size() - 1) {
                // 4 is View.INVISIBLE, so the last divider keeps its space while hidden; 0 is
                // View.VISIBLE.
                lineLayout.setVisibility(4);
            } else {
                lineLayout.setVisibility(0);
            }
            return layout;
        }
    }

    private class AccountDetailedAsynctask extends BaseAsynctask<Object> {
        private AccountDetailedAsynctask() {
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Reads user_id, page and token when the task runs, so the page value set just before
            // execute is the one requested.
            return DataProvider.account_detailed(AccountBalanceActivity.this.getBaseHander(), AccountBalanceActivity.this.user_id, AccountBalanceActivity.this.page, AccountBalanceActivity.this.token, AccountBalanceActivity.this.getApplication());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // The result is cast to String and parsed; a parse failure or a missing key throws
                // JSONException, which is printed and skips the rest of the update, though rows
                // appended before it stay.
                JSONObject jsonObject = new JSONObject((String) result);
                Log.e("jsonObject", "" + jsonObject);
                int code = jsonObject.getInt("code");
                // Code 1000 updates the rows and labels, 1080 shows a re-login prompt, and any
                // other code hides the list container and leaves the data as it is.
                if (code == 1000) {
                    JSONObject object = jsonObject.getJSONObject("data");
                    String account_balance = object.getString("account_balance");
                    String recharge_money = object.getString("recharge_money");
                    String frozen_money = object.getString("frozen_money");
                    String reward_money = object.getString("reward_money");
                    object.getString("count");
                    JSONArray list = (JSONArray) object.get("list");
                    // An empty list marks the end of paging; otherwise rows are appended, so each
                    // page adds to those already loaded, e.g. two pages of 10 give 20 rows.
                    if (list.length() != 0) {
                        AccountBalanceActivity.this.isLast = false;
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = (JSONObject) list.get(i);
                            String money = item.getString("money");
                            String c_time = item.getString("c_time");
                            String title = item.getString("title");
                            AccountBalanceActivity.this.list_money.add(String.valueOf(money));
                            // Creation times go through DateUtilsl.times before storage, while
                            // money and title are stored as received.
                            AccountBalanceActivity.this.list_c_time.add(DateUtilsl.times(c_time));
                            AccountBalanceActivity.this.list_title.add(title);
                        }
                    } else {
                        AccountBalanceActivity.this.isLast = true;
                    }
                    // 8 is View.GONE: the list container collapses when no rows are held, while
                    // the balance labels below still update.
                    if (AccountBalanceActivity.this.list_title.size() == 0) {
                        AccountBalanceActivity.this.lin_list_zhye.setVisibility(8);
                    } else {
                        AccountBalanceActivity.this.lin_list_zhye.setVisibility(0);
                    }
                    AccountBalanceActivity.this.tv_acc_balance.setText(String.valueOf("￥" + account_balance));
                    AccountBalanceActivity.this.tv_acc_czje.setText(String.valueOf("￥" + recharge_money));
                    AccountBalanceActivity.this.tv_acc_kxsy.setText(String.valueOf("可提收益：￥" + reward_money));
                    AccountBalanceActivity.this.tv_acc_djsy.setText(String.valueOf("冻结收益：￥" + frozen_money));
                    // Attaching the adapter on every success makes sure it is set once the first
                    // data arrives; notifyDataSetChanged redraws from the current lists.
                    AccountBalanceActivity.this.listView.setAdapter(AccountBalanceActivity.this.banlanceAdapter);
                    AccountBalanceActivity.this.banlanceAdapter.notifyDataSetChanged();
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                } else {
                    AccountBalanceActivity.this.lin_list_zhye.setVisibility(8);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after the JSON handling, whether parsing succeeded or threw.
            super.onPostExecute(result);
        }
    }

    /**
     * Notifies the adapter so the list empties on screen before the next response; banlanceAdapter
     * must already exist, which initUI in onCreate ensures before onResume or any refresh calls
     * this.
     */
    private void clearAll() {
        this.list_money.clear();
        this.list_c_time.clear();
        this.list_title.clear();
        this.banlanceAdapter.notifyDataSetChanged();
    }
}
