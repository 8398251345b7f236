/*
 * Shows the user's share links and lets them send a link to WeChat friends or Moments, open it on
 * a QR code screen, or copy it. getData reads the stored user and referral codes, builds two URLs,
 * and starts SetUpAsynctask, which later fills the share title and description from the server.
 * initUI then shows the partner invite section only when the intent marks the user as a partner.
 * onClick sends each tap to a share helper, to CopartnerQRCodeActivity with a type and a URL, or
 * to copy_rcode. The personal link is held in img_url_personal and the partner invite link in
 * img_url.
 */
package com.alvafen.goyemall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.NetUtil;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码
 */
public class QRCodeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout lin_qrcode_back;
    private LinearLayout lin_qrcode_grfxm;
    private LinearLayout lin_qrcode_hhryqm;
    private SharedPreferences share_use_id;
    private String user_id;
    private String token;
    private String mobile;
    //分享微信好友
    private String shop_title;
    private String shop_describe;
    //分享链接展示
    private String img_url1 = NetUtil.SHARE_URL + "personal/partner?upper_recommend_code=";
    private String img_url2 = "&source=3";
    private String img_url = "";
    private String recommend_code = "";
    private String upper_recommend_code = "";
    private String img_url_personal = "";
    /**
     * img_url_personal is built as img_url_personal1 + user_id + img_url_personal2 + code; for
     * example, user "42" and code "AB12" give SHARE_URL + "?pid=42&upper_recommend_code=AB12".
     */
    private String img_url_personal1 = NetUtil.SHARE_URL + "?pid=";
    private String img_url_personal2 = "&upper_recommend_code=";
    //分享微信好友 微信好友圈
    private LinearLayout ll_grfxm_wxhy;
    private LinearLayout ll_grfxm_pyq;//朋友圈
    private LinearLayout ll_grfxm_fxm;
    private LinearLayout ll_grfxm_fzlj;
    private LinearLayout ll_hhryqm_wxhy;
    private LinearLayout ll_hhryqm_fxm;
    private LinearLayout ll_hhryqm_fzlj;
    private LinearLayout ll_hhryqm_pyq;
    private SetUpAsynctask setUpAsynctask;
    //判断是否为合伙人
    private boolean is_copartner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("QRCodeActivity", this);
        setContentView(R.layout.activity_qrcode);

        getData();
        initUI();
        setLister();
    }

    private void getData() {

        // Defaults to false, so without the extra only the personal section is shown.
        is_copartner = getIntent().getBooleanExtra("is_copartner", false);

        share_use_id = getSharedPreferences("use_id", 0);
        user_id = share_use_id.getString("user_id", "");
        token = share_use_id.getString("user_token", "");
        mobile = share_use_id.getString("mobile", "");
        recommend_code = share_use_id.getString("recommend_code", "");
        upper_recommend_code = share_use_id.getString("upper_recommend_code", "");
        Log.e("recommend_code", "" + recommend_code);
        Log.e("upper_recommend_code", "" + upper_recommend_code);

        // The user's own code is used first and the upper code is the fallback; the literal string
        // "null" counts as absent, just like an empty string. With neither code, both links end in
        // an empty value, such as "...upper_recommend_code=&source=3".
        if (!"".equals(recommend_code) && !"null".equals(recommend_code)) {
            img_url = img_url1 + recommend_code + img_url2;
            img_url_personal = img_url_personal1 + user_id + img_url_personal2 + recommend_code;
        } else {
            if (!("".equals(upper_recommend_code)) && !("null".equals(upper_recommend_code))) {

                img_url = img_url1 + upper_recommend_code + img_url2;
                img_url_personal
                        = img_url_personal1 + user_id + img_url_personal2 + upper_recommend_code;
            } else {
                img_url = img_url1 + img_url2;
                img_url_personal = img_url_personal1 + user_id + img_url_personal2;
            }

        }


        // Started before initUI and not awaited, so share taps can arrive before shop_title and
        // shop_describe are set.
        setUpAsynctask = new SetUpAsynctask();
        setUpAsynctask.execute();

    }

    private void initUI() {
        lin_qrcode_back = (LinearLayout) findViewById(R.id.lin_qrcode_back);
        lin_qrcode_grfxm = (LinearLayout) findViewById(R.id.lin_qrcode_grfxm);
        lin_qrcode_hhryqm = (LinearLayout) findViewById(R.id.lin_qrcode_hhryqm);
        ll_grfxm_wxhy = (LinearLayout) findViewById(R.id.ll_grfxm_wxhy);
        ll_grfxm_pyq = (LinearLayout) findViewById(R.id.ll_grfxm_pyq);
        ll_grfxm_fxm = (LinearLayout) findViewById(R.id.ll_grfxm_fxm);
        ll_grfxm_fzlj = (LinearLayout) findViewById(R.id.ll_grfxm_fzlj);
        ll_hhryqm_wxhy = (LinearLayout) findViewById(R.id.ll_hhryqm_wxhy);
        ll_hhryqm_fxm = (LinearLayout) findViewById(R.id.ll_hhryqm_fxm);
        ll_hhryqm_fzlj = (LinearLayout) findViewById(R.id.ll_hhryqm_fzlj);
        ll_hhryqm_pyq = (LinearLayout) findViewById(R.id.ll_hhryqm_pyq);

        // The personal section is visible in both branches; only the partner invite section
        // depends on is_copartner.
        if (is_copartner) {
            lin_qrcode_grfxm.setVisibility(View.VISIBLE);
            lin_qrcode_hhryqm.setVisibility(View.VISIBLE);
        } else {
            lin_qrcode_grfxm.setVisibility(View.VISIBLE);
            lin_qrcode_hhryqm.setVisibility(View.GONE);
        }


    }

    private void setLister() {
        lin_qrcode_back.setOnClickListener(this);
        ll_grfxm_wxhy.setOnClickListener(this);
        ll_grfxm_pyq.setOnClickListener(this);
        ll_grfxm_fxm.setOnClickListener(this);
        ll_grfxm_fzlj.setOnClickListener(this);
        ll_hhryqm_wxhy.setOnClickListener(this);
        ll_hhryqm_fxm.setOnClickListener(this);
        ll_hhryqm_fzlj.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_qrcode_back:
                finish();
                break;
            case R.id.ll_grfxm_wxhy://个人分享码  微信好友
                showShare_WXHY(shop_describe, img_url_personal, shop_title);
                break;
            case R.id.ll_grfxm_pyq://个人分享码  朋友圈
                showShare_PYQ(shop_describe, img_url_personal, shop_title);
                break;
            case R.id.ll_grfxm_fxm://个人分享码 二维码
                Intent intent_personal = new Intent(QRCodeActivity.this, CopartnerQRCodeActivity.class);
                // The personal branch passes type "0" with img_url_personal, and the partner
                // branch below passes "1" with img_url.
                intent_personal.putExtra("type","0");
                intent_personal.putExtra("img_url", img_url_personal);
                startActivity(intent_personal);

                break;
            case R.id.ll_grfxm_fzlj://个人分享码 复制链接
                copy_rcode(QRCodeActivity.this, "" + img_url_personal);
                break;
            case R.id.ll_hhryqm_wxhy://合伙人邀请码  微信好友
                // The partner invite share uses fixed text and title rather than the
                // server-provided values.
                showShare_WXHY("邀请合伙人，享平台奖励", img_url, "工悦猫合伙人邀请码");

                break;
            case R.id.ll_hhryqm_fxm://合伙人邀请码   二维码
                Intent intent = new Intent(QRCodeActivity.this, CopartnerQRCodeActivity.class);
                intent.putExtra("type","1");
                intent.putExtra("img_url", img_url);
                startActivity(intent);
                break;
            case R.id.ll_hhryqm_fzlj://合伙人邀请码  复制链接
                copy_rcode(QRCodeActivity.this, "" + img_url);
                break;
            default:
                break;
        }
    }


    /**
     * Shares a web page card to WeChat friends with NetUtil.SHARE_WEB_ICON as its image; the
     * listener shows a toast and writes a log line for completion, error and cancel.
     */
    private void showShare_WXHY(String describe, String img_url, String title) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setText(describe);
        sp.setUrl(img_url);
        sp.setTitle(title);
        sp.setImageUrl(NetUtil.SHARE_WEB_ICON);
        //传入标题 网址 描述
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                MessageTool.showLong("ok");
                Log.e("分享----------ok", "ok");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                MessageTool.showLong("失败");
                Log.e("分享----------no", "失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                MessageTool.showLong("取消");
                Log.e("分享----------no", "取消");
            }
        });
        // 执行图文分享
        wechat.share(sp);
    }

    /**
     * Builds the same card as showShare_WXHY but sends it to WeChat Moments, and its listener only
     * logs, with no toast.
     */
    private void showShare_PYQ(String describe, String img_url, String title) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setText(describe);
        sp.setUrl(img_url);
        sp.setTitle(title);
        sp.setImageUrl(NetUtil.SHARE_WEB_ICON + "");
        //传入标题 网址 描述
        Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.e("分享----------ok", "ok");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.e("分享----------no", "失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.e("分享----------no", "取消");
            }
        });
        // 执行图文分享
        wechat.share(sp);
    }

    /**
     * 复制
     *
     * @param mContext
     * @param textCopy
     */
    private void copy_rcode(Context mContext, CharSequence textCopy) {
        // android.content.ClipboardManager is used above API 11, while API 11 and below take the
        // android.text.ClipboardManager branch; both setText calls replace the current clip with
        // textCopy.
        if (Build.VERSION.SDK_INT > 11) {
            // 得到剪贴板管理器
            android.content.ClipboardManager c = (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            c.setText(textCopy);

        } else {
            android.text.ClipboardManager c = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            c.setText(textCopy);
        }

        MessageTool.showLong("复制成功");
    }


    /**
     * Fetches the shop settings once per screen open, and only the first element of the data array
     * is read.
     */
    private class SetUpAsynctask extends BaseAsynctask<Object> {


        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.set_up(getBaseHander(), getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray.length() != 0) {
                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);
                        shop_title = jsonObject1.getString("shop_title");
                        shop_describe = jsonObject1.getString("shop_describe");
                    }
                }

            } catch (JSONException e) {
                // A malformed reply leaves shop_title and shop_describe unchanged.
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }
}
