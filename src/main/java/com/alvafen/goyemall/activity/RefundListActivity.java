/*
 * Shows the signed-in user's refund orders as a paged list with pull-to-refresh and load-more, and
 * opens a details screen for the order the user taps. getData reads the user id and token from
 * SharedPreferences and starts the first page fetch. CustomerListAsynctask turns each response
 * into RefundListOne entries, each holding RefundListTwo goods, and appends them to listRefundOne.
 * ListOutAdapter reads that same list to build one row per entry, with a nested ListInAdapter for
 * its goods. A row's button stores goodId and order_business_id in fields, then runs
 * OrderDetailsAsynctask, which reads them back and picks the details activity from return_status.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.bean.RefundBean;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;
import com.alvafen.goyemall.view.MyListView;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RefundListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One-based page number, kept as a string because it is passed to customer_list as is; refresh
     * sets it back to "1" and load-more adds one to it.
     */
    private String page = "1";
    /**
     * Set true when a response brings an empty list and false when it brings any entries; while
     * true, load-more shows a toast and sends no request.
     */
    private boolean isLast = false;
    private PullToRefreshLayout pullToRefreshLayout;
    private MyListView list_refund_item;
    private ListOutAdapter listOutAdapter;
    private SharedPreferences share_use_id;
    private String user_id;
    private String token;
    private CustomerListAsynctask customerListAsynctask;
    /**
     * Holds the entries of every page loaded so far, in arrival order; only a refresh clears it,
     * so pages pile up through load-more.
     */
    private List<RefundBean.RefundDataBean.RefundListOne> listRefundOne = new ArrayList<>();
    private LinearLayout lin_shtk_back;
    /**
     * Comma-joined order_goods_id values of the tapped row, written by the row's button and read
     * when OrderDetailsAsynctask opens the fallback details screen.
     */
    private String goodId = "";
    /**
     * Set by the row's button before OrderDetailsAsynctask starts; the task reads it both for its
     * request and for the extras it puts on the Intent.
     */
    private String order_business_id;
    private OrderDetailsAsynctask orderDetailsAsynctask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("RefundListActivity", this);
        setContentView(R.layout.activity_refund_list);
        // The first fetch starts before initUI assigns list_refund_item and listOutAdapter, which
        // the task's result handler uses.
        getData();
        initUI();
        setLister();
    }

    private void getData() {
        // Mode 0 is Context.MODE_PRIVATE; a missing key yields an empty string for user_id or
        // token rather than null.
        share_use_id = getSharedPreferences("use_id", 0);
        user_id = share_use_id.getString("user_id", "");
        token = share_use_id.getString("user_token", "");
        listRefundOne.clear();
        customerListAsynctask = new CustomerListAsynctask();
        customerListAsynctask.execute();
    }

    private void initUI() {
        lin_shtk_back = (LinearLayout) findViewById(R.id.lin_shtk_back);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefresh_refundlist);
        list_refund_item = (MyListView) findViewById(R.id.list_refund_item);

        // The adapter is only created here; it is attached to the list in
        // CustomerListAsynctask.onPostExecute once a response arrives.
        listOutAdapter = new ListOutAdapter();
    }

    private void setLister() {
        lin_shtk_back.setOnClickListener(this);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // After a one-second delay the list is emptied and the adapter notified, so old
                // rows vanish before page 1 is requested again; finishRefresh runs right after the
                // request starts, without waiting for its result.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        page = "1";
                        listRefundOne.clear();
                        listOutAdapter.notifyDataSetChanged();
                        customerListAsynctask = new CustomerListAsynctask();
                        customerListAsynctask.execute();
                        pullToRefreshLayout.finishRefresh();
                    }
                }, 1000);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (!isLast) {
                            // Parses the page string, adds one and stores it back as a string,
                            // e.g. "2" becomes 3 and then "3".
                            int num = Integer.valueOf(page);
                            num = num + 1;
                            page = String.valueOf(num);
                            customerListAsynctask = new CustomerListAsynctask();
                            customerListAsynctask.execute();
                        } else {
                            MessageTool.showLong("我是有底线的");
                        }
                        // Called in both branches so the load-more footer always closes, whether
                        // or not a request was sent.
                        pullToRefreshLayout.finishLoadMore();
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back container is registered with this listener, and it just closes the screen.
        switch (v.getId()) {
            case R.id.lin_shtk_back:
                finish();
                break;
        }
    }

    /*退单列表*/
    private class CustomerListAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // Sends the current user_id, page and token; the value returned here is handed to
            // onPostExecute as result.
            return DataProvider.customer_list(
                    getBaseHander(),
                    user_id,
                    page,
                    token,
                    RefundListActivity.this.getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // The result is read as a JSON string; any JSONException during parsing is only
                // printed, and the list keeps whatever entries were added before the failure.
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                // Only code 1000 leads to parsing; code 1080 shows a toast and any other code
                // changes nothing.
                if (code == 1000) {
                    JSONObject data = (JSONObject) jsonObject.get("data");
                    JSONArray list = (JSONArray) data.get("list");
                    String count = data.getString("count");
                    // A non-empty page is appended; an empty one marks the end of the data, and
                    // the list is hidden only when that empty page is the first page.
                    if (list.length() != 0) {
                        isLast = false;
                        for (int i = 0; i < list.length(); i++) {
                            RefundBean.RefundDataBean.RefundListOne refundListOne = new RefundBean.RefundDataBean.RefundListOne();
                            JSONObject jsonObject1 = (JSONObject) list.get(i);
                            // Each getString throws JSONException if its key is absent, which ends
                            // parsing of the whole response at that entry.
                            String order_business_id = jsonObject1.getString("order_business_id");
                            String business_name = jsonObject1.getString("business_name");
                            String return_business_sn = jsonObject1.getString("return_business_sn");
                            String type = jsonObject1.getString("type");
                            String status = jsonObject1.getString("status");
                            String status_num = jsonObject1.getString("status_num");
                            /*三级目录*/
                            String return_goods = jsonObject1.getString("return_goods");
                            // return_goods can arrive as an object or an array, so its text is
                            // tokenized once to learn its type; any other value leaves listTwoList
                            // empty.
                            Object json = new JSONTokener(return_goods).nextValue();
                            List<RefundBean.RefundDataBean.RefundListOne.RefundListTwo> listTwoList = new ArrayList<>();
                            if (json instanceof JSONObject) {
                                // In object form the goods are the values under arbitrary keys, so
                                // they are added in the order keys() returns them.
                                JSONObject j_goods = jsonObject1.getJSONObject("return_goods");
                                Iterator<String> sIterator = j_goods.keys();
                                while (sIterator.hasNext()) {
                                    String key = sIterator.next();
                                    JSONObject item_out = (JSONObject) j_goods.get(key);
                                    RefundBean.RefundDataBean.RefundListOne.RefundListTwo refundListTwo = new RefundBean.RefundDataBean.RefundListOne.RefundListTwo();
                                    String return_goods_id = item_out.getString("return_goods_id");
                                    String return_business_sn_1 = item_out.getString("return_business_sn");
                                    String order_goods_id = item_out.getString("order_goods_id");
                                    String status_1 = item_out.getString("status");
                                    String goods_num = item_out.getString("goods_num");
                                    String type_1 = item_out.getString("type");
                                    String goods_name = item_out.getString("goods_name");
                                    String img = item_out.getString("img");
                                    String business_name_1 = item_out.getString("business_name");
                                    String sale_price = item_out.getString("sale_price");
                                    refundListTwo.setReturn_goods_id(return_goods_id);
                                    refundListTwo.setReturn_business_sn(return_business_sn_1);
                                    refundListTwo.setOrder_goods_id(order_goods_id);
                                    refundListTwo.setStatus(status_1);
                                    refundListTwo.setGoods_num(goods_num);
                                    refundListTwo.setType(type_1);
                                    refundListTwo.setGoods_name(goods_name);
                                    refundListTwo.setImg(img);
                                    refundListTwo.setBusiness_name(business_name_1);
                                    refundListTwo.setSale_price(sale_price);
                                    listTwoList.add(refundListTwo);
                                }
                            } else if (json instanceof JSONArray) {
                                // In array form the goods are read by index, keeping the response
                                // order.
                                JSONArray j_goods = jsonObject1.getJSONArray("return_goods");
                                for (int j = 0; j < j_goods.length(); j++) {
                                    JSONObject jsonObject2 = (JSONObject) j_goods.get(j);
                                    RefundBean.RefundDataBean.RefundListOne.RefundListTwo refundListTwo = new RefundBean.RefundDataBean.RefundListOne.RefundListTwo();
                                    String return_goods_id = jsonObject2.getString("return_goods_id");
                                    String return_business_sn_1 = jsonObject2.getString("return_business_sn");
                                    String order_goods_id = jsonObject2.getString("order_goods_id");
                                    String status_1 = jsonObject2.getString("status");
                                    String goods_num = jsonObject2.getString("goods_num");
                                    String type_1 = jsonObject2.getString("type");
                                    String goods_name = jsonObject2.getString("goods_name");
                                    String img = jsonObject2.getString("img");
                                    String business_name_1 = jsonObject2.getString("business_name");
                                    String sale_price = jsonObject2.getString("sale_price");
                                    refundListTwo.setReturn_goods_id(return_goods_id);
                                    refundListTwo.setReturn_business_sn(return_business_sn_1);
                                    refundListTwo.setOrder_goods_id(order_goods_id);
                                    refundListTwo.setStatus(status_1);
                                    refundListTwo.setGoods_num(goods_num);
                                    refundListTwo.setType(type_1);
                                    refundListTwo.setGoods_name(goods_name);
                                    refundListTwo.setImg(img);
                                    refundListTwo.setBusiness_name(business_name_1);
                                    refundListTwo.setSale_price(sale_price);
                                    listTwoList.add(refundListTwo);
                                }
                            }
                            refundListOne.setOrder_business_id(order_business_id);
                            refundListOne.setBusiness_name(business_name);
                            refundListOne.setReturn_business_sn(return_business_sn);
                            refundListOne.setType(type);
                            refundListOne.setStatus(status);
                            refundListOne.setStatus_num(status_num);

                            // Each entry carries its own goods list, which the row's nested
                            // adapter shows.
                            refundListOne.setReturn_goods(listTwoList);

                            listRefundOne.add(refundListOne);
                        }
                        list_refund_item.setVisibility(View.VISIBLE);
                    } else {
                        isLast = true;
                        if ("1".equals(page)) {
                            // On later pages the list stays visible, so rows already loaded remain
                            // on screen when the data runs out.
                            list_refund_item.setVisibility(View.GONE);
                        }
                    }
                    // The adapter is set again on every successful response; the first call is
                    // what attaches it, and the notify redraws the rows with the new entries.
                    list_refund_item.setAdapter(listOutAdapter);
                    listOutAdapter.notifyDataSetChanged();
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Called after parsing in every case, including a caught JSONException and codes other
            // than 1000.
            super.onPostExecute(result);
        }
    }

    /**
     * Builds one row per refund entry in listRefundOne; rows look up their data by position, not
     * through getItem.
     */
    private class ListOutAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns the number of loaded entries, or 0 when nothing has been loaded yet.
            int i = 0;
            try {
                if (listRefundOne.size() != 0) {
                    i = listRefundOne.size();
                }
            } catch (Exception e) {

            }
            return i;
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
            // A fresh row is inflated on every call; convertView is not reused.
            View layout = LayoutInflater.from(RefundListActivity.this).inflate(R.layout.item_order_out, null);
            LinearLayout lin_item1_out = (LinearLayout) layout.findViewById(R.id.lin_item1_out);
            TextView tv_item1_out = (TextView) layout.findViewById(R.id.tv_item1_out);
            LinearLayout lin_item1_out_state = (LinearLayout) layout.findViewById(R.id.lin_item1_out_state);
            TextView tv_item1_out_state = (TextView) layout.findViewById(R.id.tv_item1_out_state);

            TextView tv_myorder_out_name = (TextView) layout.findViewById(R.id.tv_myorder_out_name);
            TextView tv_myorder_out_fk = (TextView) layout.findViewById(R.id.tv_myorder_out_fk);

            TextView tv_myorder_out_btn1 = (TextView) layout.findViewById(R.id.tv_myorder_out_btn1);
            TextView tv_myorder_out_btn2 = (TextView) layout.findViewById(R.id.tv_myorder_out_btn2);
            TextView tv_myorder_out_btn3 = (TextView) layout.findViewById(R.id.tv_myorder_out_btn3);
            TextView tv_myorder_out_btn4 = (TextView) layout.findViewById(R.id.tv_myorder_out_btn4);

            // In this layout the state label is shown and the other header views are hidden; of
            // the four buttons only btn1 stays visible.
            lin_item1_out_state.setVisibility(View.VISIBLE);
            lin_item1_out.setVisibility(View.GONE);
            tv_item1_out.setVisibility(View.GONE);


            tv_myorder_out_btn2.setVisibility(View.GONE);
            tv_myorder_out_btn3.setVisibility(View.GONE);
            tv_myorder_out_btn4.setVisibility(View.GONE);

            ListView listView_order = (ListView) layout.findViewById(R.id.listView_order);
            // A ColorDrawable of 0 is fully transparent, so tapping a goods row shows no
            // highlight.
            listView_order.setSelector(new ColorDrawable(0));
            ListInAdapter listInAdapter = new ListInAdapter(
                    RefundListActivity.this,
                    listRefundOne.get(position)
                            .getReturn_goods(),
                    position);
            listView_order.setAdapter(listInAdapter);

            String status_num = listRefundOne.get(position).getStatus_num();
            // status_num sets the status text color: "7" or "8" gives #fe4545, "6" gives #35b33b,
            // and any other value, null included, gives #ff8a00.
            if ("7".equals(status_num) || "8".equals(status_num)) {
                tv_myorder_out_fk.setTextColor(Color.parseColor("#fe4545"));
            } else if ("6".equals(status_num)) {
                tv_myorder_out_fk.setTextColor(Color.parseColor("#35b33b"));
            } else {
                tv_myorder_out_fk.setTextColor(Color.parseColor("#ff8a00"));
            }

            // Joining with "" makes a null status show as the text "null" instead of throwing.
            tv_myorder_out_fk.setText("" + listRefundOne.get(position).getStatus());
            tv_myorder_out_name.setText("" + listRefundOne.get(position).getBusiness_name());
            tv_item1_out_state.setText("" + listRefundOne.get(position).getType());
            tv_myorder_out_btn1.setText("查看详情");
            tv_myorder_out_btn1.setBackgroundResource(R.drawable.btn_bg_jrgwc);
            tv_myorder_out_btn1.setTextColor(getResources().getColor(R.color.wathetblue));
            tv_myorder_out_btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reset first so ids from a row tapped earlier don't carry over.
                    goodId = "";
                    // Joins every goods id with a leading comma each time, e.g. ids "12" and "34"
                    // give ",12,34", which the step below turns into "12,34".
                    for (int i = 0; i < listRefundOne.get(position).getReturn_goods().size(); i++) {
                        String str_goodId = listRefundOne.get(position).getReturn_goods().get(i).getOrder_goods_id();
                        goodId = goodId + "," + str_goodId;
                    }
                    // drop the leading comma (nothing to drop when there are no goods)
                    if (!goodId.isEmpty()) {
                        goodId = goodId.substring(1, goodId.length());
                    }
                    order_business_id = listRefundOne.get(position).getOrder_business_id();
                    // A new task is made per tap, and it reads the fields set just above.
                    orderDetailsAsynctask = new OrderDetailsAsynctask();
                    orderDetailsAsynctask.execute();
                }
            });

            return layout;
        }
    }

    /**
     * Builds one row per refunded item for a single entry; data is the goods list of the outer row
     * that created this adapter.
     */
    private class ListInAdapter extends BaseAdapter {

        private Context context;
        private List<RefundBean.RefundDataBean.RefundListOne.RefundListTwo> data;
        private int pos;

        public ListInAdapter(Context context, List<RefundBean.RefundDataBean.RefundListOne.RefundListTwo> data, int pos) {
            this.context = context;
            this.data = data;
            this.pos = pos;
        }

        @Override
        public int getCount() {
            // Counts the goods of one entry; an entry whose return_goods was neither an object nor
            // an array has none.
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
            // As in the outer adapter, each goods row is inflated anew.
            View layout = LayoutInflater.from(RefundListActivity.this).inflate(R.layout.item_order_in, null);

            ImageView img_collection_link = (ImageView) layout.findViewById(R.id.img_collection_link);
            TextView tv_item1_in_name = (TextView) layout.findViewById(R.id.tv_item1_in_name);
            TextView tv_item2_in_name = (TextView) layout.findViewById(R.id.tv_item2_in_name);
            TextView tv_item3_in_name = (TextView) layout.findViewById(R.id.tv_item3_in_name);
            TextView tv_item4_in_name = (TextView) layout.findViewById(R.id.tv_item4_in_name);
            TextView tv_item5_in_name = (TextView) layout.findViewById(R.id.tv_item5_in_name);

            // Glide loads the img value of this item into the image view.
            Glide.with(context).load(data.get(position).getImg()).into(img_collection_link);
            tv_item1_in_name.setText("" + data.get(position).getGoods_name());
            tv_item2_in_name.setVisibility(View.GONE);
            // Price and quantity get fixed prefixes, e.g. sale_price "9.90" and goods_num "2" show
            // as "￥9.90" and "x2".
            tv_item3_in_name.setText("￥" + data.get(position).getSale_price());
            tv_item4_in_name.setText("x" + data.get(position).getGoods_num());
            tv_item5_in_name.setVisibility(View.GONE);
            return layout;
        }
    }

    /*订单详情*/
    private class OrderDetailsAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // Reads order_business_id when the task runs, so it uses the value of the latest tap.
            return DataProvider.order_details(
                    getBaseHander(),
                    user_id,
                    order_business_id,
                    token,
                    RefundListActivity.this.getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                // Only code 1000 opens a screen; code 1080 shows a toast and other codes do
                // nothing.
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // All three values are read before branching, so a missing one throws
                    // JSONException and no screen opens.
                    String return_status = data.getString("return_status");
                    String freight_money = data.getString("freight_money");
                    String pay_money = data.getString("pay_money");
                    // return_status "3" opens ReturnDetails2Activity with just the order id, "4",
                    // "5" or "7" open ReturnDetails3Activity with the two amounts, and any other
                    // value opens ReturnDetailsActivity.
                    if ("3".equals(return_status)) {
                        Intent intent = new Intent(RefundListActivity.this, ReturnDetails2Activity.class);
                        intent.putExtra("order_business_id", "" + order_business_id);
                        startActivity(intent);
                    } else if ("4".equals(return_status) || "5".equals(return_status) || "7".equals(return_status)) {
                        Intent intent = new Intent(RefundListActivity.this, ReturnDetails3Activity.class);
                        intent.putExtra("order_business_id", "" + order_business_id);
                        intent.putExtra("freight_money", "" + freight_money);
                        intent.putExtra("pay_money", "" + pay_money);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(RefundListActivity.this, ReturnDetailsActivity.class);
                        // Only this fallback screen gets goodId, the comma-joined ids, e.g.
                        // "12,34".
                        intent.putExtra("order_goods_id", "" + goodId);
                        intent.putExtra("order_business_id", "" + order_business_id);
                        intent.putExtra("freight_money", "" + freight_money);
                        intent.putExtra("pay_money", "" + pay_money);
                        startActivity(intent);
                    }
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Called after the branch in every case, including a caught JSONException.
            super.onPostExecute(result);
        }
    }
}
