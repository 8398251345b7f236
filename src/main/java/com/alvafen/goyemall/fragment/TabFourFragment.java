/*
 * Shows the shopping cart as an expandable list of stores and their goods, with a grid of
 * recommended goods below it. The cart and the recommendations load on background tasks that send
 * the user_id and token read from the "use_id" preferences, parse the JSON reply into shared
 * fields, and then refresh the views when they finish. ShoppingCarAdapter shows the cart groups
 * and handles item selection, and its delete callback runs initDelete. initDelete redraws the list
 * without the selected goods and posts one delete request per removed item through the app-wide
 * Volley queue. The title-bar button switches between a checkout mode and a manage mode that shows
 * the delete button.
 */
package com.alvafen.goyemall.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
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
import com.alvafen.goyemall.activity.GoodsDetailsActivity;
import com.alvafen.goyemall.adapter.ShoppingCarAdapter;
import com.alvafen.goyemall.bean.ShopCarDataBean;
import com.alvafen.goyemall.common.AppApplication;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.NetUtil;
import com.alvafen.goyemall.view.MessageTool;
import com.alvafen.goyemall.view.MyGridView;
import com.alvafen.goyemall.view.RoundCornerDialog;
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

/**
 * 购物车
 */

public class TabFourFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Captured once, when the view is first built, and passed to the cart adapter.
     */
    private Context context;
    /**
     * Cached root view: onCreateView builds and loads it only while it is null, and afterwards
     * returns the same instance.
     */
    private View inflate;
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
    /**
     * Empty-cart view, shown in place of lin_shoping_car when there is nothing to list.
     */
    private PullToRefreshLayout pullToRefresh_gwc_null;
    private RelativeLayout rl;
    private PullToRefreshLayout pullToRefresh_list_cart;
    private LinearLayout lin_shoping_car;
    private MyGridView gridview_list;


    /**
     * Adapter over the five parallel recommendation lists below.
     */
    private GridShopListAdapter gridshoplistAdapter;
    private ShoppingCarAdapter shoppingCarAdapter;
    private SharedPreferences share_use_id;
    /**
     * Filled from preferences in getData; it stays an empty string when no user is stored.
     */
    private String user_id = "";
    private String token;
    private SetUpAsynctask setUpAsynctask;
    private CartListAsynctask cartListAsynctask;
    private String goods_id;
    private String single_key_name;
    /**
     * Never reassigned in this class, so every delete request sends this empty value as
     * check_key_name.
     */
    private String check_key_name = "";
    //猜你喜欢
    private GoodsListAsynctask goodsListAsynctask;


    /**
     * Parallel lists for the recommendation grid: index i of each list describes the same product.
     * They are cleared and filled together, and GridShopListAdapter reads all five at the same
     * position.
     */
    private ArrayList<String> _list_goods_id=new ArrayList<String>();
    private ArrayList<String> list_goods_name=new ArrayList<String>();
    private ArrayList<String> list_img_link=new ArrayList<String>();
    private ArrayList<String> list_sale_price=new ArrayList<String>();
    private ArrayList<String> list_sale_count=new ArrayList<String>();
    /**
     * Cart groups from the last load, one per store. Each load clears this list and refills it in
     * place.
     */
    private List<ShopCarDataBean.ShopDatasBean> shop_datas = new ArrayList<>();
    /**
     * Scratch lists that initDelete rebuilds, paired by index: the goods id and the ascii spec key
     * of each item to delete.
     */
    private List<String> list_goods_id = new ArrayList<>();
    private List<String> list_single_name = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a repeat call the cached view is returned without reloading; onResume does the
        // reloading instead.
        if (inflate == null) {
            inflate = inflater.inflate(R.layout.fragment_tab_four, container, false);
            ButterKnife.inject(getActivity());
            this.context = getContext();
            // getData must run before initExpandableListView, because the cart adapter takes
            // user_id and token as constructor arguments. initUI must run before setLister, which
            // attaches listeners to the views that initUI finds.
            getData(); //数据处理
            initUI(); //初始化控件
            initExpandableListView();
            initData();
            setLister();
        }
        return inflate;
    }

    /**
     * Reads the stored login values and starts the recommendation request. Missing keys give empty
     * strings, and those are sent as they are.
     */
    private void getData() {
        SharedPreferences share = getActivity().getSharedPreferences("use_id", Context.MODE_PRIVATE);
        user_id = share.getString("user_id", "");
        token = share.getString("user_token", "");

        // The grid adapter that this task fills on completion is created by initUI, which
        // onCreateView calls right after getData.
        goodsListAsynctask = new GoodsListAsynctask();
        goodsListAsynctask.execute();
    }

    private void initUI() {
        pullToRefresh_list_cart = (PullToRefreshLayout) inflate.findViewById(R.id.pullToRefresh_list_cart);
        tvTitlebarRight = (TextView) inflate.findViewById(R.id.tv_titlebar_right);
        elvShoppingCar = (ExpandableListView) inflate.findViewById(R.id.elv_shopping_car);
        ivSelectAll = (ImageView) inflate.findViewById(R.id.iv_select_all);
        tvSelectAll = (TextView) inflate.findViewById(R.id.tv_select_all);
        llSelectAll = (LinearLayout) inflate.findViewById(R.id.ll_select_all);
        btnOrder = (Button) inflate.findViewById(R.id.btn_order);
        btnDelete = (Button) inflate.findViewById(R.id.btn_delete);
        btnAddCollection = (Button) inflate.findViewById(R.id.btn_addcollection);
        tvTotalPrice = (TextView) inflate.findViewById(R.id.tv_total_price);
        rlTotalPrice = (RelativeLayout) inflate.findViewById(R.id.rl_total_price);
        rl = (RelativeLayout) inflate.findViewById(R.id.rl);
        pullToRefresh_gwc_null = (PullToRefreshLayout) inflate.findViewById(R.id.pullToRefresh_gwc_null);
        lin_shoping_car = (LinearLayout) inflate.findViewById(R.id.lin_shoping_car);
        gridview_list = (MyGridView) inflate.findViewById(R.id.grid_list_gwc);

        // A transparent selector removes the default press highlight from the grid cells.
        gridview_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridshoplistAdapter = new GridShopListAdapter();
        gridview_list.setAdapter(gridshoplistAdapter);
    }

    private void setLister() {
        tvTitlebarRight.setOnClickListener(this);
        btnAddCollection.setOnClickListener(this);
        // Both pull gestures on the cart wait one second and then start a fresh cart load. The
        // spinner is closed right after the load starts, not when its reply arrives.
        pullToRefresh_list_cart.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // 下拉刷新操作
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
                // 加载更多操作
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        pullToRefresh_list_cart.finishLoadMore();
                    }
                }, 1000);
            }
        });

        // On the empty-cart view, both gestures only close the spinner after one second; nothing
        // is reloaded.
        pullToRefresh_gwc_null.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // 下拉刷新操作
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefresh_gwc_null.finishRefresh();

                    }
                }, 1000);
            }

            @Override
            public void loadMore() {
                // 加载更多操作
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefresh_gwc_null.finishLoadMore();
                    }
                }, 1000);
            }
        });
        // Position i indexes _list_goods_id directly, which relies on the grid showing exactly the
        // items in that list, in the same order.
        gridview_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getContext(), GoodsDetailsActivity.class);
                intent.putExtra("goods_id", _list_goods_id.get(i));
                startActivity(intent);
            }
        });

    }

    /**
     * Starts a new cart request. Its result replaces shop_datas and redraws the list in
     * CartListAsynctask.onPostExecute.
     */
    private void initData() {
        cartListAsynctask = new CartListAsynctask();
        cartListAsynctask.execute();

    }

    /**
     * Builds a new adapter bound to the bottom-bar views and the current user_id and token.
     * onResume calls this again, so each resume gets a fresh adapter. The adapter's delete
     * callback routes into initDelete.
     */
    private void initExpandableListView() {
        shoppingCarAdapter = new ShoppingCarAdapter(context, llSelectAll, ivSelectAll,
                tvSelectAll, btnOrder, btnDelete, rlTotalPrice, tvTotalPrice, user_id, token);
        elvShoppingCar.setAdapter(shoppingCarAdapter);
        shoppingCarAdapter.setOnDeleteListener(new ShoppingCarAdapter.OnDeleteListener() {
            @Override
            public void onDelete() {
                initDelete();
            }
        });

        shoppingCarAdapter.setOnChangeCountListener(new ShoppingCarAdapter.OnChangeCountListener() {
            @Override
            public void onChangeCount(String goods_id) {
            }
        });

    }

    /**
     * Switches between the filled cart and the empty-cart view. A null list and an empty list both
     * count as empty.
     */
    private void initExpandableListViewData(List<ShopCarDataBean.ShopDatasBean> datas) {

        if (datas!=null&&datas.size()>0)
        {
            shoppingCarAdapter.setData(datas);
            // 默认展开
            for (int i = 0; i < shoppingCarAdapter.getGroupCount(); i++) {
                elvShoppingCar.expandGroup(i);
            }

            // 设置是否需要展开/收缩组
            elvShoppingCar.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
                    return true;
                }
            });

            // Resets the title button to "管理", so each redraw leaves manage mode and shows the
            // checkout bar again.
            tvTitlebarRight.setVisibility(View.VISIBLE);
            tvTitlebarRight.setText("管理");

            pullToRefresh_gwc_null.setVisibility(View.GONE);
            lin_shoping_car.setVisibility(View.VISIBLE);
            elvShoppingCar.setVisibility(View.VISIBLE);
            rl.setVisibility(View.VISIBLE);

            rlTotalPrice.setVisibility(View.VISIBLE);
            btnOrder.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.GONE);
            btnAddCollection.setVisibility(View.GONE);
        }else {
            tvTitlebarRight.setVisibility(View.GONE);
            pullToRefresh_gwc_null.setVisibility(View.VISIBLE);
            lin_shoping_car.setVisibility(View.GONE);
            elvShoppingCar.setVisibility(View.GONE);
            rl.setVisibility(View.GONE);

        }

    }

    /**
     * Splits the cart into goods to delete and goods to keep. A store marked as selected goes
     * entirely into the delete lists and is dropped. Any other store is kept with only its
     * unselected goods. Example: store A is selected and holds 2 goods, and store B holds 3 goods
     * with 1 selected. The result is 3 ids to delete and datasTemp holding B with its 2 unselected
     * goods.
     */
    private void initDelete() {
        boolean hasSelect = false;
        list_goods_id.clear();
        list_single_name.clear();
        List<ShopCarDataBean.ShopDatasBean> datasTemp = new ArrayList<>();
        for (int i = 0; i < shop_datas.size(); i++) {
            List<ShopCarDataBean.ShopDatasBean.ShopBean> goods = shop_datas.get(i).getGoods();
            boolean isSelect_shop = shop_datas.get(i).getIsSelect_shop();
            if (isSelect_shop) {
                for (int k = 0; k < shop_datas.get(i).getGoods().size(); k++) {
                    list_goods_id.add(shop_datas.get(i).getGoods().get(k).getGoods_id());
                    list_single_name.add(shop_datas.get(i).getGoods().get(k).getSingle_ascii_key_name());
                }
                hasSelect = true;
            } else {
                // datasTemp holds the same bean object as shop_datas, so setGoods replaces that
                // store's goods list in shop_datas too. The local variable goods still points to
                // the old list, which the loop below reads. A store whose goods are all selected
                // stays as a group with no goods.
                datasTemp.add(shop_datas.get(i));
                datasTemp.get(datasTemp.size() - 1).setGoods(new ArrayList<ShopCarDataBean.ShopDatasBean.ShopBean>());
                for (int y = 0; y < goods.size(); y++) {
                    ShopCarDataBean.ShopDatasBean.ShopBean goodsBean = goods.get(y);
                    boolean isSelect = goodsBean.getIsSelect();
                    if (isSelect) {
                        hasSelect = true;
                        list_goods_id.add(goodsBean.getGoods_id());
                        list_single_name.add(goodsBean.getSingle_ascii_key_name());
                    } else {
                        datasTemp.get(datasTemp.size() - 1).getGoods().add(goodsBean);

                    }
                }
            }
        }
        // hasSelect is false only when no store and no single item is selected. In that case
        // nothing is sent and a prompt is shown.
        if (hasSelect) {
           // The list is redrawn before any reply arrives, so the removal shows on screen at once,
           // whatever the requests later return.
           initExpandableListViewData(datasTemp);
            // One Volley POST to the v1 path per item. The fields goods_id and single_key_name
            // hold the last item when the loop ends.
            for (int k = 0; k < list_goods_id.size(); k++) {
                Log.e("list_goods_id","---"+list_goods_id.get(k));
                Log.e("list_single_name","---"+list_single_name.get(k));
                    goods_id = list_goods_id.get(k);
                    single_key_name = list_single_name.get(k);
                    String url = NetUtil.BASE_URL + "v1/cart/del_cart";
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", user_id);
                map.put("goods_id", goods_id);
                // The single_key_name field is sent with the item's ascii spec key, taken from
                // getSingle_ascii_key_name.
                map.put("single_key_name", single_key_name);
                map.put("check_key_name", check_key_name);
                JSONObject jsonObject_sub = new JSONObject(map);
                // The callbacks read only the reply, so each toast reflects its own request. Code
                // 1000 means success; any other code shows the server's msg.
                JsonObjectRequest request = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, jsonObject_sub,new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jObject) {
                        try {
                            int code = jObject.getInt("code");
                            String msg = jObject.getString("msg");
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
                // The tag lets onStop cancel every delete request that is still pending.
                request.setTag("postshopcar");
                AppApplication.getHttpQueues().add(request);
            }


        } else {
            MessageTool.showShort("请选择要删除的商品");
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        AppApplication.getHttpQueues().cancelAll("postshopcar");
    }

    /**
     * 删除对话框
     *
     * @param datasTemp
     */
    private void showDeleteDialog(final List<ShopCarDataBean.ShopDatasBean> datasTemp) {
        View view = View.inflate(context, R.layout.dialog_two_btn, null);
        final RoundCornerDialog roundCornerDialog = new RoundCornerDialog(context, 0, 0, view, R.style.RoundCornerDialog);
        roundCornerDialog.show();
        roundCornerDialog.setCanceledOnTouchOutside(false);
        roundCornerDialog.setOnKeyListener(keylistener);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        TextView tv_logout_confirm = (TextView) view.findViewById(R.id.tv_logout_confirm);
        TextView tv_logout_cancel = (TextView) view.findViewById(R.id.tv_logout_cancel);
        tv_message.setText("确定要删除商品吗？");


        tv_logout_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roundCornerDialog.dismiss();
                shop_datas = datasTemp;
                initExpandableListViewData(shop_datas);
            }
        });
        tv_logout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roundCornerDialog.dismiss();

            }
        });
    }

    /**
     * 屏蔽返回键
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_titlebar_right:
                // The button label doubles as the mode flag. "管理" means checkout mode, so a tap
                // switches the label to "完成", hides the total and the order button, and shows
                // delete. Any other label switches back to checkout mode.
                if (tvTitlebarRight.getText().toString().trim().equals("管理")) {
                    tvTitlebarRight.setText("完成");
                    rlTotalPrice.setVisibility(View.GONE);
                    btnOrder.setVisibility(View.GONE);
                    btnDelete.setVisibility(View.VISIBLE);
                    btnAddCollection.setVisibility(View.GONE);
                } else {
                    tvTitlebarRight.setText("管理");
                    rlTotalPrice.setVisibility(View.VISIBLE);
                    btnOrder.setVisibility(View.VISIBLE);
                    btnDelete.setVisibility(View.GONE);
                    btnAddCollection.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_addcollection:
                // Only shows a toast; nothing is sent.
                MessageTool.showLong("添加至收藏夹");
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the loading done in onCreateView, so each return to the fragment rereads the
        // login values and recommendations, builds a new cart adapter and reloads the cart.
        setUpAsynctask = new SetUpAsynctask();
        setUpAsynctask.execute();

        getData();
        initExpandableListView();
        initData();

    }

    /**
     * Fetches account settings and copies bind_phone and is_phone_land from the first element of
     * "data" into the same "use_id" preferences that getData reads. Any code other than 1000, or
     * an empty array, leaves them untouched.
     */
    private class SetUpAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.set_up(getBaseHander(), getContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // The task's result must be the reply text as a String. A malformed reply lands in
                // the JSONException catch and changes nothing.
                JSONObject jsonObject = new JSONObject((String) result);
                int code_login = jsonObject.getInt("code");
                if (code_login == 1000) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray.length() != 0) {
                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);
                        String _bind_phone = jsonObject1.getString("bind_phone");
                        String _is_phone_land = jsonObject1.getString("is_phone_land");
                        share_use_id = inflate.getContext().getSharedPreferences("use_id", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = share_use_id.edit();
                        editor.putString("bind_phone", _bind_phone);
                        editor.putString("is_phone_land", _is_phone_land);
                        // commit writes to storage synchronously, before onPostExecute continues.
                        editor.commit();

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Rebuilds shop_datas from the cart reply. "data" is an object keyed per store, and each value
     * carries the store fields plus an "item" array that becomes one group of ShopBeans.
     */
    private class CartListAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.cart_list(getBaseHander(), user_id, token, getContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // Cleared before parsing, so a failed or malformed reply leaves shop_datas empty.
                shop_datas.clear();
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject jObject = jsonObject.getJSONObject("data");

                    Iterator<String> sIterator = jObject.keys();
                    while (sIterator.hasNext()) {
                        ShopCarDataBean.ShopDatasBean shopDatasBean = new ShopCarDataBean.ShopDatasBean();
                        String key = sIterator.next();
                        // Iteration follows the key order of the JSONObject, so the group order
                        // can differ from the order in the reply text.
                        JSONObject item_out = (JSONObject) jObject.get(key);
                        String out_business_name = item_out.getString("business_name");
                        String out_business_id = item_out.getString("business_id");
                        String out_shopping_cart_id = item_out.getString("shopping_cart_id");
                        JSONArray item_in = item_out.getJSONArray("item");
                        // Stores with no items are not added to the groups; the total is set to
                        // "￥0" instead.
                        if (item_in.length() != 0) {
                            List<ShopCarDataBean.ShopDatasBean.ShopBean> list_shopBean = new ArrayList<ShopCarDataBean.ShopDatasBean.ShopBean>();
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

                                // 可选字段，缺失时为空串
                                String in_check_key_name = "";
                                try {
                                    in_check_key_name = jb_in.getString("check_key_name");
                                } catch (Exception e) {

                                }
                                String in_check_ascii_key_name = "";
                                try {
                                    in_check_ascii_key_name = jb_in.getString("check_ascii_key_name");
                                } catch (Exception e) {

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
                                // Only "0" and "1" set the flag. Any other value leaves the bean's
                                // default selection unchanged.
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
                            } else {
                                tvTotalPrice.setText("￥0");

                            }

                        }
                        // Runs after the loop even when every store was skipped, so a reply whose
                        // stores are all empty shows the empty-cart view.
                        initExpandableListViewData(shop_datas);

                    } else if (code == 1080) {
                        MessageTool.showLong("请重新登录");
                    } else {
                        tvTotalPrice.setText("￥0");
                }

            } catch (JSONException e) {
                // A parse error shows the empty-cart view directly, while shop_datas has already
                // been cleared.
                pullToRefresh_gwc_null.setVisibility(View.VISIBLE);
                lin_shoping_car.setVisibility(View.GONE);
                e.printStackTrace();
                }
            super.onPostExecute(result);
        }
    }

    /**
     * Loads the recommendation list into the five parallel lists and refreshes the grid.
     */
    private class GoodsListAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.recommend(getBaseHander(), "1", user_id, token, getContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // All five lists are cleared together, so their indexes stay aligned for the
                // adapter.
                _list_goods_id.clear();
                list_goods_name.clear();
                list_img_link.clear();
                list_sale_price.clear();
                list_sale_count.clear();
                gridshoplistAdapter.notifyDataSetChanged();
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject jobject = jsonObject.getJSONObject("data");
                    JSONArray list = jobject.getJSONArray("list");
                    // The grid was already notified after the lists were cleared, so an empty
                    // list shows an empty grid.
                    if (list.length() != 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject data = (JSONObject) list.get(i);
                            // This local goods_id hides the fragment field of the same name, so
                            // parsing here leaves the value used by deletes unchanged.
                            String goods_id = data.getString("goods_id");
                            String goods_name = data.getString("goods_name");
                            String img_link = data.getString("img_link");
                            String price = data.getString("price");
                            String sale_count = data.getString("sale_count");
                            _list_goods_id.add(goods_id);
                            list_goods_name.add(goods_name);
                            list_img_link.add(img_link);
                            list_sale_price.add(price);
                            list_sale_count.add(sale_count);
                            }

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

    private void postupload() {
        //访问网络首先需要创建OkHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("user_id", user_id)
                .add("goods_id", goods_id)
                .add("single_key_name", single_key_name)
                .add("check_key_name",check_key_name )
                .build();
        //获取Request对象
        final Request request = new Request.Builder()
                .addHeader("TOKENTYPE", "3")
                .addHeader("TOKEN", token)
                .url(NetUtil.BASE_URL+"v1/cart/del_cart")
                .post(formBody)
                .build();
        //创建回调
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("error", "error");
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException{
                String str = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    int code = jsonObject.getInt("code");
                    String msg=jsonObject.getString("msg");
                    if (code == 1000) {
                        MessageTool.showLong("删除成功");
                    }
                    else {
                        MessageTool.showShort(""+msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Grid adapter that reads the parallel recommendation lists by position. getItem and getItemId
     * return fixed values, so the click handler works from the position alone.
     */
    private class GridShopListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Always equal to the list size, which is zero when the list is empty.
            return _list_goods_id.size() != 0 ? _list_goods_id.size() : 0;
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
            // A new cell is inflated on every call; the recycled view argument is ignored.
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.gridview_item, null);
            ImageView img = (ImageView) layout.findViewById(R.id.img_gv_shop);
            TextView tv_name = (TextView) layout.findViewById(R.id.tv_gv_shop1);
            TextView tv_price = (TextView) layout.findViewById(R.id.tv_gv_shop2);
            TextView tv_count = (TextView) layout.findViewById(R.id.tv_gv_shop3);
            // Glide loads the image from its link into the cell asynchronously, so the text fields
            // below appear before the picture.
            Glide.with(getContext()).load(list_img_link.get(i)).into(img);
            tv_name.setText(list_goods_name.get(i));
            // The price is shown with a "￥" prefix, and the sales count is wrapped as, for
            // example, "12" → "已售12件".
            tv_price.setText("￥" + list_sale_price.get(i));
            tv_count.setText("已售" + list_sale_count.get(i) + "件");

            return layout;
        }
    }

}
