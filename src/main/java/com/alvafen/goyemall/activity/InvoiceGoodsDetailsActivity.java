/*
 * Lists the goods covered by one invoice, grouped by store, with pull-to-refresh and paged
 * loading. Each InvoiceGoodsDetailsAsynctask run requests the page named by page with a size of
 * number and appends the parsed store entries to listInvoiceOne. ListOutAdapter shows those
 * entries, and each of its rows embeds a ListInAdapter over that store's goods. Refresh resets
 * page to 1 and empties the list before fetching; load-more advances page unless an earlier fetch
 * came back empty, which sets isLast. listInvoiceOne is the one list shared by the parser, both
 * refresh paths and the outer adapter.
 */
package com.alvafen.goyemall.activity;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.alvafen.goyemall.bean.InvoiceGoodsBean;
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

public class InvoiceGoodsDetailsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout lin_invoice_goods_details_back;
    private String order_invoice_id, user_id, token;
    private InvoiceGoodsDetailsAsynctask invoiceGoodsDetailsAsynctask;
    private ListOutAdapter listOutAdapter;
    private MyListView list_fpspxq;
    private PullToRefreshLayout pullToRefreshLayout;//下拉刷新控件
    /**
     * Kept as a string because it is sent as is; loadMore converts it to an int to step it.
     */
    private String page = "1";
    /**
     * Page size sent with every request.
     */
    private String number = "6";
    /**
     * Set when a page returns an empty array, and cleared only when a later page returns items;
     * while set, load-more makes no request.
     */
    private boolean isLast = false;
    /**
     * Collects store entries across pages; only refresh clears it.
     */
    private List<InvoiceGoodsBean.InvoiceListOne> listInvoiceOne = new ArrayList<>();
    private TextView tv_invoice_fpspxq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue); //状态栏颜色
        ActivityTaskManager.getInstance().putActivity("InvoiceGoodsDetailsActivity",this);
        setContentView(R.layout.activity_invoice_goods_details);
        // Starts the first page request before initUI assigns the views and adapter that the
        // result handler uses, so the handler relies on running after onCreate has finished.
        getData();
        initUI();
        setLister();
    }

    private void getData() {
        SharedPreferences share = getSharedPreferences("use_id", MODE_PRIVATE);
        user_id = share.getString("user_id", "");
        token = share.getString("user_token", "");
        order_invoice_id = getIntent().getStringExtra("order_invoice_id");

        invoiceGoodsDetailsAsynctask = new InvoiceGoodsDetailsAsynctask();
        invoiceGoodsDetailsAsynctask.execute();
    }

    private void initUI() {
        tv_invoice_fpspxq = (TextView) findViewById(R.id.tv_invoice_fpspxq);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefresh_fpspxq);
        lin_invoice_goods_details_back = (LinearLayout) findViewById(R.id.lin_invoice_goods_details_back);
        list_fpspxq = (MyListView) findViewById(R.id.list_fpspxq);
        // The adapter is attached to the list only when a successful response arrives.
        listOutAdapter = new ListOutAdapter();
    }

    private void setLister() {
        lin_invoice_goods_details_back.setOnClickListener(this);
        // Both callbacks delay their work by one second through a Handler bound to the thread that
        // set the listener.
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                //刷新请求
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The list restarts at page 1 and is emptied and redrawn before the new
                        // request, so the fetched page replaces the old rows instead of adding to
                        // them.
                        page = "1";
                        listInvoiceOne.clear();
                        listOutAdapter.notifyDataSetChanged();
                        invoiceGoodsDetailsAsynctask = new InvoiceGoodsDetailsAsynctask();
                        invoiceGoodsDetailsAsynctask.execute();
                        // The refresh indicator is closed right after the request starts, not when
                        // its result arrives.
                        pullToRefreshLayout.finishRefresh();
                    }
                }, 1000);
            }

            @Override
            public void loadMore() {
                //加载更多
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with page "2" and isLast false, page becomes "3" and that page
                        // is requested; once isLast is true, only the end-of-list toast appears.
                        if (isLast != true) {
                            int iPage = Integer.valueOf(page);
                            iPage += 1;
                            page = String.valueOf(iPage);
                            invoiceGoodsDetailsAsynctask = new InvoiceGoodsDetailsAsynctask();
                            invoiceGoodsDetailsAsynctask.execute();
                        } else {
                            MessageTool.showLong("我是有底线的");
                        }
                        // The load-more indicator is closed on both branches.
                        pullToRefreshLayout.finishLoadMore();
                    }
                }, 1000);

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_invoice_goods_details_back:
                finish();
                break;

        }
    }

    /**
     * A new task is built for every fetch; doInBackground reads page and number when it runs, so
     * the value set just before execute is the one sent.
     */
    private class InvoiceGoodsDetailsAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.invoicegoodsdetails(getBaseHander(), user_id, order_invoice_id, page, number, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object s) {
            try {
                JSONObject jsonObject = new JSONObject((String) s);
                int code = jsonObject.getInt("code");
                // Code 1000 carries a data array of store entries, 1080 only prompts a re-login,
                // and other codes change nothing.
                if (code == 1000) {
                    JSONArray list_data = jsonObject.getJSONArray("data");

                    // A non-empty page appends its entries and clears isLast; an empty page sets
                    // isLast so load-more stops.
                    if (list_data.length() != 0) {
                        isLast = false;
                        for (int i = 0; i < list_data.length(); i++) {
                            InvoiceGoodsBean.InvoiceListOne invoiceListOne = new InvoiceGoodsBean.InvoiceListOne();
                            JSONObject data = (JSONObject) list_data.get(i);
                            String order_business_id = data.getString("order_business_id");
                            String business_name = data.getString("business_name");
                            String money = data.getString("money");
                            // getString returns the value's JSON text whether it is an object or
                            // an array, and tokenizing that text tells which form arrived.
                            String str_goods = data.getString("goods");
                            // "goods" may arrive either as an object keyed by id or as an array
                            Object json = new JSONTokener(str_goods).nextValue();
                            // Stays empty if goods is neither an object nor an array, so that
                            // store row shows no items.
                            List<InvoiceGoodsBean.InvoiceListOne.InvoiceListTwo> invoiceListTwoList = new ArrayList<>();
                            if (json instanceof JSONObject) {
                                JSONObject j_goods = data.getJSONObject("goods");
                                // Object form: each value under the keys is one goods object; the
                                // keys themselves are not stored.
                                Iterator<String> sIterator = j_goods.keys();
                                while (sIterator.hasNext()) {
                                    String key = sIterator.next();
                                    JSONObject item_out = (JSONObject) j_goods.get(key);
                                    InvoiceGoodsBean.InvoiceListOne.InvoiceListTwo invoiceListTwo = new InvoiceGoodsBean.InvoiceListOne.InvoiceListTwo();
                                    String goods_num = item_out.getString("goods_num");
                                    String goods_name = item_out.getString("goods_name");
                                    String goods_img = item_out.getString("goods_img");
                                    String sale_price = item_out.getString("sale_price");
                                    invoiceListTwo.setGoods_num(goods_num);
                                    invoiceListTwo.setGoods_name(goods_name);
                                    invoiceListTwo.setGoods_img(goods_img);
                                    invoiceListTwo.setSale_price(sale_price);
                                    invoiceListTwoList.add(invoiceListTwo);
                                }
                            } else if (json instanceof JSONArray) {
                                // Array form: each element is one goods object with the same four
                                // fields.
                                JSONArray j_goods = data.getJSONArray("goods");
                                for (int j = 0; j < j_goods.length(); j++) {
                                    JSONObject jsonObject2 = (JSONObject) j_goods.get(j);
                                    InvoiceGoodsBean.InvoiceListOne.InvoiceListTwo invoiceListTwo = new InvoiceGoodsBean.InvoiceListOne.InvoiceListTwo();
                                    String goods_num = jsonObject2.getString("goods_num");
                                    String goods_name = jsonObject2.getString("goods_name");
                                    String goods_img = jsonObject2.getString("goods_img");
                                    String sale_price = jsonObject2.getString("sale_price");
                                    invoiceListTwo.setGoods_num(goods_num);
                                    invoiceListTwo.setGoods_name(goods_name);
                                    invoiceListTwo.setGoods_img(goods_img);
                                    invoiceListTwo.setSale_price(sale_price);
                                    invoiceListTwoList.add(invoiceListTwo);
                                }
                            }
                            invoiceListOne.setOrder_business_id(order_business_id);
                            invoiceListOne.setBusiness_name(business_name);
                            invoiceListOne.setMoney(money);
                            invoiceListOne.setGoods(invoiceListTwoList);

                            // Added after any entries from earlier pages.
                            listInvoiceOne.add(invoiceListOne);
                        }
                    } else {
                        isLast = true;
                    }
                    // The total label shows only the first store entry's money, e.g. money "58.00"
                    // gives ￥58.00; the label is left as is when the list is empty.
                    if (!listInvoiceOne.isEmpty()) {
                        tv_invoice_fpspxq.setText("￥"+listInvoiceOne.get(0).getMoney());
                    }
                    // The adapter is set again on every successful response; this also covers the
                    // first load, since initUI only creates it.
                    list_fpspxq.setAdapter(listOutAdapter);
                    listOutAdapter.notifyDataSetChanged();

                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                }

            } catch (JSONException e) {
                // On malformed JSON the error is only logged; entries parsed before the error stay
                // in the list, but the adapter is not notified.
                e.printStackTrace();
            }
            super.onPostExecute(s);
        }

    }

    /**
     * Outer list adapter over listInvoiceOne: one row per store, each with its own nested goods
     * list.
     */
    private class ListOutAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns the list size, or zero for an empty list.
            int count = 0;
            try {
                if (listInvoiceOne.size() != 0) {
                    count = listInvoiceOne.size();
                }
            } catch (Exception e) {
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // No item or id lookup is provided; rows are built straight from listInvoiceOne by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each call also
            // builds a new inner adapter.
            View layout = LayoutInflater.from(InvoiceGoodsDetailsActivity.this).inflate(R.layout.item_order_out, null);
            TextView tv_myorder_out_fk = (TextView) layout.findViewById(R.id.tv_myorder_out_fk);//付款
            TextView tv_item1_out = (TextView) layout.findViewById(R.id.tv_item1_out);
            TextView tv_item_out_line = (TextView) layout.findViewById(R.id.tv_item_out_line);
            LinearLayout lin_item1_out = (LinearLayout) layout.findViewById(R.id.lin_item1_out);
            LinearLayout lin_item2_out = (LinearLayout) layout.findViewById(R.id.lin_item2_out);
            // The shared order-row layout's payment button, extra rows and divider are hidden
            // because this screen only lists goods.
            tv_myorder_out_fk.setVisibility(View.GONE);//隐藏
            lin_item1_out.setVisibility(View.GONE);
            lin_item2_out.setVisibility(View.GONE);
            tv_item1_out.setVisibility(View.GONE);
            tv_item_out_line.setVisibility(View.GONE);

            TextView tv_myorder_out_name = (TextView) layout.findViewById(R.id.tv_myorder_out_name);//商家姓名
            ListView listView_order = (ListView) layout.findViewById(R.id.listView_order);//商品列表
            // A transparent selector removes the tap highlight on the inner goods rows.
            listView_order.setSelector(new ColorDrawable(0));
            ListInAdapter listInAdapter = new ListInAdapter(InvoiceGoodsDetailsActivity.this, listInvoiceOne.get(position).getGoods());
            listView_order.setAdapter(listInAdapter);

            tv_myorder_out_name.setText("" + listInvoiceOne.get(position).getBusiness_name());

            return layout;
        }
    }

    /**
     * Inner adapter over one store's goods. data must be non-null, which the parser ensures by
     * always setting a list.
     */
    private class ListInAdapter extends BaseAdapter {
        private Context context; 	//运行上下文
        private List<InvoiceGoodsBean.InvoiceListOne.InvoiceListTwo> data;

        public ListInAdapter(Context context, List<InvoiceGoodsBean.InvoiceListOne.InvoiceListTwo> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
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
            View layout = LayoutInflater.from(context).inflate(R.layout.item_order_in, null);
            ImageView img_collection_link = (ImageView) layout.findViewById(R.id.img_collection_link);
            TextView tv_item1_in_name = (TextView) layout.findViewById(R.id.tv_item1_in_name);//商品名称
            TextView tv_item2_in_name = (TextView) layout.findViewById(R.id.tv_item2_in_name);
            TextView tv_item2_in_ing = (TextView) layout.findViewById(R.id.tv_item2_in_ing);
            TextView tv_item3_in_name = (TextView) layout.findViewById(R.id.tv_item3_in_name);//价格
            TextView tv_item4_in_name = (TextView) layout.findViewById(R.id.tv_item4_in_name);//数量
            TextView tv_item5_in_name = (TextView) layout.findViewById(R.id.tv_item5_in_name);
            // Glide loads goods_img into the image view in the background.
            Glide.with(context).load(data.get(position).getGoods_img()).into(img_collection_link);
            tv_item1_in_name.setText("" + data.get(position).getGoods_name());
            // The second name line, its status text and the fifth field are hidden for invoice
            // goods.
            tv_item2_in_name.setVisibility(View.GONE);
            tv_item2_in_ing.setVisibility(View.GONE);
            tv_item3_in_name.setText("" + data.get(position).getSale_price());
            // The quantity gets an x prefix, e.g. goods_num "2" shows x2.
            tv_item4_in_name.setText("x" + data.get(position).getGoods_num());
            tv_item5_in_name.setVisibility(View.GONE);

            return layout;
        }
    }
}
