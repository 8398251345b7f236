/*
 * Shows an order awaiting payment: it fetches the bill image for the order_bussiness_id passed in
 * the intent and displays it. From here the user can copy the order number, long-press to save the
 * image to the gallery, or open UploadReceiptActivity. getData reads user_id and token from the
 * "use_id" preferences and starts GetBillImageAsynctask. On code 1000 the task stores order_sn and
 * image_url and loads the image into img_cwfk_net with Glide. The goods list and shop name show
 * fixed text rather than response data.
 */
package com.alvafen.goyemall.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.NetUtil;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.util.TransformationUtils;
import com.alvafen.goyemall.view.MessageTool;
import com.alvafen.goyemall.view.MyListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述：财务待付
 */

public class FinancePaymentActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_cwdf_shopp;
    private TextView tv_cwdf_copyorder;
    private TextView tv_cwdf_upload;
    private LinearLayout lin_cwdf_back;
    private MyListView listView_cwdf;
    private ImageView img_cwfk_net;
    private FrameLayout fra_cwdf_copy;
    private GoodsDetailsAdapter goodsDetailsAdapter;
    private GetBillImageAsynctask getBillImageAsynctask;
    private String user_id;
    private String order_bussiness_id;
    private String token;
    /**
     * Stays null until a successful response sets it, so copying before then puts the text "null"
     * on the clipboard, since "" + null yields that.
     */
    private String order_sn;
    private String image_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("FinancePaymentActivity", FinancePaymentActivity.this);
        setContentView(R.layout.activity_finance_payment);
        getData();
        initUI();
        setLister();
    }

    @Override
    protected void onDestroy() {
        // Asks the pending request to stop before the activity goes away. Passing false means a
        // background call already running is not interrupted.
        if (getBillImageAsynctask != null) {
            getBillImageAsynctask.cancel(false);
        }
        super.onDestroy();
    }

    private void getData() {
        SharedPreferences share = getSharedPreferences("use_id", Context.MODE_PRIVATE);
        user_id = share.getString("user_id", "");
        token = share.getString("user_token", "");
        // Null when the intent carries no such extra. It is read before the task starts because
        // doInBackground sends it.
        order_bussiness_id = getIntent().getStringExtra("order_bussiness_id");
        getBillImageAsynctask = new GetBillImageAsynctask();
        getBillImageAsynctask.execute();
    }

    private void initUI() {
        lin_cwdf_back = (LinearLayout) findViewById(R.id.lin_cwdf_back);
        tv_cwdf_shopp = (TextView) findViewById(R.id.tv_cwdf_shopp);
        tv_cwdf_copyorder = (TextView) findViewById(R.id.tv_cwdf_copyorder);
        tv_cwdf_upload = (TextView) findViewById(R.id.tv_cwdf_upload);
        fra_cwdf_copy = (FrameLayout) findViewById(R.id.fra_cwdf_copy);
        img_cwfk_net = (ImageView) findViewById(R.id.img_cwfk_net);
        listView_cwdf = (MyListView) findViewById(R.id.listView_cwdf);

        // A transparent color as the selector, so pressed rows show no highlight.
        listView_cwdf.setSelector(new ColorDrawable(0));
        goodsDetailsAdapter = new GoodsDetailsAdapter();
        listView_cwdf.setAdapter(goodsDetailsAdapter);
        //商品名称
        tv_cwdf_shopp.setText("平台自营");
    }

    private void setLister() {
        lin_cwdf_back.setOnClickListener(this);
        tv_cwdf_copyorder.setOnClickListener(this);
        tv_cwdf_upload.setOnClickListener(this);
        // Long press on the frame saves what img_cwfk_net currently draws. Returning false leaves
        // the event unconsumed.
        fra_cwdf_copy.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                saveImage(img_cwfk_net);
                return false;
            }
        });
    }

    // 保存图片
    private void saveImage(View imageView) {
        // 开启图片的缓存功能
        imageView.setDrawingCacheEnabled(true);
        // 获取被缓存的图片
        Bitmap bitmap = imageView.getDrawingCache();
        // 保存到系统相册
        MediaStore.Images.Media.insertImage(getContentResolver(),
                bitmap, "这是title", "这是description");
        // This message is shown whatever insertImage returned. Afterwards the drawing cache is
        // turned off and a media-scan broadcast is sent for the external storage root.
        MessageTool.showShort("已保存到相册");
        // 清除缓存
        imageView.setDrawingCacheEnabled(false);
        // 最后通知图库更新
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                .parse("file://" + Environment.getExternalStorageDirectory())));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_cwdf_back://关闭
                FinancePaymentActivity.this.finish();
                break;
            case R.id.tv_cwdf_copyorder://复制订单号
                // Two messages follow a copy: the one in copy_rcode and then this one.
                copy_rcode(this, "" + order_sn);
                MessageTool.showShort("复制订单号");
                break;
            case R.id.tv_cwdf_upload://上传水单
                Intent intent = new Intent(FinancePaymentActivity.this, UploadReceiptActivity.class);
                // "" + order_bussiness_id turns a missing id into the text "null".
                intent.putExtra("order_bussiness_id", "" + order_bussiness_id);
                startActivity(intent);
                break;
        }
    }

    //复制功能
    private void copy_rcode(Context context, CharSequence textCopy) {
        // Above API level 11 this uses the content ClipboardManager; otherwise it uses the older
        // android.text one. Both get the same text through setText.
        if (Build.VERSION.SDK_INT > 11) {
            ClipboardManager c = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            c.setText(textCopy);
        } else {
            android.text.ClipboardManager c = (android.text.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            c.setText(textCopy);
        }
        MessageTool.showLong("复制成功");
    }

    private class GetBillImageAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // Uses the user_id, order_bussiness_id and token read in getData.
            return DataProvider.getbillimage(getBaseHander(), user_id
                    , order_bussiness_id, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                String message = jsonObject.getString("message");
                // Only code 1000 reads data. Code 1080 shows a fixed message, and any other code
                // shows the server's message.
                if (code == 1000) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    order_sn = jsonObject1.getString("order_sn");
                    image_url = jsonObject1.getString("image_url");
                    // The stored image_url is appended to NetUtil.BASE_URL, and the bitmap goes
                    // into a TransformationUtils target wrapping img_cwfk_net.
                    Glide.with(FinancePaymentActivity.this)
                            .load(NetUtil.BASE_URL+image_url)
                            .asBitmap().into(new TransformationUtils(img_cwfk_net));

                } else if (code == 1080) {
                    MessageTool.showShort("请重新登录");
                } else {
                    MessageTool.showLong("" + message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Called whether or not parsing succeeded.
            super.onPostExecute(o);
        }
    }

    /**
     * Always reports one row, whose text and image are fixed and not taken from the response.
     */
    private class GoodsDetailsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 1;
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
            // Inflates a new row on each call without reusing convertView.
            View layout = LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.item_tk_msg, null);
            ImageView img_cus_ddxq = (ImageView) layout.findViewById(R.id.img_cus_item__ddxq);
            TextView tv_item_ddxq_name = (TextView) layout.findViewById(R.id.tv_item_ddxq_name);
            TextView tv_item_ddxq_guige = (TextView) layout.findViewById(R.id.tv_item_ddxq_guige);
            TextView tv_item_ddxq_jiage = (TextView) layout.findViewById(R.id.tv_item_ddxq_jiage);
            TextView tv_item_ddxq_count = (TextView) layout.findViewById(R.id.tv_item_ddxq_count);


            tv_item_ddxq_name.setText("示波器");
            tv_item_ddxq_guige.setText("6分管夹");
            tv_item_ddxq_jiage.setText("￥200.00");
            tv_item_ddxq_count.setText("x5");

            //加载图片
            img_cus_ddxq.setBackgroundResource(R.mipmap.classify_spcp);
            // The row ignores position, so it looks the same whatever index is asked for.
            return layout;
        }
    }
}
