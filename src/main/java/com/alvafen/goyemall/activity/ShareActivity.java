/*
 * Shows a product share sheet. It reads the signed-in user and both recommend codes from
 * SharedPreferences and the product fields from the launching Intent. From these it builds one
 * product-detail link, renders that link as a QR code, and fills the user's nickname and avatar
 * from a background request. The option rows then reuse the same link: three send it as a webpage
 * card through ShareSDK to WeChat friends, WeChat Moments or QQ, one copies it to the clipboard,
 * and one reveals the QR panel, which a long press saves to the gallery. onCreate must call
 * getData before initUI, because initUI reads the price mode, prices and url that getData fills.
 */
package com.alvafen.goyemall.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.NetUtil;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.CircleImageView;
import com.alvafen.goyemall.view.MessageTool;
import com.google.zxing.WriterException;

import java.util.HashMap;

import mining.app.zxing.encoding.EncodingHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the single click listener for every option row and for the blank-area
 * cancel row; onClick dispatches on the view id.
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {
// 商品分享页面

    private ImageView img_share_pic; //商品图片
    private TextView tv_share_goodsname; // 商品名称
    private TextView tv_share_goodsprice; // 商品价格
    /*   <!-- 微信好友-->
       <!-- 微信朋友圈-->
       <!-- QQ好友-->
       <!-- 二维码-->
       <!-- 复制链接-->*/
    private LinearLayout ll_weixinhaoyou,ll_pengyouquan,ll_qqhaoyou,ll_spewm,ll_fzlj;
    private ImageView img_share; /*二维码*/
    private CircleImageView cir_share_mine; /*我的头像*/
    private TextView tv_share_mine; /*我的昵称*/
    /**商品新人价*/
    private LinearLayout lin_share_bottom1,lin_share_bottom2; /*lin_share_bottom1为普通商品，lin_share_bottom2为新人价格商品*/
    private TextView tv_share_limit_jine; /*商品限时价格*/
    private TextView tv_share_limit_number; /*限定购买数量*/
    private LinearLayout lin_share_cancle; /*页面空白处，即取消选项*/

    private TextView tv_share_cancle; /*取消选项*/
    private LinearLayout lin_share_spewm; /*取整个二维码内容*/
    private TextView tv_share_spewm; /*保存至相册选项*/

    /**
     * user_id and token come from SharedPreferences and go with the profile request. url holds the
     * same link as img_url and is what the QR code encodes. size is passed unchanged to the
     * server-side QR request.
     */
    private String user_id,token,url,size = "2";

    private UserMessageAsynctask userMessageAsynctask;
    private MarkQrcodeAsynctask markQrcodeAsynctask;
    private SharedPreferences share;

    /*接收到的参数*/
    private String goods_describe;
    private String goods_price;
    private String goods_name;
    private String img_link;
    private String goods_id;
    private String share_price_name; // 原价名称
    /**
     * Link prefix; getData appends goods_id, the pid and, after img_url2, a recommend code to form
     * img_url.
     */
    private String img_url1 = NetUtil.SHARE_URL+"goods/shoppingdetails?goods_id=";
    private String img_url2 = "&upper_recommend_code=";
    private String img_url = "";
    private String recommend_code = "";

    private String upper_recommend_code = "";


    /**
     * Chooses which price block initUI shows. getData fills it from getBooleanExtra, so it is
     * non-null by the time initUI compares it.
     */
    private Boolean islimit;
    private String restrict_buy_number,seckill_price;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this,true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("ShareActivity",this);
        setContentView(R.layout.activity_share);

        //---------需要去获取商品详情页面中的各种数据-------------------------------------------------------------------------------
        getData();
        initUI();
        setLister();

    }
    /**点击事件及二维码长按保存事件*/
    private  void setLister(){
        lin_share_cancle.setOnClickListener(this);
        ll_weixinhaoyou.setOnClickListener(this);
        ll_pengyouquan.setOnClickListener(this);
        ll_qqhaoyou.setOnClickListener(this);
        ll_spewm.setOnClickListener(this);
        ll_fzlj.setOnClickListener(this);

        /*长按保存图片事件*/
        lin_share_spewm.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                saveImage(lin_share_spewm);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    /**
     * Snapshots the given view through its drawing cache and inserts the bitmap into MediaStore
     * with fixed title and description strings, then switches the cache off again. The broadcast
     * asks the media scanner to rescan the external storage root so gallery apps list the new
     * entry.
     */
    private void saveImage(View imageView){
        imageView.setDrawingCacheEnabled(true);
        Bitmap mBitmap = imageView.getDrawingCache();
        MediaStore.Images.Media.insertImage(getContentResolver(),mBitmap,"这是title","这是description");
        MessageTool.showShort("已保存到相册");
        imageView.setDrawingCacheEnabled(false);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+ Environment.getExternalStorageDirectory())));
    }
    private void initUI() {
        /**取消选项 + 页面空白处，即取消选项*/
        tv_share_cancle = (TextView) findViewById(R.id.tv_share_cancle);
        lin_share_cancle = (LinearLayout) findViewById(R.id.lin_share_cancle);

        /**保存至相册选项 + 二维码*/
        tv_share_spewm = (TextView) findViewById(R.id.tv_share_spewm);
        lin_share_spewm = (LinearLayout) findViewById(R.id.lin_share_spewm);

        /**分享用户选项*/
        ll_weixinhaoyou = (LinearLayout) findViewById(R.id.ll_weixinhaoyou);
        ll_pengyouquan = (LinearLayout) findViewById(R.id.ll_pengyouquan);
        ll_qqhaoyou = (LinearLayout) findViewById(R.id.ll_qqhaoyou);
        ll_spewm = (LinearLayout) findViewById(R.id.ll_spewm);
        ll_fzlj = (LinearLayout) findViewById(R.id.ll_fzlj);
        /**商品图片、名称、价格*/
        img_share_pic = (ImageView) findViewById(R.id.img_share_pic);
        tv_share_goodsname = (TextView) findViewById(R.id.tv_share_goodsname); // 设置商品名称
        tv_share_goodsprice = (TextView) findViewById(R.id.tv_share_goodsprice); // 设置商品价格
        /**二维码+我的信息*/
        img_share = (ImageView) findViewById(R.id.img_share); // 设置商品二维码
        cir_share_mine = (CircleImageView) findViewById(R.id.cir_share_mine);  // 设置我的头像
        tv_share_mine = (TextView) findViewById(R.id.tv_share_mine);   // 设置我的昵称

        /*新人限时价*/
        lin_share_bottom1 = (LinearLayout) findViewById(R.id.lin_share_bottom1);
        lin_share_bottom2 = (LinearLayout) findViewById(R.id.lin_share_bottom2);
        tv_share_limit_jine = (TextView) findViewById(R.id.tv_share_limit_jine); // 设置商品限时价格
        tv_share_limit_number = (TextView) findViewById(R.id.tv_share_limit_number); // 限定购货数量

        // ！！！数据以下从商品详情页面中获取
        if (islimit==true){
            lin_share_bottom1.setVisibility(View.GONE);
            lin_share_bottom2.setVisibility(View.VISIBLE);
            tv_share_limit_jine.setText(""+seckill_price);
            tv_share_limit_number.setText("每人限购"+ restrict_buy_number+"件");
        }else if(islimit==false){
            lin_share_bottom1.setVisibility(View.VISIBLE);
            lin_share_bottom2.setVisibility(View.GONE);
        }
        Glide.with(this).load(img_link).into(img_share_pic);
        tv_share_goodsname.setText(""+goods_name);
        // Label and price come straight from the extras, e.g. share_price_name "原价" and
        // goods_price "59" show 原价:￥59.
        tv_share_goodsprice.setText(share_price_name+":￥"+goods_price);
        // The QR code is drawn on the device from url, synchronously inside onCreate.
        getQRcode(url);
    }
    /*---------（1）获取用户信息的（2）包含商品的key为goods_id）------------------*/
    private void getData() {
        // The preferences file named use_id holds the login id, the token and both recommend
        // codes; absent keys read as empty strings.
        share = getSharedPreferences("use_id",MODE_PRIVATE);
        user_id = share.getString("user_id", "");
        token = share.getString("user_token","");
        // 推荐码
        recommend_code = share.getString("recommend_code","");
        upper_recommend_code = share.getString("upper_recommend_code","");
        //--------接收到的参数-----------
        Intent intent = getIntent();
        img_link = intent.getStringExtra("img_link");
        goods_name = intent.getStringExtra("goods_name");
        goods_id = intent.getStringExtra("goods_id");
        goods_describe = intent.getStringExtra("goods_describe");
        goods_price = intent.getStringExtra("goods_price");
        share_price_name = intent.getStringExtra("share_price_name");
        //---------限时商品--------------------------
        islimit = intent.getBooleanExtra("islimit",false);  // false:一否定  true:肯定
        restrict_buy_number = intent.getStringExtra("restrict_buy_number");  // 限制购买的参数
        seckill_price = intent.getStringExtra("seckill_price"); // 限购商品价格
        // 优先使用自己的推荐码，其次使用上级推荐码
        if (!"".equals(recommend_code)&&!"null".equals(recommend_code)){
            img_url = img_url1+goods_id+"&pid="+user_id+img_url2+recommend_code;
        }else if (!"".equals(upper_recommend_code)&&!"null".equals(upper_recommend_code)){
            img_url = img_url1+goods_id+"&pid="+user_id+img_url2+upper_recommend_code;
        }else {
            img_url =  img_url1+goods_id+"&pid="+user_id+img_url2;
        }
        // url and img_url carry the same link: url feeds the QR code and the QR request, and
        // img_url feeds the share cards and the clipboard.
        url = img_url;
        // Started before initUI runs; its result handler fills the nickname and avatar views.
        userMessageAsynctask = new UserMessageAsynctask();
        userMessageAsynctask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_weixinhaoyou: // 微信朋友
                showShare_WXHY();
                break;
            case R.id.ll_pengyouquan:  // 微信朋友圈
                showShare_PYQ();
                break;
            case R.id.ll_qqhaoyou:  // QQ朋友
                showShare_QQ();
                break;
            // Only reveals the QR panel and its save hint; saving happens on the long press set up
            // in setLister.
            case R.id.ll_spewm:  // 二维码
                lin_share_spewm.setVisibility(View.VISIBLE);
                tv_share_spewm.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_fzlj: // 复制链接
                copy_rcode(this,""+img_url);
                break;
            case R.id.lin_share_cancle:  // 关闭该页面
                finish();
                break;
        }

    }
    /**复制分享链接方法*/
    private void copy_rcode(Context context ,CharSequence textCopy) {

        // Above API 11 this uses the content clipboard, otherwise the older text clipboard, so API
        // 11 itself takes the older branch. Both paths store plain text, then log it and show a
        // confirmation toast.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager c = (android.content.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            c.setText(textCopy);
        } else {
            android.text.ClipboardManager c = (android.text.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            c.setText(textCopy);
        }
        Log.e("textCopy===",""+textCopy);
        MessageTool.showLong("复制成功");
    }
    /**
     * Asks the server for a QR image of url at the given size and shows it in img_share in place
     * of the locally drawn code.
     */
    private class MarkQrcodeAsynctask extends BaseAsynctask<Object>{
        /**请求后台生成二维码图片*/
        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.markQrcode(getBaseHander(),url,size,getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                // The reply is used only when code is 1000. Any other code shows the server's msg
                // as a toast, and JSON that does not parse is only printed.
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                if (code==1000){
                    JSONObject data = jsonObject.getJSONObject("data");
                    String base64url = data.getString("base64url");
                    Log.e("base64url==",""+base64url);
                    try {
                    // base64url is expected in data-URI form; the second comma-separated part is
                    // the Base64 payload. Bad Base64 is caught, and the early return then skips
                    // super.onPostExecute. If the bytes are not an image, decodeByteArray yields
                    // null and the view is cleared.
                    byte[] decode = Base64.decode(base64url.split(",")[1], Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                    img_share.setImageBitmap(bitmap);
                    } catch (IllegalArgumentException e) {
                        Log.e("Exception=","base64转换图片异常");
                        return;
                    }

                }else {
                    MessageTool.showLong(""+msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }
    /**
     * Fetches the user's profile with user_id and token. On code 1000 it shows the nickname and
     * loads the avatar URL into the round image; other codes leave both views unchanged.
     */
    private class UserMessageAsynctask extends BaseAsynctask<Object>{

        @Override
        protected Object doInBackground(Object... params) {
            /*------发送请求---------*/
            return DataProvider.user_message(getBaseHander(),user_id,token,getApplicationContext());
        }
        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                if (code==1000){
                    JSONObject data = jsonObject.getJSONObject("data");
                    String nickname = data.getString("nickname");
                    String avatarurl = data.getString("avatarurl");
                    // 设置用户数据（微信头像、微信昵称）
                    tv_share_mine.setText(""+nickname);
                    Glide.with(ShareActivity.this).load(avatarurl).into(cir_share_mine);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }

    /**分享给微信朋友*/
    private void showShare_WXHY() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setText(""+goods_describe);
        // url根据商品不同而不同
        sp.setUrl(img_url);
        sp.setTitle(""+goods_name);
        sp.setImageUrl(""+img_link);//网络图片rul
        // ShareSDK
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                MessageTool.showLong("ok");
                Log.e("分享----------ok","ok");
            }
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                MessageTool.showLong("失败");
                Log.e("分享----------no","失败");
            }
            @Override
            public void onCancel(Platform platform, int i) {
                MessageTool.showLong("取消");
                Log.e("分享----------no","取消");
            }
        });
        wechat.share(sp);
    }
    /**分享给微信朋友圈*/
    private void showShare_PYQ() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setText(""+goods_describe);
        // url根据商品不同而不同
        sp.setUrl(img_url);
        sp.setTitle(""+goods_name);
        sp.setImageUrl(""+img_link);//网络图片rul
        // ShareSDK
        Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.e("分享----------ok","ok");
            }
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.e("分享----------no","失败");
            }
            @Override
            public void onCancel(Platform platform, int i) {
                Log.e("分享----------no","取消");
            }
        });
        wechat.share(sp);


    }
    /**分享给QQ好友*/
    private void showShare_QQ() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setText(""+goods_describe);
        // url根据商品不同而不同
        sp.setUrl(img_url);
        sp.setTitle(""+goods_name);
        sp.setImageUrl(""+img_link);//网络图片rul
        // ShareSDK
        Platform wechat = ShareSDK.getPlatform(QQ.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.e("分享----------ok","ok");
            }
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.e("分享----------no","no");
            }
            @Override
            public void onCancel(Platform platform, int i) {
                Log.e("分享----------no","no");
            }
        });
        wechat.share(sp);
    }
/** 生成商品分享二维码*/
    private void getQRcode(String str_url) {
        String contentString = str_url;
        if (!contentString.equals("")) {
            try {
                // 根据字符串生成二维码图片并显示在界面上，后两个参数为图片的大小（600*600）
                Bitmap qrCodeBitmap = EncodingHandler.createQRCode(contentString, 600,600);
                Bitmap newBitmap = Bitmap.createBitmap(qrCodeBitmap.getWidth(), qrCodeBitmap.getHeight(), qrCodeBitmap.getConfig());
                Canvas canvas = new Canvas(newBitmap);

                canvas.drawBitmap(qrCodeBitmap, 0, 0, null);
                img_share.setImageBitmap(newBitmap);

            } catch (WriterException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Text can not be empty", Toast.LENGTH_SHORT).show();
        }
    }
}
