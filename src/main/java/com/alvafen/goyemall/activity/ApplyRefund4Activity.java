/*
 * Shows a rejected refund request for one order and lets the user either resubmit it or cancel it.
 * On creation it reads the login token and order extras, then starts a background request whose
 * JSON reply fills six parallel goods lists and the refund detail text views. The lists feed the
 * inner list adapter, and are copied into the extras for the resubmission screen. The cancel
 * action runs a second background request and closes this screen when the server reports code
 * 1000.
 */
package com.alvafen.goyemall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.alvafen.goyemall.view.MyScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the back, modify-application and cancel views itself; the asynchronous tasks
 * and the adapter share its fields.
 */
public class ApplyRefund4Activity extends BaseActivity implements View.OnClickListener{

    /**
     * Preferences file "use_id", opened once in getData; only the token read from it is sent with
     * the requests below.
     */
    private SharedPreferences share_use_id;
    private String user_id, token;

    private ApplyReturnGoodsAsynctask applyReturnGoodsAsynctask;
    private QuitReturnGoodsAsynctask quitReturnGoodsAsynctask;


    private LinearLayout lin_sqtk4_back;
    private TextView tv_sqtk4_7gzr, tv_sqtk4_xgtksq, tv_sqtk4_lxmj;
    private MyListView listView_sqth;

    private TuiKMegAdapter tuiKMegAdapter;

    private TextView tv_sqtk4_shopp, tv_sqtk4_statee,
    tv_sqtk4_tkje, tv_sqtk4_tkyy, tv_sqtk4_tksm, tv_sqtk4_sqsj;

    private MyScrollView myview_tk;

    /**
     * Copied from the launching Intent in getData. pay_money and freight_money are only forwarded
     * to the resubmission screen, never shown here.
     */
    private String order_business_id, order_goods_id, pay_money, freight_money;
    /**
     * Set only by the detail request's reply, so it stays null if the user taps modify before that
     * reply arrives.
     */
    private String business_name;


    /**
     * Must keep containing the phrase that initUI colours, or indexOf there returns -1 and setSpan
     * throws.
     */
    private String str_text = "您的退款申请被拒。您可以尝试修改退款申请或者联系卖家，如在7个工作日内未进行处理，即视为退款成功。款项将自动退还至您的账户余额中。";

