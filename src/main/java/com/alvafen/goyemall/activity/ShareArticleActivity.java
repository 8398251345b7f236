/*
 * Shows a share sheet for one article. getData reads the signed-in user's id and referral codes
 * from the "use_id" preferences, and the article's title, intro, image and id from the launching
 * Intent. It then builds one link in img_url. Four rows drive onClick: two send that link as a
 * web-page card through ShareSDK to a WeChat chat or to WeChat Moments, one copies it to the
 * clipboard, and one closes the screen. img_url is written once in getData and only read
 * afterwards, so getData must run before any click.
 */
package com.alvafen.goyemall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.NetUtil;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;

import java.util.HashMap;

public class ShareArticleActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout lin_sharearticle_cancle, ll_sharearticle_weixinhaoyou, ll_sharearticle_pengyouquan, ll_sharearticle_fzlj;
    private SharedPreferences share;
    private String user_id, recommend_code = "", upper_recommend_code = "";
    private String title, intro, art_img, article_id;
    /**
     * The link is img_url1 + article_id + "&pid=" + user_id + img_url2 + the chosen code; img_url
     * stays "" until getData assembles it.
     */
    private String img_url1 = NetUtil.SHARE_URL + "headlines/headlinesdetails?article_id=", img_url2 = "&upper_recommend_code=", img_url = "";
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("ShareArticleActivity", this);
        setContentView(R.layout.activity_share_article);

        // initUI must run before setLister, because setLister calls setOnClickListener on the four
        // views that initUI looks up. getData only fills fields and touches no views.
        initUI();
        getData();
        setLister();
    }

    private void getData() {
        share = getSharedPreferences("use_id", MODE_PRIVATE);
        user_id = share.getString("user_id", "");
        token = share.getString("user_token", "");

        recommend_code = share.getString("recommend_code", "");
        upper_recommend_code = share.getString("upper_recommend_code", "");

        Intent intent = getIntent();
        // A missing extra comes back as null. Concatenating a null article_id into the link yields
        // the text "null", and a null title, intro or image is passed as is to the share
        // parameters.
        title = intent.getStringExtra("title");
        intro = intent.getStringExtra("intro");
        art_img = intent.getStringExtra("img");
        article_id = intent.getStringExtra("article_id");
        // Prefer the user's own code, then the inviter's code, otherwise leave it empty
        if(!"".equals(recommend_code)&&!"null".equals(recommend_code)){
            img_url=img_url1+article_id+"&pid="+user_id+img_url2+recommend_code;
        }else{
            if(!"".equals(upper_recommend_code)&&!"null".equals(upper_recommend_code)){
                // The text "null" counts as an empty code. Example: article_id "42", user_id "7",
                // recommend_code "" and upper_recommend_code "ab12" skip the first branch and give
                // SHARE_URL +
                // "headlines/headlinesdetails?article_id=42&pid=7&upper_recommend_code=ab12".
                img_url=img_url1+article_id+"&pid="+user_id+img_url2+upper_recommend_code;
            }else{
                // With neither code usable, the link still ends with "&upper_recommend_code="
                // followed by an empty value.
                img_url=img_url1+article_id+"&pid="+user_id+img_url2;
            }
        }
    }

    private void initUI() {
        lin_sharearticle_cancle = (LinearLayout) findViewById(R.id.lin_sharearticle_cancle);
        ll_sharearticle_weixinhaoyou = (LinearLayout) findViewById(R.id.ll_sharearticle_weixinhaoyou);
        ll_sharearticle_pengyouquan = (LinearLayout) findViewById(R.id.ll_sharearticle_pengyouquan);
        ll_sharearticle_fzlj = (LinearLayout) findViewById(R.id.ll_sharearticle_fzlj);
    }

    private void setLister() {
        lin_sharearticle_cancle.setOnClickListener(this);
        ll_sharearticle_weixinhaoyou.setOnClickListener(this);
        ll_sharearticle_pengyouquan.setOnClickListener(this);
        ll_sharearticle_fzlj.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sharearticle_weixinhaoyou:
                showShare_WXHY();
                break;
            case R.id.ll_sharearticle_pengyouquan:
                showShare_PYQ();
                break;
            case R.id.ll_sharearticle_fzlj:
                // Prefixing "" turns the value into a String and would render a null as "null";
                // img_url starts as "" and is only ever assigned concatenations, so it is never
                // null here.
                copy_rcode(ShareArticleActivity.this, "" + img_url);
                break;
            case R.id.lin_sharearticle_cancle:
                finish();
                break;
        }
    }

    /**
     * Writes textCopy to the system clipboard as plain text, logs it and confirms with a long
     * toast.
     */
    private void copy_rcode(Context context, CharSequence textCopy) {
        // Above API 11 this uses android.content.ClipboardManager; at 11 and below it uses the
        // older android.text.ClipboardManager, which offers the same setText call.
        if (android.os.Build.VERSION.SDK_INT > 11) {
            android.content.ClipboardManager c = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            c.setText(textCopy);
        } else {
            android.text.ClipboardManager c = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            c.setText(textCopy);
        }
        Log.e("textCopy===", "" + textCopy);
        MessageTool.showLong("复制成功");
    }

    /**
     * Builds a SHARE_WEBPAGE card with intro as text, img_url as link, title as title and art_img
     * as thumbnail, then hands it to the WeChat chat platform. Its listener shows a toast and logs
     * for complete, error and cancel.
     */
    private void showShare_WXHY() {

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setText(intro);
        sp.setUrl(img_url);
        sp.setTitle(title);
        sp.setImageUrl(art_img);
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
        wechat.share(sp);
    }

    /**
     * Sends the same card as showShare_WXHY to WeChat Moments instead; this listener only logs the
     * outcome and shows no toast.
     */
    private void showShare_PYQ() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setText(intro);
        sp.setUrl(img_url);
        sp.setTitle(title);
        sp.setImageUrl(art_img);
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
        wechat.share(sp);
    }
}
