/*
 * Lets the user pick one receipt image through the ImagePicker library, from the camera or the
 * album, preview it, and upload it for the order named by the order_bussiness_id extra. The picked
 * file's path is kept in path, and the submit button only starts the upload once it is set. The
 * background task reads and encodes that file and posts it with the stored user id and token. The
 * reply's code then closes the screen, asks for a new login, or shows the server's message.
 */
package com.alvafen.goyemall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.GlideImageLoader;
import com.alvafen.goyemall.util.ImageUtils;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;
import com.alvafen.goyemall.view.SelectDialog;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传水单（对公转账凭证）
 */
public class UploadReceiptActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout lin_scsd_back;
    private ImageView img_scsd_receipt;
    private TextView tv_scsd_submit;
    /**
     * Filled once by getData in onCreate: the two stored strings fall back to "" and the order id
     * is null when the extra is missing.
     */
    private String user_id, token, order_bussiness_id;
    /**
     * Local path of the picked image; null until onActivityResult accepts a pick, and the submit
     * check depends on that.
     */
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("UploadReceiptActivity", this);
        setContentView(R.layout.activity_upload_receipt);
        // Runs before initUI attaches any click listener, so the shared picker is configured
        // before ImageGridActivity can be started from this screen.
        initImagePicker();
        getData();
        initUI();
    }

    //图片选择器，参数设置
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(false);
        // With one image and single mode, the result list holds at most one item, which is why
        // onActivityResult reads only index 0.
        imagePicker.setSelectLimit(1);
        imagePicker.setMultiMode(false);
    }

    private void getData() {
        SharedPreferences share = getSharedPreferences("use_id", Context.MODE_PRIVATE);
        user_id = share.getString("user_id", "");
        token = share.getString("user_token", "");
        order_bussiness_id = getIntent().getStringExtra("order_bussiness_id");
    }

    private void initUI() {
        lin_scsd_back = (LinearLayout) findViewById(R.id.lin_scsd_back);
        img_scsd_receipt = (ImageView) findViewById(R.id.img_scsd_receipt);
        tv_scsd_submit = (TextView) findViewById(R.id.tv_scsd_submit);
        lin_scsd_back.setOnClickListener(this);
        img_scsd_receipt.setOnClickListener(this);
        tv_scsd_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_scsd_back://返回
                finish();
                break;
            case R.id.img_scsd_receipt://选择水单图片
                List<String> names = new ArrayList<>();
                names.add("拍照");
                names.add("相册");
                SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(UploadReceiptActivity.this, ImageGridActivity.class);
                        // Position 0 is the first entry added to names, so it opens the camera
                        // directly; any other entry opens the album grid.
                        if (position == 0) {
                            intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 直接打开相机
                        }
                        // Request code 100 has to match the check in onActivityResult, or the pick
                        // is ignored.
                        startActivityForResult(intent, 100);
                    }
                }, names);
                // Showing a dialog for an activity that is finishing can fail to attach its
                // window, so the dialog is skipped then.
                if (!isFinishing()) {
                    dialog.show();
                }
                break;
            case R.id.tv_scsd_submit://提交
                // Stops the upload before it starts when nothing has been picked; return and break
                // have the same effect here.
                if (path == null) {
                    MessageTool.showShort("请选择水单图片");
                    return;
                }
                new UploadPaymentVouchersAsynctask().execute();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImagePicker reports a pick with RESULT_CODE_ITEMS rather than RESULT_OK; on a cancel
        // none of this runs and any earlier path and preview stay.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == 100) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (images != null && !images.isEmpty()) {
                // A new pick replaces the earlier path, so only the latest image is uploaded.
                path = images.get(0).path;
                // Shows the preview through the GlideImageLoader set in initImagePicker; the 0, 0
                // arguments are the width and height passed to the loader.
                ImagePicker.getInstance().getImageLoader().displayImage(this, path, img_scsd_receipt, 0, 0);
            }
        }
    }

    private class UploadPaymentVouchersAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // Reading and encoding the file happen here, off the main thread, and the result is
            // prefixed as a data URL that names image/png.
            String image = "data:image/png;base64," + ImageUtils.bitmapToString(path);
            // The returned reply is parsed as a JSON string in onPostExecute.
            return DataProvider.uploadpaymentvouchers(getBaseHander(), order_bussiness_id, user_id, image, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject = new JSONObject((String) o);
                // Both code and message are read before any branch, so a reply missing either
                // field goes to the catch block: nothing is shown and the screen stays open.
                int code = jsonObject.getInt("code");
                String message = jsonObject.getString("message");
                if (code == 1000) {
                    MessageTool.showShort("上传成功");
                    finish();
                } else if (code == 1080) {
                    MessageTool.showShort("请重新登录");
                } else {
                    MessageTool.showShort("" + message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after the reply is handled, including when parsing failed.
            super.onPostExecute(o);
        }
    }
}
