/*
 * Shows the signed-in user's saved goods as a paged, pull-to-refresh list in which each row can be
 * swiped to reveal a delete button. Eight parallel string lists hold the rows, one column per
 * list. CollectionListAsynctask fetches the page named by `page` and appends its rows to these
 * lists. Pull-down refresh and a successful delete both reset to page 1 and clear the lists before
 * fetching, while load-more advances the page until an empty page sets isLast. Tapping a row opens
 * the goods detail screen only when the item still exists.
 */
package com.alvafen.goyemall.activity;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import baoyz.swipemenulistview.SwipeMenu;
import baoyz.swipemenulistview.SwipeMenuCreator;
import baoyz.swipemenulistview.SwipeMenuItem;
import baoyz.swipemenulistview.SwipeMenuListView;

import com.bumptech.glide.Glide;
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

/**
 *我的收藏列表
 */
public class CollectionJiaActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshLayout pullToRefresh_list_scj;
    private LinearLayout lin_collection_back,lin_list_scj;
    private SharedPreferences share_use_id;
    private String user_id,token;
    /**
     * page is kept as a decimal string and sent to the server as-is; name is always sent empty
     * because nothing here assigns it.
     */
    private String page="1",name="";
    /**
     * Set to true when a fetched page comes back with an empty list, after which load-more stops
     * requesting and only shows a message.
     */
    private boolean isLast=false;
    private SwipeMenuListView listview_scj;
    private ListCollectionAdapter listCollectionAdapter;
    //获取数据相关
    private List<String> list_goods_collect_id= new ArrayList<>();
    private List<String> list_business_id= new ArrayList<>();
    private List<String> list_goods_id= new ArrayList<>();
    private List<String> list_collect_num= new ArrayList<>();
    private List<String> list_goods_name= new ArrayList<>();
    private List<String> list_img_link= new ArrayList<>();
    private List<String> list_sale_price= new ArrayList<>();
    private List<String> list_is_exist= new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setStatusBarMode(this,true,R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("CollectionJiaActivity", this);
        setContentView(R.layout.activity_collection_jia);
        getData();
        initUI();
        setListen();
    }

    /**
     * Missing preferences give empty strings for the user id and token, and these are still sent
     * with the request.
     */
    private void getData() {
        share_use_id=this.getSharedPreferences("use_id", 0);
        user_id=share_use_id.getString("user_id","");
        token=share_use_id.getString("user_token","");
        collectionListAsynctask=new CollectionListAsynctask();
        collectionListAsynctask.execute();
    }

    /**
     * Empties every column and tells the adapter, so no stale rows stay on screen while page 1 is
     * refetched; the adapter must already exist, so this needs initUI to have run.
     */
    private void clearAll(){
        list_goods_collect_id.clear();
        list_business_id.clear();
        list_goods_id.clear();
        list_collect_num.clear();
        list_goods_name.clear();
        list_img_link.clear();
        list_sale_price.clear();
        list_is_exist.clear();
        listCollectionAdapter.notifyDataSetChanged();
    }

    private void setListen() {
        lin_collection_back.setOnClickListener(this);
        listview_scj.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only item createMenu adds, the red delete button.
                switch (index) {
                    case 0:
                        // Only the row's ids are copied into fields, which the background task
                        // copies when it is created, so a second swipe-delete cannot change them.
                        business_id=list_business_id.get(position);
                        goods_id=list_goods_id.get(position);
                        Log.e("business_id===",""+business_id);
                        Log.e("goods_id===",""+goods_id);
                        delCollectGoodsAsynctask=new DelCollectGoodsAsynctask();
                        delCollectGoodsAsynctask.execute();
                        break;
                }
                return false;
            }
        });
        //下拉刷新
        pullToRefresh_list_scj.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // The delayed runnable calls finishRefresh right after starting the task, so the
                // spinner stops before the new data has arrived.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Page goes back to 1 and the lists are cleared first, so the fetched rows
                        // replace the old ones instead of being appended after them.
                        page="1";
                        clearAll();
                        collectionListAsynctask=new CollectionListAsynctask();
                        collectionListAsynctask.execute();
                        pullToRefresh_list_scj.finishRefresh();
                    }
                }, 1000);
            }
            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isLast==false){
                            // Example: with page "2" and isLast false, the string becomes "3" and
                            // the third page is requested.
                            int iPage=Integer.valueOf(page);
                            iPage++;
                            page=String.valueOf(iPage);
                            collectionListAsynctask=new CollectionListAsynctask();
                            collectionListAsynctask.execute();
                        }else{
                            MessageTool.showLong("我是有底线的");
                        }
                        // Called in both branches, so the load-more indicator is dismissed whether
                        // or not a request was made.
                        pullToRefresh_list_scj.finishLoadMore();
                    }
                }, 1000);
            }
        });
        listview_scj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only an is_exist value of exactly "1" opens the detail screen, passing that
                // row's goods id; any other value shows the "delisted" message instead.
                if ("1".equals(list_is_exist.get(position))){
                    Intent intent=new Intent(CollectionJiaActivity.this,GoodsDetailsActivity.class);
                    intent.putExtra("goods_id",list_goods_id.get(position));
                    startActivity(intent);
                }else{
                    MessageTool.showShort("商品已下架");
                }
            }
        });
    }
    private void initUI() {
        pullToRefresh_list_scj=(PullToRefreshLayout)findViewById(R.id.pullToRefresh_list_scj);
        lin_collection_back=(LinearLayout)findViewById(R.id.lin_collection_back);
        lin_list_scj=(LinearLayout)findViewById(R.id.lin_list_scj);
        listview_scj=(SwipeMenuListView)findViewById(R.id.listview_scj);
        createMenu(listview_scj);
        listCollectionAdapter=new ListCollectionAdapter();
    }

    /**
     * Every row gets the same menu: one red, 100-wide delete item with a white 16-size title.
     */
    private void createMenu(SwipeMenuListView listview) {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.RED));
                // set item width
                deleteItem.setWidth(100);
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        listview.setMenuCreator(creator);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_collection_back:
                finish();
                break;

        }
    }
    /**
     * Binds rows straight from the parallel lists by position and inflates a fresh row view on
     * every call. The collect-count text is filled but hidden with INVISIBLE, which keeps its
     * space, while the fourth text view is removed with GONE.
     */
    private class ListCollectionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Gives the number of saved items, and 0 when the lists are empty.
            return list_goods_collect_id.size() != 0 ? list_goods_collect_id.size() : 0;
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
            View view = LayoutInflater.from(CollectionJiaActivity.this).inflate(
                    R.layout.item_order_in, null);
            ImageView img_collection_link = (ImageView)view.findViewById(R.id.img_collection_link);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_item1_in_name);
            TextView tv_collection_num = (TextView) view.findViewById(R.id.tv_item2_in_name);
            TextView tv_price = (TextView) view.findViewById(R.id.tv_item3_in_name);
            TextView tv_item4 = (TextView)view.findViewById(R.id.tv_item4_in_name);
            TextView tv_item5 = (TextView)view.findViewById(R.id.tv_item5_in_name);
            Glide.with(CollectionJiaActivity.this).load(list_img_link.get(position)).into(img_collection_link);
            tv_collection_num.setText("已有"+list_collect_num.get(position)+"人收藏");
            tv_collection_num.setVisibility(View.INVISIBLE);
            tv_name.setText(""+list_goods_name.get(position));
            tv_price.setText("￥"+ list_sale_price.get(position));
            tv_item4.setText("找相识");
            tv_item4.setTextColor(getResources().getColor(R.color.wathetblue));
            tv_item4.setVisibility(View.GONE);
            tv_item5.setVisibility(View.INVISIBLE);
            return view;
        }
    }
    private CollectionListAsynctask collectionListAsynctask;
    /**
     * Sends the current page, the name filter and the credentials off the UI thread, then parses
     * the JSON reply on the UI thread and appends the rows.
     */
    private class CollectionListAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {

            String user_information = DataProvider.collection_list(getBaseHander(), user_id,
                   page,name, token,getApplication());
            return user_information;
        }
        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject=new JSONObject((String)result);
                int code=jsonObject.getInt("code");
                // Only code 1000 changes anything; any other code leaves the lists, isLast and the
                // list's visibility as they were.
                if (code==1000){
                    JSONObject data=jsonObject.getJSONObject("data");
                    // getString throws when "count" is absent, so such a reply is dropped as a
                    // parse failure even if it contains a list.
                    data.getString("count");
                    JSONArray list=(JSONArray) data.get("list");
                    // Example: if page 3 returns [], nothing is appended and isLast becomes true;
                    // page stays "3", and the next non-empty fetch, such as a refresh of page 1,
                    // sets it back to false.
                    if (list.length()!=0){
                        isLast=false;
                        for (int i=0;i<list.length();i++){
                            JSONObject jsonObject1=(JSONObject)list.get(i);
                            String goods_collect_id =jsonObject1.getString("goods_collect_id");
                            String business_id=jsonObject1.getString("business_id");
                            String goods_id=jsonObject1.getString("goods_id");
                            String collect_num=jsonObject1.getString("collect_num");
                            String goods_name=jsonObject1.getString("goods_name");
                            String img_link=jsonObject1.getString("img_link");
                            String sale_price=jsonObject1.getString("sale_price");
                            String is_exist=jsonObject1.getString("is_exist");
                            list_goods_collect_id.add(goods_collect_id);
                            list_business_id.add(business_id);
                            list_goods_id.add(goods_id);
                            list_collect_num.add(collect_num);
                            list_goods_name.add(goods_name);
                            list_img_link.add(img_link);
                            list_sale_price.add(sale_price);
                            list_is_exist.add(is_exist);
                        }
                        if (list_goods_collect_id.size()==0){
                            lin_list_scj.setVisibility(View.GONE);
                        }else{
                            lin_list_scj.setVisibility(View.VISIBLE);
                        }
                    }else{
                        // Visibility follows all the rows collected so far, so an empty later page
                        // keeps earlier rows visible and the list container hides only when
                        // nothing is saved at all.
                        if (list_goods_collect_id.size()==0){
                            lin_list_scj.setVisibility(View.GONE);
                        }else{
                            lin_list_scj.setVisibility(View.VISIBLE);
                        }
                        isLast=true;
                    }
                    // The adapter is created in initUI but attached to the list only here, once a
                    // successful reply has been handled.
                    listview_scj.setAdapter(listCollectionAdapter);
                    listCollectionAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }
    /**
     * Hold the ids of the most recently swiped row and are set just before each delete task is
     * created.
     */
    private String goods_id,business_id;
    private DelCollectGoodsAsynctask delCollectGoodsAsynctask;
    /**
     * Asks the server to remove one saved item identified by business id and goods id, then
     * reports the result by server code: 1000 means success, 1080 asks the user to log in again,
     * and anything else is a failure.
     */
    private class DelCollectGoodsAsynctask extends BaseAsynctask<Object> {
        private final String del_business_id = business_id;
        private final String del_goods_id = goods_id;
        @Override
        protected Object doInBackground(Object... params) {
            String user_information = DataProvider.del_collect_goods(getBaseHander(), user_id, del_business_id,del_goods_id, token,getApplicationContext());
            return user_information;
        }
        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject=new JSONObject((String)result);
                int code=jsonObject.getInt("code");
                if (code==1000){
                    // After a delete the whole list is reloaded from page 1 instead of removing
                    // one row locally, so every position in the parallel lists lines up with the
                    // server's order again.
                    page="1";
                    clearAll();
                    collectionListAsynctask=new CollectionListAsynctask();
                    collectionListAsynctask.execute();
                    MessageTool.showLong("删除成功");
                }else if(code==1080){
                    MessageTool.showLong("请重新登录");
                }else{
                    MessageTool.showLong("取消收藏失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }
}
