/*
 * Lets the user enter or tap a keyword and opens GoodsListActivity with it, while keeping a local
 * search history and showing server-provided hot keywords and a banner. onCreate runs initUI, then
 * getData, then setLister; onResume repeats getData, initUI and setLister and then clears the
 * input box. getData needs the views and inflater bound by initUI, because it inflates history
 * tags into mFlowLayout. The history lives in the "input" shared preferences as one comma-joined
 * string, mirrored in mHistoryKeywords. Background tasks fetch hot keywords and banner ads, and
 * their results are drawn into the flow layout and banner on the UI thread.
 */
package com.alvafen.goyemall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.bean.ADInfo;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.FlowLayout;
import com.alvafen.goyemall.view.MessageTool;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Preference key for the history string. save writes the newest keyword first, each one
     * followed by a comma, so saving "shoes" and then "bag" stores "bag,shoes,".
     */
    public static final String KEY_SEARCH_HISTORY_KEYWORD = "key_search_history_keyword";
    /**
     * Read in setLister from the starting intent and kept in mType.
     */
    public static final String EXTRA_KEY_TYPE = "extra_key_type";
    /**
     * When the starting intent carries a non-empty value for this extra, setLister copies it into
     * the input box.
     */
    public static final String EXTRA_KEY_KEYWORD = "extra_key_keyword";

    private TextView tv_sousuo;
    private LinearLayout lin_search_cler;
    private EditText input;
    private LinearLayout lin_sousuo_back;
    private ListView myListView_search;
    private LinearLayout lin_search;

    private GoodsListAdapter goodsListAdapter;
    private LinearLayout lin_history;

    private LayoutInflater mInflater;
    private FlowLayout mFlowLayout;
    private FlowLayout mFlowLayout_Hot;
    /**
     * Newest keyword sits at index 0 and the oldest at size-1, matching the order of the stored
     * string.
     */
    private List<String> mHistoryKeywords = new ArrayList<>();

    private String shop_name;
    private SharedPreferences mPref;
    private String mType;

    /**
     * Request parameters passed as strings to DataProvider.goodssearch. key_word is set from the
     * trimmed input when the search button is clicked.
     */
    private String page = "1";
    private String goods_category_id;
    private String business_id = "";
    private String key_word = "";
    private String is_sort = "1";
    private String sort_type = "0";

    private GoodssearchAsynctask goodssearchAsynctask;

    /**
     * Parallel lists filled by GoodssearchAsynctask: index i in every list describes the same
     * goods item, and GoodsListAdapter reads them by position.
     */
    private ArrayList<String> list_sale_count = new ArrayList<>();
    private ArrayList<String> list_click_count = new ArrayList<>();
    private ArrayList<String> list_goods_id = new ArrayList<>();
    private ArrayList<String> list_goods_name = new ArrayList<>();
    private ArrayList<String> list_goods_category_id = new ArrayList<>();
    private ArrayList<String> list_price = new ArrayList<>();
    private ArrayList<String> list_stock_count = new ArrayList<>();
    private ArrayList<String> list_img_link = new ArrayList<>();

    private String history;
    private String token;
    private String user_id;

    /**
     * Raw comma-separated text from the set_up response, split into tags by SetUpAsynctask.
     */
    private String hot_search_keywords = "";
    private ArrayList<ADInfo> list_adInfo = new ArrayList<>();
    private MZBannerView mMZBanner;


    private SetUpAsynctask setUpAsynctask;
    private AdvertisementAsynctask advertisementAsynctask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置透明状态栏
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        // Registers this screen with ActivityTaskManager under the name "SearchActivity".
        ActivityTaskManager.getInstance().putActivity("SearchActivity", this);
        setContentView(R.layout.activity_search);

        // initUI must run first, since getData uses mInflater and mFlowLayout and the tasks it
        // starts use mMZBanner and mFlowLayout_Hot.
        initUI();
        getData();
        setLister();

    }

    /**
     * Reloads the history and the user id and token from preferences, rebuilds the history tags,
     * then starts the hot-keyword and advertisement requests. It runs from both onCreate and
     * onResume, so each resume starts both requests again.
     */
    private void getData() {
        mPref = this.getSharedPreferences("input", 0);
        // Empty string when nothing has been saved yet, which skips the tag rebuild below.
        history = mPref.getString(SearchActivity.KEY_SEARCH_HISTORY_KEYWORD, "");


        SharedPreferences share = getSharedPreferences("use_id", 0);
        user_id = share.getString("user_id", "");
        // The token must be read before advertisementAsynctask starts, because its doInBackground
        // sends this field.
        token = share.getString("user_token", "");

        mHistoryKeywords.clear();
        if (history.length() != 0) {
            // Drops the last character, the trailing comma that save appends: "bag,shoes," becomes
            // "bag,shoes" and then splits into ["bag", "shoes"].
            String a = history.substring(0, history.length() - 1);
            //进行分割
            String[] aa = a.split(",");
            for (int i = 0; i < aa.length; i++) {
                mHistoryKeywords.add(aa[i]);
            }

            //清空话题布局
            mFlowLayout.removeAllViews();

            //为流布局提供数据
            for (int i = 0; i < mHistoryKeywords.size(); i++) {
                //布局填充器 把具体某一个标签的布局找出来---》
                TextView tv = (TextView) mInflater.inflate(R.layout.search_lable_tv, mFlowLayout, false);
                //给标签赋值
                tv.setText(mHistoryKeywords.get(i));
                // Captured per tag, so each listener opens the search with its own keyword.
                String str = tv.getText().toString();
                tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Hides the history section before leaving for the results screen.
                        lin_history.setVisibility(View.GONE);
                        shop_name = str;
                        Intent intent = new Intent(SearchActivity.this, GoodsListActivity.class);
                        intent.putExtra("key_word", shop_name + "");
                        // An empty category id is sent with every keyword search started from this
                        // screen.
                        intent.putExtra("goods_category_id", "");
                        startActivity(intent);
                    }
                });
                //把标签添加到流式布局中
                mFlowLayout.addView(tv);
            }
        }

        setUpAsynctask = new SetUpAsynctask();
        setUpAsynctask.execute();

        // Runs alongside setUpAsynctask. The two requests fill separate views and share no list.
        advertisementAsynctask = new AdvertisementAsynctask();
        advertisementAsynctask.execute();
    }

    /**
     * Binds the views and creates the goods adapter. The adapter is attached to the list only when
     * a goods search returns items.
     */
    private void initUI() {
        lin_search = (LinearLayout) findViewById(R.id.lin_search);
        myListView_search = (ListView) findViewById(R.id.myListView_search);
        goodsListAdapter = new GoodsListAdapter();

        lin_sousuo_back = (LinearLayout) findViewById(R.id.lin_sousuo_back);
        tv_sousuo = (TextView) findViewById(R.id.tv_sousuo);
        lin_history = (LinearLayout) findViewById(R.id.lin_history);
        input = (EditText) findViewById(R.id.et_sousuo);
        //清空搜索记录
        lin_search_cler = (LinearLayout) findViewById(R.id.lin_search_cler);
        mInflater = LayoutInflater.from(this);
        mFlowLayout = (FlowLayout) findViewById(R.id.flowlayout);
        mFlowLayout_Hot = (FlowLayout) findViewById(R.id.flowlayout_hot);
        //广告条
        mMZBanner = (MZBannerView) findViewById(R.id.ad_banner_search);

    }

    @Override
    protected void onPause() {
        // The banner starts only after the ad response arrives, and is paused here whenever the
        // screen leaves the foreground.
        super.onPause();
        //广告条暂停
        mMZBanner.pause();
    }

    /**
     * Replaces all hot-keyword tags with one tag per list entry, in list order. Tapping a tag
     * opens GoodsListActivity with that keyword. Unlike history tags, it does not hide the history
     * section.
     */
    private void addViewHotShop(List<String> list) {
        mFlowLayout_Hot.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            //联网请求把数据已经拿回
            //布局填充器 把具体某一个标签的布局找出来---》
            TextView tv = (TextView) mInflater.inflate(R.layout.search_lable_tv, mFlowLayout_Hot, false);
            //给标签赋值
            tv.setText("" + list.get(i));
            // Final copy of the tag text, so each click listener keeps its own keyword.
            final String str = tv.getText().toString();
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    shop_name = str;
                    Intent intent = new Intent(SearchActivity.this, GoodsListActivity.class);
                    intent.putExtra("key_word", shop_name + "");
                    intent.putExtra("goods_category_id", "");
                    startActivity(intent);
                }
            });
            //把标签添加到流式布局中
            mFlowLayout_Hot.addView(tv);
        }
    }

    /**
     * Wires the clear, search and back actions, applies the intent extras to the input, and ends
     * by setting the history section's visibility from preferences.
     */
    private void setLister() {
        lin_search_cler.setOnClickListener(this);//清空

        // Assigned again here so initSearchHistory and save have a preferences object even if
        // setLister runs first.
        mPref = this.getSharedPreferences("input", 0);

        mType = getIntent().getStringExtra(EXTRA_KEY_TYPE);// 获取传过来的值
        String keyword = getIntent().getStringExtra(EXTRA_KEY_KEYWORD);
        if (!TextUtils.isEmpty(keyword)) {
            input.setText(keyword);
        }


        input.addTextChangedListener(new TextWatcher() {

            // 输入内容之前
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            // 输入内容时
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 如果输入的内容的长度是0， 就显示历史搜索记录
                if (s.length() == 0) {
                    // Runs only when the box becomes empty, such as after onResume clears it, and
                    // re-shows or hides the history section.
                    initSearchHistory();
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        //搜索
        tv_sousuo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Raw text is used for saving, while navigation below uses the trimmed text, so
                // the two checks can differ for input made only of spaces.
                String keywords = input.getText().toString();
                if (!TextUtils.isEmpty(keywords)) {
                    // save rejects duplicates and stops adding once the list grows past ten, so
                    // this call may store nothing.
                    save(); // 点击搜索按钮，就保存搜索内容
                }
                // 搜索框为空时，重新显示本地历史记录
                if ("".equals(keywords)) {

                    // With an empty box, the tags are rebuilt straight from the stored string.
                    // This uses the same trailing-comma strip as getData.
                    mPref = SearchActivity.this.getSharedPreferences("input", 0);
                    String his = mPref.getString(SearchActivity.KEY_SEARCH_HISTORY_KEYWORD, "");

                    mHistoryKeywords.clear();
                    //清空话题布局
                    mFlowLayout.removeAllViews();
                    if (his.length() != 0) {
                        String a = his.substring(0, his.length() - 1);
                        //进行分割
                        String[] aa = a.split(",");
                        for (int i = 0; i < aa.length; i++) {
                            mHistoryKeywords.add(aa[i]);
                        }


                        //为流布局提供数据
                        for (int i = 0; i < mHistoryKeywords.size(); i++) {
                            //布局填充器 把具体某一个标签的布局找出来---》
                            TextView tv = (TextView) mInflater.inflate(R.layout.search_lable_tv, mFlowLayout, false);
                            //给标签赋值
                            tv.setText(mHistoryKeywords.get(i));
                            String str = tv.getText().toString();
                            tv.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                }
                            });
                            //把标签添加到流式布局中
                            mFlowLayout.addView(tv);
                        }

                    }
                }

                // Trimmed before use, so "  bag " searches for "bag".
                shop_name = input.getText().toString().trim();

                key_word = shop_name;
                Log.e("key_word", "" + key_word);
                // An empty or blank keyword stays on this screen without navigating.
                if (!"".equals(shop_name)) {
                    Intent intent = new Intent(SearchActivity.this, GoodsListActivity.class);
                    intent.putExtra("key_word", shop_name + "");
                    intent.putExtra("goods_category_id", "");
                    startActivity(intent);
                }
            }
        });

        // 返回
        lin_sousuo_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes this screen and returns to the previous one.
                SearchActivity.this.finish();
            }

        });

        myListView_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // Sets the history section's visibility from the stored keywords once the listeners are in
        // place.
        initSearchHistory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The calls run in a different order than in onCreate. The view fields set during onCreate
        // are still assigned here, so getData can run before initUI.
        getData();
        initUI();
        setLister();
        // Clearing the box fires the text watcher with length 0, which calls initSearchHistory.
        input.setText("");
    }

    /**
     * Builds each goods row from the parallel lists at the given position. A fresh row is inflated
     * on every call, and the image is loaded by Glide from list_img_link.
     */
    private class GoodsListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Both branches of the ternary give the list size, so the count is 0 when no goods are
            // loaded.
            return list_goods_name.size() != 0 ? list_goods_name.size() : 0;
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
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.goodslist_item, null);
            ImageView img = (ImageView) view.findViewById(R.id.cus_imgview);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_list_name);
            TextView tv_list_je_now = (TextView) view.findViewById(R.id.tv_list_je_now);
            TextView tv_list_saled = (TextView) view.findViewById(R.id.tv_list_saled);
            tv_name.setText("" + list_goods_name.get(position));
            // The price is shown behind a yuan sign, and the sale count behind the "已售:" label.
            tv_list_je_now.setText("￥" + list_price.get(position));
            tv_list_saled.setText("已售:" + list_sale_count.get(position));
            Glide.with(SearchActivity.this).load(list_img_link.get(position)).into(img);
            return view;
        }
    }

    /**
     * Empties all eight parallel lists together, so indexes stay aligned across them.
     */
    private void clearAll() {
        list_sale_count.clear();
        list_click_count.clear();
        list_goods_id.clear();
        list_goods_name.clear();
        list_goods_category_id.clear();
        list_price.clear();
        list_stock_count.clear();
        list_img_link.clear();
    }

    /**
     * Splits the stored string on commas, where String.split drops the trailing empty piece, and
     * replaces mHistoryKeywords only when something is stored. Otherwise the current list is kept,
     * and the section is shown exactly when that list is non-empty.
     */
    public void initSearchHistory() {
        String history = mPref.getString(KEY_SEARCH_HISTORY_KEYWORD, "");
        if (!TextUtils.isEmpty(history)) {
            List<String> list = new ArrayList<String>();
            for (Object o : history.split(",")) {
                list.add((String) o);
            }
            mHistoryKeywords = list;
        }
        if (mHistoryKeywords.size() > 0) {
            lin_history.setVisibility(View.VISIBLE);
        } else {
            lin_history.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the guards in order: empty text, text already present in the stored string, then a
     * list over ten entries. Only after all three pass does it prepend the keyword to both the
     * preference and mHistoryKeywords.
     */
    public void save() {
        String text = input.getText().toString();
        String oldText = mPref.getString(KEY_SEARCH_HISTORY_KEYWORD, "");

        if (TextUtils.isEmpty(text)) {
            return;
        }
        // A substring test on the whole stored string, not a comparison against each saved
        // keyword.
        if (oldText.contains(text)) { // 已经有过该历史记录了
            return;
        }
        // The check is strictly greater than 10, so a list of 10 still accepts an 11th keyword,
        // and saving stops at 11.
        if (mHistoryKeywords.size() > 10) { // 历史记录超过10条时不再保存
            return;
        }
        SharedPreferences.Editor editor = mPref.edit();
        // With oldText "shoes," and text "bag", this stores "bag,shoes,". The first save stores
        // "shoes,", since oldText is empty.
        editor.putString(KEY_SEARCH_HISTORY_KEYWORD, text + "," + oldText); // 将历史记录拼接起来

        // commit writes synchronously, so a reread right after this sees the new keyword.
        editor.commit();
        // 数据源 最新的元素 处于0位
        // 最老的元素 处于size-1的位置
        mHistoryKeywords.add(0, text);
    }

    /**
     * Removes the tags, the preference key and the in-memory list, then hides the section, so both
     * views and storage end up empty.
     */
    public void cleanHistory() {
        mFlowLayout.removeAllViews();
        mPref = this.getSharedPreferences("input", 0);
        mPref.edit().remove(KEY_SEARCH_HISTORY_KEYWORD).commit();
        mHistoryKeywords.clear();
        lin_history.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the clear-history layout registers this activity as its click listener.
        switch (v.getId()) {
            case R.id.lin_search_cler:
                cleanHistory();
                break;
        }

    }


    /**
     * Fetches settings through DataProvider.set_up and shows the hot keywords. Only code 1000 with
     * a non-empty data array changes the UI.
     */
    private class SetUpAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.set_up(getBaseHander(), getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // The result is cast to String. A JSON parse error is printed and leaves the hot
                // tags as they were.
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray.length() != 0) {
                        // Only the first element of the data array is read.
                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);
                        hot_search_keywords = jsonObject1.getString("hot_search_keywords");

                        // The list is fixed-size, but addViewHotShop only reads it.
                        List<String> list_result = Arrays.asList(hot_search_keywords.split(","));
                        addViewHotShop(list_result);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Called after the response handling, whichever branch was taken.
            super.onPostExecute(result);
        }
    }


    /**
     * Static, so it keeps no reference to the activity. The banner creates one holder per page,
     * createView keeps the page's image view, and onBind loads that page's img_link into it.
     */
    public static class BannerViewHolder implements MZViewHolder<ADInfo> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.remote_banner_item, null);
            mImageView = (ImageView) view.findViewById(R.id.remote_item_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, ADInfo data) {
            // 数据绑定
            Glide.with(context).load(data.getImg_link()).into(mImageView);
        }
    }


    // 广告展示接口
    private class AdvertisementAsynctask extends BaseAsynctask<Object> {
        /**
         * Requests ads with the token read in getData before this task started.
         */
        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.advertisement(getBaseHander(), "4", token, getApplication());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // Cleared first, because getData runs on every resume and would otherwise add the
                // same ads again.
                list_adInfo.clear();
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                // Code 1000 fills the banner, 1011 hides it, and 1080 shows a message asking the
                // user to log in again. Any other code leaves the banner untouched.
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray list = data.getJSONArray("list");
                    // The pages are set and the carousel started only when at least one ad is
                    // returned.
                    if (list.length() != 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject o = (JSONObject) list.get(i);
                            String ad_info_id = o.getString("ad_info_id");
                            String info_name = o.getString("info_name");
                            String img_link = o.getString("img_link");
                            String target = o.getString("target");
                            String jump_link = o.getString("jump_link");
                            String jump_link_json = o.getString("jump_link_json");
                            ADInfo adInfo = new ADInfo();
                            adInfo.setAd_info_id(ad_info_id);
                            adInfo.setInfo_name(info_name);
                            adInfo.setImg_link(img_link);
                            adInfo.setTarget(target);
                            adInfo.setJump_link(jump_link);
                            adInfo.setJump_link_json(jump_link_json);
                            list_adInfo.add(adInfo);
                        }
                        //广告条图片
                        mMZBanner.setPages(list_adInfo, new MZHolderCreator<BannerViewHolder>() {
                            @Override
                            public BannerViewHolder createViewHolder() {
                                // The banner calls this factory for each page it needs.
                                return new BannerViewHolder();
                            }
                        });
                        //开始轮播
                        mMZBanner.start();
                    }

                } else if (code == 1011) {
                    mMZBanner.setVisibility(View.GONE);
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }


    // 商品检索列表接口
    private class GoodssearchAsynctask extends BaseAsynctask<Object> {
        /**
         * Sends the current field values. page, business_id, is_sort and sort_type keep their
         * initial values in this class.
         */
        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.goodssearch(getBaseHander(), page, user_id, goods_category_id, business_id, key_word, is_sort, sort_type, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                // Only code 1000 fills the list. Code 1080 shows the re-login message, and any
                // other code shows lin_search and hides the list.
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray list = data.getJSONArray("list");
                    if (list.length() != 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject o = (JSONObject) list.get(i);
                            String sale_count = o.getString("sale_count");
                            String click_count = o.getString("click_count");
                            String goods_id = o.getString("goods_id");
                            String goods_name = o.getString("goods_name");
                            String goods_category_id = o.getString("goods_category_id");
                            String price = o.getString("price");
                            String stock_count = o.getString("stock_count");
                            String img_link = o.getString("img_link");

                            // Each item adds to all eight lists in the same order, which keeps
                            // index i pointing at the same goods item everywhere.
                            list_sale_count.add(sale_count);
                            list_click_count.add(click_count);
                            list_goods_id.add(goods_id);
                            list_goods_name.add(goods_name);
                            list_goods_category_id.add(goods_category_id);
                            list_price.add(price);
                            list_stock_count.add(stock_count);
                            list_img_link.add(img_link);
                        }
                        //显示
                        myListView_search.setAdapter(goodsListAdapter);
                        goodsListAdapter.notifyDataSetChanged();
                    } else {
                        // An empty result shows the lin_search layout in place of the list.
                        lin_search.setVisibility(View.VISIBLE);
                        myListView_search.setVisibility(View.GONE);
                    }
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                } else {
                    lin_search.setVisibility(View.VISIBLE);
                    myListView_search.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                // A parse error is only printed, and the views stay as they were.
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }
    }


}
