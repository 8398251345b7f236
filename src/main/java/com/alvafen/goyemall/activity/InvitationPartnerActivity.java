/*
 * Shows the partner-invitation screen. getData builds an invitation link from the stored
 * recommend_code and starts MarkQrcodeAsynctask, which sends that link to DataProvider.markQrcode.
 * It then decodes the returned base64 image into the QR ImageView. Buttons share the link to
 * WeChat through ShareSDK, copy it to the clipboard, or show and hide the QR overlay frame. A long
 * press on that frame saves its rendered contents to the device's image gallery.
 */
package com.alvafen.goyemall.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.NetUtil;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//邀请合伙人界面
public class InvitationPartnerActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout lin_yqhhr_cancle;
    private ImageView img_yqcwhhr;
    private LinearLayout ll_yqhhr_zfyq;
    private LinearLayout ll_yqhhr_yqewm;
    private LinearLayout ll_yqhhr_fzlj;
    private LinearLayout lin_yqhhr_bback;
    private FrameLayout fra_yqhhr_spewm;
    /**
     * Image URL passed to ShareSDK as the picture for the WeChat share.
     */
    private String img_url_icon = "http://images.example/partner_icon.png";
    /**
     * getData joins img_url1, recommend_code and img_url2 into img_url, which is the link that is
     * shared, copied and sent for the QR code.
     */
    private String img_url1 = NetUtil.SHARE_URL + "personal/partner?upper_recommend_code=";
    private String img_url2 = "&source=3";
    private String img_url = "";
    private String recommend_code = "";
    private MarkQrcodeAsynctask markQrcodeAsynctask;
    /**
     * Sent as the size argument of the QR request.
     */
    private String size = "10";
    private String user_id;
    private SharedPreferences share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(InvitationPartnerActivity.this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("InvitationPartnerActivity", this);
        setContentView(R.layout.activity_invitation_partner);
        getData();

        initUI();
        setLister();
    }

    private void getData() {
        share = getSharedPreferences("use_id", Context.MODE_PRIVATE);
        user_id = share.getString("user_id", "");
        recommend_code = share.getString("recommend_code", "");
        // For a recommend_code of "ABC", this gives SHARE_URL +
        // "personal/partner?upper_recommend_code=ABC&source=3". A missing code leaves
        // "upper_recommend_code=&source=3".
        img_url = img_url1 + recommend_code + img_url2;

        markQrcodeAsynctask = new MarkQrcodeAsynctask();
        // The QR request starts before initUI binds img_yqcwhhr. onPostExecute needs that view
        // bound by the time it runs.
        markQrcodeAsynctask.execute();
    }

    private void initUI() {
        lin_yqhhr_cancle = (LinearLayout) findViewById(R.id.lin_yqhhr_cancle);
        ll_yqhhr_zfyq = (LinearLayout) findViewById(R.id.ll_yqhhr_zfyq);
        ll_yqhhr_yqewm = (LinearLayout) findViewById(R.id.ll_yqhhr_yqewm);
        ll_yqhhr_fzlj = (LinearLayout) findViewById(R.id.ll_yqhhr_fzlj);
        lin_yqhhr_bback = (LinearLayout) findViewById(R.id.lin_yqhhr_bback);
        fra_yqhhr_spewm = (FrameLayout) findViewById(R.id.fra_yqhhr_spewm);
        img_yqcwhhr = (ImageView) findViewById(R.id.img_yqcwhhr);
    }

    private void setLister() {
        lin_yqhhr_cancle.setOnClickListener(this);
        ll_yqhhr_zfyq.setOnClickListener(this);
        lin_yqhhr_bback.setOnClickListener(this);
        ll_yqhhr_fzlj.setOnClickListener(this);
        ll_yqhhr_yqewm.setOnClickListener(this);
        // A long press on the QR frame saves it to the gallery. Returning false leaves the long
        // press unconsumed.
        fra_yqhhr_spewm.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                saveImage(fra_yqhhr_spewm);
                return false;
            }
        });
    }

    /**
     * 保存图片
     *
     * @param imageView
     */
    private void saveImage(View imageView) {
        //添加这句，启用浮层，才有绘图缓存
        imageView.setDrawingCacheEnabled(true);
        //获得绘图缓存中的Bitmap
        Bitmap bitmap = imageView.getDrawingCache();

        // The bitmap comes from the view's drawing cache, which is enabled just above. insertImage
        // stores it in MediaStore images with a fixed title and description.
        MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,  "这是title" , "这是description" );

        // The toast follows insertImage directly; the returned value is not checked.
        MessageTool.showShort("已保存到相册");
        //关闭、销毁绘图缓存
        imageView.setDrawingCacheEnabled(false);
        //发送广播通知更新相册
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_yqhhr_cancle:
                finish();
                break;
            case R.id.ll_yqhhr_zfyq:
                showShare_WXHY();
                // Opens the WeChat share of img_url.
                break;
            case R.id.ll_yqhhr_yqewm:
                // Shows the QR overlay; lin_yqhhr_bback hides it again.
                fra_yqhhr_spewm.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_yqhhr_fzlj:
                // Copies the full invitation link, not only the recommend code.
                copy_rcode(InvitationPartnerActivity.this, "" + img_url);
                break;
            case R.id.lin_yqhhr_bback:
                fra_yqhhr_spewm.setVisibility(View.GONE);
                break;
        }
    }

    //邀请好友推荐码
    private void copy_rcode(Context context, CharSequence textCopy) {
        // Above API 11, android.content.ClipboardManager is used. Older releases get the
        // android.text variant from the same service. Both receive the text through setText.
        if (Build.VERSION.SDK_INT > 11) {
            ClipboardManager c = (ClipboardManager) (context.getSystemService(Context.CLIPBOARD_SERVICE));
            c.setText(textCopy);
        } else {
            android.text.ClipboardManager c = (android.text.ClipboardManager) (context.getSystemService(Context.CLIPBOARD_SERVICE));
            c.setText(textCopy);
        }
        MessageTool.showLong("复制成功");
    }

    //微信好友分享
    private void showShare_WXHY() {
        Platform.ShareParams sp = new Platform.ShareParams();
        // Builds a webpage share pointing at img_url, with a fixed title and text and the icon URL
        // as its image.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setText("邀请合伙人，享平台奖励");
        sp.setUrl(img_url);
        sp.setTitle("示例商城合伙人邀请码");
        sp.setImageUrl(img_url_icon);
        // The listener is set before share() so the outcome is reported. Each callback shows a
        // toast and writes a log line.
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
     * @param bmpName     保存于SD卡上的图片名
     * @param bmpSourceID 图片源的ID
     */
    public void putBmpInSD(String bmpName, int bmpSourceID) {
        // If external storage is not mounted, file stays null. The FileOutputStream constructor
        // then throws, the catch below swallows it, and nothing is written.
        File file = null;
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().toString();
            file = new File(path, bmpName);
        }

        Bitmap bitmap = BitmapFactory.decodeResource(
                getResources(), bmpSourceID);

        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);// 转换完成
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //邀请合伙人获取二维码
    private class MarkQrcodeAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // Sends the full invitation link and the size value.
            return DataProvider.markQrcode(getBaseHander(), img_url, size, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                // This reply carries its message under "msg".
                String msg = jsonObject.getString("msg");
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String base64url = data.getString("base64url");
                    //将base64转换成图片
                    try {
                        // base64url is expected to hold a data-URI-style header and payload
                        // separated by a comma. split(",")[1] keeps the payload: for example,
                        // "data:image/png;base64,AAAA" gives "AAAA". Invalid base64 makes
                        // Base64.decode throw IllegalArgumentException, which is caught below.
                        byte[] decodedString = Base64.decode(base64url.split(",")[1], Base64.DEFAULT);
                        // decodeByteArray returns null when the bytes are not a decodable image.
                        // The ImageView is then given null and shows no picture.
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        img_yqcwhhr.setImageBitmap(decodedByte);
                    } catch (IllegalArgumentException e) {
                        Log.e("Exception=", "base64转换图片异常");
                        // Returning here skips the super.onPostExecute call at the end of the
                        // method for this case.
                        return;
                    }
                } else {
                    // Any code other than 1000 shows the server's msg text as a long toast.
                    MessageTool.showLong("" + msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }
}
