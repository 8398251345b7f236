/*
 * Builds and submits a product review screen for one order. The user picks a 1–5 star rank, can
 * toggle anonymity, types a review and attaches up to five images chosen through the shared
 * ImagePicker singleton. The selected list is shared with the grid adapter and kept in step by
 * onActivityResult. On submit, onClick turns the rank, text and anonymity into one JSON object
 * keyed by index, one entry per goods id from the launching Intent, and Base64-encodes each image.
 * postupload then posts these as a form with the stored user id and token, and shows a loading
 * screen until the response arrives.
 */
package com.alvafen.goyemall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.adapter.ImagePickerAdapter;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.GlideImageLoader;
import com.alvafen.goyemall.util.ImageUtils;
import com.alvafen.goyemall.util.NetUtil;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;
import com.alvafen.goyemall.view.SelectDialog;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表评价
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener, ImagePickerAdapter.OnRecyclerViewItemClickListener {
    //多图片选择
    private int maxImgCount = 5;               //允许选择图片最大数
    /**
     * This same list instance is handed to the adapter and later passed back through setImages, so
     * its size always equals the number of attached images and drives the remaining picker limit.
     */
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    private ImagePickerAdapter adapter;
    /**
     * Anonymity flag; it starts false, each tap on the anonymity row flips it, and on submit it
     * becomes is_anonymous "1" (on) or "2" (off).
     */
    private boolean isNody;
    /**
     * BEGIN：
     * 评价接口需要的参数
     */
    private String user_id, user_token, order_business_id, is_anonymous, comment = "", img = "", goods_rank = "5",
            order_goods_id, content, str_pic = "";

    /**
     * Replaced in getData by the Intent's list, so this empty list is only what exists before that
     * call; each id in it yields one entry in the submitted comment JSON.
     */
    private ArrayList<String> list_order_goods_id = new ArrayList<>();
    /**
     * END
     * 评价接口需要的参数
     */
    private SharedPreferences share_use_id;
    private LinearLayout lin_fbpj_back, lin_pj_isniming;   //返回键、是否匿名
    private ImageView img_pj_star1, img_pj_star2, img_pj_star3, img_pj_star4, img_pj_star5, img_pj_isniming;
    private TextView tv_pj_star, tv_pj_submit;
    private EditText et_comment_txpj;

    /**
     * Setup order matters: setLister attaches listeners to views that initUI looks up, so swapping
     * those two calls would dereference null fields, and the picker is configured before the grid
     * adapter that opens it is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        // Registers this screen with the task manager under a string key, the same lookup style
        // used later to close the loading screen by name.
        ActivityTaskManager.getInstance().putActivity("CommentActivity", this);
        setContentView(R.layout.activity_comment);
        initImagePicker();
        initWidget();
        getData();
        initUI();
        setLister();
    }

    //多图片选择器，参数设置
    private void initImagePicker() {
        // ImagePicker is a process-wide singleton, so these settings also apply to any other
        // screen that uses it until changed again; the select limit set here is later overwritten
        // per pick with the remaining slot count.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(true);                            //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setMultiMode(false);                      //多选模式
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);
    }

    private void initWidget() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView_pj);
        selImageList = new ArrayList<>();
        // The adapter receives maxImgCount so it can cap the grid at five images.
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        // Three-column grid, so five images fill two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    private void initUI() {
        lin_fbpj_back = findViewById(R.id.lin_fbpj_back);
        img_pj_star1 = findViewById(R.id.img_pj_star1);
        img_pj_star2 = findViewById(R.id.img_pj_star2);
        img_pj_star3 = findViewById(R.id.img_pj_star3);
        img_pj_star4 = findViewById(R.id.img_pj_star4);
        img_pj_star5 = findViewById(R.id.img_pj_star5);
        tv_pj_star = findViewById(R.id.tv_pj_star);
        lin_pj_isniming = findViewById(R.id.lin_pj_isniming);
        img_pj_isniming = findViewById(R.id.img_pj_isniming);
        et_comment_txpj = findViewById(R.id.et_comment_txpj);
        tv_pj_submit = findViewById(R.id.tv_pj_submit);
    }

    private void setLister() {
        lin_fbpj_back.setOnClickListener(this);
        img_pj_star1.setOnClickListener(this);
        img_pj_star2.setOnClickListener(this);
        img_pj_star3.setOnClickListener(this);
        img_pj_star4.setOnClickListener(this);
        img_pj_star5.setOnClickListener(this);
        lin_pj_isniming.setOnClickListener(this);
        tv_pj_submit.setOnClickListener(this);
    }

    /**
     * Reads the logged-in user's id and token from the "use_id" preferences, defaulting to empty
     * strings when absent, plus the order ids from the launching Intent.
     */
    private void getData() {
        share_use_id = getSharedPreferences("use_id", Context.MODE_PRIVATE);
        user_id = share_use_id.getString("user_id", "");
        user_token = share_use_id.getString("user_token", "");
        Intent intent = getIntent();
        order_business_id = intent.getStringExtra("order_business_id");
        list_order_goods_id = intent.getStringArrayListExtra("list_order_goods_id");
    }

    /**
     * Star taps set goods_rank and highlight every star up to the tapped one, e.g. tapping star 3
     * sets rank "3", marks stars 1–3 selected and resets 4–5; submit builds the request fields and
     * hands off to postupload.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_fbpj_back:     //返回
                finish();
                break;
            case R.id.img_pj_star1:      //评价星星1
                goods_rank = "1";
                tv_pj_star.setText("非常不满");
                img_pj_star1.setBackgroundResource(R.mipmap.fbpj_xx_sel);
                img_pj_star2.setBackgroundResource(R.mipmap.fbpj_xx);
                img_pj_star3.setBackgroundResource(R.mipmap.fbpj_xx);
                img_pj_star4.setBackgroundResource(R.mipmap.fbpj_xx);
                img_pj_star5.setBackgroundResource(R.mipmap.fbpj_xx);
                break;
            case R.id.img_pj_star2:     //评价星星2
                goods_rank = "2";
                tv_pj_star.setText("不满意");
                img_pj_star1.setBackgroundResource(R.mipmap.fbpj_xx_sel);
                img_pj_star2.setBackgroundResource(R.mipmap.fbpj_xx_sel);
                img_pj_star3.setBackgroundResource(R.mipmap.fbpj_xx);
                img_pj_star4.setBackgroundResource(R.mipmap.fbpj_xx);
                img_pj_star5.setBackgroundResource(R.mipmap.fbpj_xx);
                break;
            case R.id.img_pj_star3:     //评价星星3
                goods_rank = "3";
                tv_pj_star.setText("一般满意");
                img_pj_star1.setBackgroundResource(R.mipmap.fbpj_xx_sel);
                img_pj_star2.setBackgroundResource(R.mipmap.fbpj_xx_sel);
                img_pj_star3.setBackgroundResource(R.mipmap.fbpj_xx_sel);
                img_pj_star4.setBackgroundResource(R.mipmap.fbpj_xx);
                img_pj_star5.setBackgroundResource(R.mipmap.fbpj_xx);
                break;
            case R.id.img_pj_star4:     //评价星星4
                goods_rank = "4";
                tv_pj_star.setText("满意");
                img_pj_star1.setBackgroundResource(R.mipmap.fbpj_xx_sel);
                img_pj_star2.setBackgroundResource(R.mipmap.fbpj_xx_sel);
                img_pj_star3.setBackgroundResource(R.mipmap.fbpj_xx_sel);
                img_pj_star4.setBackgroundResource(R.mipmap.fbpj_xx_sel);
                img_pj_star5.setBackgroundResource(R.mipmap.fbpj_xx);
                break;
            case R.id.img_pj_star5:     //评价星星5
                goods_rank = "5";
                tv_pj_star.setText("非常满意");
                img_pj_star1.setBackgroundResource(R.mipmap.fbpj_xx_sel);
                img_pj_star2.setBackgroundResource(R.mipmap.fbpj_xx_sel);
                img_pj_star3.setBackgroundResource(R.mipmap.fbpj_xx_sel);
                img_pj_star4.setBackgroundResource(R.mipmap.fbpj_xx_sel);
                img_pj_star5.setBackgroundResource(R.mipmap.fbpj_xx_sel);
                break;
            case R.id.lin_pj_isniming:  //是否匿名点击
                isNody = !isNody;
                if (isNody) {
                    img_pj_isniming.setBackgroundResource(R.mipmap.shopping_circle_sel);
                } else {
                    img_pj_isniming.setBackgroundResource(R.mipmap.shopping_circle);
                }
                break;
            case R.id.tv_pj_submit:     //提交评价
                // Blank or whitespace-only text is trimmed to empty and then swapped for a fixed
                // default review text, so the server never receives an empty review.
                content = et_comment_txpj.getText().toString().trim();
                if ("".equals(content)) {
                    content = "买家未及时作出评价，系统默认好评！";
                }
                if (isNody) {
                    is_anonymous = "1";
                } else {
                    is_anonymous = "2";
                }
                // Each goods id gets the same rank, text and anonymity. For ids ["7","9"], rank 4,
                // text "ok" and anonymity off, the loop yields ",\"0\":{...7...},\"1\":{...9...}",
                // and the substring below drops the leading comma, giving
                // {"0":{"order_goods_id":7,"goods_rank":4,"content":"ok","is_anonymous":2},"1":{...}}.
                String str_comment = "";
                for (int i = 0; i < list_order_goods_id.size(); i++) {
                    // JSONObject.quote adds surrounding quotes and escapes quotes and backslashes
                    // in the user's text; the id, rank and anonymity values are inserted as bare
                    // JSON numbers.
                    String str_json = "\"" + i + "\":{\"order_goods_id\":" + list_order_goods_id.get(i) + ",\"goods_rank\":"
                            + goods_rank + ",\"content\":" + JSONObject.quote(content) + ",\"is_anonymous\":" + is_anonymous + "}";
                    str_comment = str_comment + "," + str_json;
                }
                comment = "{" + str_comment.substring(1, str_comment.length()) + "}";
                // Reset on every submit so a second tap doesn't append images onto the previous
                // attempt's string.
                img = "";
                str_pic = "";
                if (selImageList.size()!=0) {
                    for (int i = 0; i < selImageList.size(); i++) {
                        String path = selImageList.get(i).path;
                        // Each image becomes a data-URI-style string from its file path; with two
                        // images the loop builds "&data:...A&data:...B", and the substring below
                        // strips the first "&", leaving the URIs joined by "&".
                        String str_img = "data:image/png;base64," + ImageUtils.bitmapToString(path);
                        str_pic = str_pic + "&" + str_img;
                    }
                    img = str_pic.substring(1, str_pic.length());
                }
                postupload();
                break;
        }
    }

    //添加图片监听
    @Override
    public void onItemClick(View view, int position) {
        // Position -1 is treated as the add-image tile and opens a camera/album chooser; any other
        // position is an existing image and opens the delete-capable preview.
        switch (position) {
            case -1:
                List<String> names = new ArrayList<>();
                names.add("拍照");
                names.add("相册");
                showDialog(new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            // Both choices cap this pick at the remaining slots, e.g. 2 images
                            // already attached gives a limit of 5 − 2 = 3, and both use request
                            // code 100 so onActivityResult appends the results.
                            case 0: // 直接调起相机
                                //打开选择,本次允许选择的数量
                                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                                Intent intent = new Intent(CommentActivity.this, ImageGridActivity.class);
                                intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
                                startActivityForResult(intent, 100);
                                break;
                            case 1:
                                //打开选择,本次允许选择的数量
                                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                                Intent intent1 = new Intent(CommentActivity.this, ImageGridActivity.class);
                                startActivityForResult(intent1, 100);
                                break;
                            default:
                                break;
                        }
                    }
                }, names);
                break;
            default:
                //打开预览
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                // The preview gets the adapter's current list and the tapped index; its result
                // comes back under request code 101 carrying the list after any deletions.
                intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                intentPreview.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
                startActivityForResult(intentPreview, 101);
                break;
        }
    }

    /**
     * 提交评价数据
     */
    private void postupload() {
        // Shows the loading screen first; every response path below closes it by its registered
        // name rather than through a reference.
        startActivity(new Intent(this, LoadingActivity.class));
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // The form's comment field carries the JSON built in onClick and its img field the
        // "&"-joined image strings, which are empty when no image is attached.
        RequestBody formBody = new FormBody.Builder()
                .add("user_id", user_id)
                .add("order_business_id", order_business_id)
                .add("img", img)
                .add("comment", comment)
                .build();
        // The token travels in headers, not in the form; the server address comes from
        // NetUtil.BASE_URL plus the evaluate path.
        Request request = new Request.Builder()
                .addHeader("TOKENTYPE", "3")
                .addHeader("TOKEN", user_token)
                .url(NetUtil.BASE_URL + "v1/order/make_evaluate")
                .post(formBody)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the loading screen started in postupload is closed and the
                // network message shown.
                Log.e("error", "error");
                ActivityTaskManager.getInstance().removeActivity("LoadingActivity");
                MessageTool.showShort(NetUtil.ERROE_MSG + "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Callbacks run on OkHttp's worker thread, and the body string can be read only
                // once, so it is stored before parsing.
                String str = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // Code 1000 is the only value handled as success: this screen closes and the
                    // success screen opens with the same order_business_id. Any other code shows
                    // the server's msg text.
                    if (code == 1000) {
                        ActivityTaskManager.getInstance().removeActivity("LoadingActivity");
                        finish();
                        Intent intent = new Intent(CommentActivity.this, CommentSuccess1Activity.class);
                        intent.putExtra("order_business_id", "" + order_business_id);
                        startActivity(intent);
                        Log.e("msg", "" + msg);
                        MessageTool.showShort("评价成功");
                    } else {
                        ActivityTaskManager.getInstance().removeActivity("LoadingActivity");
                        Log.e("code==", "" + code);
                        Log.e("msg", "" + msg);
                        MessageTool.showShort("" + msg);
                    }
                } catch (JSONException e) {
                    // A body that isn't the expected JSON is only logged; no message is shown to
                    // the user, and the finally block still closes the loading screen.
                    e.printStackTrace();
                } finally {
                    // Runs on every outcome, including JSONException, so the loading screen can't
                    // stay open after a parsed or unparsed reply.
                    ActivityTaskManager.getInstance().removeActivity("LoadingActivity");
                }
            }
        });
    }

    /**
     * Two result paths: picker results (request 100) are appended to the current list, while
     * preview results (request 101) replace it wholesale, because the preview returns the full
     * remaining list after deletions.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                // A null extra leaves the list unchanged, e.g. when the picker returns with
                // nothing chosen.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            if (data != null && requestCode == 101) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null) {
                    // Cleared and refilled in place rather than reassigned, so the adapter and the
                    // selection count keep referring to the same list object.
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        }
    }

    /**
     * 自定义dialog
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        // The dialog is shown only while this activity isn't finishing, and is returned either
        // way; the one caller ignores the return value.
        SelectDialog dialog = new SelectDialog(CommentActivity.this, R.style.transparentFrameWindowStyle, listener, names);
        if (!CommentActivity.this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

}
