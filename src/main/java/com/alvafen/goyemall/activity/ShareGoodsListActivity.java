/*
 * Shows a share sheet for a goods list. getData loads the user's id, token and referral codes from
 * the "use_id" preferences, and onClick handles four rows. The WeChat-chat row URL-encodes a fixed
 * goods-list address with URLEncoderURI, Base64-encodes a fixed keyword under three charsets, logs
 * each result and then shows a toast. The Moments and copy-link rows each show a toast, and the
 * cancel row finishes the screen.
 */
package com.alvafen.goyemall.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.util.URLEncoderURI;
import com.alvafen.goyemall.view.MessageTool;

import java.io.UnsupportedEncodingException;

public class ShareGoodsListActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout lin_sharegoodslist_cancle, ll_sharegoodslist_weixinhaoyou, ll_sharegoodslist_pengyouquan, ll_sharegoodslist_fzlj;
    private SharedPreferences share;
    private String user_id, recommend_code = "", upper_recommend_code = "";
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("ShareGoodsListActivity", this);
        setContentView(R.layout.activity_share_goods_list);

        getData();
        // initUI must precede setLister, which registers this activity as the click listener on
        // the four views that initUI found.
        initUI();

        setLister();
    }

    private void getData() {
        share = getSharedPreferences("use_id", MODE_PRIVATE);
        user_id = share.getString("user_id", "");
        token = share.getString("user_token", "");
        recommend_code = share.getString("recommend_code", "");
        upper_recommend_code = share.getString("upper_recommend_code", "");
    }

    private void initUI() {
        lin_sharegoodslist_cancle = (LinearLayout) findViewById(R.id.lin_sharegoodslist_cancle);
        ll_sharegoodslist_weixinhaoyou = (LinearLayout) findViewById(R.id.ll_sharegoodslist_weixinhaoyou);
        ll_sharegoodslist_pengyouquan = (LinearLayout) findViewById(R.id.ll_sharegoodslist_pengyouquan);
        ll_sharegoodslist_fzlj = (LinearLayout) findViewById(R.id.ll_sharegoodslist_fzlj);
    }

    private void setLister() {
        lin_sharegoodslist_cancle.setOnClickListener(this);
        ll_sharegoodslist_weixinhaoyou.setOnClickListener(this);
        ll_sharegoodslist_pengyouquan.setOnClickListener(this);
        ll_sharegoodslist_fzlj.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sharegoodslist_weixinhaoyou:
                try {

                    String url = "http://m.shop.example/goodsclass/goodslist?key_words=哈量&pid=2034&upper_recommend_code=54d6c7";
                    String keyword = "量具";

                    String xx = URLEncoderURI.encode(url, "UTF-8");
                    Log.e("量具==", "" + xx);

                    // Each Base64 line overwrites xx and logs it, and Base64.DEFAULT appends a
                    // line break to the output. In UTF-8 each of the keyword's two characters
                    // takes 3 bytes, so 6 bytes become 8 Base64 characters.
                    xx = Base64.encodeToString(keyword.getBytes("UTF-8"), Base64.DEFAULT);
                    Log.e("量具==", "" + xx);

                    // Java's "Unicode" charset is UTF-16 with a leading byte-order mark, so the
                    // keyword becomes 2 + 4 = 6 bytes. That again gives 8 Base64 characters, but
                    // different ones from the UTF-8 line.
                    xx = Base64.encodeToString(keyword.getBytes("Unicode"), Base64.DEFAULT);
                    Log.e("量具==", "" + xx);

                    // GBK stores each of these characters in 2 bytes, so 4 bytes encode to 8
                    // characters ending in "==" padding.
                    xx = Base64.encodeToString(keyword.getBytes("GBK"), Base64.DEFAULT);
                    Log.e("量具==", "" + xx);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Log.e("----", "----");
                }
                MessageTool.showShort("微信好友");
                break;
            case R.id.ll_sharegoodslist_pengyouquan:
                MessageTool.showShort("朋友圈");
                break;
            case R.id.ll_sharegoodslist_fzlj:
                MessageTool.showShort("复制链接");
                break;
            case R.id.lin_sharegoodslist_cancle:
                finish();
                break;
        }
    }
}
