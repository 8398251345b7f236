/*
 * Shows the shopping cart as an expandable list of per-shop groups, next to a grid of recommended
 * goods, and switches to an empty-cart layout when no group has items. Startup and each resume
 * read user_id and token from the "use_id" preferences and build the cart adapter with them. They
 * then start background tasks: one loads the cart into shop_datas, and one loads the
 * recommendations into five index-aligned lists that back the grid. Deleting removes the selected
 * goods from the list first, then sends one POST per removed item. Each POST is tagged so that
 * onStop can cancel any still queued.
 */
package com.alvafen.goyemall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.adapter.ShoppingCarAdapter;
import com.alvafen.goyemall.bean.ShopCarDataBean;
import com.alvafen.goyemall.common.AppApplication;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.NetUtil;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;
import com.alvafen.goyemall.view.MyGridView;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//购物车界面

public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout lin_car_back;
    private TextView tvTitlebarRight;
    private ExpandableListView elvShoppingCar;
    private ImageView ivSelectAll;
    private TextView tvSelectAll;
    private LinearLayout llSelectAll;
    private Button btnOrder;
    private Button btnDelete;
    private Button btnAddCollection;
    private TextView tvTotalPrice;
    private RelativeLayout rlTotalPrice;
    private PullToRefreshLayout pullToRefresh_list_cart;
    private RelativeLayout rl;
    private GoodsListAsynctask goodsListAsynctask;
    private View inflate;
    /**
     * Stays "" until getData reads the preferences. The cart adapter receives the value current at
     * its construction.
     */
    private String user_id = "";
    private String token;
    private SetUpAsynctask setUpAsynctask;
    private SharedPreferences share_use_id;
    private CartListAsynctask cartListAsynctask;
    /**
     * With the four lists below, index i describes one recommended item. GoodsListAsynctask fills
     * all five together; the grid adapter and the grid click listener read them by position.
     */
    private ArrayList<String> _list_goods_id = new ArrayList<>();
    private ArrayList<String> list_goods_name = new ArrayList<>();
    private ArrayList<String> list_img_link = new ArrayList<>();
    private ArrayList<String> list_sale_price = new ArrayList<>();
    private ArrayList<String> list_sale_count = new ArrayList<>();
    private ShoppingCarAdapter shoppingCarAdapter;
    private Context context;
    /**
     * Groups parsed by CartListAsynctask. This same list object is handed to the adapter, and
     * initDelete reads the selection flags from the beans in it.
     */
    private List<ShopCarDataBean.ShopDatasBean> shop_datas = new ArrayList<>();
    private String check_key_name;
    private MyGridView gridview_list;
    private GridShopListAdapter gridshoplistAdapter;
    private PullToRefreshLayout pullToRefresh_car_null;
    /**
     * These two hold the values of the last item handled by initDelete's request loop; postupload
     * sends whatever they hold when it runs.
     */
    private String goods_id;
    private String single_key_name;
    /**
     * Index-aligned with list_single_name: entry k of each describes the same item queued for
     * deletion. initDelete clears and refills both on every call.
     */
    private List<String> list_goods_id = new ArrayList<>();
    private List<String> list_single_name = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("ShoppingCartActivity", this);
        setContentView(R.layout.activity_shopping_cart);
        ButterKnife.inject(this);
        // getData must run before initExpandableListView, because the adapter is constructed with
        // user_id and token. initUI must also run before it, because the adapter is given the
        // views that initUI looks up.
        getData();
        initUI();
        initExpandableListView();
        initData();
        setLister();
    }
    /**
     * Builds a fresh adapter on every call and hands it the select-all, order, delete and
     * total-price views along with the current user_id and token. The list is then bound to it.
     */
    private void initExpandableListView() {
        //删除
        shoppingCarAdapter = new ShoppingCarAdapter(this, llSelectAll, ivSelectAll, tvSelectAll, btnOrder, btnDelete, rlTotalPrice, tvTotalPrice, user_id, token);
        elvShoppingCar.setAdapter(shoppingCarAdapter);
        // The adapter reports a delete press here; the removal and the server calls are done in
        // initDelete.
        shoppingCarAdapter.setOnDeleteListener(new ShoppingCarAdapter.OnDeleteListener() {
            @Override
            public void onDelete() {
                initDelete();
            }
        });

        //改变数量
        shoppingCarAdapter.setOnChangeCountListener(new ShoppingCarAdapter.OnChangeCountListener() {
            @Override
            public void onChangeCount(String goods_id) {
            }
        });
    }

    /**
     * Splits shop_datas into what stays and what is deleted. Example: shop A is marked selected
     * with items a1 and a2; shop B has x selected and y not. Then datasTemp becomes [B holding
     * only y], list_goods_id becomes [a1, a2, x], and three delete requests are sent.
     */
    private void initDelete() {
        boolean hasSelect = false;
        list_goods_id.clear();
        list_single_name.clear();
        List<ShopCarDataBean.ShopDatasBean> datasTemp = new ArrayList<>();
        for (int i = 0; i < shop_datas.size(); i++) {  //遍历组
            // The group's item list is captured before the line that calls setGoods on this same
            // bean object replaces it, so the inner loop still walks the original items.
            List<ShopCarDataBean.ShopDatasBean.ShopBean> goods = shop_datas.get(i).getGoods();
            boolean isSelect_shop = shop_datas.get(i).getIsSelect_shop();
            // In a selected group every item is queued, whatever its own flag, and the group is
            // not carried into datasTemp.
            if (isSelect_shop) {//组被选中
                for (int k = 0; k < shop_datas.get(i).getGoods().size(); k++) {
                    list_goods_id.add(shop_datas.get(i).getGoods().get(k).getGoods_id());
                    list_single_name.add(shop_datas.get(i).getGoods().get(k).getSingle_ascii_key_name());
                }
                hasSelect = true;
            } else {//组未被选中
                // The kept group is the same object as in shop_datas. Its goods are reset to an
                // empty list and only unselected items are added back, so a group whose items were
                // all selected stays with an empty list.
                datasTemp.add(shop_datas.get(i));
                datasTemp.get(datasTemp.size() - 1).setGoods(new ArrayList<ShopCarDataBean.ShopDatasBean.ShopBean>());
                for (int y = 0; y < goods.size(); y++) { //遍历组的子条目
                    ShopCarDataBean.ShopDatasBean.ShopBean goodsBean = goods.get(y);
                    boolean isSelect = goodsBean.getIsSelect(); //得到子条目的选中状态
                    if (isSelect) {//子条目已被选中
                        hasSelect = true;
                        list_goods_id.add(goodsBean.getGoods_id());
                        list_single_name.add(goodsBean.getSingle_ascii_key_name());
                    } else {//去除
                        datasTemp.get(datasTemp.size() - 1).getGoods().add(goodsBean);
                    }
                }
            }
        }

        // With nothing selected, only a toast is shown; the list is left alone and no request is
        // sent.
        if (hasSelect) {
            // The view is updated before any server reply. A failed delete only toasts the
            // server's msg and does not restore the item.
            initExpandableListViewData(datasTemp);

            // One POST per queued item: k indexes list_goods_id and list_single_name together.
            for (int k = 0; k < list_goods_id.size(); k++) {
                Log.e("list_goods_id", "---" + list_goods_id.get(k));
                Log.e("list_single_name", "---" + list_single_name.get(k));
                // These fields are overwritten on each pass, so after the loop they hold the last
                // item.
                goods_id = list_goods_id.get(k);
                single_key_name = list_single_name.get(k);
                String url = NetUtil.BASE_URL + "v1/cart/del_cart";
                Map<String, String> map = new HashMap<>();
                map.put("user_id", user_id);
                map.put("goods_id", goods_id);
                map.put("single_key_name", single_key_name);
                map.put("check_key_name", check_key_name);
                JSONObject jsonObject_sub = new JSONObject(map);
                // Volley sends the map as a JSON body and delivers the reply to the listener
                // below.
                JsonObjectRequest request = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, jsonObject_sub, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jObject) {
                        try {
                            int code = jObject.getInt("code");
                            String msg = jObject.getString("msg");
                            // Code 1000 shows the "删除成功" toast; any other code shows the msg
                            // returned by the server.
                            if (code == 1000) {
                                MessageTool.showLong("删除成功");
                            } else {
                                MessageTool.showShort("" + msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                });
                // The "postcar" tag lets onStop cancel every delete request still queued.
                request.setTag("postcar");
                AppApplication.getHttpQueues().add(request);
            }
        } else {
            MessageTool.showShort("请选择要删除的商品");
        }
    }

    /**
     * Starts the cart load; the parsed groups reach the view through
     * CartListAsynctask.onPostExecute.
     */
    private void initData() {
        //购物车的数据
        cartListAsynctask = new CartListAsynctask();
        cartListAsynctask.execute();
    }

    /**
     * Missing keys in the "use_id" preferences fall back to "", so a user who is not logged in
     * sends empty user_id and token.
     */
    private void getData() {
        SharedPreferences share = getSharedPreferences("use_id", MODE_PRIVATE);
        user_id = share.getString("user_id", "");
        token = share.getString("user_token", "");
        //推荐商品数据
        goodsListAsynctask = new GoodsListAsynctask();
        goodsListAsynctask.execute();
    }

    private void initUI() {
        //返回
        lin_car_back = (LinearLayout) findViewById(R.id.lin_car_back);
        //刷新
        pullToRefresh_list_cart = (PullToRefreshLayout) findViewById(R.id.pullToRefresh_car_list_cart);

        //标题
        tvTitlebarRight = (TextView) findViewById(R.id.tv_tbar_right);
        //列表
        elvShoppingCar = (ExpandableListView) findViewById(R.id.elv_car_shopping_car);
        //下边
        //全选图片
        ivSelectAll = (ImageView) findViewById(R.id.iv_car_select_all);
        //全选
        tvSelectAll = (TextView) findViewById(R.id.tv_car_select_all);
        //全选布局
        llSelectAll = (LinearLayout) findViewById(R.id.ll_car_select_all);
        //订单
        btnOrder = (Button) findViewById(R.id.btn_car_order);
        //删除
        btnDelete = (Button) findViewById(R.id.btn_car_delete);
        //加入收藏
        btnAddCollection = (Button) findViewById(R.id.btn_car_addcollection);
        //总价
        tvTotalPrice = (TextView) findViewById(R.id.tv_car_total_price);
        //总价布局
        rlTotalPrice = (RelativeLayout) findViewById(R.id.rl_car_total_price);


        //布局
        rl = (RelativeLayout) findViewById(R.id.rl_car);
        pullToRefresh_car_null = (PullToRefreshLayout) findViewById(R.id.pullToRefresh_car_null);


        gridview_list = (MyGridView) findViewById(R.id.grid_list_car);
        // A transparent selector removes the grid's press highlight.
        gridview_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridshoplistAdapter = new GridShopListAdapter();
        gridview_list.setAdapter(gridshoplistAdapter);

    }

    private void setLister() {
        lin_car_back.setOnClickListener(this);
        tvTitlebarRight.setOnClickListener(this);
        btnAddCollection.setOnClickListener(this);

        // Pulling the cart list waits 1 s, starts a new cart load and then closes the spinner. The
        // spinner closes right after the task starts, not when it finishes.
        pullToRefresh_list_cart.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        pullToRefresh_list_cart.finishRefresh();
                    }
                }, 1000);

            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefresh_list_cart.finishLoadMore();
                    }
                }, 1000);
            }
        });

        // Refreshing the empty-cart layout only closes the indicator; nothing is reloaded.
        pullToRefresh_car_null.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefresh_car_null.finishRefresh();
                    }
                }, 1000);

            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefresh_car_null.finishLoadMore();
                    }
                }, 1000);
            }
        });

        // The clicked position indexes _list_goods_id directly, because the grid adapter's getItem
        // returns null.
        gridview_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ShoppingCartActivity.this, GoodsDetailsActivity.class);
                intent.putExtra("goods_id", _list_goods_id.get(i));
                startActivity(intent);

            }
        });
    }

    /**
     * Sends the same delete endpoint as initDelete, but as an OkHttp form post with TOKENTYPE and
     * TOKEN headers. It reads the goods_id and single_key_name fields, so it sends the last item
     * set by initDelete's loop. A transport failure is only logged.
     */
    private void postupload() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("user_id", user_id)
                .add("goods_id", goods_id)
                .add("single_key_name", single_key_name)
                .add("check_key_name", check_key_name)
                .build();
        Request request = new Request.Builder()
                .addHeader("TOKENTYPE", "3")
                .addHeader("TOKEN", token)
                .url(NetUtil.BASE_URL + "v1/cart/del_cart")
                .post(requestBody)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("error", "error");
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // This callback runs on an OkHttp worker thread; MessageTool posts its toast to
                // the main thread.
                String str = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // Code 1000 shows the "删除成功" toast, otherwise the server msg, just as in
                    // initDelete.
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if (code == 1000) {
                        MessageTool.showLong("删除成功");
                    } else {
                        MessageTool.showShort("" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        setUpAsynctask = new SetUpAsynctask();
        setUpAsynctask.execute();
        getData();
        initExpandableListView();
        initData();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels only the Volley requests tagged "postcar". Items whose delete is cancelled stay
        // removed from the view until the next cart load.
        AppApplication.getHttpQueues().cancelAll("postcar");
    }

    /**
     * Decides between the list and empty-cart layouts from whether any groups remain. Null and an
     * empty list both take the empty branch.
     */
    private void initExpandableListViewData(List<ShopCarDataBean.ShopDatasBean> datas) {
        if (datas != null && datas.size() > 0) {

            shoppingCarAdapter.setData(datas);
            // Every group is expanded so that all items show at once.
            for (int i = 0; i < shoppingCarAdapter.getGroupCount(); i++) {
                elvShoppingCar.expandGroup(i);
            }
            //设置点击组事件，点击无效
            elvShoppingCar.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });
            // Each call returns the bar to the "管理" mode, with total and order shown and delete
            // hidden, even if "完成" was active before a delete.
            tvTitlebarRight.setVisibility(View.VISIBLE);
            tvTitlebarRight.setText("管理");
            pullToRefresh_car_null.setVisibility(View.GONE);

            rl.setVisibility(View.VISIBLE);
            elvShoppingCar.setVisibility(View.VISIBLE);

            rl.setVisibility(View.VISIBLE);
            rlTotalPrice.setVisibility(View.VISIBLE);
            btnOrder.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.GONE);
            btnAddCollection.setVisibility(View.GONE);
        } else {
            // With no groups, the title action is hidden, the empty layout is shown, and the list
            // container is hidden.
            tvTitlebarRight.setVisibility(View.GONE);
            pullToRefresh_car_null.setVisibility(View.VISIBLE);

            rl.setVisibility(View.GONE);
            elvShoppingCar.setVisibility(View.GONE);

            rl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; the three ids match the listeners set in setLister.
        switch (v.getId()) {
            case R.id.lin_car_back:
                //跳转回去的动作
                finish();
                break;
            case R.id.tv_tbar_right:
                //改变 完成/管理的状态
                if (tvTitlebarRight.getText().toString().trim().equals("管理")) {
                    tvTitlebarRight.setText("完成");
                    //合计布局隐藏
                    rlTotalPrice.setVisibility(View.GONE);
                    //订单按钮隐藏
                    btnOrder.setVisibility(View.GONE);
                    //删除按钮显示
                    btnDelete.setVisibility(View.VISIBLE);
                    //加入收藏隐藏
                    btnAddCollection.setVisibility(View.GONE);
                } else {
                    tvTitlebarRight.setText("管理");
                    //合计布局显示
                    rlTotalPrice.setVisibility(View.VISIBLE);
                    //订单按钮显示
                    btnOrder.setVisibility(View.VISIBLE);
                    //删除按钮隐藏
                    btnDelete.setVisibility(View.GONE);
                    //加入收藏隐藏
                    btnAddCollection.setVisibility(View.GONE);

                }
                break;
            // The collection button only shows a toast here.
            case R.id.btn_car_addcollection:
                MessageTool.showLong("添加至收藏夹");
                break;
        }
    }

    /**
     * Loads account settings in the background and stores the phone-binding fields.
     */
    private class SetUpAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.set_up(getBaseHander(), getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {

            try {
                // The result is parsed as a String holding a JSON object with a code field.
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Only the first element of data is used; an empty array leaves the
                    // preferences unchanged.
                    if (jsonArray.length() != 0) {
                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);
                        String _bind_phone = jsonObject1.getString("bind_phone");
                        String _is_phone_land = jsonObject1.getString("is_phone_land");

                        // These values go to the same "use_id" file that getData reads. commit
                        // writes them synchronously.
                        share_use_id = getSharedPreferences("use_id", MODE_PRIVATE);
                        SharedPreferences.Editor editor = share_use_id.edit();
                        editor.putString("bind_phone", _bind_phone);
                        editor.putString("is_phone_land", _is_phone_land);
                        editor.commit();
                    }


                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            // super runs after parsing, whether or not the parse succeeded.
            super.onPostExecute(result);
        }
    }


    /**
     * Loads the cart in the background and rebuilds shop_datas from the reply.
     */
    private class CartListAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.cart_list(getBaseHander(), user_id, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {

            try {
                // Clearing first makes each load replace the groups instead of appending. The
                // clear happens even when parsing later fails.
                shop_datas.clear();
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject jObject = jsonObject.getJSONObject("data");
                    // Each key of the data object becomes one shop group, in the order the
                    // JSONObject iterates its keys.
                    Iterator<String> sIterator = jObject.keys();
                    while (sIterator.hasNext()) {
                        ShopCarDataBean.ShopDatasBean shopDatasBean = new ShopCarDataBean.ShopDatasBean();
                        String key = sIterator.next();
                        JSONObject item_out = (JSONObject) jObject.get(key);
                        String out_business_name = item_out.getString("business_name");
                        String out_business_id = item_out.getString("business_id");
                        String out_shopping_cart_id = item_out.getString("shopping_cart_id");
                        JSONArray item_in = item_out.getJSONArray("item");
                        // A group whose item array is empty is skipped, so every group the server
                        // sends into shop_datas has at least one item.
                        if (item_in.length() != 0) {
                            List<ShopCarDataBean.ShopDatasBean.ShopBean> list_shopBean = new ArrayList<>();
                            for (int i = 0; i < item_in.length(); i++) {
                                JSONObject jb_in = (JSONObject) item_in.get(i);
                                String in_shopping_cart_id = jb_in.getString("shopping_cart_id");
                                String in_business_id = jb_in.getString("business_id");
                                String in_business_name = jb_in.getString("business_name");
                                String in_goods_id = jb_in.getString("goods_id");
                                String in_goods_name = jb_in.getString("goods_name");
                                String in_img_link = jb_in.getString("img_link");
                                String in_sale_price = jb_in.getString("sale_price");
                                String in_goods_num = jb_in.getString("goods_num");
                                String in_selected = jb_in.getString("selected");
                                String in_type = jb_in.getString("type");
                                String in_price = jb_in.getString("price");
                                String in_market_price = jb_in.getString("market_price");
                                String in_single_key_name = jb_in.getString("single_key_name");
                                String in_single_ascii_key_name = jb_in.getString("single_ascii_key_name");
                                String in_is_exist = jb_in.getString("is_exist");
                                String in_check_key_name;
                                // check_key_name and check_ascii_key_name are optional and default
                                // to "". Every other field is required, and a missing one aborts
                                // the whole parse.
                                try {
                                    in_check_key_name = jb_in.getString("check_key_name");
                                } catch (Exception e) {
                                    in_check_key_name = "";
                                }
                                String in_check_ascii_key_name;
                                try {
                                    in_check_ascii_key_name = jb_in.getString("check_ascii_key_name");
                                } catch (Exception e) {
                                    in_check_ascii_key_name = "";
                                }

                                ShopCarDataBean.ShopDatasBean.ShopBean sBean = new ShopCarDataBean.ShopDatasBean.ShopBean();
                                sBean.setShopping_cart_id(in_shopping_cart_id);
                                sBean.setBusiness_id(in_business_id);
                                sBean.setBusiness_name(in_business_name);
                                sBean.setGoods_id(in_goods_id);
                                sBean.setGoods_name(in_goods_name);
                                sBean.setImg_link(in_img_link);
                                sBean.setSale_price(in_sale_price);
                                sBean.setGoods_num(in_goods_num);
                                // "0" and "1" map to false and true; any other value leaves the
                                // bean's default selection.
                                if ("0".equals(in_selected)) {
                                    sBean.setIsSelect(false);
                                } else if ("1".equals(in_selected)) {
                                    sBean.setIsSelect(true);
                                }
                                sBean.setType(in_type);
                                sBean.setPrice(in_price);
                                sBean.setMarket_price(in_market_price);
                                sBean.setSingle_key_name(in_single_key_name);
                                sBean.setSingle_ascii_key_name(in_single_ascii_key_name);
                                sBean.setCheck_key_name(in_check_key_name);
                                sBean.setCheck_ascii_key_name(in_check_ascii_key_name);
                                sBean.setIs_exist(in_is_exist);
                                list_shopBean.add(sBean);
                            }
                            shopDatasBean.setBusiness_name(out_business_name);
                            shopDatasBean.setBusiness_id(out_business_id);
                            shopDatasBean.setShopping_cart_id(out_shopping_cart_id);
                            shopDatasBean.setGoods(list_shopBean);
                            shop_datas.add(shopDatasBean);
                        }

                    }
                    // The view is updated once, after all groups are parsed. An empty data object
                    // therefore leads to the empty-cart layout.
                    initExpandableListViewData(shop_datas);

                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                pullToRefresh_car_null.setVisibility(View.VISIBLE);
                rl.setVisibility(View.GONE);
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Loads recommended goods in the background into the five parallel lists behind the grid.
     */
    private class GoodsListAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.recommend(getBaseHander(), "1", user_id, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {

            try {
                // Clearing and notifying before parsing empties the grid first. A code other than
                // 1000, or a parse error, leaves it empty.
                _list_goods_id.clear();
                list_goods_name.clear();
                list_img_link.clear();
                list_sale_price.clear();
                list_sale_count.clear();
                gridshoplistAdapter.notifyDataSetChanged();
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray list = data.getJSONArray("list");
                    // The grid is redrawn once after the lists are cleared and again below once
                    // a non-empty list has refilled them.
                    if (list.length() != 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject data1 = (JSONObject) list.get(i);
                            // This local goods_id hides the field of the same name; the field is
                            // not touched here.
                            String goods_id = data1.getString("goods_id");
                            String goods_name = data1.getString("goods_name");
                            String img_link = data1.getString("img_link");
                            String price = data1.getString("price");
                            String sale_count = data1.getString("sale_count");

                            // Each item appends exactly one entry to each of the five lists, which
                            // keeps index i aligned across them.
                            _list_goods_id.add(goods_id);
                            list_goods_name.add(goods_name);
                            list_img_link.add(img_link);
                            list_sale_price.add(price);
                            list_sale_count.add(sale_count);
                        }
                        //推荐商品列表显示
                        gridshoplistAdapter.notifyDataSetChanged();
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
     * Draws the recommendation grid straight from the parallel lists.
     */
    private class GridShopListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Both branches give the size of _list_goods_id. The other four lists must hold at
            // least that many entries, because getView indexes them by the same position.
            return _list_goods_id.size() != 0 ? _list_goods_id.size() : 0;
        }

        /**
         * getItem and getItemId carry no data; the click listener reads the goods id from
         * _list_goods_id instead.
         */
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
            // A new row is inflated on every call, and the recycled view passed in is not reused.
            View layout = LayoutInflater.from(ShoppingCartActivity.this).inflate(R.layout.gridview_item, null);
            ImageView img = (ImageView) layout.findViewById(R.id.img_gv_shop);
            TextView tv_name = (TextView) layout.findViewById(R.id.tv_gv_shop1);
            TextView tv_price = (TextView) layout.findViewById(R.id.tv_gv_shop2);
            TextView tv_count = (TextView) layout.findViewById(R.id.tv_gv_shop3);
            // Glide loads the image link asynchronously into the row's ImageView.
            Glide.with(ShoppingCartActivity.this).load(list_img_link.get(i)).into(img);
            tv_name.setText(list_goods_name.get(i));
            // The price gets a "￥" prefix, and the sale count is wrapped as "已售…件".
            tv_price.setText("￥" + list_sale_price.get(i));
            tv_count.setText("已售" + list_sale_count.get(i) + "件");

            return layout;
        }
    }

}
