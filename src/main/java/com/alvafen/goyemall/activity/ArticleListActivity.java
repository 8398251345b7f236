/*
 * Shows a paged, searchable list of articles fetched through DataProvider.article_list, with
 * pull-to-refresh and load-more. Six parallel lists each hold one field per article.
 * ArticleListAsynctask fills them together and clearAll empties them together, so one index means
 * the same article in the adapter and in the item click handler. The fields page and keywords are
 * the shared query state. Search, clearing the search box and refresh reset page to "1" and start
 * a new task, while load-more increments page and appends the results. An empty page sets isLast,
 * which stops further load-more requests.
 */
package com.alvafen.goyemall.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.DateUtilsl;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;
import com.alvafen.goyemall.view.MyListView;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章列表
 */
public class ArticleListActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Page number, passed unchanged to article_list; load-more converts it to int, adds one and
     * stores it back, e.g. "2" becomes "3".
     */
    private String page="1";
    /**
     * Search text sent with every request, empty for the unfiltered list. Only the search button
     * sets it and clearing the input resets it, so refresh and load-more keep the current search.
     */
    private String keywords="";
    private PullToRefreshLayout pullToRefresh_art;
    private LinearLayout lin_art_back;
    private TextView tv_art_sousuo;//搜索
    private EditText et_art_imput;
    private MyListView list_art;

    private ArticleListAdapter articleListAdapter;

    /**
     * Most recently started fetch; clearAll asks it to cancel before the lists are emptied for a
     * new query.
     */
    private ArticleListAsynctask articleListAsynctask;


    /**
     * Parallel per-article columns: entry i of each list belongs to the same article. They are
     * only appended in onPostExecute and only cleared in clearAll, both touching all six, which
     * keeps their lengths equal.
     */
    private List<String> list_article_id=new ArrayList<>();
    private List<String> list_title=new ArrayList<>();
    private List<String> list_source=new ArrayList<>();
    private List<String> list_picture=new ArrayList<>();
    private List<String> list_c_time=new ArrayList<>();
    private List<String> list_attribute=new ArrayList<>();

    /**
     * Set when a response holds an empty list and reset by the next non-empty one; while true,
     * load-more shows a message instead of fetching.
     */
    private boolean isLast = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("ArticleListActivity",this);
        setContentView(R.layout.activity_article_list);
        // Starts the first fetch with page "1" and empty keywords; the adapter it attaches on
        // success is created in initUI.
        getData();
        initUI();
        setLister();
    }

    private void getData() {
//      文章列表
        articleListAsynctask=new ArticleListAsynctask();
        articleListAsynctask.execute();
    }

    private void initUI() {
        pullToRefresh_art = (PullToRefreshLayout) findViewById(R.id.pullToRefresh_art);
        lin_art_back= (LinearLayout) findViewById(R.id.lin_art_back);
        tv_art_sousuo= (TextView) findViewById(R.id.tv_art_sousuo);
        et_art_imput= (EditText) findViewById(R.id.et_art_imput);
        list_art= (MyListView) findViewById(R.id.list_art);
        list_art.setSelector(new ColorDrawable(Color.TRANSPARENT));            // 取消点击样式

        articleListAdapter=new ArticleListAdapter();
    }

    private void setLister() {
        lin_art_back.setOnClickListener(this);
        tv_art_sousuo.setOnClickListener(this);

        list_art.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(ArticleListActivity.this,ArtDetailsActivity.class);
                intent.putExtra("is_first","0");
                // The clicked position indexes list_article_id directly, since rows map one-to-one
                // to the parallel lists; the detail screen receives is_first "0" and this
                // article's id.
                intent.putExtra("article_id",""+list_article_id.get(position));
                startActivity(intent);
            }
        });

        pullToRefresh_art.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // After a 1 s delay, reloads page 1 with the current keywords. finishRefresh is
                // called right after the request is started, without waiting for its result.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        page="1";
                        // 更新数据
                        // 更新完后调用该方法结束刷新
                        clearAll();
                        getData();
                        pullToRefresh_art.finishRefresh();
                    }
                }, 1000);

            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // 加载更多
                        // 结束加载更多
                        if (!isLast) {
                           // Advances to the next page, e.g. "1" to "2"; its articles are appended
                           // after the ones already shown.
                           int ipage= Integer.valueOf(page);
                           ipage=ipage+1;
                           page=String.valueOf(ipage);
                            articleListAsynctask=new ArticleListAsynctask();
                            articleListAsynctask.execute();
                        } else {
                            MessageTool.showLong("我是有底线的");
                        }
                        // Runs in both branches so the load-more indicator always stops.
                        pullToRefresh_art.finishLoadMore();
                    }
                }, 1000);

            }
        });


        et_art_imput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires when the box becomes empty, e.g. after deleting the search text, and drops
                // the filter to reload page 1 of the full list. Non-empty text does nothing until
                // the search button is tapped.
                if ("".equals(s.toString())) {
                    clearAll();
                    page="1";
                    keywords="";
                    articleListAsynctask=new ArticleListAsynctask();
                    articleListAsynctask.execute();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
//            返回
            case R.id.lin_art_back:
                finish();
                break;
            case R.id.tv_art_sousuo:
//                搜索
                clearAll();
                page="1";
                // The trimmed input becomes the new filter, so input of only spaces searches with
                // empty keywords.
                keywords=et_art_imput.getText().toString().trim();
                articleListAsynctask=new ArticleListAsynctask();
                articleListAsynctask.execute();
                break;
        }
    }

    /**
     * 文章列表
     */
    private class ArticleListAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {

            // Fetches with the page and keywords current when the task runs; the result reaches
            // onPostExecute and is cast to a JSON string there.
            return DataProvider.article_list(getBaseHander(),page,keywords,getApplicationContext());
        }


        @Override
        protected void onPostExecute(Object result) {
            try {
                // Code 1000 is handled as success and any other code shows its msg. A
                // JSONException, e.g. from a missing item field, is only printed, which stops the
                // loop and skips setAdapter, leaving earlier items of that page appended.
                JSONObject jsonObject=new JSONObject((String)result);
                int code = jsonObject.getInt("code");
                String msg= jsonObject.getString("msg");
                if (code==1000){
                    JSONObject data=jsonObject.getJSONObject("data");
                    data.getString("count");
                    JSONArray list=data.getJSONArray("list");
                    // A non-empty list is appended to what is already shown, which is how
                    // load-more pages accumulate; an empty one marks the end.
                    if (list.length()!=0) {
                        isLast = false;
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsonObject1 = (JSONObject) list.get(i);
                            String article_id = jsonObject1.getString("article_id");
                            String title = jsonObject1.getString("title");
                            String source = jsonObject1.getString("source");
                            String picture = jsonObject1.getString("picture");
                            String c_time = jsonObject1.getString("c_time");
                            String attribute = jsonObject1.getString("attribute");

                            list_article_id.add(article_id);
                            list_title.add(title);
                            list_source.add(source);
                            list_picture.add(picture);
                            // The time is stored already converted by DateUtilsl.times, and
                            // getView shows it as stored.
                            list_c_time.add(DateUtilsl.times(c_time));
                            list_attribute.add(attribute);
                        }
                    }else{
                        isLast = true;
                    }
                    // Attaches the adapter on every successful response, then notifies it so the
                    // list redraws with the new rows.
                    list_art.setAdapter(articleListAdapter);
                    articleListAdapter.notifyDataSetChanged();

                }else{
                    MessageTool.showLong(""+msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    private class ArticleListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Row count equals the number of fetched articles; both ternary branches yield
            // list_article_id.size(), which is 0 when empty.
            return list_article_id.size()!=0?list_article_id.size():0;

        }

        /**
         * getView and the click handler read the parallel lists by position, so getItem and
         * getItemId only return placeholders.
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
            // Inflates a new row on each call and fills it from index position of the parallel
            // lists.
            convertView= LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_art_list,null);
            ImageView imgcus_art_item_pic= (ImageView) convertView.findViewById(R.id.imgcus_art_item_pic);
            ImageView img_art_item_pic= (ImageView) convertView.findViewById(R.id.img_art_item_pic);
            TextView tv_art_item_title= (TextView) convertView.findViewById(R.id.tv_art_item_title);
            TextView tv_art_item_source= (TextView) convertView.findViewById(R.id.tv_art_item_source);
            TextView tv_art_item_date= (TextView) convertView.findViewById(R.id.tv_art_item_date);

            Glide.with(ArticleListActivity.this).load(list_picture.get(position)).into(imgcus_art_item_pic);//图片
            tv_art_item_title.setText(""+list_title.get(position));//文章题目
            tv_art_item_source.setText("来源："+list_source.get(position));//来源
            tv_art_item_date.setText(""+list_c_time.get(position));//时间
            //                文章图标
            String type = list_attribute.get(position);
            // attribute picks the icon: "1", "2" and "3" each set a different background, "4"
            // hides the icon, and any other value leaves the layout's default.
            if ("1".equals(type)) {
                img_art_item_pic.setBackgroundResource(R.mipmap.gytt_tt);

            } else if ("2".equals(type)) {
                img_art_item_pic.setBackgroundResource(R.mipmap.gytt_rm);
            } else if ("3".equals(type)) {
                img_art_item_pic.setBackgroundResource(R.mipmap.gytt_new);
            } else if ("4".equals(type)) {
                img_art_item_pic.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }

    /**
     * Asks the running fetch to cancel, then empties all six lists together and redraws the now
     * empty list. Each caller then resets page to "1" and starts a new fetch.
     */
    private void clearAll(){
        if (articleListAsynctask != null) {
            articleListAsynctask.cancel(false);
        }
        list_article_id.clear();
        list_title.clear();
        list_source.clear();
        list_picture.clear();
        list_c_time.clear();
        list_attribute.clear();
        articleListAdapter.notifyDataSetChanged();
    }
}
