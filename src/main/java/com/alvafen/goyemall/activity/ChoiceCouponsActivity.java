/*
 * Lets the user pick one coupon from a paged server list and hands the choice back to the caller
 * as an activity result. onCreate reads the user id and token from shared preferences and starts
 * UserListAsynctask for page 1. Each finished task parses the JSON reply into five parallel lists,
 * which CouponAdapter renders. Pull-to-refresh and load-more share the page field and the same
 * task class. Tapping a row copies that coupon's fields into the underscore fields. The confirm
 * button or the back key then returns the chosen money, coupon user id and the caller's position
 * with result code 2.
 */
package com.alvafen.goyemall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

public class ChoiceCouponsActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshLayout pull_list_xzyhq;
    private ListView list_choice_coupon;
    private TextView tv_czyhq_sure;
    private UserListAsynctask userListAsynctask;
    /**
     * Page number is kept as text because it is passed as a String to DataProvider.user_list.
     * loadMore parses, increments and rewrites it, and onPostExecute compares it with "1" to
     * decide whether to clear the lists first.
     */
    private String page = "1";
    private String type = "1";
    private CouponAdapter couponAdapter;
    private String user_id;
    private String token;
    /**
     * These fields hold the current selection. Money "0" and coupon user id "0" are what the
     * result carries if the user confirms or backs out without tapping a row.
     */
    private String _money = "0";
    private String _coupon_name = "";
    private String _condition_money = "";
    /**
     * Read from the "position" intent extra with default 0, and returned unchanged in the result.
     */
    private int _position;
    private String _coupon_user_id = "0";
    /**
     * The five lists are parallel: index i in each describes the same coupon, so every add and
     * clear must touch all of them together. The category id list's size sets the row count.
     */
    private List<String> list_coupon_category_id = new ArrayList<String>();
    private List<String> list_coupon_name = new ArrayList<String>();
    private List<String> list_condition_money = new ArrayList<String>();
    private List<String> list_money = new ArrayList<String>();
    private List<String> list_coupon_user_id = new ArrayList<String>();
    /**
     * Set true when a page comes back empty and false when a page has rows. While it is true,
     * load-more shows a toast instead of requesting another page.
     */
    private boolean isLast = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("ChoiceCouponsActivity", this);
        setContentView(R.layout.activity_choice_coupons);
        // getData runs before initUI, so the task starts before the adapter exists. onPostExecute
        // still runs later on the main thread, after onCreate has returned and couponAdapter is
        // assigned.
        getData();
        initUI();
        setLister();
    }

    private void setLister() {
        tv_czyhq_sure.setOnClickListener(this);
        list_choice_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the visible rows exist as child views
                int firstVisible = parent.getFirstVisiblePosition();
                // Marks the tapped row and unmarks the rest by comparing absolute positions. With
                // first visible position 5 and a tap on position 7, child index 2 gets the
                // selected circle.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View view1 = parent.getChildAt(i);
                    ImageView img_item_xzyhq = (ImageView) view1.findViewById(R.id.img_item_xzyhq);
                    if (i + firstVisible == position) {
                        img_item_xzyhq.setBackgroundResource(R.mipmap.shopping_circle_sel);
                    } else {
                        img_item_xzyhq.setBackgroundResource(R.mipmap.shopping_circle);
                    }
                }

                // The absolute list position indexes the parallel lists directly, so the selection
                // matches the row's data.
                _coupon_name = list_coupon_name.get(position);
                _money = list_money.get(position);
                _condition_money = list_condition_money.get(position);
                _coupon_user_id = list_coupon_user_id.get(position);
            }
        });
        pull_list_xzyhq.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // After a 1000 ms delay this resets to page 1, empties the lists and redraws so
                // the old rows vanish, then re-reads preferences and starts a new task.
                // finishRefresh is called at once, before the reply arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = "1";
                        clearAll();
                        couponAdapter.notifyDataSetChanged();
                        getData();
                        pull_list_xzyhq.finishRefresh();
                    }
                }, 1000);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: page "2" becomes "3" and a new task appends its rows. Once a
                        // page has come back empty, further pulls only show a toast.
                        if (!isLast) {
                            int apage = Integer.valueOf(page);
                            apage++;
                            page = String.valueOf(apage);
                            userListAsynctask = new UserListAsynctask();
                            userListAsynctask.execute();
                        } else {
                            MessageTool.showLong("\u6211\u662f\u6709\u5e95\u7ebf\u7684");
                        }
                        // The load-more indicator is closed right away in both branches, not when
                        // the task's reply arrives.
                        pull_list_xzyhq.finishLoadMore();
                    }
                }, 1000);
            }
        });
    }

    private void clearAll() {
        list_coupon_category_id.clear();
        list_coupon_name.clear();
        list_condition_money.clear();
        list_money.clear();
        list_coupon_user_id.clear();
    }

    private void initUI() {
        pull_list_xzyhq = (PullToRefreshLayout) findViewById(R.id.pull_list_xzyhq);
        tv_czyhq_sure = (TextView) findViewById(R.id.tv_czyhq_sure);
        list_choice_coupon = (ListView) findViewById(R.id.list_xzyhq);
        list_choice_coupon.setSelector(new ColorDrawable(Color.TRANSPARENT));
        couponAdapter = new CouponAdapter();
        list_choice_coupon.setAdapter(couponAdapter);
    }

    private void getData() {
        // Credentials come from the "use_id" preferences file with empty-string defaults. Refresh
        // calls getData again, so they are re-read each time.
        SharedPreferences share = getSharedPreferences("use_id", 0);
        user_id = share.getString("user_id", "");
        token = share.getString("user_token", "");
        _position = getIntent().getIntExtra("position", 0);
        userListAsynctask = new UserListAsynctask();
        userListAsynctask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_czyhq_sure:
                Intent intent = new Intent();
                intent.putExtra("position", _position);
                intent.putExtra("_money", "" + _money);
                intent.putExtra("coupon_user_id", "" + _coupon_user_id);
                // Result code 2 carries the extras position, _money and coupon_user_id; the money
                // and id are sent as strings.
                setResult(2, intent);
                finish();
                break;
        }
    }

    private class UserListAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // Runs off the main thread. onPostExecute casts the returned object to String and
            // parses it as JSON.
            return DataProvider.user_list(getBaseHander(), user_id, page, type, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                if ("1".equals(page)) {
                    // 清空
                    clearAll();
                }

                // Only code 1000 is turned into rows, 1080 shows a toast, and every other code is
                // ignored. A JSONException, even midway through the loop, is printed and leaves
                // whatever rows were already added.
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject dataObject = (JSONObject) jsonObject.get("data");
                    JSONArray arr_pro = (JSONArray) dataObject.get("list");
                    // An empty list marks the end of paging and adds nothing. The adapter is
                    // notified only when rows were added.
                    if (arr_pro.length() != 0) {
                        isLast = false;
                        for (int i = 0; i < arr_pro.length(); i++) {
                            JSONObject json_list = (JSONObject) arr_pro.get(i);
                            String coupon_category_id = json_list.getString("coupon_category_id");
                            String coupon_name = json_list.getString("coupon_name");
                            String condition_money = json_list.getString("condition_money");
                            String money = json_list.getString("money");
                            String coupon_user_id = json_list.getString("coupon_user_id");
                            list_coupon_category_id.add(coupon_category_id);
                            list_coupon_name.add(coupon_name);
                            list_condition_money.add(condition_money);
                            list_money.add(money);
                            list_coupon_user_id.add(coupon_user_id);
                        }
                        couponAdapter.notifyDataSetChanged();
                    } else {
                        isLast = true;
                    }
                } else if (code == 1080) {
                    MessageTool.showLong("\u8bf7\u91cd\u65b0\u767b\u5f55");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }

    private class CouponAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count follows the category id list; getView reads the other lists at the
            // same index.
            return (list_coupon_category_id.size() != 0) ? list_coupon_category_id.size() : 0;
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
            // Every call inflates a fresh row and ignores convertView, so no view state carries
            // over between rows.
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_coupon, null);
            TextView tv_item_xzyhq_name1 = (TextView) layout.findViewById(R.id.tv_item_xzyhq_name1);
            TextView tv_item_xzyhq_name2 = (TextView) layout.findViewById(R.id.tv_item_xzyhq_name2);
            TextView tv_item_xzyhq_name3 = (TextView) layout.findViewById(R.id.tv_item_xzyhq_name3);

            // For condition money "50" the third label wraps 50 in the threshold wording. Any
            // string other than exactly "0", including "0.00", takes that branch.
            tv_item_xzyhq_name1.setText("\uffe5" + list_money.get(position));
            tv_item_xzyhq_name2.setText("" + list_coupon_name.get(position));
            // A condition money of "0" means no minimum spend; any other amount is the threshold.
            if ("0".equals(list_condition_money.get(position))) {
                tv_item_xzyhq_name3.setText("\u65e0\u95e8\u69db\u4f7f\u7528");
            } else {
                tv_item_xzyhq_name3.setText("(\u6ee1\uffe5" + list_condition_money.get(position) + "\u53ef\u7528)");
            }
            return layout;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key builds the same result as the confirm button, so leaving either way
            // reports the current selection. That selection defaults to money "0" and coupon user
            // id "0".
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent();
                intent.putExtra("position", _position);
                intent.putExtra("_money", "" + _money);
                intent.putExtra("coupon_user_id", "" + _coupon_user_id);
                setResult(2, intent);
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
