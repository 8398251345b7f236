/*
 * Shows a list of product comments in one of two modes, chosen by the "flag" intent extra. In mode
 * "0" it loads the comments of one order (order_business_id) once. In mode "1" it loads the
 * signed-in user's own comments page by page, with pull-to-refresh and load-more. Both background
 * tasks parse each returned item into ten parallel lists that share one index per row.
 * ListOutAdapter reads every list at the same position to build a row, and hands that row's image
 * URLs to a nested ListInAdapter for the picture grid.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.DateUtilsl;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.CircleImageView;
import com.alvafen.goyemall.view.MessageTool;
import com.alvafen.goyemall.view.MyGridView;
import com.alvafen.goyemall.view.MyListView;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout lin_pjxq_back;
    private TextView tv_pjxq_ming;
    private RelativeLayout rel_pjxq_qpj;
    private PullToRefreshLayout pullToRefresh_pjxq;
    private MyListView listview_comment_detail;
    /**
     * flag picks the mode ("0" or "1"); order_business_id is only read from the intent in mode
     * "0".
     */
    private String flag, order_business_id;
    private ListOutAdapter listOutAdapter;
    /**
     * Page number kept as text because it is passed straight to the request; it is reset to "1" on
     * refresh and increased by load-more.
     */
    private String page = "1";
    private boolean isLast = false;//是否是最后一页  false;不是最后一页 true:最后一页
//    我的评论数据
    private MyCommentListAsynctask myCommentListAsynctask;
    /**
     * These lists are parallel: index i of every list describes the same comment. They must always
     * be appended and cleared together, or the adapter will read mismatched or missing entries.
     */
    private List<String> list_username=new ArrayList<>(),list_avatarurl=new ArrayList<>(),list_single_key_name=new ArrayList<>();
    private List<String> list_content=new ArrayList<>(),list_goods_rank=new ArrayList<>(),list_is_anonymous=new ArrayList<>();
    private List<String> list_status=new ArrayList<>(),list_c_time=new ArrayList<>(),list_admin_comment= new ArrayList<>();
    /**
     * One list of image URLs per comment, at the same index as the other lists; a comment without
     * pictures gets an empty list.
     */
    private List<List<String>> list_imgs= new ArrayList<>();
    //    某个订单的评论数据
    private MyOrderCommentAsynctask myOrderCommentAsynctask;
    /**
     * Preferences file "use_id" provides the user id and token sent with every request; both
     * default to "" when absent.
     */
    private SharedPreferences share_use_id;
    private String user_id,token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tints the status bar, then registers this screen with ActivityTaskManager under its
        // class name before the layout is set.
        StatusBarUtils.setStatusBarMode(CommentDetailActivity.this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("CommentDetailActivity", this);
        setContentView(R.layout.activity_comment_detail);
        // getData must run before initUI, because initUI reads flag to choose the title and show
        // or hide the button.
        getData();
        initUI();
        setLister();
    }

    private void getData() {
        share_use_id = getSharedPreferences("use_id", 0);
        user_id=share_use_id.getString("user_id", "");
        token=share_use_id.getString("user_token","");
        Intent intent = getIntent();
        flag = intent.getStringExtra("flag");//0是评价详情，1是评价中心
        // Empties all row lists before the first request, so rows always start from index 0.
        clearAll();
        // Any flag other than "0" or "1" (including a missing extra) starts no request, and the
        // list stays empty.
        if ("0".equals(flag)) {
            order_business_id=intent.getStringExtra("order_business_id");
            myOrderCommentAsynctask=new MyOrderCommentAsynctask();
            myOrderCommentAsynctask.execute();
        } else if ("1".equals(flag)) {
            myCommentListAsynctask=new MyCommentListAsynctask();
            myCommentListAsynctask.execute();

        }
    }

    private void initUI() {
        lin_pjxq_back= (LinearLayout) findViewById(R.id.lin_pjxq_back);
        tv_pjxq_ming= (TextView) findViewById(R.id.tv_pjxq_ming);
        rel_pjxq_qpj= (RelativeLayout) findViewById(R.id.rel_pjxq_qpj);
        // Mode "0" hides the rel_pjxq_qpj button and mode "1" shows it; other flags keep the
        // layout's defaults.
        if ("0".equals(flag)) {
//            评价详情
            tv_pjxq_ming.setText("评价详情");
            rel_pjxq_qpj.setVisibility(View.GONE);
        } else if ("1".equals(flag)) {
//            评价中心
            tv_pjxq_ming.setText("评价中心");
            rel_pjxq_qpj.setVisibility(View.VISIBLE);
        }
        pullToRefresh_pjxq= (PullToRefreshLayout) findViewById(R.id.pullToRefresh_pjxq);
        listview_comment_detail= (MyListView) findViewById(R.id.listview_comment_detail);
        // Colour 0 is fully transparent, so tapped rows show no highlight.
        listview_comment_detail.setSelector(new ColorDrawable(0));
        // The adapter is created here but attached to the list view only after a task returns at
        // least one item.
        listOutAdapter=new ListOutAdapter();
    }
    /**
     * Clears all ten parallel lists at once so their sizes stay equal.
     */
    private void clearAll() {
        list_username.clear();
        list_avatarurl.clear();
        list_single_key_name.clear();
        list_content.clear();
        list_goods_rank.clear();
        list_is_anonymous.clear();
        list_status.clear();
        list_c_time.clear();
        list_admin_comment.clear();
        list_imgs.clear();
    }

    private void setLister() {
        lin_pjxq_back.setOnClickListener(this);
        rel_pjxq_qpj.setOnClickListener(this);
        pullToRefresh_pjxq.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Both handlers wait 500 ms before acting, then always end their own spinner, even
                // when nothing is loaded.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only mode "1" reloads; in mode "0" a pull only plays and ends the
                        // refresh animation.
                        if ("1".equals(flag)) {
                            //                            重新获取评论数据
                            page = "1";
                            clearAll();
                            // Notifies right after clearing so the list shows zero rows instead of
                            // indexing into emptied lists while the new first page loads. isLast
                            // is not reset here; the first page sets it back to false if it has
                            // items.
                            listOutAdapter.notifyDataSetChanged();
                            myCommentListAsynctask=new MyCommentListAsynctask();
                            myCommentListAsynctask.execute();
                        }
                        pullToRefresh_pjxq.finishRefresh();
                    }
                }, 500);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if ("1".equals(flag)) {
                            // Example: page "2" becomes "3" and that page is requested. When a
                            // page comes back empty, isLast turns true and page stays at that
                            // empty page's number.
                            if (!isLast) {
                                int iPage = Integer.valueOf(page);
                                iPage++;
                                page = String.valueOf(iPage);
                                myCommentListAsynctask=new MyCommentListAsynctask();
                                myCommentListAsynctask.execute();
                            } else {
                                // Shown instead of a request once an empty page has been received.
                                MessageTool.showLong("我是有底线的");
                            }
                        }
                        pullToRefresh_pjxq.finishLoadMore();
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_pjxq_back:
                finish();
                break;
            case R.id.rel_pjxq_qpj:
