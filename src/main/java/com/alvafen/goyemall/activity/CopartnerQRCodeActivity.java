/*
 * Displays a share QR code for the img_url extra, plus a horizontal strip of background images
 * from the server. type "0" titles the screen 个人分享码 and type "1" titles it 合伙人二维码. getData reads
 * stored credentials and the extras, then starts InvitationEwmMaterialAsynctask. initUI renders
 * the QR bitmap locally from img_url. When the task finishes, list_img_ercode holds full image
 * URLs for the type. The first one goes into the large view, and addData builds one thumbnail per
 * URL; tapping a thumbnail swaps it into the large view. Long-pressing the frame saves its current
 * drawing to the gallery. MarkQrcodeAsynctask instead fetches a base64 image and puts it in the QR
 * view.
 */
package com.alvafen.goyemall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.NetUtil;
import com.alvafen.goyemall.view.MessageTool;
import com.alvafen.goyemall.view.ObservableScrollView;
import com.google.zxing.WriterException;

import java.util.ArrayList;
import java.util.List;

import mining.app.zxing.encoding.EncodingHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CopartnerQRCodeActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout lin_hhrqrcode_back;
    private TextView tv_hhrqrcode_title;
    private ObservableScrollView horizontalScrollView1;
    private LinearLayout mLinearLayout;

    private ImageView img_qrcode_view;
    private ImageView img_qrcode_fxewm;
    private FrameLayout fra_qrcode_saveimg;

    private SharedPreferences share_use_id;
    private String user_id;
    private String token;
    private String mobile;

    private MarkQrcodeAsynctask markQrcodeAsynctask;
    private String img_url;
    /**
     * Passed unchanged to DataProvider.markQrcode together with img_url.
     */
    private String size = "10";

    private String type;
    /**
     * Holds absolute image URLs, each one NetUtil.BASE_URL plus a server path. Both tasks clear it
     * at the start of onPostExecute.
     */
    private List<String> list_img_ercode = new ArrayList<>();
    private InvitationEwmMaterialAsynctask invitationEwmMaterialAsynctask;

    private int[] myImageIds = {
            R.drawable.banner0, R.drawable.banner1,
            R.drawable.banner3, R.drawable.banner4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTaskManager.getInstance().putActivity("CopartnerQRCodeActivity", this);
        setContentView(R.layout.activity_copartner_qrcode);

        getData();
        initUI();
        setLister();
    }

    private void getData() {

        share_use_id = getSharedPreferences("use_id", MODE_PRIVATE);
        user_id = share_use_id.getString("user_id", "");
        token = share_use_id.getString("user_token", "");
        mobile = share_use_id.getString("mobile", "");

        Intent intent = getIntent();
        img_url = intent.getStringExtra("img_url");
        type = intent.getStringExtra("type");

        //获取二维码素材
        invitationEwmMaterialAsynctask = new InvitationEwmMaterialAsynctask();
        invitationEwmMaterialAsynctask.execute();
    }

    @Override
    protected void onDestroy() {
        if (invitationEwmMaterialAsynctask != null) {
            // cancel(false) asks the task to stop but does not interrupt a request that is already
            // running.
            invitationEwmMaterialAsynctask.cancel(false);
        }
        super.onDestroy();
    }

    private void initUI() {

        lin_hhrqrcode_back = (LinearLayout) findViewById(R.id.lin_hhrqrcode_back);
        tv_hhrqrcode_title = (TextView) findViewById(R.id.tv_hhrqrcode_title);

        if ("0".equals(type)) {
            tv_hhrqrcode_title.setText("个人分享码");
        } else if ("1".equals(type)) {
            tv_hhrqrcode_title.setText("合伙人二维码");
        }


        horizontalScrollView1 = (ObservableScrollView) findViewById(R.id.scrollView_code);
        mLinearLayout = (LinearLayout) findViewById(R.id.linear_code);


        img_qrcode_view = (ImageView) findViewById(R.id.img_qrcode_view);
        img_qrcode_fxewm = (ImageView) findViewById(R.id.img_qrcode_fxewm);
        fra_qrcode_saveimg = (FrameLayout) findViewById(R.id.fra_qrcode_saveimg);

        // img_url must already have been read by getData, so getData has to run before initUI.
        getQRcode(img_url);
    }


    /*
     * 将图片添加到ScrollView中
     */
    private void addData() {

        // Existing thumbnails are removed first, so calling this again rebuilds the strip rather
        // than duplicating it.
        mLinearLayout.removeAllViews();

        /*
         * 将图加载到容器中
         */
        for (int x = 0; x<list_img_ercode.size(); x++) {

            View view = LayoutInflater.from(this).inflate(R.layout.item_qrcode, mLinearLayout, false);
            ImageView mImageView = (ImageView) view.findViewById(R.id.img_qrcode_picture);

            Glide.with(this).load(list_img_ercode.get(x)).into(mImageView);

            // The view id is set to the list index so the click handler can find its URL. For
            // example, the third thumbnail gets id 2 and loads list_img_ercode.get(2).
            view.setId(x);
            // 添加view的标签
            view.setTag("第" + x + "位");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    for (int i = 0; i<list_img_ercode.size(); i++) {
                        if (i == id) {

                            Glide.with(CopartnerQRCodeActivity.this).load(list_img_ercode.get(i)).into(img_qrcode_view);

                        }
                    }
                }
            });

            // 添加子view
            mLinearLayout.addView(view);
        }
    }

    private void setLister() {
        lin_hhrqrcode_back.setOnClickListener(this);
        fra_qrcode_saveimg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //获取二维码图片长按保存
                saveImage(fra_qrcode_saveimg);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    /**
     * 二维码图片保存
     */
    private void saveImage(View imageView) {
        // The drawing cache must be enabled before getDrawingCache returns a bitmap. The bitmap is
        // inserted into MediaStore before the cache is switched off again.
        imageView.setDrawingCacheEnabled(true);
        Bitmap bitmap = imageView.getDrawingCache();

        // Every saved image gets the same fixed title and description strings.
        MediaStore.Images.Media.insertImage(getContentResolver(),
                bitmap, "这是title", "这是description");
        MessageTool.showShort("已保存到相册");

        imageView.setDrawingCacheEnabled(false);

        //通知相册更新
        CopartnerQRCodeActivity.this.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                + Environment.getExternalStorageDirectory())));
    }

    //二维码生成
    private void getQRcode(String str_url) {
        try {
            // An empty url shows a toast instead of a code. A null url reaches equals and throws
            // NullPointerException, which this catch does not handle.
            if (!str_url.equals("")) {
                // Encodes the text as a 600 x 600 pixel QR bitmap.
                Bitmap qrCodeBitmap = EncodingHandler.createQRCode(str_url, 600, 600);
                // The QR bitmap is drawn onto a new bitmap with the same size and config, and that
                // copy is what gets displayed.
                Bitmap map = Bitmap.createBitmap(qrCodeBitmap.getWidth(),
                        qrCodeBitmap.getHeight(), qrCodeBitmap.getConfig());
                Canvas canvas = new Canvas(map);
                canvas.drawBitmap(qrCodeBitmap, 0, 0, null);
                img_qrcode_fxewm.setImageBitmap(map);
            } else {
                Toast.makeText(this, "Text can not be empty", Toast.LENGTH_SHORT).show();
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取二维码素材
     */
    private class InvitationEwmMaterialAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.invitation_ewm_material(getBaseHander(), getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                String json = (String) result;
                list_img_ercode.clear();

                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.getInt("code");
                // msg is read before the code check, so a reply without msg falls into the
                // JSONException catch even when the code is 1000.
                String msg = jsonObject.getString("msg");
                if (code == 1000) {
                    JSONObject jb_data = jsonObject.getJSONObject("data");

                    // type picks the array: "1" reads invitation_partner_ewm and "0" reads
                    // invitation_user_ewm. Any other type leaves the list empty, so nothing is
                    // shown.
                    if ("1".equals(type)) {
                        //合伙人二维码
                        JSONArray invitation_partner_ewm_array = jb_data.getJSONArray("invitation_partner_ewm");
                        if (invitation_partner_ewm_array.length() != 0) {
                            for (int j = 0; j<invitation_partner_ewm_array.length(); j++) {
                                String img_ercode = (String) invitation_partner_ewm_array.get(j);
                                // Each entry is cast to String and prefixed with BASE_URL. For
                                // example, an entry "a.png" becomes BASE_URL + "a.png".
                                list_img_ercode.add(NetUtil.BASE_URL + img_ercode);
                            }
                        }
                    } else if ("0".equals(type)) {
                        //个人分享码
                        JSONArray invitation_user_ewm_array = jb_data.getJSONArray("invitation_user_ewm");
                        if (invitation_user_ewm_array.length() != 0) {
                            for (int j = 0; j<invitation_user_ewm_array.length(); j++) {
                                String img_ercode = (String) invitation_user_ewm_array.get(j);
                                list_img_ercode.add(NetUtil.BASE_URL + img_ercode);
                            }
                        }
                    }

                    // The large view and the thumbnail strip are only filled when at least one URL
                    // was collected.
                    if (list_img_ercode.size() != 0) {
                        Glide.with(CopartnerQRCodeActivity.this).load(list_img_ercode.get(0)).into(img_qrcode_view);
                        addData();
                    }
                } else {
                    MessageTool.showLong(msg + "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 二维码带图
     */
    private class MarkQrcodeAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.markQrcode(getBaseHander(), img_url, size, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                String json = (String) result;
                list_img_ercode.clear();
                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                if (code == 1000) {
                    JSONObject jb_data = jsonObject.getJSONObject("data");
                    String bases_url = jb_data.getString("base64url");

                    try {

                        // The response is expected to look like a data URL, "prefix,payload".
                        // Index 1 is the text after the first comma, which is decoded from base64.
                        byte[] decodedString = Base64.decode(bases_url.split(",")[1], Base64.DEFAULT);

                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                        img_qrcode_fxewm.setImageBitmap(decodedByte);

                    } catch (IllegalArgumentException e) {
                        Log.e("Exception=", "base64转换图片异常");
                        return;
                    }
                } else {
                    MessageTool.showLong(msg + "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    @Override
    public void onClick(View v) {
        // The back control is the only view routed here, and it closes the screen.
        switch (v.getId()) {
            case R.id.lin_hhrqrcode_back:
                finish();
                break;
        }
    }
}
