/*
 * Shows the signed-in user's orders for one status tab, loaded page by page from the server, with
 * a grid of recommended goods below, and turns each order's status codes into a status label and
 * action buttons. The host sets the tab index through settext. onResume then resets paging, clears
 * both lists and calls getData, which maps that index to a status and send_status filter pair and
 * starts the order-list, recommendation and coupon-count tasks. The order-list task parses each
 * reply into listOrderOne, appending one page after another, and ListOutAdapter renders each order
 * with a nested ListInAdapter for its goods lines. Click handlers write the chosen order id into
 * the shared order_business_id field before they start a task or an activity, because the tasks
 * read that field when they run.
 */
package com.alvafen.goyemall.fragment;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.activity.ApplyRefund1Activity;
import com.alvafen.goyemall.activity.ApplyRefund3Activity;
import com.alvafen.goyemall.activity.ApplyRefund4Activity;
import com.alvafen.goyemall.activity.CheckLogisticsActivity;
import com.alvafen.goyemall.activity.CommentActivity;
import com.alvafen.goyemall.activity.CommentDetailActivity;
import com.alvafen.goyemall.activity.ConfirmPaymentActivity;
import com.alvafen.goyemall.activity.FinancePaymentActivity;
import com.alvafen.goyemall.activity.GoodsDetailsActivity;
import com.alvafen.goyemall.activity.OrderDetailsActivity;
import com.alvafen.goyemall.activity.ReturnDetails2Activity;
import com.alvafen.goyemall.activity.ReturnDetails3Activity;
import com.alvafen.goyemall.activity.ReturnDetailsActivity;
import com.alvafen.goyemall.bean.OrderBean;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.view.CustomDialog;
import com.alvafen.goyemall.view.MessageTool;
import com.alvafen.goyemall.view.MyGridView;
import com.alvafen.goyemall.view.MyListView;
import com.alvafen.goyemall.view.MyScrollView;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OrderFragment extends BaseFragment implements  View.OnClickListener{

    /**
     * Preferences file "use_id", reopened in getData on every load. user_id and token are re-read
     * from it each time, so a login change is picked up on the next resume or pull-to-refresh.
     */
    private SharedPreferences share;
    private View layout;
    /**
     * list_goods_id, list_goods_name, list_img_link, list_sale_price and list_sale_count are
     * parallel lists. GoodsListAsynctask appends one entry to all five for each recommended item,
     * so index i in every list belongs to the same product, and GridShopListAdapter reads all five
     * by the same position.
     */
    private ArrayList<String> list_goods_id = new ArrayList<>();
    private ArrayList<String> list_goods_name = new ArrayList<>();
    private ArrayList<String> list_img_link = new ArrayList<>();
    private ArrayList<String> list_sale_price = new ArrayList<>();
    private ArrayList<String> list_sale_count = new ArrayList<>();
    private OrderListAsynctask orderListAsynctask;
    private GoodsListAsynctask goodsListAsynctask;
    private String user_id;
    private String token;
    /**
     * Page number is kept as a String because it is passed straight to DataProvider.order_list.
     * loadMore parses it, adds one and writes it back, so "1" becomes "2". Every reload path
     * resets it to "1" before requesting.
     */
    private String page = "1";
    /**
     * Filters set from the tab index in getData. The order-list task sends both with every page
     * request, so load-more pages stay within the current tab.
     */
    private String status = "";
    private String send_status = "";
    /**
     * Set when a page comes back with an empty list and cleared when a page has items. Both
     * loadMore handlers check it to stop requesting further pages.
     */
    private boolean isLast = false;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Second pull-to-refresh container, holding the empty-state view. The order-list task shows
     * it, and hides the order list, when page "1" returns no orders; a page with items hides it
     * again.
     */
    private PullToRefreshLayout pullToRefresh_order_null;
    private MyScrollView myscrollview_order;
    private MyListView list_order_item;
    private MyGridView gridview_list;
    private GridShopListAdapter gridshoplistAdapter;
    private LinearLayout lin_order_nodata;
    private boolean flag_IsUse;

    private ListOutAdapter listOutAdapter;
    private ArrayList<String> list_order_business_id = new ArrayList<>();
    private ArrayList<String> list_order_b_id = new ArrayList<>();
    private ArrayList<String> list_order_b_name = new ArrayList<>();
    private ArrayList<String> list_order_freight_money = new ArrayList<>();
    private ArrayList<String> list_order_pay_money = new ArrayList<>();
    private ArrayList<String> list_order_money = new ArrayList<>();
    private ArrayList<String> list_order_status = new ArrayList<>();
    private ArrayList<String> list_order_send_status = new ArrayList<>();
    private ArrayList<String> list_order_return_status = new ArrayList<>();
    private ArrayList<String> list_order_is_comment = new ArrayList<>();
    private List<List<String>> list_goods = new ArrayList<>();
    /**
     * Orders gathered across all loaded pages, in the order the server sent them. ListOutAdapter
     * and every button listener index into it by row position, and clearAll empties it before a
     * fresh first page.
     */
    private List<OrderBean.DataBaen.OrderListOne> listOrderOne = new ArrayList<>();
    private ConfirmOrderAsynctask confirmOrderAsynctask;
    /**
     * Order id passed from a click handler to the task it starts. RemoveOrderAsynctask,
     * ConfirmOrderAsynctask and OrderDetailsAsynctask read it in doInBackground, so it has to be
     * assigned before execute is called.
     */
    private String order_business_id;
    private RemoveOrderAsynctask removeOrderAsynctask;
    private AppAgainPayAsynctask againPayAsynctask;
    /**
     * Order id read by AppAgainPayAsynctask when it asks the server for repayment parameters.
     */
    private String order_b_id;
    private IWXAPI api;
    /**
     * appid through sign hold the last repayment parameters parsed by AppAgainPayAsynctask. They
     * are copied into a WeChat PayReq in the same callback.
     */
    private String appid;
    private String partnerid;
    private String prepayid;
    private String _package;
    private String noncestr;
    private String timestamp;
    private String sign;
    private OrderDetailsAsynctask orderDetailsAsynctask;
    private String shopping_cart_id_list;
    /**
     * Total coupon count, stored by UserListCountAsynctask from the data.total_count field of its
     * reply.
     */
    private String coupon_count;
    private UserListCountAsynctask userListCountAsynctask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (layout == null)
        {
            layout = inflater.inflate(R.layout.fragment_order, container, false);
            flag_IsUse = true;
            // The WeChat API object is created and registered with the same app id string here.
            // goWayPaymentWechat relies on this registered api object to send payment requests.
            api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
            api.registerApp("YOUR_WECHAT_APP_ID");
            initUI();
            setLister();
        }
        return layout;
    }

    /**
     * Reloads everything for the current tab. It reads the credentials, maps position to the
     * filter pair, resets to page one, clears the lists and starts three independent tasks whose
     * replies may arrive in any order.
     */
    private void getData() {
        // Missing preference keys give empty strings, which are passed to every request unchanged.
        share = getActivity().getSharedPreferences("use_id", Context.MODE_PRIVATE);
        user_id = share.getString("user_id","");
        token = share.getString("user_token", "");
        // Tab index to filter pair: 0 sends empty status and send_status, 1 sends "0"/"0", 2 sends
        // "1"/"1", 3 sends "1"/"3" and 4 sends "1"/"5". Any other index keeps the pair from the
        // previous call.
        if (position == 0)
        {
            status = "";
            send_status = "";
        }
        else if (position == 1)
        {
            status = "0";
            send_status = "0";
        }
        else if (position == 2)
        {
            status = "1";
            send_status = "1";

        }
        else if (position == 3)
        {
            status = "1";
            send_status = "3";

        }
        else if (position == 4)
        {
            status = "1";
            send_status = "5";
        }
        // Resetting to page one and clearing here, as well as in the callers, makes the new first
        // page replace the old orders instead of extending them.
        page = "1";
        clearAll();
        // An AsyncTask instance can execute only once, so a new task is created for every request
        // and the old reference is simply replaced.
        orderListAsynctask = new OrderListAsynctask();
        orderListAsynctask.execute();
        goodsListAsynctask = new GoodsListAsynctask();
        goodsListAsynctask.execute();
        userListCountAsynctask = new UserListCountAsynctask();
        userListCountAsynctask.execute();
    }

    /**
     * Looks up the views and creates fresh adapters. onResume calls it again, which swaps in new
     * ListOutAdapter and GridShopListAdapter objects. The order list adapter is not attached here;
     * clearAll and the order-list task attach whichever instance is current.
     */
    private void initUI() {
        pullToRefreshLayout = (PullToRefreshLayout) layout.findViewById(R.id.pullToRefresh_order);
        pullToRefresh_order_null = (PullToRefreshLayout) layout.findViewById(R.id.pullToRefresh_order_null);
        myscrollview_order = (MyScrollView) layout.findViewById(R.id.myscrollview_order);
        lin_order_nodata = (LinearLayout) layout.findViewById(R.id.lin_order_nodata);
        list_order_item = (MyListView) layout.findViewById(R.id.list_order_item);
        listOutAdapter = new ListOutAdapter();
        gridview_list = (MyGridView) layout.findViewById(R.id.grid_list_order);
        // A ColorDrawable with colour 0 is fully transparent, so tapping a grid cell draws no
        // selection highlight.
        gridview_list.setSelector(new ColorDrawable(0));
        gridshoplistAdapter = new GridShopListAdapter();
        gridview_list.setAdapter(gridshoplistAdapter);
        list_order_item.setVisibility(View.VISIBLE);
        // Starting state before any reply arrives: order list visible and the empty-state
        // container gone.
        pullToRefresh_order_null.setVisibility(View.GONE);

    }

    /**
     * Both pull-to-refresh containers get the same pair of handlers, so pulling on the empty-state
     * view reloads and pages in the same way as pulling on the order list.
     */
    private void setLister() {
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {

                // The reload is posted one second later on a Handler bound to the calling thread's
                // Looper. The activity check skips it if the fragment was detached in the
                // meantime, because getData needs getActivity to open the preferences.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        page = "1";
                        clearAll();
                        getData();

                        // finishRefresh runs right after the tasks are started, not when they
                        // complete, so the refresh indicator closes before the new data arrives.
                        pullToRefreshLayout.finishRefresh();
                    }
                }, 1000);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Load-more example: with page "2" and isLast false, page becomes "3" and
                        // a new order-list task appends that page. Once an empty page has set
                        // isLast, a toast is shown instead and no request is made.
                        if (isLast == false) {
                            int j = Integer.valueOf(page);
                            j++;
                            page = String.valueOf(j);
                            orderListAsynctask = new OrderListAsynctask();
                            orderListAsynctask.execute();
                        } else {
                            MessageTool.showLong("我是有底线的");
                        }
                        // finishLoadMore runs whether or not a request was sent, so the footer
                        // closes at once in both cases.
                        pullToRefreshLayout.finishLoadMore();
                    }
                }, 1000);
            }

        });
        pullToRefresh_order_null.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        page = "1";
                        clearAll();
                        getData();

                        pullToRefresh_order_null.finishRefresh();
                    }
                }, 1000);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (isLast == false) {
                            int j = Integer.valueOf(page);
                            j++;
                            page = String.valueOf(j);
                            orderListAsynctask = new OrderListAsynctask();
                            orderListAsynctask.execute();
                        } else {
                            MessageTool.showLong("我是有底线的");
                        }
                        pullToRefresh_order_null.finishLoadMore();
                    }
                }, 1000);
            }

        });
        // Grid clicks open GoodsDetailsActivity with the goods id at the clicked index of the
        // parallel list. This matches the tapped cell because GridShopListAdapter binds cells by
        // the same index.
        gridview_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), GoodsDetailsActivity.class);
                intent.putExtra("goods_id", list_goods_id.get(position));
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {

        }
    }


    /*再次付款*/
    private class AppAgainPayAsynctask extends BaseAsynctask {

        @Override
        protected Object doInBackground(Object[] params) {
            // Requests repayment data for order_b_id. onPostExecute parses the reply and, on code
            // 1000, forwards the seven parsed fields to goWayPaymentWechat.
            return DataProvider.again_pay(getBaseHander(),user_id,order_b_id,token,getContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                // The reply is parsed as a JSON string. A parse failure or a missing key is caught
                // below and only logged, and in that case nothing is sent to WeChat.
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                // Only code 1000 reads the data object. 1080 shows the fixed re-login toast, and
                // any other code shows the server's msg.
                if (code == 1000)
                {
                    JSONObject jObject = jsonObject.getJSONObject("data");
                    appid = jObject.getString("appid");
                    partnerid = jObject.getString("partnerid");
                    prepayid = jObject.getString("prepayid");
                    _package = jObject.getString("package");
                    noncestr = jObject.getString("noncestr");
                    timestamp = jObject.getString("timestamp");
                    sign = jObject.getString("sign");

                    // The request is sent only after all seven getString calls have succeeded,
                    // because any missing key throws before this line is reached.
                    goWayPaymentWechat(appid,partnerid,prepayid,_package,noncestr,timestamp,sign);
                    MessageTool.showLong("" + msg);
                }
                else if (code == 1080)
                {
                    MessageTool.showLong("请重新登录");
                }else
                {
                    MessageTool.showLong("" + msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // super.onPostExecute is reached on every path, including after a caught
            // JSONException.
            super.onPostExecute(o);
        }
    }

    /*微信支付*/
    private void goWayPaymentWechat(String _appid,String _partnerid,String _prepayid,String _package,String _noncestr,String _timestamp,String _sign) {
        // The server values are copied one to one into a PayReq without any change. sendReq then
        // hands the request to the WeChat app through the api object registered in onCreateView.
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

    /*订单详情*/
    private class OrderDetailsAsynctask extends BaseAsynctask {

        @Override
        protected Object doInBackground(Object[] params) {
            // Fetches details for order_business_id. On code 1000 it opens ReturnDetails2Activity
            // with that id.
            return DataProvider.order_details(getBaseHander(),user_id,order_business_id,token,getContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                if (code == 1000)
                {
                    JSONObject data = jsonObject.getJSONObject("data");
                    data.getString("mobile");
                    data.getString("consignee");
                    data.getString("address");
                    String goodId = "";
                    for (int i = 0; i < listOrderOne.get(position).getGoods().size(); i++) {
                        String str_goodId = listOrderOne.get(position).getGoods().get(i).getOrder_goods_id();
                        goodId = goodId+","+str_goodId;
                    }
                    // Removes the leading comma left by the join loop above.
                    goodId = goodId.substring(1,goodId.length());
                    Intent intent = new Intent(getContext(),ReturnDetails2Activity.class);
                    intent.putExtra("order_business_id",""+order_business_id);

                    startActivity(intent);

                }
                else if (code == 1080)
                {
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }

    /*查询优惠券数量*/
    private class UserListCountAsynctask extends BaseAsynctask {

        @Override
        protected Object doInBackground(Object[] params) {
            // Fetches the coupon total with the same user_id and token. Only code 1000 updates
            // coupon_count, and 1080 shows the re-login toast.
            return DataProvider.user_list_count(getBaseHander(),user_id,token,getContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                if (code == 1000)
                {
                    JSONObject data = jsonObject.getJSONObject("data");
                    coupon_count = data.getString("total_count");
                }
                else if (code == 1080)
                {
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }

    /*删除订单*/
    private class RemoveOrderAsynctask extends BaseAsynctask {

        @Override
        protected Object doInBackground(Object[] params) {
            // Removes order_business_id on the server. A successful reply rebuilds the current tab
            // from page one, so the removed order disappears from the list.
            return DataProvider.remove_order(getBaseHander(),user_id,order_business_id,token,getContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                // msg is read before the code check. A reply without msg therefore goes to the
                // catch even when code is 1000, and no reload happens.
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                if (code == 1000)
                {
                    MessageTool.showShort("已取消");
                    // The reload clears the list and starts from page one, so the tab is rebuilt
                    // from the server's new state instead of being edited locally.
                    page = "1";
                    clearAll();
                    getData();
                }
                else if (code == 1080)
                {
                    MessageTool.showLong("请重新登录");
                }else
                {
                    MessageTool.showShort("" + msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }
    /*确认收货*/
    private class ConfirmOrderAsynctask extends BaseAsynctask {

        @Override
        protected Object doInBackground(Object[] params) {
            // Confirms receipt for order_business_id, then on success reloads the tab in the same
            // way as the removal task.
            return DataProvider.confirm_order(getBaseHander(),user_id,order_business_id,token,getContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                if (code == 1000)
                {
                    MessageTool.showShort("已收货");
                    page = "1";
                    clearAll();
                    getData();
                }
                else if (code == 1080)
                {
                    MessageTool.showLong("请重新登录");
                }else
                {
                    MessageTool.showShort("" + msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }

    /**
     * Asks for confirmation before removing the order. The listener captures order_id and copies
     * it into order_business_id only when the removal button is pressed, so dismissing the dialog
     * leaves the shared field unchanged.
     */
    private void show_dialog(String order_id) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage("您即将要取消订单，是否确定？");
        // The positive button only dismisses the dialog. The removal is bound to the negative
        // button below.
        builder.setPositiveButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        order_business_id = order_id;
                        removeOrderAsynctask = new RemoveOrderAsynctask();
                        removeOrderAsynctask.execute();

                    }
                });
        builder.create().show();
    }

    /*订单列表*/
    private class OrderListAsynctask extends BaseAsynctask {

        @Override
        protected Object doInBackground(Object[] params) {
            // Sends the current page and filter pair. These fields are read when the background
            // work starts, so loadMore has to bump page before it calls execute.
            return DataProvider.order_list(getBaseHander(),user_id,page,status,send_status,token,getContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                // Each page is appended to listOrderOne. Clearing is left to the reload paths, so
                // this handler does not remove orders itself.
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                if (code == 1000)
                {
                    JSONObject data = (JSONObject) jsonObject.get("data");
                    JSONArray list = (JSONArray) data.get("list");
                    data.getString("count");

                    // A non-empty page clears isLast and shows the list. An empty page sets isLast
                    // and switches to the empty-state view only when it is page "1", so running
                    // out of pages later keeps the orders already loaded on screen.
                    if (list.length() != 0) {
                        isLast = false;
                        for (int i = 0; i < list.length(); i++) {
                            OrderBean.DataBaen.OrderListOne orderListOne = new OrderBean.DataBaen.OrderListOne();
                            JSONObject jsonObject1 = (JSONObject) list.get(i);
                            // Every order object must contain the twelve scalar keys read below
                            // plus goods; getString throws on any missing key.
                            String order_busi_id = jsonObject1.getString("order_business_id");
                            String business_id = jsonObject1.getString("business_id");
                            String business_name = jsonObject1.getString("business_name");
                            String freight_money = jsonObject1.getString("freight_money");
                            String pay_money = jsonObject1.getString("pay_money");
                            String money = jsonObject1.getString("money");
                            // These locals shadow the fragment's status and send_status fields, so
                            // parsing an order does not change the filters sent with the next page
                            // request.
                            String status = jsonObject1.getString("status");
                            String send_status = jsonObject1.getString("send_status");
                            String return_status = jsonObject1.getString("return_status");
                            String is_comment = jsonObject1.getString("is_comment");
                            String finance_status = jsonObject1.getString("finance_status");
                            String business_goods_num = jsonObject1.getString("business_goods_num");
                            // goods can arrive as a JSON object or as a JSON array. getString
                            // returns its text, and JSONTokener.nextValue parses it again to find
                            // out which shape it has. Any other value leaves the order with an
                            // empty goods list.
                            String str_goods = jsonObject1.getString("goods");
                            Object json=new JSONTokener(str_goods).nextValue();
                            List<OrderBean.DataBaen.OrderListOne.OrderListTwo> listTwoList = new ArrayList<>();
                            if (json instanceof org.json.JSONObject)
                            {
                                JSONObject j_goods = jsonObject1.getJSONObject("goods");
                                // Object shape: the keys are iterated, each value must itself be a
                                // JSON object, and the key is not stored.
                                Iterator<String> sIterator = j_goods.keys();
                                while(sIterator.hasNext()){
                                    // 获得key
                                    String key = sIterator.next();
                                    JSONObject item_out = (JSONObject) j_goods.get(key);
                                    OrderBean.DataBaen.OrderListOne.OrderListTwo orderListTwo = new OrderBean.DataBaen.OrderListOne.OrderListTwo();
                                    String goods_name = item_out.getString("goods_name");
                                    String _order_goods_id = item_out.getString("order_goods_id");
                                    String _order_business_id = item_out.getString("order_business_id");
                                    String goods_id = item_out.getString("goods_id");
                                    String goods_num = item_out.getString("goods_num");
                                    String goods_img = item_out.getString("goods_img");
                                    String sale_price = item_out.getString("sale_price");
                                    String _return_status = item_out.getString("return_status");
                                    String single_key_name = "";
                                    // single_key_name is optional. getString throws when the key
                                    // is missing, and the catch turns that into an empty string,
                                    // so the goods row binds empty text instead of failing the
                                    // whole page.
                                    try {
                                        single_key_name = item_out.getString("single_key_name");
                                    }catch (Exception e){
                                        single_key_name = "";
                                    }

                                    orderListTwo.setOrder_business_id(_order_business_id);
                                    orderListTwo.setOrder_goods_id(_order_goods_id);
                                    orderListTwo.setGoods_id(goods_id);
                                    orderListTwo.setGoods_name(goods_name);
                                    orderListTwo.setGoods_num(goods_num);
                                    orderListTwo.setGoods_img(goods_img);
                                    orderListTwo.setSale_price(sale_price);
                                    orderListTwo.setReturn_status(_return_status);
                                    orderListTwo.setSingle_key_name(single_key_name);
                                    listTwoList.add(orderListTwo);
                                }
                            }
                            else
                                if (json instanceof org.json.JSONArray)
                                {
                                    // Array shape: the same fields and the same optional
                                    // single_key_name handling, added in array order.
                                    JSONArray j_goods = jsonObject1.getJSONArray("goods");
                                    for (int j = 0; j < j_goods.length(); j++) {
                                        JSONObject jsonObject2 = (JSONObject) j_goods.get(j);
                                        OrderBean.DataBaen.OrderListOne.OrderListTwo orderListTwo = new OrderBean.DataBaen.OrderListOne.OrderListTwo();
                                        String goods_name = jsonObject2.getString("goods_name");
                                        String _order_goods_id = jsonObject2.getString("order_goods_id");
                                        String _order_business_id = jsonObject2.getString("order_business_id");
                                        String goods_id = jsonObject2.getString("goods_id");
                                        String goods_num = jsonObject2.getString("goods_num");
                                        String goods_img = jsonObject2.getString("goods_img");
                                        String sale_price = jsonObject2.getString("sale_price");
                                        String _return_status = jsonObject2.getString("return_status");
                                        String single_key_name = "";
                                        try {
                                            single_key_name = jsonObject2.getString("single_key_name");
                                        }catch (Exception e){
                                            single_key_name = "";
                                        }

                                        orderListTwo.setOrder_business_id(_order_business_id);
                                        orderListTwo.setOrder_goods_id(_order_goods_id);
                                        orderListTwo.setGoods_id(goods_id);
                                        orderListTwo.setGoods_name(goods_name);
                                        orderListTwo.setGoods_num(goods_num);
                                        orderListTwo.setGoods_img(goods_img);
                                        orderListTwo.setSale_price(sale_price);
                                        orderListTwo.setReturn_status(_return_status);
                                        orderListTwo.setSingle_key_name(single_key_name);
                                        listTwoList.add(orderListTwo);
                                    }
                                }

                            // An order is added only after all its goods have parsed. A missing
                            // key anywhere in the page throws to the outer catch, which stops the
                            // loop. Orders already added from that page stay in the list, but the
                            // adapter is not notified.
                            orderListOne.setOrder_business_id(order_busi_id);
                            orderListOne.setBusiness_id(business_id);
                            orderListOne.setBusiness_name(business_name);
                            orderListOne.setFreight_money(freight_money);
                            orderListOne.setPay_money(pay_money);
                            orderListOne.setMoney(money);
                            orderListOne.setStatus(status);
                            orderListOne.setSend_status(send_status);
                            orderListOne.setReturn_status(return_status);
                            orderListOne.setIs_comment(is_comment);
                            orderListOne.setFinance_status(finance_status);
                            orderListOne.setBusiness_goods_num(business_goods_num);
                            orderListOne.setGoods(listTwoList);
                            listOrderOne.add(orderListOne);
                        }
                        list_order_item.setVisibility(View.VISIBLE);
                        pullToRefresh_order_null.setVisibility(View.GONE);
                    } else {
                        isLast = true;
                        if ("1".equals(page)) {
                            list_order_item.setVisibility(View.GONE);
                            pullToRefresh_order_null.setVisibility(View.VISIBLE);
                        }
                    }
                    // The adapter is set again before notifying because initUI, which onResume
                    // runs again, may have created a new ListOutAdapter that is not yet attached.
                    list_order_item.setAdapter(listOutAdapter);
                    listOutAdapter.notifyDataSetChanged();
                }
                else if (code == 1080)
                {
                    // Code 1080 gets the fixed re-login toast, and any other non-1000 code shows
                    // the server's msg. Neither one changes the list.
                    MessageTool.showLong("请重新登录");
                }else
                {
                    MessageTool.showLong("" + msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }


    /*ListView适配器*/
    private class ListOutAdapter extends BaseAdapter {

        /**
         * Returns the number of loaded orders, or 0 when none are loaded.
         */
        @Override
        public int getCount() {
            int i = 0;
            try {
                if (listOrderOne.size() != 0)
                {
                    i = listOrderOne.size();
                }
            }catch (Exception e){
                i = 0;
            }
            return i;
        }

        /**
         * getItem and getItemId are not used for lookups. Rows and listeners read listOrderOne
         * directly by position.
         */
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
            // A new row is inflated on every call and convertView is ignored. So buttons that a
            // branch below leaves untouched keep the layout's inflated defaults, not state from
            // another row.
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.item_order_out,null);
            TextView tv_myorder_out_name = layout.findViewById(R.id.tv_myorder_out_name);
            TextView tv_myorder_out_fk = layout.findViewById(R.id.tv_myorder_out_fk);
            TextView tv_myorder_out_num = layout.findViewById(R.id.tv_myorder_out_num);
            TextView tv_myorder_out_money = layout.findViewById(R.id.tv_myorder_out_money);
            TextView tv_item1_out = layout.findViewById(R.id.tv_item1_out);
            TextView tv_myorder_out_btn1 = layout.findViewById(R.id.tv_myorder_out_btn1);
            TextView tv_myorder_out_btn2 = layout.findViewById(R.id.tv_myorder_out_btn2);
            TextView tv_myorder_out_btn3 = layout.findViewById(R.id.tv_myorder_out_btn3);
            TextView tv_myorder_out_btn4 = layout.findViewById(R.id.tv_myorder_out_btn4);
            ListView listView_order = layout.findViewById(R.id.listView_order);
            listView_order.setSelector(new ColorDrawable(0));
            // The nested goods list gets this order's finance_status and goods. finance_status
            // decides which review label each goods row shows.
            ListInAdapter listInAdapter = new ListInAdapter(getContext(),listOrderOne.get(position).getFinance_status(),listOrderOne.get(position).getGoods(),position);
            listView_order.setAdapter(listInAdapter);
            // Tapping any goods row opens OrderDetailsActivity for the whole order. The tapped
            // index pos is not used.
            listView_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    Intent intent = new Intent(getContext(), OrderDetailsActivity.class);
                    intent.putExtra("order_business_id",""+ listOrderOne.get(position).getOrder_business_id());
                    startActivity(intent);
                }
            });

            tv_myorder_out_name.setText("" + listOrderOne.get(position).getBusiness_name());
            // The row layout is chosen first from send_status, then inside each branch from
            // return_status, finance_status or is_comment. A send_status that matches no branch,
            // such as "6", leaves the status text and buttons as inflated.
            final String state = listOrderOne.get(position).getSend_status();
            final String is_comment = listOrderOne.get(position).getIs_comment();//是否评论(0=未评论，1=已评论)
            final String order_id = listOrderOne.get(position).getOrder_business_id();


            // send_status "0": when return_status is "0", finance_status picks the buttons. Any
            // other return_status uses the pay-and-cancel layout of the else branch below.
            if ("0".equals(state))
            /*待付款*/
            {
                if ("0".equals(listOrderOne.get(position).getReturn_status()))
                {

                    // finance_status "1": btn1 opens ConfirmPaymentActivity and then finishes the
                    // host activity, and btn3 removes the order through show_dialog.
                    if ("1".equals(listOrderOne.get(position).getFinance_status()))
                    {
                        tv_myorder_out_fk.setText("待付款");
                        tv_myorder_out_fk.setTextColor(getResources().getColor(R.color.order_dfk));
                        tv_myorder_out_btn1.setText("去支付");
                        tv_myorder_out_btn1.setBackgroundResource(R.drawable.btn_bg_jrgwc);
                        tv_myorder_out_btn1.setTextColor(getResources().getColor(R.color.wathetblue));
                        tv_myorder_out_btn3.setText("取消订单");
                        tv_myorder_out_btn3.setBackgroundResource(R.drawable.btn_bg_order);
                        tv_myorder_out_btn3.setTextColor(getResources().getColor(R.color.light_text));
                        tv_myorder_out_btn1.setVisibility(View.VISIBLE);
                        tv_myorder_out_btn2.setVisibility(View.GONE);
                        tv_myorder_out_btn3.setVisibility(View.VISIBLE);
                        tv_myorder_out_btn4.setVisibility(View.GONE);
                        tv_myorder_out_btn1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The click assigns the shared id first so it matches the intent
                                // extra. order_id is the row's value, captured when the row was
                                // bound.
                                order_business_id = order_id;

                                Intent intent = new Intent(getContext(), ConfirmPaymentActivity.class);
                                intent.putExtra("order_business_id",""+order_business_id);
                                startActivity(intent);
                                getActivity().finish();

                            }
                        });
                        tv_myorder_out_btn3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                show_dialog(order_id);
                            }
                        });
                    }
                    else
                    if ("3".equals(listOrderOne.get(position).getFinance_status())) {
                        // finance_status "3": only btn3 is shown. It opens ApplyRefund1Activity
                        // with every goods line of this order.
                        tv_myorder_out_fk.setText("待付款");
                        tv_myorder_out_fk.setTextColor(getResources().getColor(R.color.order_dfk));

                        tv_myorder_out_btn1.setVisibility(View.GONE);
                        tv_myorder_out_btn2.setVisibility(View.GONE);
                        tv_myorder_out_btn3.setVisibility(View.VISIBLE);
                        tv_myorder_out_btn4.setVisibility(View.GONE);
                        tv_myorder_out_btn3.setText("申请售后");
                        tv_myorder_out_btn3.setBackgroundResource(R.drawable.btn_bg_jrgwc);
                        tv_myorder_out_btn3.setTextColor(getResources().getColor(R.color.wathetblue));

                        tv_myorder_out_btn3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Six parallel lists are filled in goods order so the refund
                                // screen can pair index i across them. They are built at click
                                // time from listOrderOne, so they reflect whatever order sits at
                                // this position after any reload.
                                order_business_id = order_id;
                                ArrayList<String> _order_goods_id = new ArrayList<>();
                                ArrayList<String> _goods_id = new ArrayList<>();
                                ArrayList<String> _goods_name = new ArrayList<>();
                                ArrayList<String> _goods_img = new ArrayList<>();
                                ArrayList<String> _goods_num = new ArrayList<>();
                                ArrayList<String> _goods_price = new ArrayList<>();
                                for (int i = 0; i < listOrderOne.get(position).getGoods().size(); i++) {
                                    _order_goods_id.add(listOrderOne.get(position).getGoods().get(i).getOrder_goods_id());
                                    _goods_id.add(listOrderOne.get(position).getGoods().get(i).getGoods_id());
                                    _goods_name.add(listOrderOne.get(position).getGoods().get(i).getGoods_name());
                                    _goods_img.add(listOrderOne.get(position).getGoods().get(i).getGoods_img());
                                    _goods_num.add(listOrderOne.get(position).getGoods().get(i).getGoods_num());
                                    _goods_price.add(listOrderOne.get(position).getGoods().get(i).getSale_price());
                                }
                                Intent intent = new Intent(getContext(), ApplyRefund1Activity.class);
                                intent.putStringArrayListExtra("list_order_goods_id",_order_goods_id);
                                intent.putStringArrayListExtra("list_goods_id",_goods_id);
                                intent.putStringArrayListExtra("list_goods_name",_goods_name);
                                intent.putStringArrayListExtra("list_goods_img",_goods_img);
                                intent.putStringArrayListExtra("list_goods_num",_goods_num);
                                intent.putStringArrayListExtra("list_goods_price",_goods_price);
                                intent.putExtra("order_business_id", "" + order_business_id);
                                intent.putExtra("shopname", listOrderOne.get(position).getBusiness_name());
                                intent.putExtra("allmoney", listOrderOne.get(position).getMoney());
                                intent.putExtra("freight", listOrderOne.get(position).getFreight_money());
                                // first is sent as "1" from all three ApplyRefund1Activity entry
                                // points on this screen.
                                intent.putExtra("first", "1");
                                startActivity(intent);

                            }
                        });
                    }
                    else
                    if ("2".equals(listOrderOne.get(position).getFinance_status()))
                    {
                        // finance_status "2" and "4" wire identical buttons: btn3 removes through
                        // show_dialog and btn1 opens FinancePaymentActivity. The two differ only
                        // in ListInAdapter, which labels the goods rows differently for "2" and
                        // "4".
                        tv_myorder_out_fk.setText("待发货");
                        tv_myorder_out_fk.setTextColor(getResources().getColor(R.color.order_dfk));

                        tv_myorder_out_btn1.setVisibility(View.VISIBLE);
                        tv_myorder_out_btn2.setVisibility(View.GONE);
                        tv_myorder_out_btn3.setVisibility(View.VISIBLE);
                        tv_myorder_out_btn4.setVisibility(View.GONE);
                        tv_myorder_out_btn3.setText("取消订单");
                        tv_myorder_out_btn3.setBackgroundResource(R.drawable.btn_bg_order);
                        tv_myorder_out_btn3.setTextColor(getResources().getColor(R.color.light_text));
                        tv_myorder_out_btn1.setText("修改凭证");
                        tv_myorder_out_btn1.setBackgroundResource(R.drawable.btn_bg_jrgwc);
                        tv_myorder_out_btn1.setTextColor(getResources().getColor(R.color.wathetblue));
                        tv_myorder_out_btn3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                show_dialog(order_id);
                            }
                        });
                        tv_myorder_out_btn1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                order_business_id = order_id;
                                Intent intent = new Intent(getContext(), FinancePaymentActivity.class);
                                // FinancePaymentActivity receives the id under the key
                                // order_bussiness_id, with a double s, unlike the
                                // order_business_id key sent to the other screens. The receiver
                                // must read this exact key.
                                intent.putExtra("order_bussiness_id",""+order_business_id);
                                startActivity(intent);
                            }
                        });
                    }
                    else
                    if ("5".equals(listOrderOne.get(position).getFinance_status()))
                    {
                        // finance_status "5" wires the same two actions as "2" and "4", with
                        // different status and btn1 text.
                        tv_myorder_out_fk.setText("待付款");
                        tv_myorder_out_fk.setTextColor(getResources().getColor(R.color.order_dfk));

                        tv_myorder_out_btn1.setVisibility(View.VISIBLE);
                        tv_myorder_out_btn2.setVisibility(View.GONE);
                        tv_myorder_out_btn3.setVisibility(View.VISIBLE);
                        tv_myorder_out_btn4.setVisibility(View.GONE);
                        tv_myorder_out_btn3.setText("取消订单");
                        tv_myorder_out_btn3.setBackgroundResource(R.drawable.btn_bg_order);
                        tv_myorder_out_btn3.setTextColor(getResources().getColor(R.color.light_text));
                        tv_myorder_out_btn1.setText("对公转账");
                        tv_myorder_out_btn1.setBackgroundResource(R.drawable.btn_bg_jrgwc);
                        tv_myorder_out_btn1.setTextColor(getResources().getColor(R.color.wathetblue));
                        tv_myorder_out_btn3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                show_dialog(order_id);
                            }
                        });
                        tv_myorder_out_btn1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                order_business_id = order_id;
                                Intent intent = new Intent(getContext(), FinancePaymentActivity.class);
                                intent.putExtra("order_bussiness_id",""+order_business_id);
                                startActivity(intent);
                            }
                        });
                    }
                    else
                    if ("4".equals(listOrderOne.get(position).getFinance_status()))
                    {
                        tv_myorder_out_fk.setText("待发货");
                        tv_myorder_out_fk.setTextColor(getResources().getColor(R.color.order_dfk));

                        tv_myorder_out_btn1.setVisibility(View.VISIBLE);
                        tv_myorder_out_btn2.setVisibility(View.GONE);
                        tv_myorder_out_btn3.setVisibility(View.VISIBLE);
                        tv_myorder_out_btn4.setVisibility(View.GONE);
                        tv_myorder_out_btn3.setText("取消订单");
                        tv_myorder_out_btn3.setBackgroundResource(R.drawable.btn_bg_order);
                        tv_myorder_out_btn3.setTextColor(getResources().getColor(R.color.light_text));
                        tv_myorder_out_btn1.setText("修改凭证");
                        tv_myorder_out_btn1.setBackgroundResource(R.drawable.btn_bg_jrgwc);
                        tv_myorder_out_btn1.setTextColor(getResources().getColor(R.color.wathetblue));
                        tv_myorder_out_btn3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                show_dialog(order_id);
                            }
                        });
                        tv_myorder_out_btn1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                order_business_id = order_id;
                                Intent intent = new Intent(getContext(), FinancePaymentActivity.class);
                                intent.putExtra("order_bussiness_id",""+order_business_id);
                                startActivity(intent);
                            }
                        });
                    }

                }
                else
                {
                    // Any return_status other than "0" gets the pay-and-cancel buttons. btn1 and
                    // btn3 visibility is not set here, so they keep the inflated visibility.
                    tv_myorder_out_fk.setText("待付款");
                    tv_myorder_out_fk.setTextColor(getResources().getColor(R.color.order_dfk));
                    tv_myorder_out_btn1.setText("去支付");
                    tv_myorder_out_btn1.setBackgroundResource(R.drawable.btn_bg_jrgwc);
                    tv_myorder_out_btn1.setTextColor(getResources().getColor(R.color.wathetblue));
                    tv_myorder_out_btn3.setText("取消订单");
                    tv_myorder_out_btn3.setBackgroundResource(R.drawable.btn_bg_order);
                    tv_myorder_out_btn3.setTextColor(getResources().getColor(R.color.light_text));
                    tv_myorder_out_btn4.setVisibility(View.GONE);
                    tv_myorder_out_btn2.setVisibility(View.GONE);
                    // Same handlers as finance_status "1": open the payment screen and finish the
                    // host, or remove the order through show_dialog.
                    tv_myorder_out_btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            order_business_id = order_id;

                            Intent intent = new Intent(getContext(), ConfirmPaymentActivity.class);
                            intent.putExtra("order_business_id",""+order_business_id);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    });
                    tv_myorder_out_btn3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            show_dialog(order_id);
                        }
                    });
                }
            }
            else
            if ("1".equals(state))
            /*待发货*/
            {
                // send_status "1": btn1, btn2 and btn4 are hidden, and btn3 reflects the
                // return_status.
                tv_myorder_out_fk.setText("待发货");
                tv_myorder_out_fk.setTextColor(getResources().getColor(R.color.order_dfk));
                tv_myorder_out_btn1.setVisibility(View.GONE);
                tv_myorder_out_btn2.setVisibility(View.GONE);
                tv_myorder_out_btn4.setVisibility(View.GONE);
                // The order of these checks matters. "0" or "6" starts a refund, "1" opens
                // ApplyRefund4Activity, "8" to "11" open ApplyRefund3Activity, and "3" opens
                // ReturnDetails2Activity. Any remaining value except "4", "5" and "7" opens
                // ReturnDetailsActivity, and those three fall to ReturnDetails3Activity. Example:
                // "2" reaches ReturnDetailsActivity, while "5" reaches ReturnDetails3Activity.
                if ("0".equals(listOrderOne.get(position).getReturn_status())||"6".equals(listOrderOne.get(position).getReturn_status()))
                {
                    tv_myorder_out_btn3.setText("申请售后");
                    tv_myorder_out_btn3.setBackgroundResource(R.drawable.btn_bg_jrgwc);
                    tv_myorder_out_btn3.setTextColor(getResources().getColor(R.color.wathetblue));
                    tv_myorder_out_btn3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            order_business_id = order_id;
                            ArrayList<String> _order_goods_id = new ArrayList<>();
                            ArrayList<String> _goods_id = new ArrayList<>();
                            ArrayList<String> _goods_name = new ArrayList<>();
                            ArrayList<String> _goods_img = new ArrayList<>();
                            ArrayList<String> _goods_num = new ArrayList<>();
                            ArrayList<String> _goods_price = new ArrayList<>();
                            for (int i = 0; i < listOrderOne.get(position).getGoods().size(); i++) {
                                _order_goods_id.add(listOrderOne.get(position).getGoods().get(i).getOrder_goods_id());
                                _goods_id.add(listOrderOne.get(position).getGoods().get(i).getGoods_id());
                                _goods_name.add(listOrderOne.get(position).getGoods().get(i).getGoods_name());
                                _goods_img.add(listOrderOne.get(position).getGoods().get(i).getGoods_img());
                                _goods_num.add(listOrderOne.get(position).getGoods().get(i).getGoods_num());
                                _goods_price.add(listOrderOne.get(position).getGoods().get(i).getSale_price());
                            }
                            Intent intent = new Intent(getContext(), ApplyRefund1Activity.class);
                            intent.putStringArrayListExtra("list_order_goods_id",_order_goods_id);
                            intent.putStringArrayListExtra("list_goods_id",_goods_id);
                            intent.putStringArrayListExtra("list_goods_name",_goods_name);
                            intent.putStringArrayListExtra("list_goods_img",_goods_img);
                            intent.putStringArrayListExtra("list_goods_num",_goods_num);
                            intent.putStringArrayListExtra("list_goods_price",_goods_price);
                            intent.putExtra("order_business_id", "" + order_business_id);
                            intent.putExtra("shopname", listOrderOne.get(position).getBusiness_name());
                            intent.putExtra("allmoney", listOrderOne.get(position).getMoney());
                            intent.putExtra("freight", listOrderOne.get(position).getFreight_money());
                            intent.putExtra("first", "1");
                            startActivity(intent);

                        }
                    });

                }
                else  if ("1".equals(listOrderOne.get(position).getReturn_status()))
                {
                    tv_myorder_out_btn3.setText("售后失败");
                    tv_myorder_out_btn3.setBackgroundResource(R.drawable.btn_bg_order);
                    tv_myorder_out_btn3.setTextColor(getResources().getColor(R.color.light_text));
                    tv_myorder_out_btn3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            /*重新申请退款*/
                            String goodId = "";
                            // Joins the order_goods_id values with a leading comma, then strips
                            // the first character. Goods with ids 11 and 12 give ",11,12" and then
                            // "11,12".
                            for (int i = 0; i < listOrderOne.get(position).getGoods().size(); i++) {
                                String str_goodId = listOrderOne.get(position).getGoods().get(i).getOrder_goods_id();
                                goodId = goodId+","+str_goodId;
                            }
                            goodId = goodId.substring(1,goodId.length());
                            order_business_id = order_id;
                            // ApplyRefund4Activity receives the joined ids plus freight_money and
                            // pay_money, all as strings.
                            Intent intent = new Intent(getContext(),ApplyRefund4Activity.class);
                            intent.putExtra("order_business_id",""+order_business_id);
                            intent.putExtra("order_goods_id",""+goodId);
                            intent.putExtra("freight_money",""+listOrderOne.get(position).getFreight_money());
                            intent.putExtra("pay_money",""+listOrderOne.get(position).getPay_money());
                            startActivity(intent);
                        }
                    });

                }
                else  if ("8".equals(listOrderOne.get(position).getReturn_status())||
                        "9".equals(listOrderOne.get(position).getReturn_status())||
                        "10".equals(listOrderOne.get(position).getReturn_status())||
                        "11".equals(listOrderOne.get(position).getReturn_status()))
                {
                    tv_myorder_out_btn3.setText("售后成功");
                    tv_myorder_out_btn3.setBackgroundResource(R.drawable.btn_bg_order);
                    tv_myorder_out_btn3.setTextColor(getResources().getColor(R.color.light_text));
                    tv_myorder_out_btn3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ApplyRefund3Activity is started without any extras.
                            startActivity(new Intent(getContext(),ApplyRefund3Activity.class));
                        }
                    });
                }
                else  if ("3".equals(listOrderOne.get(position).getReturn_status()))
                {
                    tv_myorder_out_btn3.setText("售后中");
                    tv_myorder_out_btn3.setBackgroundResource(R.drawable.btn_bg_shz);
                    tv_myorder_out_btn3.setTextColor(getResources().getColor(R.color.order_dfk));
                    tv_myorder_out_btn3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            order_business_id = order_id;
                            // Only the order id is passed here. The other after-sale branches also
                            // pass goods ids or amounts.
                            Intent intent = new Intent(getContext(),ReturnDetails2Activity.class);
                            intent.putExtra("order_business_id","" + order_business_id);

                            startActivity(intent);

                        }
                    });
                }
                else  if (!"4".equals(listOrderOne.get(position).getReturn_status()) &&
                        !"5".equals(listOrderOne.get(position).getReturn_status()) &&
                        !"7".equals(listOrderOne.get(position).getReturn_status()) )
                {
                    tv_myorder_out_btn3.setText("售后中");
                    tv_myorder_out_btn3.setBackgroundResource(R.drawable.btn_bg_shz);
                    tv_myorder_out_btn3.setTextColor(getResources().getColor(R.color.order_dfk));
                    tv_myorder_out_btn3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Builds the same comma-joined id list as the ApplyRefund4Activity
                            // branch. ReturnDetailsActivity also receives freight_money and
                            // pay_money.
                            String goodId = "";
                            for (int i = 0; i < listOrderOne.get(position).getGoods().size(); i++) {
                                String str_goodId = listOrderOne.get(position).getGoods().get(i).getOrder_goods_id();
                                goodId = goodId+","+str_goodId;
                            }
                            goodId = goodId.substring(1,goodId.length());
                            order_business_id = order_id;
                            Intent intent = new Intent(getContext(),ReturnDetailsActivity.class);
                            intent.putExtra("order_goods_id",""+goodId);
                            intent.putExtra("order_business_id","" + order_business_id);
                            intent.putExtra("freight_money",""+listOrderOne.get(position).getFreight_money());
                            intent.putExtra("pay_money",""+listOrderOne.get(position).getPay_money());
                            startActivity(intent);
                        }
                    });

                }else
                {
                    tv_myorder_out_btn3.setText("售后中");
                    tv_myorder_out_btn3.setBackgroundResource(R.drawable.btn_bg_shz);
                    tv_myorder_out_btn3.setTextColor(getResources().getColor(R.color.order_dfk));
                    tv_myorder_out_btn3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            order_business_id = order_id;
                            Intent intent = new Intent(getContext(),ReturnDetails3Activity.class);
                            intent.putExtra("order_business_id",""+order_business_id);
                            intent.putExtra("freight_money",""+listOrderOne.get(position).getFreight_money());
                            intent.putExtra("pay_money",""+listOrderOne.get(position).getPay_money());
                            startActivity(intent);
                        }
                    });

                }

            }
            else
            if ("2".equals(state))
            {
                // send_status "2" only sets the status text. Colour and buttons keep their
                // inflated state.
                tv_myorder_out_fk.setText("待付款");
            }
            else
            if ("3".equals(state))
            /*待收货*/
            {
                // send_status "3": btn1 runs the receipt confirmation and btn2 opens
                // CheckLogisticsActivity. btn3 follows the same return_status checks as
                // send_status "1", except that the refund button uses the grey order style.
                tv_myorder_out_fk.setText("待收货");
                tv_myorder_out_fk.setTextColor(getResources().getColor(R.color.order_dfk));
                tv_myorder_out_btn1.setText("确认收货");
                tv_myorder_out_btn1.setBackgroundResource(R.drawable.btn_bg_jrgwc);
                tv_myorder_out_btn1.setTextColor(getResources().getColor(R.color.wathetblue));
                tv_myorder_out_btn2.setText("查看物流");
                tv_myorder_out_btn2.setBackgroundResource(R.drawable.btn_bg_order);
                tv_myorder_out_btn2.setTextColor(getResources().getColor(R.color.light_text));
                tv_myorder_out_btn4.setVisibility(View.GONE);
                if ("0".equals(listOrderOne.get(position).getReturn_status())||"6".equals(listOrderOne.get(position).getReturn_status()))
                {
                    tv_myorder_out_btn3.setText("申请售后");
                    tv_myorder_out_btn3.setBackgroundResource(R.drawable.btn_bg_order);
                    tv_myorder_out_btn3.setTextColor(getResources().getColor(R.color.light_text));
                    tv_myorder_out_btn3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            order_business_id = order_id;
                            ArrayList<String> _order_goods_id = new ArrayList<>();
                            ArrayList<String> _goods_id = new ArrayList<>();
                            ArrayList<String> _goods_name = new ArrayList<>();
                            ArrayList<String> _goods_img = new ArrayList<>();
                            ArrayList<String> _goods_num = new ArrayList<>();
                            ArrayList<String> _goods_price = new ArrayList<>();
                            for (int i = 0; i < listOrderOne.get(position).getGoods().size(); i++) {
                                _order_goods_id.add(listOrderOne.get(position).getGoods().get(i).getOrder_goods_id());
                                _goods_id.add(listOrderOne.get(position).getGoods().get(i).getGoods_id());
                                _goods_name.add(listOrderOne.get(position).getGoods().get(i).getGoods_name());
                                _goods_img.add(listOrderOne.get(position).getGoods().get(i).getGoods_img());
                                _goods_num.add(listOrderOne.get(position).getGoods().get(i).getGoods_num());
                                _goods_price.add(listOrderOne.get(position).getGoods().get(i).getSale_price());
                            }
                            Intent intent = new Intent(getContext(), ApplyRefund1Activity.class);
                            intent.putStringArrayListExtra("list_order_goods_id",_order_goods_id);
                            intent.putStringArrayListExtra("list_goods_id",_goods_id);
                            intent.putStringArrayListExtra("list_goods_name",_goods_name);
                            intent.putStringArrayListExtra("list_goods_img",_goods_img);
                            intent.putStringArrayListExtra("list_goods_num",_goods_num);
                            intent.putStringArrayListExtra("list_goods_price",_goods_price);
                            intent.putExtra("order_business_id", "" + order_business_id);
                            intent.putExtra("shopname", listOrderOne.get(position).getBusiness_name());
                            intent.putExtra("allmoney", listOrderOne.get(position).getMoney());
                            intent.putExtra("freight", listOrderOne.get(position).getFreight_money());
                            intent.putExtra("first", "1");
                            startActivity(intent);
                        }
                    });

                } else if ("1".equals(listOrderOne.get(position).getReturn_status())) {
                    tv_myorder_out_btn3.setText("售后失败");
                    tv_myorder_out_btn3.setBackgroundResource(R.drawable.btn_bg_order);
                    tv_myorder_out_btn3.setTextColor(getResources().getColor(R.color.light_text));
                    tv_myorder_out_btn3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            /*重新申请退款*/
                            String goodId = "";
                            for (int i = 0; i < listOrderOne.get(position).getGoods().size(); i++) {
                                String str_goodId = listOrderOne.get(position).getGoods().get(i).getOrder_goods_id();
                                goodId = goodId+","+str_goodId;
                            }
                            goodId = goodId.substring(1,goodId.length());
                            order_business_id = order_id;
                            Intent intent = new Intent(getContext(),ApplyRefund4Activity.class);
                            intent.putExtra("order_business_id",""+order_business_id);
                            intent.putExtra("order_goods_id",""+goodId);
                            intent.putExtra("freight_money",""+listOrderOne.get(position).getFreight_money());
                            intent.putExtra("pay_money",""+listOrderOne.get(position).getPay_money());

                            startActivity(intent);
                        }
                    });

                }else
                if ("8".equals(listOrderOne.get(position).getReturn_status())||
                        "9".equals(listOrderOne.get(position).getReturn_status())||
                        "10".equals(listOrderOne.get(position).getReturn_status())||
                        "11".equals(listOrderOne.get(position).getReturn_status()))
                {
                    tv_myorder_out_btn3.setText("售后成功");
                    tv_myorder_out_btn3.setBackgroundResource(R.drawable.btn_bg_order);
                    tv_myorder_out_btn3.setTextColor(getResources().getColor(R.color.light_text));
                    tv_myorder_out_btn3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getContext(),ApplyRefund3Activity.class));
                        }
                    });
                }
                else
                if ("3".equals(listOrderOne.get(position).getReturn_status()))
                {
                    tv_myorder_out_btn3.setText("售后中");
                    tv_myorder_out_btn3.setBackgroundResource(R.drawable.btn_bg_shz);
                    tv_myorder_out_btn3.setTextColor(getResources().getColor(R.color.order_dfk));
                    tv_myorder_out_btn3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            order_business_id = order_id;
                            Intent intent = new Intent(getContext(),ReturnDetails2Activity.class);
                            intent.putExtra("order_business_id","" + order_business_id);

                            startActivity(intent);

                        }
                    });
                }
                else  if (!"4".equals(listOrderOne.get(position).getReturn_status()) &&
                        !"5".equals(listOrderOne.get(position).getReturn_status()) &&
                        !"7".equals(listOrderOne.get(position).getReturn_status()) )
                {
                    tv_myorder_out_btn3.setText("售后中");
                    tv_myorder_out_btn3.setBackgroundResource(R.drawable.btn_bg_shz);
                    tv_myorder_out_btn3.setTextColor(getResources().getColor(R.color.order_dfk));
                    tv_myorder_out_btn3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String goodId = "";
                            for (int i = 0; i < listOrderOne.get(position).getGoods().size(); i++) {
                                String str_goodId = listOrderOne.get(position).getGoods().get(i).getOrder_goods_id();
                                goodId = goodId+","+str_goodId;
                            }
                            goodId = goodId.substring(1,goodId.length());
                            order_business_id = order_id;
                            Intent intent = new Intent(getContext(),ReturnDetailsActivity.class);
                            intent.putExtra("order_goods_id",""+goodId);
                            intent.putExtra("order_business_id","" + order_business_id);
                            intent.putExtra("freight_money",""+listOrderOne.get(position).getFreight_money());
                            intent.putExtra("pay_money",""+listOrderOne.get(position).getPay_money());
                            startActivity(intent);
                        }
                    });

                }else
                {
                    tv_myorder_out_btn3.setText("售后中");
                    tv_myorder_out_btn3.setBackgroundResource(R.drawable.btn_bg_shz);
                    tv_myorder_out_btn3.setTextColor(getResources().getColor(R.color.order_dfk));
                    tv_myorder_out_btn3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            order_business_id = order_id;
                            Intent intent = new Intent(getContext(),ReturnDetails3Activity.class);
                            intent.putExtra("order_business_id",""+order_business_id);
                            intent.putExtra("freight_money",""+listOrderOne.get(position).getFreight_money());
                            intent.putExtra("pay_money",""+listOrderOne.get(position).getPay_money());
                            startActivity(intent);
                        }
                    });

                }

                // btn1 starts ConfirmOrderAsynctask for this order without a confirmation dialog.
                // A successful reply reloads the tab.
                tv_myorder_out_btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        order_business_id = order_id;

                        confirmOrderAsynctask = new ConfirmOrderAsynctask();
                        confirmOrderAsynctask.execute();

                    }
                });
                // CheckLogisticsActivity receives the order id under order_business_id.
                tv_myorder_out_btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        order_business_id = order_id;

                        Intent intent = new Intent(getContext(), CheckLogisticsActivity.class);
                        intent.putExtra("order_business_id",""+order_business_id);
                        startActivity(intent);

                    }
                });

            }
            else
            if ("5".equals(state) || "4".equals(state))
            /*交易完成*/
            {
                // send_status "4" or "5": is_comment "0" opens CommentActivity and "1" opens
                // CommentDetailActivity. Any other value leaves btn1 and the status text as
                // inflated.
                if ("0".equals(is_comment))
                {
                    tv_myorder_out_fk.setText("待评价");
                    tv_myorder_out_fk.setTextColor(getResources().getColor(R.color.order_dfk));
                    tv_myorder_out_btn1.setText("评价");
                    tv_myorder_out_btn1.setBackgroundResource(R.drawable.btn_bg_jrgwc);
                    tv_myorder_out_btn1.setTextColor(getResources().getColor(R.color.wathetblue));
                    tv_myorder_out_btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            order_business_id = order_id;
                            ArrayList<String> _order_goods_id = new ArrayList<>();
                            for (int i = 0; i < listOrderOne.get(position).getGoods().size(); i++) {
                                _order_goods_id.add(listOrderOne.get(position).getGoods().get(i).getOrder_goods_id());
                            }
                            // CommentActivity receives the order_goods_id of every goods line, in
                            // goods order, together with the order id.
                            Intent intent = new Intent(getContext(),CommentActivity.class);
                            intent.putStringArrayListExtra("list_order_goods_id",_order_goods_id);
                            intent.putExtra("order_business_id",""+order_business_id);
                            startActivity(intent);

                        }
                    });
                }
                else
                if ("1".equals(is_comment))
                {
                    tv_myorder_out_fk.setText("交易完成");
                    tv_myorder_out_fk.setTextColor(getResources().getColor(R.color.order_jywc));
                    tv_myorder_out_btn1.setText("查看评价");
                    tv_myorder_out_btn1.setBackgroundResource(R.drawable.btn_bg_jrgwc);
                    tv_myorder_out_btn1.setTextColor(getResources().getColor(R.color.wathetblue));
                    tv_myorder_out_btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            order_business_id = order_id;
                            Intent intent = new Intent(getContext(),CommentDetailActivity.class);
                            intent.putExtra("order_business_id",""+order_business_id);
                            intent.putExtra("flag", "0");
                            startActivity(intent);
                        }
                    });
                }
                // In both is_comment cases, btn2 opens OrderDetailsActivity and btn3 and btn4 are
                // hidden.
                tv_myorder_out_btn2.setText("查看订单");
                tv_myorder_out_btn2.setBackgroundResource(R.drawable.btn_bg_order);
                tv_myorder_out_btn2.setTextColor(getResources().getColor(R.color.light_text));
                tv_myorder_out_btn3.setVisibility(View.GONE);
                tv_myorder_out_btn4.setVisibility(View.GONE);

                tv_myorder_out_btn2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                order_business_id = order_id;

                                Intent intent = new Intent(getContext(), OrderDetailsActivity.class);
                                intent.putExtra("order_business_id",""+order_business_id);
                                startActivity(intent);
                            }
                });
            }
            else
            if ("7".equals(state))
            /*退款成功*/
            {
                // send_status "7": only btn1 is shown, and it opens ApplyRefund3Activity.
                tv_myorder_out_fk.setText("退款成功");
                tv_myorder_out_fk.setTextColor(getResources().getColor(R.color.order_jywc));
                tv_myorder_out_btn1.setText("售后成功");
                tv_myorder_out_btn1.setBackgroundResource(R.drawable.btn_bg_jrgwc);
                tv_myorder_out_btn1.setTextColor(getResources().getColor(R.color.wathetblue));
                tv_myorder_out_btn2.setVisibility(View.GONE);
                tv_myorder_out_btn3.setVisibility(View.GONE);
                tv_myorder_out_btn4.setVisibility(View.GONE);
                tv_myorder_out_btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getContext(),ApplyRefund3Activity.class));
                    }
                });
            }




            // These summary texts are set on every row after the branches, whatever the status.
            // They show business_goods_num, money and freight_money as the server sent them.
            tv_myorder_out_num.setText("共" + listOrderOne.get(position).getBusiness_goods_num()+"件商品");
            tv_myorder_out_money.setText("￥"+listOrderOne.get(position).getMoney());
            tv_item1_out.setText("(含运费:￥"+listOrderOne.get(position).getFreight_money()+")");

            return layout;
        }
    }


    /**
     * Binds the goods of one order into the nested ListView. data is the order's own goods list,
     * stored by reference, and financeStatus selects the review label.
     */
    private class ListInAdapter extends BaseAdapter
    {
        private Context context;
        private List<OrderBean.DataBaen.OrderListOne.OrderListTwo> data;
        private int pos;
        private String financeStatus;

        public ListInAdapter(Context context, String fin_status,List<OrderBean.DataBaen.OrderListOne.OrderListTwo> data,int pos) {
            this.context = context;
            this.financeStatus = fin_status;
            this.data = data;
            this.pos = pos;
        }

        @Override
        public int getCount() {
            // Reads data.size() directly, so the constructor must get a non-null list. The parser
            // supplies an empty list when goods has neither shape.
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            View layout = LayoutInflater.from(getContext()).inflate(R.layout.item_order_in,null);
            ImageView img_collection_link = layout.findViewById(R.id.img_collection_link);
            TextView tv_item1_in_name = layout.findViewById(R.id.tv_item1_in_name);
            TextView tv_item2_in_name = layout.findViewById(R.id.tv_item2_in_name);
            TextView tv_item2_in_ing = layout.findViewById(R.id.tv_item2_in_ing);
            TextView tv_item3_in_name = layout.findViewById(R.id.tv_item3_in_name);
            TextView tv_item4_in_name = layout.findViewById(R.id.tv_item4_in_name);
            TextView tv_item5_in_name = layout.findViewById(R.id.tv_item5_in_name);
            // Glide loads the goods image asynchronously into the freshly inflated ImageView,
            // using the context passed to the constructor.
            Glide.with(context).load(data.get(position).getGoods_img()).into(img_collection_link);
            tv_item1_in_name.setText(""+ data.get(position).getGoods_name());
            // finance_status "2" and "4" show both review views with different text, "3" shows
            // only the first, and any other value leaves them as inflated.
            if ("2".equals(financeStatus))
            {
                tv_item2_in_name.setVisibility(View.VISIBLE);
                tv_item2_in_ing.setVisibility(View.VISIBLE);
                tv_item2_in_ing.setText("审核中");
            }else if ("4".equals(financeStatus))
            {
                tv_item2_in_name.setVisibility(View.VISIBLE);
                tv_item2_in_ing.setVisibility(View.VISIBLE);
                tv_item2_in_ing.setText("审核失败");
            }else if ("3".equals(financeStatus))
            {
                tv_item2_in_name.setVisibility(View.VISIBLE);
                tv_item2_in_ing.setVisibility(View.GONE);
            }
            tv_item3_in_name.setText("￥"+data.get(position).getSale_price());
            tv_item4_in_name.setText("x"+data.get(position).getGoods_num());
            tv_item5_in_name.setText(""+data.get(position).getSingle_key_name());

            return layout;
        }
    }

    /**
     * 推荐商品
     */
    private class GoodsListAsynctask extends BaseAsynctask
    {


        @Override
        protected Object doInBackground(Object[] params) {
            // Requests page "1" of recommendations; the grid has no load-more path.
            return DataProvider.recommend(getBaseHander(),"1",user_id,token,getContext());
        }

        @Override
        protected void onPostExecute(Object o) {

            // The recommended lists are cleared before parsing, so a failed or non-1000 reply
            // leaves the grid empty. The adapter is notified right after clearing, and again once
            // a non-empty list has been added.
            try {
                list_goods_id.clear();
                list_goods_name.clear();
                list_img_link.clear();
                list_sale_price.clear();
                list_sale_count.clear();
                gridshoplistAdapter.notifyDataSetChanged();

                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                // Code 1000 fills the lists, and 1080 shows the re-login toast. Other codes leave
                // the grid empty without a message.
                if (code == 1000)
                {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray list = data.getJSONArray("list");
                    // A second notify is needed because the lists were emptied and notified above.
                    // An empty reply needs no further update.
                    if (list.length() != 0)
                    {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject data1 = (JSONObject) list.get(i);
                            String goods_id = data1.getString("goods_id");
                            String goods_name = data1.getString("goods_name");
                            String img_link = data1.getString("img_link");
                            String price = data1.getString("price");
                            String sale_count = data1.getString("sale_count");
                            list_goods_id.add(goods_id);
                            list_goods_name.add(goods_name);
                            list_img_link.add(img_link);
                            list_sale_price.add(price);
                            list_sale_count.add(sale_count);
                        }
                        gridshoplistAdapter.notifyDataSetChanged();
                    }


                }
                else
                if (code == 1080)
                {
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }

    /**
     * Reads the five parallel recommendation lists by position, so they must stay the same length.
     * This holds because the task appends to all five in the same loop iteration and both clear
     * paths empty all five.
     */
    private class GridShopListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Both arms of the conditional give the list size, which is 0 for an empty list.
            return list_goods_id.size()!=0?list_goods_id.size():0;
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

            // Each cell is inflated anew. The price and sales count are wrapped in fixed currency
            // and count text below.
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.gridview_item, null);
            ImageView img = (ImageView) layout.findViewById(R.id.img_gv_shop);
            TextView tv_name = (TextView) layout.findViewById(R.id.tv_gv_shop1);
            TextView tv_price = (TextView) layout.findViewById(R.id.tv_gv_shop2);
            TextView tv_count = (TextView) layout.findViewById(R.id.tv_gv_shop3);
            // Glide loads the image at this position asynchronously. The text fields come from the
            // same index of the other lists.
            Glide.with(getContext()).load(list_img_link.get(position)).into(img);
            tv_name.setText(list_goods_name.get(position));
            tv_price.setText("￥"+list_sale_price.get(position));
            tv_count.setText("已售"+list_sale_count.get(position)+"件");


            return layout;
        }
    }
    /**
     * Tab index set by the host through settext. getData maps it to the filter pair, so it must be
     * set before onResume runs for the right tab to load.
     */
    private int position;

    /**
     * Only stores the index. Nothing reloads until onResume or a pull-to-refresh calls getData.
     */
    public void settext(int position){
        this.position = position;
    }


    @Override
    public void onResume() {
        super.onResume();
        page = "1";
        clearAll();
        getData();
        // initUI runs after getData has started the tasks. This works because onPostExecute runs
        // later on the main thread, and the order-list task re-attaches whichever ListOutAdapter
        // is current by then.
        initUI();
    }
    /**
     * Empties the recommendation lists and the loaded orders and notifies both adapters, so no
     * view keeps reading indexes past the new sizes. It needs gridshoplistAdapter and
     * list_order_item from initUI, so it must not run before onCreateView.
     */
    private void clearAll() {
        list_goods_id.clear();
        list_goods_name.clear();
        list_img_link.clear();
        list_sale_price.clear();
        list_sale_count.clear();
        listOrderOne.clear();
        gridshoplistAdapter.notifyDataSetChanged();
        // The order adapter is attached here because initUI does not attach it.
        list_order_item.setAdapter(listOutAdapter);
        listOutAdapter.notifyDataSetChanged();
    }
}