//                跳转至待评价页面
                Intent intent_order = new Intent(CommentDetailActivity.this, MyOrderActivity.class);
                intent_order.putExtra("state", 4);
                startActivity(intent_order);
                break;
        }
    }
//内嵌的listView适配器
    private class ListInAdapter extends BaseAdapter{
        private List<String> data;
        private Context context;

        public ListInAdapter(Context context, List<String> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            // One grid cell per URL; an empty list gives an empty grid.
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

            // A new cell is inflated on every call; convertView is not reused.
            View layout = LayoutInflater.from(CommentDetailActivity.this).inflate(R.layout.item_pjxq_in, null);
            ImageView img_item_pjxq_in_pic = (ImageView) layout.findViewById(R.id.img_item_pjxq_in_pic);
            Glide.with(context).load(data.get(position)).into(img_item_pjxq_in_pic);
            img_item_pjxq_in_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CommentDetailActivity.this, PictureDisplayActivity.class);
                    // The Serializable cast holds because every list passed in is built as an
                    // ArrayList in the tasks below.
                    intent.putExtra("images", (Serializable) data);
                    // The tapped position goes along with the whole list, so the viewer can open
                    // at that picture.
                    intent.putExtra("pos", position);
                    startActivity(intent);
                }
            });
            return layout;
        }
    }
