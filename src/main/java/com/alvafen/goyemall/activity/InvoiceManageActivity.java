/*
 * Runs an invoice screen with two tabs: orders still waiting for an invoice, shown as an
 * expandable list of shops and their goods, and invoices already requested, shown as a flat list.
 * Both tabs are filled by background tasks that call DataProvider.invoice_details with the user id
 * and token read from shared preferences. The pending tab uses type "2" and the history tab uses
 * type "1". A full reload resets both page counters to "1", clears the pending groups and the
 * seven history lists, rebuilds the expandable adapter and starts both tasks. Pull-up loading
 * advances one counter and starts only that tab's task. Each task appends into these shared lists
 * on the main thread, and both adapters read straight from them.
 */
package com.alvafen.goyemall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.adapter.InvoiceAdapter;
import com.alvafen.goyemall.bean.InvoiceBean;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.DateUtilsl;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Handles clicks for the back button, the invoice-info row and both pairs of tab buttons through
 * one onClick switch.
 */
public class InvoiceManageActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshLayout pullToRefresh, pullToRefresh_fpgl_kpls;//下拉刷新控件  刷新  待开发票  已开票list
    private LinearLayout lin_fpgl_back, lin_fpgl1_wkfp, lin_fpgl1_kpls;//返回按钮,待开发票,已开票按钮
    private LinearLayout lin_fpgl2_wkfp, lin_fpgl2_kpls;//顶部已开票,待开发票按钮
    private LinearLayout lin_fpgl_wkfp, lin_fpgl_kpls;//待开发票,已开票内容区
    private RelativeLayout rel_fpgl_wkfp;//发票信息填写头
    private Button btn_fpgl;
    private RelativeLayout rel_fpgl_fpxx_text;//发票信息

    private ExpandableListView elvShoppingCar;
    private RelativeLayout rlTotalPrice;
    private LinearLayout llSelectAll;
    private ImageView ivSelectAll;
    private TextView tvSelectAll;
    private Button btnOrder;
    private TextView tvOrderNum, tvTotalPrice;
    private InvoiceAdapter invoiceAdapter;
    /**
     * user_id starts as "" and token as null until getData reads the preferences; both are sent
     * with every request.
     */
    private String user_id = "", token;
    /**
     * Holds the latest pending-tab task so initData can cancel it before starting a new one.
     */
    private InvoiceDetailsAsynctask invoiceDetailsAsynctask;
    /**
     * Holds the latest history-tab task, kept for the same cancel-before-restart step in initData.
     */
    private InvoiceHistoryAsynctask invoiceHistoryAsynctask;
    /**
     * Page numbers are kept as decimal strings because they are passed as-is to DataProvider;
     * loadMore parses them with Integer.valueOf, so they must stay plain integers such as "1",
     * "2".
     */
    private String page_wkfp = "1";
    private String page_kpls = "1";
    /**
     * Pending groups, one per shop order; pages are appended here and the whole list is handed to
     * the adapter after each response, so it is cleared before any reload that restarts at page 1.
     */
    private List<InvoiceBean.InvoiceDatasBean> invoice_datas = new ArrayList<>();
    private List<String> list_goods_id = new ArrayList<>();//选中了的goods_id
    private Context context;
    private ListOutAdapter kplsAdapter;
    /**
     * Index i in this list and the six lists below all describe the same issued invoice;
     * ListOutAdapter takes its row count from this list, so all seven must be appended together
     * and cleared together in clearHistory.
     */
    private List<String> list_order_invoice_id = new ArrayList<>();
    private List<String> list_order_business_id = new ArrayList<>();
    private List<String> list_c_time = new ArrayList<>();
    private List<String> list_business_name = new ArrayList<>();
    private List<String> list_invoice_type = new ArrayList<>();
    private List<String> list_open_status = new ArrayList<>();
    private List<String> list_invoice_money = new ArrayList<>();
    private ListView listview_fpgl_kpls;
    /**
     * Set to true when a page comes back with an empty list, which makes loadMore show a toast
     * instead of fetching; a non-empty page sets it back to false.
     */
    private boolean isLast_wkfp = false;
    private boolean isLast_kpls = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar styling and registration with ActivityTaskManager happen before the layout is
        // set; the first data load happens in onResume, which always follows onCreate.
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("InvoiceManageActivity", this);
        setContentView(R.layout.activity_invoice_manage);
        // Credentials are read before the views are bound; setLister must come after initUI
        // because it dereferences the bound views.
        getData();
        initUI();
        setLister();
    }

    //加载网络数据
    private void initData() {
        // cancel(false) lets a running doInBackground finish, but AsyncTask then skips
        // onPostExecute. A response from an older request therefore cannot append stale rows after
        // the lists have been cleared.
        if (invoiceDetailsAsynctask != null) {
            invoiceDetailsAsynctask.cancel(false);
        }
        if (invoiceHistoryAsynctask != null) {
            invoiceHistoryAsynctask.cancel(false);
        }
        // New task objects are needed every time because an AsyncTask instance can execute only
        // once.
        invoiceDetailsAsynctask = new InvoiceDetailsAsynctask();
        invoiceDetailsAsynctask.execute();
        invoiceHistoryAsynctask = new InvoiceHistoryAsynctask();
        invoiceHistoryAsynctask.execute();
    }

    // 设置ExpandableListView列表数据及相关信息
    private void initExpandableListView() {
        // The adapter gets the select-all row, total bar, order button and count/price labels so
        // it can update them itself; a fresh adapter holds no groups until
        // initExpandableListViewData calls setData.
        invoiceAdapter = new InvoiceAdapter(this,
                llSelectAll, ivSelectAll, tvSelectAll,
                btnOrder, rlTotalPrice, tvOrderNum,
                tvTotalPrice, user_id);
        elvShoppingCar.setAdapter(invoiceAdapter);
    }

    //点击删除
    private void initDelete() {
        // Splits the groups into selected and kept goods. Example: shop A fully selected with
        // goods 1 and 2, shop B not selected with goods 3 (selected) and 4. list_goods_id gains 1,
        // 2, 3, and the list is rebuilt with only B holding 4. list_goods_id is not cleared here,
        // so ids accumulate across calls.
        boolean hasSelect = false;
        List<InvoiceBean.InvoiceDatasBean> datasTemp = new ArrayList<>();
        for (int i = 0; i < invoice_datas.size(); i++) {
            //获取店铺下的商品
            List<InvoiceBean.InvoiceDatasBean.InvoiceDataListBean> goods = invoice_datas.get(i).getGoods();
            //店铺是否被全选
            boolean isSelect_shop = invoice_datas.get(i).isSelect_invoice();
            if (isSelect_shop) {
                // 店铺被全选，所有商品加入选中列表
                for (int k = 0; k < invoice_datas.get(i).getGoods().size(); k++) {
                    //加入选项
                    list_goods_id.add(invoice_datas.get(i).getGoods().get(k).getGoods_id());
                }
                hasSelect = true;
            } else {
                //未全选的店铺只保留未选中的商品
                datasTemp.add(invoice_datas.get(i));
                datasTemp.get(datasTemp.size() - 1).setGoods(new ArrayList<InvoiceBean.InvoiceDatasBean.InvoiceDataListBean>());
                for (int y = 0; y < goods.size(); y++) {
                    InvoiceBean.InvoiceDatasBean.InvoiceDataListBean goodsBean = goods.get(y);
                    boolean isSelect = goodsBean.isSelected();
                    if (isSelect) {
                        hasSelect = true;
                        list_goods_id.add(goodsBean.getGoods_id());
                    } else {
                        datasTemp.get(datasTemp.size() - 1).getGoods().add(goodsBean);
                    }
                }
            }
        }
        // The list is rebuilt only if something was selected; otherwise the current view is left
        // as it is and a toast asks for a selection.
        if (hasSelect) {
            // 初始化ExpandableListView
            initExpandableListViewData(datasTemp);
        } else {
            MessageTool.showShort("请选择商品");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen, for example from the invoice info or details screens,
        // reloads both tabs from page 1 and re-reads credentials. kplsAdapter already exists here
        // because initUI ran in onCreate.
        page_wkfp = "1";
        page_kpls = "1";
        invoice_datas.clear();
        clearHistory();
        getData();
        initExpandableListView();
        initData();
    }

    /**
     * Empties all seven parallel history lists together so their sizes stay equal.
     */
    private void clearHistory() {
        list_order_invoice_id.clear();
        list_order_business_id.clear();
        list_c_time.clear();
        list_business_name.clear();
        list_invoice_type.clear();
        list_open_status.clear();
        list_invoice_money.clear();
        // Notifies so that an attached ListView redraws with a count of 0 and does not read
        // positions from the now-empty lists.
        kplsAdapter.notifyDataSetChanged();
    }

    // 初始化ExpandableListView
    private void initExpandableListViewData(List<InvoiceBean.InvoiceDatasBean> datas) {
        // For null or empty data only the list is hidden; the total bar and order button keep
        // whatever visibility they already had.
        if (datas != null && datas.size() > 0) {
            invoiceAdapter.setData(datas);
            // Groups are expanded after setData because the group count comes from the adapter's
            // new data.
            for (int i = 0; i < invoiceAdapter.getGroupCount(); i++) {
                // 展开ExpandableListView的所有节点
                elvShoppingCar.expandGroup(i);
            }
            //点击分组时不收起
            elvShoppingCar.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // Returning true consumes the group click, so expanded groups cannot be
                    // collapsed by tapping them.
                    return true;
                }
            });
            elvShoppingCar.setVisibility(View.VISIBLE);
            rlTotalPrice.setVisibility(View.VISIBLE);
            btnOrder.setVisibility(View.VISIBLE);
        } else {
            // 没有数据时隐藏列表
            elvShoppingCar.setVisibility(View.GONE);
        }
    }

    private void setLister() {
        lin_fpgl_back.setOnClickListener(this);
        lin_fpgl1_wkfp.setOnClickListener(this);
        lin_fpgl1_kpls.setOnClickListener(this);
        lin_fpgl2_wkfp.setOnClickListener(this);
        lin_fpgl2_kpls.setOnClickListener(this);
        btn_fpgl.setOnClickListener(this);
        rel_fpgl_fpxx_text.setOnClickListener(this);
        //下拉刷新
        pullToRefresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Posts the reload 1000 ms later on a Handler bound to the main thread. The
                // spinner stays until finishRefresh, which is called right after the tasks start,
                // not when their results arrive.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh on the pending list reloads both tabs, not only this one.
                        page_wkfp = "1";
                        page_kpls = "1";
                        invoice_datas.clear();
                        clearHistory();

                        initExpandableListView();
                        initData();
                        pullToRefresh.finishRefresh();
                    }
                }, 1000);
            }

            @Override
            public void loadMore() {
                //加载更多
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only the pending page advances, for example "1" becomes 2 and then "2".
                        // The history page is untouched, and only the pending task runs.
                        if (!isLast_wkfp) {
                            int iPage = Integer.valueOf(page_wkfp);
                            iPage++;
                            page_wkfp = String.valueOf(iPage);
                            invoiceDetailsAsynctask = new InvoiceDetailsAsynctask();
                            invoiceDetailsAsynctask.execute();
                        } else {
                            MessageTool.showLong("我是有底线的");
                        }
                        // The load-more indicator is closed as soon as the task is started; new
                        // rows appear later when onPostExecute appends them.
                        pullToRefresh.finishLoadMore();
                    }
                }, 1000);
            }
        });

        //下拉刷新
        pullToRefresh_fpgl_kpls.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same full reload as the pending list's refresh, so pulling either list
                        // resets both tabs.
                        page_wkfp = "1";
                        page_kpls = "1";
                        invoice_datas.clear();
                        clearHistory();

                        initExpandableListView();
                        initData();
                        pullToRefresh_fpgl_kpls.finishRefresh();
                    }
                }, 1000);
            }

            @Override
            public void loadMore() {
                //加载更多
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Advances only the history page and runs only the history task; once an
                        // empty history page has been seen, this shows a toast instead.
                        if (!isLast_kpls) {
                            int iPage = Integer.valueOf(page_kpls);
                            iPage++;
                            page_kpls = String.valueOf(iPage);
                            invoiceHistoryAsynctask = new InvoiceHistoryAsynctask();
                            invoiceHistoryAsynctask.execute();
                        } else {
                            MessageTool.showLong("我是有底线的");
                        }

                        pullToRefresh_fpgl_kpls.finishLoadMore();
                    }
                }, 1000);
            }
        });
    }

    private void initUI() {
        // Each cast must match the view type in activity_invoice_manage, or findViewById's result
        // throws ClassCastException here.
        pullToRefresh = (PullToRefreshLayout) findViewById(R.id.pullToRefresh_fpgl_list);
        pullToRefresh_fpgl_kpls = (PullToRefreshLayout) findViewById(R.id.pullToRefresh_fpgl_kpls);
        lin_fpgl_back = (LinearLayout) findViewById(R.id.lin_fpgl_back);

        lin_fpgl1_wkfp = (LinearLayout) findViewById(R.id.lin_fpgl1_wkfp);
        lin_fpgl1_kpls = (LinearLayout) findViewById(R.id.lin_fpgl1_kpls);

        lin_fpgl2_wkfp = (LinearLayout) findViewById(R.id.lin_fpgl2_wkfp);
        lin_fpgl2_kpls = (LinearLayout) findViewById(R.id.lin_fpgl2_kpls);

        lin_fpgl_wkfp = (LinearLayout) findViewById(R.id.lin_fpgl_wkfp);
        lin_fpgl_kpls = (LinearLayout) findViewById(R.id.lin_fpgl_kpls);

        rel_fpgl_wkfp = (RelativeLayout) findViewById(R.id.rel_fpgl_wkfp);

        btn_fpgl = (Button) findViewById(R.id.btn_fpgl);

        rel_fpgl_fpxx_text = (RelativeLayout) findViewById(R.id.rel_fpgl_fpxx_text);

        elvShoppingCar = (ExpandableListView) findViewById(R.id.elv_fpgl);
        llSelectAll = (LinearLayout) findViewById(R.id.lin_fpgl_select_all);
        ivSelectAll = (ImageView) findViewById(R.id.iv_fpgl_select_all);
        tvSelectAll = (TextView) findViewById(R.id.tv_fpgl_select_all);
        // btnOrder and btn_fpgl are bound to the same R.id.btn_fpgl, so both fields refer to one
        // button; the adapter receives it as btnOrder.
        btnOrder = (Button) findViewById(R.id.btn_fpgl);
        rlTotalPrice = (RelativeLayout) findViewById(R.id.rl_fpgl_total_price);
        tvTotalPrice = (TextView) findViewById(R.id.tv_fpgl_total_price);
        tvOrderNum = (TextView) findViewById(R.id.tv_fpgl_ordernum);
        listview_fpgl_kpls = (ListView) findViewById(R.id.listview_fpgl_kpls);
        // A transparent ColorDrawable selector means history rows show no highlight when pressed.
        listview_fpgl_kpls.setSelector(new ColorDrawable(0));
        // The history adapter is created here but attached to the ListView only when the first
        // non-empty history page arrives.
        kplsAdapter = new ListOutAdapter();
    }

    private void getData() {
        // Reads the "use_id" preferences file; missing keys give "" for both user_id and token.
        SharedPreferences share = getSharedPreferences("use_id", Context.MODE_PRIVATE);
        user_id = share.getString("user_id", "");
        token = share.getString("user_token", "");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回按钮
            case R.id.lin_fpgl_back:
                finish();
                break;
            case R.id.rel_fpgl_fpxx_text://发票信息
                Intent intent = new Intent(this, InvoiceInfoActivity.class);
                intent.putExtra("isadd", "1");
                startActivity(intent);
                break;
            // Both wkfp buttons share one case: a full reload of both tabs, then the pending
            // content and invoice form are shown and the history area is hidden.
            case R.id.lin_fpgl1_wkfp:
            case R.id.lin_fpgl2_wkfp://点击待开发票
                page_wkfp = "1";
                page_kpls = "1";
                invoice_datas.clear();
                clearHistory();

                initExpandableListView();
                initData();
                //隐藏已开票
                lin_fpgl_kpls.setVisibility(View.GONE);
                lin_fpgl_wkfp.setVisibility(View.VISIBLE);
                //显示发票填写
                rel_fpgl_wkfp.setVisibility(View.VISIBLE);
                // The history pull-to-refresh layout is hidden separately from its content
                // container, so both must be toggled when tabs switch.
                pullToRefresh_fpgl_kpls.setVisibility(View.GONE);
                break;
            case R.id.lin_fpgl1_kpls:
            // Both kpls buttons share one case: the same full reload, then the history content and
            // its refresh layout are shown and the pending content and invoice form are hidden.
            case R.id.lin_fpgl2_kpls://点击已开票
                page_wkfp = "1";
                page_kpls = "1";
                invoice_datas.clear();
                clearHistory();

                initExpandableListView();
                initData();
                //隐藏待开发票
                lin_fpgl_wkfp.setVisibility(View.GONE);
                lin_fpgl_kpls.setVisibility(View.VISIBLE);
                pullToRefresh_fpgl_kpls.setVisibility(View.VISIBLE);
                //隐藏发票填写
                rel_fpgl_wkfp.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 已开票listview_adaprter
     */
    private class ListOutAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Both branches of the conditional yield the size, so the count always equals
            // list_order_invoice_id.size(); the other six lists must be at least that long or
            // getView throws.
            return list_order_invoice_id.size()!=0?list_order_invoice_id.size():0;
        }

        @Override
        public Object getItem(int position) {
            // Rows never go through getItem; getView reads the parallel lists directly, so null is
            // returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused; passing null as
            // the parent means the row's root layout parameters come from the ListView.
            View layout = LayoutInflater.from(InvoiceManageActivity.this).inflate(R.layout.item_invoice_history, null);
            LinearLayout lin_history_invoice_details = (LinearLayout) layout.findViewById(R.id.lin_history_invoice_details);
            TextView tv_history_out_name = (TextView) layout.findViewById(R.id.tv_history_out_name);
            TextView tv_history_invoice_type = (TextView) layout.findViewById(R.id.tv_history_invoice_type);
            TextView tv_history_invoice_money = (TextView) layout.findViewById(R.id.tv_history_invoice_money);
            TextView tv_history_invoice_date = (TextView) layout.findViewById(R.id.tv_history_invoice_date);
            TextView tv_history_invoice_sfkp = (TextView) layout.findViewById(R.id.tv_history_invoice_sfkp);
            tv_history_out_name.setText("" + list_business_name.get(position));
            // invoice_type "1" means a special VAT invoice and "2" an ordinary VAT invoice; any
            // other value leaves the layout's default text in place.
            if ("1".equals(list_invoice_type.get(position))) {
                tv_history_invoice_type.setText("增值税专用发票");
            } else if ("2".equals(list_invoice_type.get(position))) {
                tv_history_invoice_type.setText("增值税普通发票");
            }
            tv_history_invoice_money.setText("" + list_invoice_money.get(position));
            tv_history_invoice_date.setText("" + list_c_time.get(position));
            // open_status "1" means invoiced, "2" submitted and waiting for confirmation, and "3"
            // voided and needing reissue; other values leave the default text.
            if ("1".equals(list_open_status.get(position))) {
                tv_history_invoice_sfkp.setText("已开票");
            } else if ("2".equals(list_open_status.get(position))) {
                tv_history_invoice_sfkp.setText("已提交，等待确认");
            } else if ("3".equals(list_open_status.get(position))) {
                tv_history_invoice_sfkp.setText("发票报废，请重开");
            }
            //发票详情点击
            lin_history_invoice_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(InvoiceManageActivity.this, InvoiceDetailsActivity.class);
                    intent.putExtra("order_invoice_id", "" + list_order_invoice_id.get(position));
                    startActivity(intent);
                }
            });

            return layout;
        }
    }

    /**
     * 已开发票网络数据
     */
    private class InvoiceHistoryAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // Type "1" with page_kpls asks for history invoices; the call runs on the background
            // thread and its return value is passed to onPostExecute.
            Object result = DataProvider.invoice_details(getBaseHander(), user_id, page_kpls, "1", token, getApplicationContext());
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // The result must be a String holding a JSON object; only JSONException is caught,
                // so any parse error drops the whole page without a message.
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                // Code 1000 means success and 1080 asks the user to log in again; any other code
                // is ignored without feedback.
                if (code == 1000) {
                    JSONObject jObject = jsonObject.getJSONObject("data");
                    // The value is discarded, but getString throws if "count" is missing, which
                    // abandons the whole page.
                    jObject.getString("count");
                    JSONArray list = jObject.getJSONArray("list");
                    // A non-empty page is appended; an empty page marks the end so loadMore stops
                    // fetching history.
                    if (list.length() != 0) {
                        isLast_kpls = false;
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject _item_out = (JSONObject) list.get(i);
                            String order_invoice_id = _item_out.getString("order_invoice_id");
                            String order_business_id = _item_out.getString("order_business_id");
                            String c_time = _item_out.getString("c_time");
                            String business_name = _item_out.getString("business_name");
                            String invoice_type = _item_out.getString("invoice_type");
                            String open_status = _item_out.getString("open_status");
                            String invoice_money = _item_out.getString("invoice_money");
                            list_order_invoice_id.add(order_invoice_id);
                            list_order_business_id.add(order_business_id);
                            // c_time is stored after conversion by DateUtilsl.timet, so the row
                            // shows the converted text, not the raw field.
                            list_c_time.add(DateUtilsl.timet(c_time));
                            list_business_name.add(business_name);
                            list_invoice_type.add(invoice_type);
                            list_open_status.add(open_status);
                            list_invoice_money.add(invoice_money);
                        }
                        // The adapter is attached on the first non-empty page and set again on
                        // later pages, then notified so new rows appear.
                        listview_fpgl_kpls.setAdapter(kplsAdapter);
                        kplsAdapter.notifyDataSetChanged();
                    }else {
                        isLast_kpls =true;
                    }
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // super.onPostExecute runs after parsing, so any base-class handling sees the lists
            // already updated.
            super.onPostExecute(result);
        }
    }

    /**
     * 待开发票网络数据
     */
    private class InvoiceDetailsAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // Type "2" with page_wkfp asks for the pending list; it uses the same DataProvider
            // call as the history task.
            Object result = DataProvider.invoice_details(getBaseHander(), user_id, page_wkfp, "2", token, getApplicationContext());
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject jObject = jsonObject.getJSONObject("data");
                    jObject.getString("count");
                    JSONArray list = jObject.getJSONArray("list");
                    // Each non-empty page adds one group per list entry to invoice_datas; an empty
                    // page sets isLast_wkfp.
                    if (list.length() != 0) {
                        isLast_wkfp = false;
                        for (int i = 0; i < list.length(); i++) {
                            InvoiceBean.InvoiceDatasBean invoiceDatasBean = new InvoiceBean.InvoiceDatasBean();
                            JSONObject item_out = (JSONObject) list.get(i);
                            String out_business_name = item_out.getString("business_name");
                            String out_business_id = item_out.getString("business_id");
                            String out_order_business_id = item_out.getString("order_business_id");
                            String out_order_id = item_out.getString("order_id");
                            // The goods field can arrive as a JSON object of keyed items or as an
                            // array. It is read as text and parsed with JSONTokener to see which
                            // shape it is.
                            String str_goods = item_out.getString("goods");
                            Object json = new JSONTokener(str_goods).nextValue();
                            List<InvoiceBean.InvoiceDatasBean.InvoiceDataListBean> list_iBean = new ArrayList<>();
                            // In the object shape each value under its key is one goods item; the
                            // keys themselves are not stored.
                            if (json instanceof JSONObject) {//不是数组
                                JSONObject j_goods = item_out.getJSONObject("goods");
                                Iterator<String> sIterator = j_goods.keys();
                                while (sIterator.hasNext()) {
                                    // 获得key
                                    String key = sIterator.next();
                                    // Each value must be a JSON object with all seven goods
                                    // fields, or the cast or getString fails and the whole page is
                                    // dropped.
                                    JSONObject _item_out = (JSONObject) j_goods.get(key);
                                    String in_order_business_id = _item_out.getString("order_business_id");
                                    String in_goods_id = _item_out.getString("goods_id");
                                    String in_goods_name = _item_out.getString("goods_name");
                                    String in_goods_num = _item_out.getString("goods_num");
                                    String in_goods_img = _item_out.getString("goods_img");
                                    String in_sale_price = _item_out.getString("sale_price");
                                    String in_return_status = _item_out.getString("return_status");
                                    InvoiceBean.InvoiceDatasBean.InvoiceDataListBean iBean = new InvoiceBean.InvoiceDatasBean.InvoiceDataListBean();
                                    iBean.setOrder_business_id(in_order_business_id);
                                    iBean.setGoods_id(in_goods_id);
                                    iBean.setGoods_name(in_goods_name);
                                    iBean.setGoods_num(in_goods_num);
                                    iBean.setGoods_img(in_goods_img);
                                    iBean.setSale_price(in_sale_price);
                                    iBean.setReturn_status(in_return_status);
                                    // Goods always start unselected; selection state lives only in
                                    // these beans and is lost on reload.
                                    iBean.setSelected(false);
                                    list_iBean.add(iBean);
                                }
                            } else if (json instanceof JSONArray) {//是数组
                                JSONArray j_goods = item_out.getJSONArray("goods");
                                for (int j = 0; j < j_goods.length(); j++) {
                                    JSONObject jb_in = (JSONObject) j_goods.get(j);
                                    String in_order_business_id = jb_in.getString("order_business_id");
                                    String in_goods_id = jb_in.getString("goods_id");
                                    String in_goods_name = jb_in.getString("goods_name");
                                    String in_goods_num = jb_in.getString("goods_num");
                                    String in_goods_img = jb_in.getString("goods_img");
                                    String in_sale_price = jb_in.getString("sale_price");
                                    String in_return_status = jb_in.getString("return_status");
                                    InvoiceBean.InvoiceDatasBean.InvoiceDataListBean iBean = new InvoiceBean.InvoiceDatasBean.InvoiceDataListBean();
                                    iBean.setOrder_business_id(in_order_business_id);
                                    iBean.setGoods_id(in_goods_id);
                                    iBean.setGoods_name(in_goods_name);
                                    iBean.setGoods_num(in_goods_num);
                                    iBean.setGoods_img(in_goods_img);
                                    iBean.setSale_price(in_sale_price);
                                    iBean.setReturn_status(in_return_status);
                                    iBean.setSelected(false);
                                    list_iBean.add(iBean);
                                }
                            }
                            invoiceDatasBean.setBusiness_name(out_business_name);
                            invoiceDatasBean.setBusiness_id(out_business_id);
                            invoiceDatasBean.setOrder_business_id(out_order_business_id);
                            invoiceDatasBean.setOrder_id(out_order_id);
                            // Groups also start unselected, so after a reload nothing counts as
                            // selected.
                            invoiceDatasBean.setSelect_invoice(false);
                            invoiceDatasBean.setGoods(list_iBean);
                            invoice_datas.add(invoiceDatasBean);
                        }
                    }else {
                        isLast_wkfp =true;
                    }
                    // The adapter is rebuilt from the whole accumulated invoice_datas after every
                    // code-1000 response, even an empty page. If the first page is empty, the list
                    // is hidden.
                    initExpandableListViewData(invoice_datas);
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // super.onPostExecute runs after the adapter update, as it does in the history task.
            super.onPostExecute(result);
        }

    }

}
