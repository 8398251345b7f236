/*
 * Shows the user's full list of balance entries with pull-to-refresh and paged loading, using the
 * same account_detailed request as the balance screen. getData reads the stored user id and token
 * and at once starts AccountDetailedAsynctask for the current page, so onCreate issues the first
 * request. Each successful response appends rows to three parallel lists that the adapter reads by
 * index. Refresh resets page to "1", empties the lists and calls getData again, while load-more
 * increments page until an empty response sets isLast. Rows show title, time and amount exactly as
 * received.
 */
package com.alvafen.goyemall.activity;

import android.content.SharedPreferences;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountDetailsListActivity extends BaseActivity implements View.OnClickListener {
    private AccountDetailedAsynctask accountDetailedAsynctask;
    private BanlanceAdapter banlanceAdapter;
    private LinearLayout lin_zhmx_back;
    private ListView listview_zhmx;
    private PullToRefreshLayout pullToRefresh_list_zhmx;
    private SharedPreferences share_use_id;
    private String token;
    private String user_id;
    /**
     * A decimal page number kept as a string and passed straight to the request; for example
     * load-more turns "1" into "2".
     */
    private String page = "1";
    /**
     * Parallel lists read at the same index; list_title's size is the row count, so all three must
     * grow in step.
     */
    private List<String> list_money = new ArrayList();
    private List<String> list_c_time = new ArrayList();
    private List<String> list_title = new ArrayList();
    /**
     * True after a response with an empty list; load-more then only shows the end message until a
     * later response carries rows.
     */
    private boolean isLast = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("AccountDetailsListActivity", this);
        setContentView(R.layout.activity_account_details_list);
        // getData starts the first request before initUI assigns listview_zhmx and
        // banlanceAdapter, which onPostExecute uses when the response arrives.
        getData();
        initUI();
        setLister();
    }

    private void initUI() {
        this.pullToRefresh_list_zhmx = (PullToRefreshLayout) findViewById(R.id.pullToRefresh_list_zhmx);
        this.lin_zhmx_back = (LinearLayout) findViewById(R.id.lin_zhmx_back);
        this.listview_zhmx = (ListView) findViewById(R.id.listview_zhmx);
        this.listview_zhmx.setSelector(new ColorDrawable(0));
        this.banlanceAdapter = new BanlanceAdapter();
    }

    private void getData() {
        this.share_use_id = getSharedPreferences("use_id", 0);
        this.user_id = this.share_use_id.getString("user_id", "");
        this.token = this.share_use_id.getString("user_token", "");
        // Every call to getData starts a new request, so callers must set page first; refresh sets
        // it to "1" before calling.
        this.accountDetailedAsynctask = new AccountDetailedAsynctask();
        this.accountDetailedAsynctask.execute(new Object[0]);
    }

    private void setLister() {
        this.lin_zhmx_back.setOnClickListener(this);
        this.pullToRefresh_list_zhmx.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // The reload waits one second, and finishRefresh is called as soon as the request
                // starts, not when it returns.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AccountDetailsListActivity.this.page = "1";
                        // clearAll here does not notify the adapter, so the next line redraws the
                        // emptied list explicitly.
                        AccountDetailsListActivity.this.clearAll();
                        AccountDetailsListActivity.this.banlanceAdapter.notifyDataSetChanged();
                        AccountDetailsListActivity.this.getData();
                        AccountDetailsListActivity.this.pullToRefresh_list_zhmx.finishRefresh();
                    }
                }, 1000L);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is incremented before the request reads it; if that response is
                        // empty, page stays at the new number and isLast blocks further requests.
                        if (!AccountDetailsListActivity.this.isLast) {
                            int page_int = Integer.valueOf(AccountDetailsListActivity.this.page).intValue();
                            AccountDetailsListActivity.this.page = String.valueOf(page_int + 1);
                            AccountDetailsListActivity.this.accountDetailedAsynctask = new AccountDetailedAsynctask();
                            AccountDetailsListActivity.this.accountDetailedAsynctask.execute(new Object[0]);
                        } else {
                            MessageTool.showLong("我是有底线的");
                        }
                        AccountDetailsListActivity.this.pullToRefresh_list_zhmx.finishLoadMore();
                    }
                }, 1000L);
            }
        });
    }

    /**
     * Empties all three lists together to keep their indexes aligned; callers handle the adapter
     * refresh.
     */
    private void clearAll() {
        this.list_money.clear();
        this.list_c_time.clear();
        this.list_title.clear();
    }

    @Override
    public void onClick(View view) {
        // Only the back row has a handler, and it finishes the activity.
        switch (view.getId()) {
            case R.id.lin_zhmx_back:
                finish();
                return;
            default:
                return;
        }
    }

    private class AccountDetailedAsynctask extends BaseAsynctask<Object> {
        private AccountDetailedAsynctask() {
        }

        @Override
        protected Object doInBackground(Object... params) {
            // page, user_id and token are read when the task runs, so changes made just before
            // execute take effect.
            return DataProvider.account_detailed(AccountDetailsListActivity.this.getBaseHander(), AccountDetailsListActivity.this.user_id, AccountDetailsListActivity.this.page, AccountDetailsListActivity.this.token, AccountDetailsListActivity.this.getApplication());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // A JSONException from parsing or a missing key is printed and skips the rest of
                // the update, though rows appended before the failure stay.
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                // Code 1000 appends rows and redraws, 1080 shows a re-login prompt, and other
                // codes change nothing on screen.
                if (code == 1000) {
                    JSONObject object = jsonObject.getJSONObject("data");
                    object.getString("account_balance");
                    JSONArray list = (JSONArray) object.get("list");
                    if (list.length() != 0) {
                        AccountDetailsListActivity.this.isLast = false;
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = (JSONObject) list.get(i);
                            String money = item.getString("money");
                            String c_time = item.getString("c_time");
                            String title = item.getString("title");
                            AccountDetailsListActivity.this.list_money.add(money);
                            // c_time is stored raw here, unlike the balance screen, which converts
                            // it with DateUtilsl.times.
                            AccountDetailsListActivity.this.list_c_time.add(c_time);
                            AccountDetailsListActivity.this.list_title.add(title);
                        }
                    } else {
                        AccountDetailsListActivity.this.isLast = true;
                    }
                    // The adapter is attached on each success, so the list is bound once the first
                    // data arrives.
                    AccountDetailsListActivity.this.listview_zhmx.setAdapter(AccountDetailsListActivity.this.banlanceAdapter);
                    AccountDetailsListActivity.this.banlanceAdapter.notifyDataSetChanged();
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    private class BanlanceAdapter extends BaseAdapter {
        private BanlanceAdapter() {
        }

        @Override
        public int getCount() {
            // The row count follows list_title alone.
            if (AccountDetailsListActivity.this.list_title.size() == 0) {
                return 0;
            }
            return AccountDetailsListActivity.this.list_title.size();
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
            // Inflates a fresh row for every position without reusing convertView; the money text
            // is not formatted, so "-12.5" appears exactly as "-12.5".
            View layout = LayoutInflater.from(AccountDetailsListActivity.this.getApplicationContext()).inflate(R.layout.item_banance, (ViewGroup) null);
            TextView titleView = (TextView) layout.findViewById(R.id.tv_yhye_title);
            TextView dateView = (TextView) layout.findViewById(R.id.tv_yhye_date);
            TextView moneyView = (TextView) layout.findViewById(R.id.tv_yhye_money);
            titleView.setText(String.valueOf("" + ((String) AccountDetailsListActivity.this.list_title.get(position))));
            dateView.setText(String.valueOf("" + ((String) AccountDetailsListActivity.this.list_c_time.get(position))));
            moneyView.setText(String.valueOf("" + ((String) AccountDetailsListActivity.this.list_money.get(position))));
            return layout;
        }
    }
}