//    外部的listView适配器
    private class ListOutAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count comes from list_username alone, so the other lists must be at least this
            // long; empty lists give 0 rows.
            return list_username.size()!=0?list_username.size():0;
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
            // A fresh row is inflated each time, so visibility changes below start from the layout
            // defaults and never carry over between rows.
            View layout = LayoutInflater.from(CommentDetailActivity.this).inflate(R.layout.item_pjxq_out, null);
            CircleImageView img_item_pjxq_out_pic= (CircleImageView) layout.findViewById(R.id.img_item_pjxq_out_pic);
            TextView tv_item_pjxq_out_name= (TextView) layout.findViewById(R.id.tv_item_pjxq_out_name);
            TextView tv_item_pjxq_out_time= (TextView) layout.findViewById(R.id.tv_item_pjxq_out_time);
            TextView tv_item_pjxq_out_comment= (TextView) layout.findViewById(R.id.tv_item_pjxq_out_comment);
            TextView tv_item_pjxq_out_seller= (TextView) layout.findViewById(R.id.tv_item_pjxq_out_seller);
            TextView tv_item_pjxq_out_data= (TextView) layout.findViewById(R.id.tv_item_pjxq_out_data);
            LinearLayout lin_item_pjxq_out_seller= (LinearLayout) layout.findViewById(R.id.lin_item_pjxq_out_seller);
            TextView tv_item_pjxq_out_line= (TextView) layout.findViewById(R.id.tv_item_pjxq_out_line);
            ImageView img_item_pjxq_out_star1= (ImageView) layout.findViewById(R.id.img_item_pjxq_out_star1);
            ImageView img_item_pjxq_out_star2= (ImageView) layout.findViewById(R.id.img_item_pjxq_out_star2);
            ImageView img_item_pjxq_out_star3= (ImageView) layout.findViewById(R.id.img_item_pjxq_out_star3);
            ImageView img_item_pjxq_out_star4= (ImageView) layout.findViewById(R.id.img_item_pjxq_out_star4);
            ImageView img_item_pjxq_out_star5= (ImageView) layout.findViewById(R.id.img_item_pjxq_out_star5);
            MyGridView gridView_pjxq= (MyGridView) layout.findViewById(R.id.gridView_pjxq);

            // When is_anonymous is "1", a default avatar image is set as the background instead of
            // loading avatarurl; the username is shown either way.
            if ("1".equals(list_is_anonymous.get(position))) {
//                匿名
                img_item_pjxq_out_pic.setBackgroundResource(R.mipmap.my_touxiang_boy);
                tv_item_pjxq_out_name.setText("" + list_username.get(position));
            } else {
                Glide.with(CommentDetailActivity.this).load(list_avatarurl.get(position)).into(img_item_pjxq_out_pic);
                tv_item_pjxq_out_name.setText("" + list_username.get(position));
            }
            tv_item_pjxq_out_time.setText("" + list_c_time.get(position));
            // org.json's getString returns the text "null" for a JSON null, so a comment without
            // text hides its text view.
            if ("null".equals(list_content.get(position))) {
                tv_item_pjxq_out_comment.setVisibility(View.GONE);
            } else {
                tv_item_pjxq_out_comment.setText("" + list_content.get(position));
            }
            // goods_rank "1" to "5" fills that many stars with fbpj_xx_sel and leaves the rest as
            // fbpj_xx; for example, "3" fills stars 1 to 3 and leaves 4 and 5 empty. Any other
            // value keeps the layout's star images.
            if ("1".equals(list_goods_rank.get(position))) {
                img_item_pjxq_out_star1.setBackgroundResource(R.mipmap.fbpj_xx_sel);
                img_item_pjxq_out_star2.setBackgroundResource(R.mipmap.fbpj_xx);
                img_item_pjxq_out_star3.setBackgroundResource(R.mipmap.fbpj_xx);
                img_item_pjxq_out_star4.setBackgroundResource(R.mipmap.fbpj_xx);
                img_item_pjxq_out_star5.setBackgroundResource(R.mipmap.fbpj_xx);
            } else if ("2".equals(list_goods_rank.get(position))) {
                img_item_pjxq_out_star1.setBackgroundResource(R.mipmap.fbpj_xx_sel);
                img_item_pjxq_out_star2.setBackgroundResource(R.mipmap.fbpj_xx_sel);
                img_item_pjxq_out_star3.setBackgroundResource(R.mipmap.fbpj_xx);
                img_item_pjxq_out_star4.setBackgroundResource(R.mipmap.fbpj_xx);
                img_item_pjxq_out_star5.setBackgroundResource(R.mipmap.fbpj_xx);
            } else if ("3".equals(list_goods_rank.get(position))) {
                img_item_pjxq_out_star1.setBackgroundResource(R.mipmap.fbpj_xx_sel);
                img_item_pjxq_out_star2.setBackgroundResource(R.mipmap.fbpj_xx_sel);
                img_item_pjxq_out_star3.setBackgroundResource(R.mipmap.fbpj_xx_sel);
                img_item_pjxq_out_star4.setBackgroundResource(R.mipmap.fbpj_xx);
                img_item_pjxq_out_star5.setBackgroundResource(R.mipmap.fbpj_xx);
            } else if ("4".equals(list_goods_rank.get(position))) {
                img_item_pjxq_out_star1.setBackgroundResource(R.mipmap.fbpj_xx_sel);
                img_item_pjxq_out_star2.setBackgroundResource(R.mipmap.fbpj_xx_sel);
                img_item_pjxq_out_star3.setBackgroundResource(R.mipmap.fbpj_xx_sel);
                img_item_pjxq_out_star4.setBackgroundResource(R.mipmap.fbpj_xx_sel);
                img_item_pjxq_out_star5.setBackgroundResource(R.mipmap.fbpj_xx);
            } else if ("5".equals(list_goods_rank.get(position))) {
                img_item_pjxq_out_star1.setBackgroundResource(R.mipmap.fbpj_xx_sel);
                img_item_pjxq_out_star2.setBackgroundResource(R.mipmap.fbpj_xx_sel);
                img_item_pjxq_out_star3.setBackgroundResource(R.mipmap.fbpj_xx_sel);
                img_item_pjxq_out_star4.setBackgroundResource(R.mipmap.fbpj_xx_sel);
                img_item_pjxq_out_star5.setBackgroundResource(R.mipmap.fbpj_xx_sel);
            }

            // This tests whether the outer list has any entries, not this row's list. So each row
            // gets an adapter, and a row with no pictures gets one with zero cells.
            if (list_imgs.size() != 0) {
                gridView_pjxq.setSelector(new ColorDrawable(0));
                ListInAdapter listInAdapter = new ListInAdapter(CommentDetailActivity.this, list_imgs.get(position));
                gridView_pjxq.setAdapter(listInAdapter);
            } else {
                gridView_pjxq.setVisibility(View.GONE);
            }

            // An empty admin_comment means there is no seller reply, so the reply block, its text
            // and the separator line are hidden.
            if ("".equals(list_admin_comment.get(position))) {
                lin_item_pjxq_out_seller.setVisibility(View.GONE);
                tv_item_pjxq_out_seller.setVisibility(View.GONE);
                tv_item_pjxq_out_line.setVisibility(View.GONE);
            } else {
                tv_item_pjxq_out_seller.setVisibility(View.VISIBLE);
                tv_item_pjxq_out_line.setVisibility(View.VISIBLE);
                tv_item_pjxq_out_seller.setText("商家回复:" + list_admin_comment.get(position));
                // The date shown beside the reply comes from the comment's own c_time.
                tv_item_pjxq_out_data.setText("" + list_c_time.get(position));
            }

            return layout;
        }
    }