    /**
     * The six lists are parallel: index i in each describes the same returned goods item, so they
     * are always filled and cleared together.
     */
    private List<String> list_order_goods_id = new ArrayList<String>();
    private List<String> list_goods_name = new ArrayList<String>();
    private List<String> list_goods_num = new ArrayList<String>();
    private List<String> list_goods_img = new ArrayList<String>();
    private List<String> list_sale_price = new ArrayList<String>();
    private List<String> list_single_key_name = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("ApplyRefund4Activity", this);
        setContentView(R.layout.activity_apply_refund4);
        // getData starts the request before initUI binds the views; this works because
        // onPostExecute runs on the main thread only after onCreate has returned, by which time
        // every view field is assigned.
        getData();
        initUI();
        setLister();
    }

    private void setLister() {
        lin_sqtk4_back.setOnClickListener(this);
        tv_sqtk4_xgtksq.setOnClickListener(this);
        tv_sqtk4_lxmj.setOnClickListener(this);
        tv_sqtk4_tkyy.setOnClickListener(this);
    }

    private void initUI() {
        myview_tk = (MyScrollView) findViewById(R.id.myview_tk);
        // Scrolls to the top so the page opens at its header rather than at a focused child lower
        // down.
        myview_tk.smoothScrollTo(0, 0);
        lin_sqtk4_back = (LinearLayout) findViewById(R.id.lin_sqtk4_back);
        // Example: the phrase has 5 characters, so if it starts at index k the span covers k to
        // k+5, and only "7个工作日" is drawn in the status bar colour.
        int fstart = str_text.indexOf("7个工作日");
        int fend = fstart + "7个工作日".length();
        SpannableStringBuilder style = new SpannableStringBuilder(str_text);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.wathetblue)), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_sqtk4_7gzr = (TextView) findViewById(R.id.tv_sqtk4_7gzr);
        tv_sqtk4_7gzr.setText(style);

        tv_sqtk4_xgtksq = (TextView) findViewById(R.id.tv_sqtk4_xgtksq);
        tv_sqtk4_lxmj = (TextView) findViewById(R.id.tv_sqtk4_lxmj);

        listView_sqth = (MyListView) findViewById(R.id.listView_sqth);
        // A transparent selector stops rows from showing a highlight when touched.
        listView_sqth.setSelector(new ColorDrawable(0));
        // Created here but attached to the list only once the reply carries at least one item.
        tuiKMegAdapter = new TuiKMegAdapter();

        tv_sqtk4_tkje = (TextView) findViewById(R.id.tv_sqtk4_tkje);
        tv_sqtk4_tkyy = (TextView) findViewById(R.id.tv_sqtk4_tkyy);
        tv_sqtk4_tksm = (TextView) findViewById(R.id.tv_sqtk4_tksm);
        tv_sqtk4_sqsj = (TextView) findViewById(R.id.tv_sqtk4_sqsj);
        tv_sqtk4_shopp = (TextView) findViewById(R.id.tv_sqtk4_shopp);
        tv_sqtk4_statee = (TextView) findViewById(R.id.tv_sqtk4_statee);
    }

    private void getData() {
        share_use_id = getSharedPreferences("use_id", Context.MODE_PRIVATE);
        user_id = share_use_id.getString("user_id", "");
        token = share_use_id.getString("user_token", "");

        Intent intent = getIntent();
        order_business_id = intent.getStringExtra("order_business_id");
        order_goods_id = intent.getStringExtra("order_goods_id");

        pay_money = intent.getStringExtra("pay_money");
        freight_money = intent.getStringExtra("freight_money");
        applyReturnGoodsAsynctask = new ApplyReturnGoodsAsynctask();
        applyReturnGoodsAsynctask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_sqtk4_back:
                finish();
                break;
            case R.id.tv_sqtk4_xgtksq:
                // Builds fresh copies of the loaded goods lists for the resubmission screen;
                // goods_id is not part of the reply, so each item gets the placeholder "0" to keep
                // that list the same length as the others.
                List<String> _order_goods_id = new ArrayList<String>();
                List<String> _goods_id = new ArrayList<String>();
                List<String> _goods_name = new ArrayList<String>();
                List<String> _goods_img = new ArrayList<String>();
                List<String> _goods_num = new ArrayList<String>();
                List<String> _goods_price = new ArrayList<String>();
                for (int i = 0; i < list_order_goods_id.size(); i++) {
                    _order_goods_id.add(list_order_goods_id.get(i));
                    _goods_id.add("0");
                    _goods_name.add(list_goods_name.get(i));
                    _goods_img.add(list_goods_img.get(i));
                    _goods_num.add(list_goods_num.get(i));
                    _goods_price.add(list_sale_price.get(i));
                }
                Intent intent = new Intent(this, ApplyRefund1Activity.class);
                intent.putStringArrayListExtra("list_order_goods_id", (ArrayList<String>) _order_goods_id);
                intent.putStringArrayListExtra("list_goods_id", (ArrayList<String>) _goods_id);
                intent.putStringArrayListExtra("list_goods_name", (ArrayList<String>) _goods_name);
                intent.putStringArrayListExtra("list_goods_img", (ArrayList<String>) _goods_img);
                intent.putStringArrayListExtra("list_goods_num", (ArrayList<String>) _goods_num);
                intent.putStringArrayListExtra("list_goods_price", (ArrayList<String>) _goods_price);
                intent.putExtra("order_business_id", "" + order_business_id);
                intent.putExtra("shopname", business_name);
                intent.putExtra("allmoney", pay_money);
                intent.putExtra("freight", freight_money);
                // Tells the resubmission screen to start its first step; this screen is left open
                // underneath it.
                intent.putExtra("first", "1");
                startActivity(intent);
                // Drops the registered order detail screen so it is not returned to after
                // resubmitting.
                ActivityTaskManager.getInstance().removeActivity("OrderDetailsActivity");
                break;
            case R.id.tv_sqtk4_lxmj:
                // A new task object is needed on each tap, because an AsyncTask instance can only
                // be executed once.
                quitReturnGoodsAsynctask = new QuitReturnGoodsAsynctask();
                quitReturnGoodsAsynctask.execute();
                break;
            default:

                break;
        }
    }

    private class ApplyReturnGoodsAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // Asks the server for the refund request of this order, keyed by order_business_id and
            // authenticated with the token; the raw reply is passed on to onPostExecute.
            return DataProvider.apply_return_goods(getBaseHander(), order_business_id,
                    token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // Clearing first keeps a second reply from appending duplicate rows to the
                // parallel lists.
                clearAll();
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                // Code 1000 is the branch that fills the screen; 1080 only shows the re-login
                // prompt, and any other code leaves the screen empty.
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray list = data.getJSONArray("list");
                    // With an empty list the adapter is never attached, so the goods section stays
                    // blank while the detail fields below are still filled.
                    if (list.length() != 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject json1 = (JSONObject) list.get(i);
                            String _order_goods_id = json1.getString("order_goods_id");
                            String _goods_name = json1.getString("goods_name");
                            String _goods_num = json1.getString("goods_num");
                            String _goods_img = json1.getString("goods_img");
                            String _sale_price = json1.getString("sale_price");
                            String _single_key_name = json1.getString("single_key_name");
                            list_order_goods_id.add(_order_goods_id);
                            list_goods_name.add(_goods_name);
                            list_goods_num.add(_goods_num);
                            list_goods_img.add(_goods_img);
                            list_sale_price.add(_sale_price);
                            list_single_key_name.add(_single_key_name);
                        }
                        listView_sqth.setAdapter(tuiKMegAdapter);
                        tuiKMegAdapter.notifyDataSetChanged();
                    }
                    // Except apply_money, every field here is required: a missing key throws
                    // JSONException, which is caught below and leaves the text views set before it
                    // unchanged.
                    business_name = data.getString("business_name");
                    String message = data.getString("message");
                    // apply_money is optional; without it the amount shows "0.00".
                    String _apply_money = "0.00";
                    try {
                        _apply_money = data.getString("apply_money");
                    } catch (Exception e) {}
                    String _describe = data.getString("describe");
                    String _reason = data.getString("reason");
                    String _apply_time = data.getString("apply_time");
                    String return_business_sn = data.getString("return_business_sn");
                    tv_sqtk4_shopp.setText("" + business_name);
                    tv_sqtk4_statee.setText("" + message);
                    tv_sqtk4_tkje.setText("" + _apply_money);
                    tv_sqtk4_tkyy.setText("" + _reason);
                    tv_sqtk4_tksm.setText("" + _describe);
                    // The apply time is passed through DateUtilsl.timet before display, not shown
                    // as received.
                    tv_sqtk4_sqsj.setText("" + DateUtilsl.timet(_apply_time));
                } else if(code == 1080) {
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs the base task's own completion handling whether or not parsing succeeded.
            super.onPostExecute(result);
        }
    }

    /**
     * Empties all six parallel lists together so their indexes stay aligned.
     */
    private void clearAll() {
        list_order_goods_id.clear();
        list_goods_name.clear();
        list_goods_num.clear();
        list_goods_img.clear();
        list_sale_price.clear();
        list_single_key_name.clear();
    }

    private class QuitReturnGoodsAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // Cancels the return request, identified by both the goods id from the launching
            // Intent and the business order id.
            return DataProvider.quit_return_goods(getBaseHander(), order_goods_id,
                    order_business_id, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                // msg is read before the code check, so a reply without it throws and shows no
                // message at all, even on success.
                String msg = jsonObject.getString("msg");
                if (code == 1000) {
                    // On success the order detail screen is removed, the server's own message is
                    // shown, and this screen closes.
                    ActivityTaskManager.getInstance().removeActivity("OrderDetailsActivity");
                    MessageTool.showShort("" + msg);
                    finish();
                } else if(code == 1080) {
                    MessageTool.showLong("请重新登录");
                } else {
                    // Every other code gets the same generic cancel-failed toast; the server's msg
                    // is not shown.
                    MessageTool.showShort("取消失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Renders one row per loaded goods item from the parallel lists; getItem and getItemId are not
     * used by this screen, so they return placeholder values.
     */
    private class TuiKMegAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Both branches yield the size of the name list, which equals the size of every
            // parallel list.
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
            // Inflates a new row on every call rather than reusing convertView.
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_tk_msg, null);
            ImageView img_cus_ddxq = (ImageView) layout.findViewById(R.id.img_cus_item__ddxq);

            //商品名称
            TextView tv_item_ddxq_name = (TextView) layout.findViewById(R.id.tv_item_ddxq_name);
            //商品规格
            TextView tv_item_ddxq_guige = (TextView) layout.findViewById(R.id.tv_item_ddxq_guige);
            //价格
            TextView tv_item_ddxq_jiage = (TextView) layout.findViewById(R.id.tv_item_ddxq_jiage);
            //数量
            TextView tv_item_ddxq_count = (TextView) layout.findViewById(R.id.tv_item_ddxq_count);

            tv_item_ddxq_name.setText("" + list_goods_name.get(position));
            tv_item_ddxq_guige.setText("" + list_single_key_name.get(position));
            // Example: a sale price "12.50" shows as "￥12.50" and a quantity "2" as "x2".
            tv_item_ddxq_jiage.setText("￥" + list_sale_price.get(position));
            tv_item_ddxq_count.setText("x" + list_goods_num.get(position));
            // Glide loads the image URL asynchronously, tied to this activity's lifecycle.
            Glide.with(ApplyRefund4Activity.this).load(list_goods_img.get(position)).into(img_cus_ddxq);

            return layout;
        }
    }
}
