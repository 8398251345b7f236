/*
 * Shows a membership upgrade offer and leads the user to payment. getData reads the stored user id
 * and token plus the type and goods_id extras, then starts MenberUpAsynctask, which asks
 * DataProvider.menberup for the offer. onPostExecute picks the tier labels and price rows from
 * goods_id and type, renders the current and upgraded slogans as HTML in two WebViews, and stores
 * up_money in price. The pay button forwards type and price to PaymentUpgradeActivity, so price
 * holds the server value only after a successful reply has been handled.
 */
package com.alvafen.goyemall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.util.WebUtil;
import com.alvafen.goyemall.view.MessageTool;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberUpgradeActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout lin_hysj_back;
    private WebView myWebview_before;
    private WebView myWebview_after;
    private TextView tv_hysj_pay;
    private TextView tv_upgrade_before;
    private TextView tv_upgrade_after;
    private TextView tv_upgrade_price_difference;
    private ImageView img_upgrade_pic;
    private TextView tv_upgrade_name_before;
    private TextView tv_upgrade_name_after;
    private ImageView img_upgrade_default;
    private String user_id;
    private String token;
    private MenberUpAsynctask menberUpAsynctask;
    /**
     * Upgrade kind from the intent; "1", "2" and "3" select tier label pairs in onPostExecute, and
     * the value is passed on as type_upgrade.
     */
    private String type;
    /**
     * Empty or null selects the default VIP upgrade layout, which has no price rows and no goods
     * picture.
     */
    private String goods_id;
    /**
     * Filled from up_money in onPostExecute and null until then.
     */
    private String price;
    private SharedPreferences share_use_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("MemberUpgradeActivity", this);
        setContentView(R.layout.activity_member_upgrade);
        getData();
        initUI();
        setLister();
    }

    private void getData() {
        share_use_id = getSharedPreferences("use_id", MODE_PRIVATE);
        user_id = share_use_id.getString("user_id", "");
        token = share_use_id.getString("user_token", "");
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        goods_id = intent.getStringExtra("goods_id");
        menberUpAsynctask = new MenberUpAsynctask();
        // The request starts before initUI binds the views; onPostExecute runs on the main thread
        // only after onCreate has returned, so the views exist by then.
        menberUpAsynctask.execute();
    }

    @Override
    protected void onDestroy() {
        if (menberUpAsynctask != null) {
            // Marks the task cancelled without interrupting a running request, so its result is
            // not applied to the destroyed screen.
            menberUpAsynctask.cancel(false);
        }
        super.onDestroy();
    }

    private void initUI() {
        lin_hysj_back = (LinearLayout) findViewById(R.id.lin_hysj_back);
        tv_hysj_pay = (TextView) findViewById(R.id.tv_hysj_pay);
        tv_upgrade_before = (TextView) findViewById(R.id.tv_upgrade_before);
        tv_upgrade_after = (TextView) findViewById(R.id.tv_upgrade_after);
        tv_upgrade_price_difference = (TextView) findViewById(R.id.tv_upgrade_price_difference);
        img_upgrade_pic = (ImageView) findViewById(R.id.img_upgrade_pic);
        tv_upgrade_name_before = (TextView) findViewById(R.id.tv_upgrade_name_before);
        tv_upgrade_name_after = (TextView) findViewById(R.id.tv_upgrade_name_after);
        myWebview_before = (WebView) findViewById(R.id.myWebview_before);
        myWebview_after = (WebView) findViewById(R.id.myWebview_after);
        img_upgrade_default = (ImageView) findViewById(R.id.img_upgrade_default);

        // Installs link and load-finished handling on the current-tier WebView; onPostExecute
        // installs an equivalent client again right before it loads content.
        myWebview_before.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Followed links open inside the same WebView; returning true tells WebView that
                // the load is handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) { // 网页加载完毕回调
                super.onPageFinished(view, url);
                // Runs after each page load so images in the slogan HTML are resized to fit.
                imgReset_before();
            }
        });
        myWebview_after.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) { // 网页加载完毕回调
                super.onPageFinished(view, url);
                imgReset_after();
            }
        });


    }

    private void imgReset_before() {
        // Injects a script that caps each img at the WebView width and keeps its aspect ratio
        // through auto height. It runs from onPageFinished so the img elements already exist when
        // it executes.
        myWebview_before.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "var img = objs[i];   " +
                "    img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                "}" +
                "})()");
    }
    /**
     * Same image fitting as imgReset_before, for the upgraded-tier WebView.
     */
    private void imgReset_after() {
        myWebview_after.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "var img = objs[i];   " +
                "    img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                "}" +
                "})()");
    }

    private void setLister() {
        lin_hysj_back.setOnClickListener(this);
        tv_hysj_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_hysj_back:
                finish();
                break;
            case R.id.tv_hysj_pay:

                // price is still null here if the offer reply has not arrived or failed to parse;
                // source_type "2" is a fixed value sent with every upgrade payment.
                Intent intent = new Intent(this, PaymentUpgradeActivity.class);
                intent.putExtra("type_upgrade", type);
                intent.putExtra("source_type", "2");
                intent.putExtra("price", price);
                startActivity(intent);
                break;
        }
    }

    private class MenberUpAsynctask extends BaseAsynctask<Object>{
        @Override
        protected Object doInBackground(Object... params) {
            // Sends user_id, goods_id, type and token; the raw reply is cast to String in
            // onPostExecute.
            return DataProvider.menberup(getBaseHander(), user_id, goods_id, type, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                // The result is unused, but getString still throws JSONException when "message" is
                // missing, which skips every update; the same holds for now_identity and
                // upgrade_pricename below.
                jsonObject.getString("message");

                // Only codes 1000 and 1080 act here. Any other code leaves the screen as laid out
                // with no message, and only the finally block runs.
                if (code == 1000) {

                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONObject list = data.getJSONObject("list");
                    String goods_img = list.getString("goods_img");
                    list.getString("now_identity");
                    String upgrade_identity = list.getString("upgrade_identity");
                    String now_slogan = list.getString("now_slogan");
                    String upgrade_slogan = list.getString("upgrade_slogan");
                    String now_price = list.getString("now_price");
                    String upgrade_price = list.getString("upgrade_price");
                    String discount_price = list.getString("discount_price");
                    // Kept in the field so the pay button can forward it; it also forms the button
                    // text at the end.
                    price = list.getString("up_money");
                    list.getString("upgrade_pricename");
                    // With no goods_id, the price rows and goods picture are hidden and the labels
                    // are fixed to 普通会员 → VIP会员 whatever type holds.
                    if ("".equals(goods_id) || goods_id == null) {
                        tv_upgrade_before.setVisibility(View.GONE);
                        tv_upgrade_after.setVisibility(View.GONE);
                        tv_upgrade_price_difference.setVisibility(View.GONE);
                        img_upgrade_pic.setVisibility(View.GONE);
                        img_upgrade_default.setBackgroundResource(R.mipmap.hysj_sl);
                        tv_upgrade_name_before.setText("普通会员");
                        tv_upgrade_name_before.setBackgroundResource(R.mipmap.hysj_pthy_bj);
                        tv_upgrade_name_after.setText("VIP会员");
                        tv_upgrade_name_after.setBackgroundResource(R.mipmap.hysj_viphy_bj);
                    }else {
                        tv_upgrade_before.setVisibility(View.VISIBLE);
                        tv_upgrade_after.setVisibility(View.VISIBLE);
                        tv_upgrade_price_difference.setVisibility(View.VISIBLE);
                        img_upgrade_pic.setVisibility(View.VISIBLE);
                        // type picks the before and after tier labels and the comparison image;
                        // for example, "2" shows VIP会员 before and 至尊会员 after. Any type outside "1"
                        // to "3" keeps the layout's labels and image while the price rows are
                        // still made visible.
                        if ("1".equals(type)) {
                            img_upgrade_default.setBackgroundResource(R.mipmap.hysj_pthysjviphy);
                            tv_upgrade_name_before.setText("普通会员");
                            tv_upgrade_name_before.setBackgroundResource(R.mipmap.hysj_pthy_bj);
                            tv_upgrade_name_after.setText("VIP会员");
                            tv_upgrade_name_after.setBackgroundResource(R.mipmap.hysj_viphy_bj);
                        }else if ("2".equals(type)) {
                            img_upgrade_default.setBackgroundResource(R.mipmap.hysj_vipsjzzhy);
                            tv_upgrade_name_before.setText("VIP会员");
                            tv_upgrade_name_before.setBackgroundResource(R.mipmap.hysj_viphy_bj);
                            tv_upgrade_name_after.setText("至尊会员");
                            tv_upgrade_name_after.setBackgroundResource(R.mipmap.hysj_zzhy_bj);
                        }else if ("3".equals(type)) {
                            img_upgrade_default.setBackgroundResource(R.mipmap.hysj_pthysjzzhy);
                            tv_upgrade_name_before.setText("普通会员");
                            tv_upgrade_name_before.setBackgroundResource(R.mipmap.hysj_pthy_bj);
                            tv_upgrade_name_after.setText("至尊会员");
                            tv_upgrade_name_after.setBackgroundResource(R.mipmap.hysj_zzhy_bj);
                        }

                        // For example, now_price "199", upgrade_price "399" and discount_price
                        // "50" give "￥199", "￥399" and "-￥50"; the minus sign is added here, not
                        // taken from the reply.
                        tv_upgrade_before.setText("￥"+now_price);
                        tv_upgrade_after.setText("￥"+upgrade_price);
                        tv_upgrade_price_difference.setText("-￥"+discount_price);
                        Glide.with(MemberUpgradeActivity.this).load(goods_img).into(img_upgrade_pic);
                    }

                    // Zoom support and smaller text are set on each successful reply, before any
                    // content is loaded.
                    WebSettings mWebSettings_before = myWebview_before.getSettings();
                    mWebSettings_before.setSupportZoom(true);  //支持缩放
                    mWebSettings_before.setTextSize(WebSettings.TextSize.SMALLER);
                    // The client is installed before loadDataWithBaseURL, so onPageFinished for
                    // this content runs imgReset_before.
                    myWebview_before.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                            super.onReceivedSslError(view, handler, error);
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) { // 网页加载完毕回调
                            super.onPageFinished(view, url);
                            imgReset_before();
                        }
                    });
                    // The HTML built by WebUtil.getNewContent from now_slogan is loaded as UTF-8
                    // text/html with a null base URL.
                    myWebview_before.loadDataWithBaseURL(null, WebUtil.getNewContent(now_slogan), "text/html", "UTF-8", null);

                    WebSettings mWebSettings_after = myWebview_after.getSettings();
                    mWebSettings_after.setSupportZoom(true);  //支持缩放
                    mWebSettings_after.setTextSize(WebSettings.TextSize.SMALLER);
                    myWebview_after.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                            super.onReceivedSslError(view, handler, error);
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) { // 网页加载完毕回调
                            super.onPageFinished(view, url);
                            imgReset_after();
                        }
                    });
                    // Same loading path for upgrade_slogan, whose finished page triggers
                    // imgReset_after.
                    myWebview_after.loadDataWithBaseURL(null, WebUtil.getNewContent(upgrade_slogan), "text/html", "UTF-8", null);
                    // For example, price "99" produces "支付￥99，立即升级" followed by upgrade_identity.
                    tv_hysj_pay.setText("支付￥"+price+"，立即升级"+upgrade_identity);
                }else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }finally {
                // Runs after every parse attempt, including a JSONException or a code other than
                // 1000, so the "LoadingActivity" entry is removed from ActivityTaskManager
                // whatever the reply held.
                ActivityTaskManager.getInstance().removeActivity("LoadingActivity");
            }
            super.onPostExecute(o);
        }
    }
}