//    我的评论列表
    private class MyCommentListAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // Runs off the UI thread and returns the raw response text for the current page.
            return DataProvider.my_comment_list(getBaseHander(), user_id, page, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                // 1000 means success and 1080 asks the user to log in again; any other code shows
                // the server's msg.
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray list = data.getJSONArray("list");
                    // A non-empty page marks that more may follow; an empty page sets isLast so
                    // load-more stops asking.
                    if (list.length() != 0) {
                        isLast = false;
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsonItem = (JSONObject) list.get(i);
                            // Every field of an item is read before the first add, so an item
                            // missing a key throws before any list changes, and the lists stay the
                            // same length.
                            String username = jsonItem.getString("username");
                            String avatarurl = jsonItem.getString("avatarurl");
                            String single_key_name = jsonItem.getString("single_key_name");
                            String content = jsonItem.getString("content");
                            String goods_rank = jsonItem.getString("goods_rank");
                            String is_anonymous = jsonItem.getString("is_anonymous");
                            String status = jsonItem.getString("status");
                            String c_time = jsonItem.getString("c_time");
                            String admin_content;
                            // A missing or non-object admin_comment is stored as "", which the
                            // adapter treats as no seller reply.
                            try {
                                JSONObject admin_comment = jsonItem.getJSONObject("admin_comment");
                                admin_content = admin_comment.getString("content");
                                String admin_c_time = admin_comment.getString("c_time");
                            } catch (Exception e) {
                                admin_content = "";
                            }

                            // Each entry of img must be an object with img_link; its links form
                            // this row's picture list, in order.
                            JSONArray img = jsonItem.getJSONArray("img");
                            List<String> list_img = new ArrayList<>();
                            if (img.length() != 0) {
                                for (int j = 0; j < img.length(); j++) {
                                    JSONObject jsonImg = (JSONObject) img.get(j);
                                    String img_link = jsonImg.getString("img_link");
                                    list_img.add(img_link);
                                }
                            }
                            // Items are appended, not replacing earlier pages, so load-more
                            // extends the list; refresh clears first.
                            list_username.add(username);
                            list_avatarurl.add(avatarurl);
                            list_single_key_name.add(single_key_name);
                            list_content.add(content);
                            list_goods_rank.add(goods_rank);
                            list_is_anonymous.add(is_anonymous);
                            list_status.add(status);
                            list_admin_comment.add(admin_content);
                            // The timestamp is stored already converted by DateUtilsl.timet, and
                            // the adapter shows it as is.
                            list_c_time.add(DateUtilsl.timet(c_time));
                            list_imgs.add(list_img);
                        }
                        // Attaching the adapter again on each page is what first connects it to
                        // the list view.
                        listview_comment_detail.setAdapter(listOutAdapter);
                        listOutAdapter.notifyDataSetChanged();
                    } else {
                        isLast = true;
                    }

                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                } else {
                    MessageTool.showLong("" + msg);
                }
            } catch (JSONException e) {
                // A malformed response is only logged: no message is shown, and rows already added
                // stay.
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }
//    获取某个订单的评论信息
    private class MyOrderCommentAsynctask extends BaseAsynctask<Object>{

        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.my_order_comment(getBaseHander(), user_id, order_business_id, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject=new JSONObject((String) result);
                int code=jsonObject.getInt("code");
                String msg=jsonObject.getString("msg");
                if (code==1000) {
                    // Unlike the paged list, data here is the array itself, not an object holding
                    // "list".
                    JSONArray data=jsonObject.getJSONArray("data");
                    // An empty array leaves the rows empty and the adapter unattached, and isLast
                    // is not touched.
                    if (data.length()!=0) {
                        for (int i=0;i<data.length();i++) {
                            JSONObject jsonItem= (JSONObject) data.get(i);
                            String username=jsonItem.getString("username");
                            String avatarurl=jsonItem.getString("avatarurl");
                            String single_key_name=jsonItem.getString("single_key_name");
                            String content=jsonItem.getString("content");
                            String goods_rank=jsonItem.getString("goods_rank");
                            String is_anonymous=jsonItem.getString("is_anonymous");
                            String status=jsonItem.getString("status");
                            String c_time=jsonItem.getString("c_time");
                            String admin_content;
                            try {
                                JSONObject admin_comment=jsonItem.getJSONObject("admin_comment");
                                 admin_content=admin_comment.getString("content");
                                String admin_c_time=admin_comment.getString("c_time");}
                            catch (Exception e) {
                                admin_content="";
                            }

                            JSONArray img=jsonItem.getJSONArray("img");
                            List<String>list_img=new ArrayList<>();
                            if (img.length()!=0) {
                                for (int j=0;j<img.length();j++) {
                                    JSONObject jsonImg=(JSONObject)img.get(j);
                                    String img_link=jsonImg.getString("img_link");
                                    list_img.add(img_link);
                                }
                            }
                            list_username.add(username);
                            list_avatarurl.add(avatarurl);
                            list_single_key_name.add(single_key_name);
                            list_content.add(content);
                            list_goods_rank.add(goods_rank);
                            list_is_anonymous.add(is_anonymous);
                            list_status.add(status);
                            list_admin_comment.add(admin_content);
                            list_c_time.add(DateUtilsl.timet(c_time));
                            list_imgs.add(list_img);
                        }
                        listview_comment_detail.setAdapter(listOutAdapter);
                        listOutAdapter.notifyDataSetChanged();
                    }
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                } else {
                    MessageTool.showLong("" + msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }
}
