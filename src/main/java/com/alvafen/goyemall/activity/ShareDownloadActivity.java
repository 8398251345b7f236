/*
 * Shows a share sheet that invites others to download the app. getData reads the user's id and
 * referral codes from the "use_id" preferences, builds a download link in img_url and starts
 * SetUpAsynctask, which fetches shop settings and fills shop_title and shop_describe. Four rows
 * drive onClick: two send the link through ShareSDK to a WeChat chat or to WeChat Moments as a
 * web-page card with those texts and the fixed NetUtil.SHARE_WEB_ICON image, one copies the link,
 * and one closes the screen. The card texts stay null until the task's onPostExecute stores them,
 * so a share tapped earlier carries a null title and text.
 */
package com.alvafen.goyemall.activity;

import android.content.Context;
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

public class ShareDownloadActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout lin_sharedownload_cancle, ll_sharedownload_weixinhaoyou, ll_sharedownload_pengyouquan, ll_sharedownload_fzlj;
    private SharedPreferences share;
    private String user_id, recommend_code = "", upper_recommend_code = "";
    /**
     * The full link is img_url1 + user_id + img_url2 + the chosen code, so pid follows the
     * download path directly and no article id is involved.
     */
    private String img_url1 = NetUtil.SHARE_URL + "index/download?pid=", img_url2 = "&upper_recommend_code=", img_url = "";
    private String token;
    private SetUpAsynctask setUpAsynctask;
    /**
     * shop_title and shop_describe are written only by SetUpAsynctask.onPostExecute and are read
     * by both share methods.
     */
    private String shop_title ;
    private String shop_describe ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("ShareDownloadActivity", this);
        setContentView(R.layout.activity_share_download);

        // getData runs before initUI here, which works because it touches no views. setLister
        // still needs initUI to have filled the four layout fields.
        getData();
        initUI();

        setLister();
    }

    private void getData() {
        share = getSharedPreferences("use_id", MODE_PRIVATE);
        user_id = share.getString("user_id", "");
        token = share.getString("user_token", "");

        recommend_code = share.getString("recommend_code", "");
        upper_recommend_code = share.getString("upper_recommend_code", "");

        // Prefer the user's own code, then the inviter's code, otherwise leave it empty
        if(!"".equals(recommend_code)&&!"null".equals(recommend_code)){
            img_url=img_url1+ user_id +img_url2+recommend_code;
        }else{
            if(!"".equals(upper_recommend_code)&&!"null".equals(upper_recommend_code)){
                img_url=img_url1+ user_id +img_url2+upper_recommend_code;
            }else{
                // Example: user_id "7", recommend_code "null" and upper_recommend_code "" reach
                // this branch, because the text "null" counts as no code. They give SHARE_URL +
                // "index/download?pid=7&upper_recommend_code=".
                img_url=img_url1+ user_id +img_url2;
            }
        }

        // The request starts from onCreate, so it runs while the layout is still being set up, and
        // its result arrives later through onPostExecute.
        setUpAsynctask=new SetUpAsynctask();
        setUpAsynctask.execute();
    }

    private void initUI() {
        lin_sharedownload_cancle = (LinearLayout) findViewById(R.id.lin_sharedownload_cancle);
        ll_sharedownload_weixinhaoyou = (LinearLayout) findViewById(R.id.ll_sharedownload_weixinhaoyou);
        ll_sharedownload_pengyouquan = (LinearLayout) findViewById(R.id.ll_sharedownload_pengyouquan);
        ll_sharedownload_fzlj = (LinearLayout) findViewById(R.id.ll_sharedownload_fzlj);
    }

    private void setLister() {
        lin_sharedownload_cancle.setOnClickListener(this);
        ll_sharedownload_weixinhaoyou.setOnClickListener(this);
        ll_sharedownload_pengyouquan.setOnClickListener(this);
        ll_sharedownload_fzlj.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sharedownload_weixinhaoyou:
                showShare_WXHY();
                break;
            case R.id.ll_sharedownload_pengyouquan:
                showShare_PYQ();
                break;
            case R.id.ll_sharedownload_fzlj:
                // The copied text is only the link built in getData; the fetched shop texts play
                // no part in it.
                copy_rcode(ShareDownloadActivity.this, "" + img_url);
                break;
            case R.id.lin_sharedownload_cancle:
                finish();
                break;
        }
    }

    /**
     * Above API 11 this uses android.content.ClipboardManager, otherwise
     * android.text.ClipboardManager. After setText it logs the text and confirms with a long
     * toast.
     */
    private void copy_rcode(Context context, CharSequence textCopy) {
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
     * Builds the WeChat chat card with shop_describe as text, img_url as link, shop_title as title
     * and the fixed web icon as thumbnail. Its listener shows a toast and logs for complete, error
     * and cancel.
     */
    private void showShare_WXHY() {

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setText(shop_describe);
        sp.setUrl(img_url);
        sp.setTitle(shop_title);
        sp.setImageUrl(NetUtil.SHARE_WEB_ICON);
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
     * Sends the same card as showShare_WXHY to WeChat Moments; this listener only logs the
     * outcome.
     */
    private void showShare_PYQ() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setText(shop_describe);
        sp.setUrl(img_url);
        sp.setTitle(shop_title);
        sp.setImageUrl(NetUtil.SHARE_WEB_ICON);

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
    /**
     * 设置
     */
    private class SetUpAsynctask extends BaseAsynctask<Object> {

        /**
         * Runs the settings request through DataProvider.set_up in the background and returns its
         * raw result for onPostExecute to parse.
         */
        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.set_up(getBaseHander(), getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            // The result is parsed as a JSON string, and only code 1000 counts as success. Even
            // then, only the first object of a non-empty data array is read. A missing key or
            // malformed JSON throws JSONException, which is printed, and any shop text not yet
            // assigned keeps its previous value.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject((String) result);
                if (jsonObject.getInt("code") == 1000) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray.length() != 0) {
                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);
                        shop_title = jsonObject1.getString("shop_title");
                        shop_describe = jsonObject1.getString("shop_describe");

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // super.onPostExecute runs after parsing, whether or not parsing succeeded.
            super.onPostExecute(result);
        }
    }
}
