/*
 * Shows the screen that follows a submitted comment: back, home and view-comment actions above a
 * grid of recommended goods that opens a goods detail page when tapped. onCreate runs getData,
 * initUI and setLister in that order. getData reads the stored user id and token and the
 * order_business_id extra, then starts GoodsListAsynctask. The task's result fills five parallel
 * string lists, and both the adapter and the item click read from them by position. The task's
 * onPostExecute calls the adapter, so initUI must have created the adapter before the result comes
 * back.
 */
package com.alvafen.goyemall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.bean.OrderBean;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;
import com.alvafen.goyemall.view.MyGridView;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentSuccess2Activity extends BaseActivity implements View.OnClickListener {

    private LinearLayout lin_pjcg1_back;//返回
    private TextView tv_pjcg_fhsy;//返回首页
    private TextView tv_pjcg_ckpj;//查看评价
    private PullToRefreshLayout pullToRefreshLayout;//下拉和上拉刷新
    private MyGridView gridview_list;//展示商品列表
    private GridShopListAdapter gridshoplistAdapter;//展示商品列表
    private String user_id;
    private String token;
    private GoodsListAsynctask goodsListAsynctask;//获取商品列表
    /**
     * The five lists are parallel: index i in each one describes the same recommended item, so
     * they must always be filled together and kept the same length.
     */
    private ArrayList<String> list_goods_id = new ArrayList<>();
    private ArrayList<String> list_goods_name = new ArrayList<>();
    private ArrayList<String> list_img_link = new ArrayList<>();
    private ArrayList<String> list_sale_price = new ArrayList<>();
    private ArrayList<String> list_sale_count = new ArrayList<>();
    /**
     * Taken from the launching Intent and forwarded to CommentDetailActivity; it is null when the
     * extra is absent.
     */
    private String order_business_id;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the status bar mode and colour before the layout is inflated.
        StatusBarUtils.setStatusBarMode(this,true,R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("CommentSuccess2Activity", this);
        setContentView(R.layout.activity_comment_success2);

        getData();
        initUI();
        setLister();
    }

    private void getData() {
        SharedPreferences share_use_id= getSharedPreferences("use_id",MODE_PRIVATE);
        //查询
        user_id=share_use_id.getString("user_id","");
        // Both values fall back to an empty string when nothing has been stored, and the request
        // is still sent with them.
        token=share_use_id.getString("user_token","" );
        order_business_id=getIntent().getStringExtra("order_business_id");

        //获取商品列表
        goodsListAsynctask = new GoodsListAsynctask();
        goodsListAsynctask.execute();
        listOrderOne.clear();
    }

    /**
     * 获取商品列表
     */
    private class GoodsListAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // Runs off the UI thread and returns the raw response, which onPostExecute casts to a
            // String and parses.
            return DataProvider.recommend(getBaseHander(),"1",user_id,token,
                    getApplicationContext());
        }
        @Override
        protected void onPostExecute(Object result) {
            try {
                // All five lists are cleared before parsing so that a later response replaces the
                // grid instead of appending to it.
                list_goods_id.clear();
                list_goods_name.clear();
                list_img_link.clear();
                list_sale_price.clear();
                list_sale_count.clear();
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                // Only code 1000 reads data.list; code 1080 shows a message asking the user to log
                // in again, and any other code is ignored.
                if (code == 1000) {

                    JSONObject jb_data = jsonObject.getJSONObject("data");
                    JSONArray list_array = jb_data.getJSONArray("list");

                    if (list_array.length() != 0) {
                        for (int i = 0; i < list_array.length(); i++) {
                            JSONObject jsonGoods = (JSONObject) list_array.get(i);
                            String goods_id = jsonGoods.getString("goods_id");
                            String goods_name = jsonGoods.getString("goods_name");
                            String img_link = jsonGoods.getString("img_link");
                            String price = jsonGoods.getString("price");
                            // getString throws JSONException when one of these fields is missing.
                            // Parsing then stops, and the items added before that point stay in
                            // the lists.
                            String sale_count = jsonGoods.getString("sale_count");

                            list_goods_id.add(goods_id);
                            list_goods_name.add(goods_name);
                            list_img_link.add(img_link);
                            list_sale_price.add(price);
                            list_sale_count.add(sale_count);

                        }

                        // This is only reached when the array has at least one element, so an
                        // empty list never triggers a redraw.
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


    private boolean isLast = false;

    //商品列表
    private class GridShopListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Both branches give the same value, so the count is simply the number of goods ids,
            // and 0 when nothing has loaded.
            return list_goods_id.size() != 0 ? list_goods_id.size() : 0;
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
            // Inflates a new row on every call and does not reuse convertView.
            View view = LayoutInflater.from(CommentSuccess2Activity.this).inflate(R.layout.gridview_item, null);


            ImageView img_gv_shop = (ImageView) view.findViewById(R.id.img_gv_shop);
            TextView tv_gv_shop1 = (TextView) view.findViewById(R.id.tv_gv_shop1);
            TextView tv_gv_shop2 = (TextView) view.findViewById(R.id.tv_gv_shop2);
            TextView tv_gv_shop3 = (TextView) view.findViewById(R.id.tv_gv_shop3);

            Glide.with(CommentSuccess2Activity.this).load(list_img_link.get(position)).into(img_gv_shop);
            tv_gv_shop1.setText(list_goods_name.get(position));
            // The price and sale count are decorated for display. For example, price "12.50" shows
            // as ¥12.50, and sale_count "30" shows as 已售30件.
            tv_gv_shop2.setText("¥" + list_sale_price.get(position));
            tv_gv_shop3.setText("已售" + list_sale_count.get(position) + "件");

            return view;
        }
    }


    private List<OrderBean.DataBaen.OrderListOne> listOrderOne = new ArrayList<>();

    private void initUI() {

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefresh_pjcg);

        lin_pjcg1_back = (LinearLayout) findViewById(R.id.lin_pjcg1_back);

        tv_pjcg_fhsy = (TextView) findViewById(R.id.tv_pjcg_fhsy);
        tv_pjcg_ckpj = (TextView) findViewById(R.id.tv_pjcg_ckpj);


        //商品列表
        gridview_list = (MyGridView) findViewById(R.id.grid_list_comment);
        // A transparent selector hides the default highlight on a pressed grid cell.
        gridview_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridshoplistAdapter = new GridShopListAdapter();
        gridview_list.setAdapter(gridshoplistAdapter);
    }

    private void setLister() {
        lin_pjcg1_back.setOnClickListener(this);

        tv_pjcg_fhsy.setOnClickListener(this);
        tv_pjcg_ckpj.setOnClickListener(this);

        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Neither refresh nor loadMore fetches data. Each one only closes its indicator
                // after 1000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshLayout.finishRefresh();
                    }
                }, 1000);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshLayout.finishLoadMore();
                    }
                }, 1000);
            }
        });

        //商品详情
        gridview_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent itn = new Intent(CommentSuccess2Activity.this, GoodsDetailsActivity.class);
                // position indexes list_goods_id directly, which works because the adapter builds
                // cell i from index i of the same lists.
                itn.putExtra("goods_id", list_goods_id.get(position));
                startActivity(itn);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_pjcg1_back:
                finish();
                break;

            case R.id.tv_pjcg_fhsy:
                finish();
                break;

            case R.id.tv_pjcg_ckpj:
                finish();
                // The current screen is finished first and then the comment detail page is opened.
                // Concatenating with "" turns a null order_business_id into the string "null".
                Intent itn = new Intent(this, CommentDetailActivity.class);
                itn.putExtra("order_business_id", ""+order_business_id);
                // flag is always sent as "0" from this screen.
                itn.putExtra("flag", "0");
                startActivity(itn);
                break;
        }
    }
}
