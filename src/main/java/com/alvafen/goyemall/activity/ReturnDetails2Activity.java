/*
 * Shows the details of one after-sale return and lets the user either cancel it or send back a
 * courier waybill with up to five photos. onCreate configures the image picker and photo grid,
 * reads the token and order id, starts the details request, then finds the widgets and attaches
 * click handlers. The details reply fills parallel lists for goods and addresses, sets the return
 * number, and refills the static express-company lists that the picker reads by index. Cancelling
 * joins the loaded goods ids and runs a second task, while submitting builds form fields and posts
 * them with OkHttp.
 */
package com.alvafen.goyemall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.adapter.ImagePickerAdapter;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.DateUtilsl;
import com.alvafen.goyemall.util.GlideImageLoader;
import com.alvafen.goyemall.util.ImageUtils;
import com.alvafen.goyemall.util.NetUtil;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;
import com.alvafen.goyemall.view.MyListView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReturnDetails2Activity extends BaseActivity implements View.OnClickListener, ImagePickerAdapter.OnRecyclerViewItemClickListener {
    /**
     * Opened in getData on the "use_id" preferences; only used there to read the token.
     */
    private SharedPreferences share_use_id;
    private String token;
    private String order_business_id;
    private LinearLayout lin_order_shxq2_back;
    private TextView tv_order_shxq2_statee;
    private TextView tv_order_shxq2_shr;
    private TextView tv_order_shxq2_lxdh;
    private TextView tv_order_shxq2_shdz;
    private MyListView listVieww_order2_shxq;
    private TextView tv_order_shxq2_shopp;
    private TextView tv_order_shxq2_tkje;
    private TextView tv_order_shxq2_shlx;
    private TextView tv_order_shxq2_tksm;
    private TextView tv_order_shxq2_tkyy;
    private TextView tv_order_shxq2_sqsj;
    private TextView tv_order_shxq2_shbh;
    private String order_goods_id;
    private ApplyReturnGoodsAsynctask applyReturnGoodsAsynctask;
    private QuitReturnGoodsAsynctask quitReturnGoodsAsynctask;
    private LinearLayout lin_order_shxq2_wuliu;
    private TextView tv_order_shxq2_btn2;
    private TextView tv_order_shxq2_btn1;
    private String return_business_sn;
    private EditText et_order_shxq2_num;
    /**
     * Set from express_id at the index the user picks, so it stays null until the picker has been
     * used once.
     */
    private String company_id;//express company id
    private String waybill_number;//waybill number
    private TextView tv_order_shxq2_wuliu;
    /**
     * Static, so the names outlive this screen and are shared by every instance; options1Items and
     * express_id are filled together and must stay the same length, since the picker's index into
     * one is used on the other.
     */
    private static final List<String> options1Items = new ArrayList<>();
    private static final List<String> express_id = new ArrayList<>();
    private RefundDetailsAdapter refundDetailsAdapter;
    /**
     * These three lists run in parallel, one entry per return address from the reply; only index 0
     * is shown.
     */
    private List<String> list_add_consignee = new ArrayList<>();
    private List<String> list_add_address = new ArrayList<>();
    private List<String> list_add_mobile = new ArrayList<>();
    /**
     * These six lists run in parallel, one entry per returned item, and RefundDetailsAdapter reads
     * all of them at the same position.
     */
    private List<String> list_order_goods_id = new ArrayList<String>();
    private List<String> list_goods_name = new ArrayList<>();
    private List<String> list_goods_num = new ArrayList<>();
    private List<String> list_goods_img = new ArrayList<>();
    private List<String> list_sale_price = new ArrayList<>();
    private List<String> list_single_key_name = new ArrayList<>();
    private String str_company_id;
    private ImagePickerAdapter adapter;
    /**
     * The same list object is handed to ImagePickerAdapter and then appended to or replaced in
     * place by onActivityResult, so both see one selection.
     */
    private ArrayList<ImageItem> selImageList; //currently selected images
    /**
     * Upper bound on photos; the remaining room, this minus the current count, becomes the
     * picker's select limit.
     */
    private int maxImgCount = 5; //maximum number of images
    /**
     * img holds the photos joined with "&" and is sent as one form field; str_pic is the buffer
     * that still has the leading "&".
     */
    private String img="";
    private String str_pic="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true,R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("ReturnDetails2Activity", this);
        setContentView(R.layout.activity_return_details2);
        initImagePicker();
        initWidget();
        getData();
        initUI();
        setLister();
    }

    /**
     * Configures the instance returned by ImagePicker.getInstance(). It is set for one image per
     * pick with camera and rectangle cropping, an 800x800 focus frame and 1000x1000 output. The
     * select limit set here is later lowered by onItemClick to the room left.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(maxImgCount);
        imagePicker.setMultiMode(false);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    private void initWidget() {
        // Shows the chosen photos in a three-column grid; the adapter starts empty and is given
        // maxImgCount so it knows the cap.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView_shxq2);
        selImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    private void getData() {
        // The token defaults to "" when none is stored, and it is sent as-is in later requests.
        // order_business_id comes from the launching intent and keys both tasks.
        share_use_id = getSharedPreferences("use_id", Context.MODE_PRIVATE);
        token = share_use_id.getString("user_token", "");
        order_business_id = getIntent().getStringExtra("order_business_id");
        applyReturnGoodsAsynctask = new ApplyReturnGoodsAsynctask();
        applyReturnGoodsAsynctask.execute();
    }

    private void initUI() {
        lin_order_shxq2_back = (LinearLayout) findViewById(R.id.lin_order_shxq2_back);
        tv_order_shxq2_shr = (TextView) findViewById(R.id.tv_order_shxq2_shr);
        tv_order_shxq2_lxdh = (TextView) findViewById(R.id.tv_order_shxq2_lxdh);
        tv_order_shxq2_shdz = (TextView) findViewById(R.id.tv_order_shxq2_shdz);
        listVieww_order2_shxq = (MyListView) findViewById(R.id.listVieww_order2_shxq);
        // ColorDrawable(0) is fully transparent, so tapping a goods row shows no highlight.
        listVieww_order2_shxq.setSelector(new ColorDrawable(0));
        // Created now but attached to the list only once the reply lists at least one item.
        refundDetailsAdapter = new RefundDetailsAdapter();

        tv_order_shxq2_shopp = (TextView) findViewById(R.id.tv_order_shxq2_shopp);
        tv_order_shxq2_statee = (TextView) findViewById(R.id.tv_order_shxq2_statee);
        tv_order_shxq2_tkje = (TextView) findViewById(R.id.tv_order_shxq2_tkje);
        tv_order_shxq2_shlx = (TextView) findViewById(R.id.tv_order_shxq2_shlx);
        tv_order_shxq2_tksm = (TextView) findViewById(R.id.tv_order_shxq2_tksm);
        tv_order_shxq2_tkyy = (TextView) findViewById(R.id.tv_order_shxq2_tkyy);
        tv_order_shxq2_sqsj = (TextView) findViewById(R.id.tv_order_shxq2_sqsj);
        tv_order_shxq2_shbh = (TextView) findViewById(R.id.tv_order_shxq2_shbh);
        lin_order_shxq2_wuliu = (LinearLayout) findViewById(R.id.lin_order_shxq2_wuliu);
        tv_order_shxq2_wuliu = (TextView) findViewById(R.id.tv_order_shxq2_wuliu);
        tv_order_shxq2_btn2 = (TextView) findViewById(R.id.tv_order_shxq2_btn2);
        tv_order_shxq2_btn1 = (TextView) findViewById(R.id.tv_order_shxq2_btn1);
        et_order_shxq2_num = (EditText) findViewById(R.id.et_order_shxq2_num);

    }

    private void setLister() {
        // The four clickable views; onClick tells them apart by view id.
        lin_order_shxq2_back.setOnClickListener(this);
        lin_order_shxq2_wuliu.setOnClickListener(this);
        tv_order_shxq2_btn2.setOnClickListener(this);
        tv_order_shxq2_btn1.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_order_shxq2_back:
                finish();
                break;
            case R.id.lin_order_shxq2_wuliu:
                //pick the express company
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // options1 indexes both parallel lists, e.g. choosing the third name shows
                        // it and takes the third express id as company_id.
                        String s = options1Items.get(options1);
                        tv_order_shxq2_wuliu.setText(s);
                        company_id =  express_id.get(options1);
                    }
                }).setSubmitText("\u5b8c\u6210").setCancelText("").setTitleBgColor(Color.WHITE).setSubCalSize(12)
                        .setSubmitColor(getResources().getColor(R.color.wathetblue)).setCancelColor(Color.WHITE).setTextColorCenter(Color.BLACK).build();
                pvOptions.setPicker(options1Items);
                pvOptions.show();
                break;
            case R.id.tv_order_shxq2_btn2:
                //cancel the return
                String goodId="";
                for (int i = 0; i < list_order_goods_id.size(); i++) {
                    String str_goodId = list_order_goods_id.get(i);
                    goodId =goodId+","+str_goodId;
                }
                 // substring(1) drops the leading comma that the loop puts before every id. For
                 // example, ids 7 and 9 build ",7,9", which becomes "7,9". With no goods loaded
                 // the string is "" and no request is sent.
                if (goodId.isEmpty()) {
                    break;
                }
                 order_goods_id = goodId.substring(1, goodId.length());
                // order_goods_id is read by QuitReturnGoodsAsynctask.doInBackground, so it must be
                // set before execute.
                quitReturnGoodsAsynctask = new QuitReturnGoodsAsynctask();
                quitReturnGoodsAsynctask.execute();

                break;
            case R.id.tv_order_shxq2_btn1:
                //submit the waybill
                String company_name = tv_order_shxq2_wuliu.getText().toString().trim();
                if ("\u9009\u62e9\u7269\u6d41".equals(company_name)) {
                    MessageTool.showShort("\u8bf7\u9009\u62e9\u7269\u6d41\u516c\u53f8");
                    break;
                }

                // Only blank-after-trim input is refused; any other text is accepted as the
                // waybill number.
                waybill_number = et_order_shxq2_num.getText().toString().trim();
                if ("".equals(waybill_number)) {
                    MessageTool.showShort("\u8bf7\u586b\u5199\u8fd0\u5355\u53f7");
                    break;
                }
                // The details reply sets the return number; until it has, there is nothing to send.
                if (return_business_sn == null) {
                    break;
                }
                // Both strings are reset first so a second submit does not append to the photos of
                // the first.
                str_pic = "";
                img = "";
                if (selImageList.size()!=0){
                    for (int i = 0; i < selImageList.size(); i++) {
                        String path = selImageList.get(i).path;
                        // Each photo file is turned into base64 text by ImageUtils and given a PNG
                        // data-URI header.
                        String str_img = "data:image/png;base64," + ImageUtils.bitmapToString(path);
                        str_pic = str_pic + "&" + str_img;
                    }
                    // Drops the leading "&", e.g. photos A and B give "&A&B" and then "A&B". With
                    // no photos img stays "".
                    img = str_pic.substring(1, str_pic.length());
                }


                // Logs each selected path; it has no effect on the request.
                for (int i = 0; i < selImageList.size(); i++) {
                    Log.e("==", "" + selImageList.get(i).path);
                }
                // The express company id and the quoted waybill number are put into a one-element
                // JSON array text. The server receives it as a single form field.
                str_company_id = "[{\"company_id\":" + company_id + ",\"waybill_number\":" + JSONObject.quote(waybill_number) + "}]";
                postupload();

                break;
        }
    }

    /**
     * Reads return_business_sn, str_company_id, img and token from the fields, so it is only
     * called from onClick after those are set. The reply's code 1000 counts as success.
     */
    private void postupload() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("return_business_sn", return_business_sn)
                .add("company_id", str_company_id)
                .add("img", img)

                .build();
        Request request = new Request.Builder()
                .addHeader("TOKENTYPE", "3")
                .addHeader("TOKEN", token)
                .url(NetUtil.BASE_URL + "v1/order/add_waybill_msg").post(formBody).build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; the screen stays open and the user sees
                // nothing.
                Log.e("error", "error");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // On code 1000 the order details screen is dropped from ActivityTaskManager and
                // this one finishes. Every other code just shows the server's msg. A reply that is
                // not JSON is only printed.
                String str = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if (code == 1000) {
                        ActivityTaskManager.getInstance().removeActivity("OrderDetailsActivity");
                        finish();
                        MessageTool.showShort("" + msg);
                    } else  {
                        MessageTool.showShort("" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onItemClick(View view, int position) {
        switch (position) {
            case  -1:
                List<String> names = new ArrayList<>();
                names.add("\u62cd\u7167");
                names.add("\u76f8\u518c");
                showDialog(new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0: // take a photo
                                // The limit becomes the room left, e.g. with 2 photos chosen it is
                                // set to 3, so the total cannot pass maxImgCount.
                                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                                Intent intent = new Intent(ReturnDetails2Activity.this, ImageGridActivity.class);
                                // EXTRAS_TAKE_PICKERS asks ImageGridActivity to open the camera
                                // directly; the album path leaves it out. Both use request code
                                // 100 so onActivityResult treats them alike.
                                intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true);
                                startActivityForResult(intent, 100);
                                break;
                            case 1: // pick from the album
                                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                                Intent intent1= new Intent(ReturnDetails2Activity.this, ImageGridActivity.class);
                                startActivityForResult(intent1, 100);
                                break;
                            default:
                                break;
                        }
                    }
                }, names);
                break;
            default:
                //preview the selected images
                Intent intentPreview = new Intent( this, ImagePreviewDelActivity.class);
                // Passes the adapter's current images with EXTRA_FROM_ITEMS so the preview can
                // delete items. It uses request code 101, which onActivityResult handles by
                // replacing the selection.
                intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>)adapter.getImages());
                intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                intentPreview.putExtra(ImagePicker.EXTRA_FROM_ITEMS,true);
                startActivityForResult(intentPreview, 101);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two result codes are handled: RESULT_CODE_ITEMS with request 100 appends new photos, and
        // RESULT_CODE_BACK with request 101 replaces the list. Any other pairing, or a null intent
        // or image list, leaves the selection unchanged.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //images added
            if (data != null && requestCode == 100) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //back from preview, images may have been removed
            if (data != null && requestCode == 101) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null) {
                    // Clearing first makes the returned list the whole selection, so photos
                    // deleted in preview disappear here too.
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        }
    }

    /**
     * The dialog is shown only when the activity is not finishing, but it is returned in either
     * case.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, names);
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Empties the nine per-instance lists before a details reply is parsed, so a repeated load
     * does not duplicate rows. The static express-company lists are handled separately.
     */
    private void clearAll() {
        list_order_goods_id.clear();
        list_goods_name.clear();
        list_goods_num.clear();
        list_goods_img.clear();
        list_sale_price.clear();
        list_single_key_name.clear();

        list_add_consignee.clear();
        list_add_address.clear();
        list_add_mobile.clear();
    }

    /**
     * Sends the cancel request through DataProvider with order_goods_id from onClick, the order id
     * and the token. The result is cast to String and parsed as JSON.
     */
    private class QuitReturnGoodsAsynctask extends BaseAsynctask<Object> {


        @Override
        protected Object doInBackground(Object... params) {

            return DataProvider.quit_return_goods(getBaseHander(), order_goods_id, order_business_id, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                // On 1000 the server message is shown and both this screen and the order details
                // entry are removed. Code 1080 shows a fixed long message, and any other code
                // shows a fixed short one.
                if (code == 1000) {
                    MessageTool.showShort("" + msg);
                    finish();
                    ActivityTaskManager.getInstance().removeActivity("OrderDetailsActivity");
                } else if (code == 1080) {
                    MessageTool.showLong("\u8bf7\u91cd\u65b0\u767b\u5f55");
                } else {
                    MessageTool.showShort("\u53d6\u6d88\u5931\u8d25");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Loads the return details for order_business_id and fills the screen. On code 1080 it shows a
     * fixed long message, and any other code leaves the screen unfilled.
     */
    private class ApplyReturnGoodsAsynctask extends BaseAsynctask<Object> {


        @Override
        protected Object doInBackground(Object... params) {

            return DataProvider.apply_return_goods(getBaseHander(), order_business_id, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // Cleared before parsing, so if the JSON is bad the lists end up empty rather than
                // stale.
                clearAll();
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray list = data.getJSONArray("list");//returned goods
                    if (list.length() != 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject json_list = (JSONObject) list.get(i);
                            String order_goods_id = json_list.getString("order_goods_id");
                            String goods_name = json_list.getString("goods_name");
                            // goods_num is read but not kept; the quantity shown is
                            // return_goods_num.
                            json_list.getString("goods_num");
                            String return_goods_num = json_list.getString("return_goods_num");
                            String goods_img = json_list.getString("goods_img");
                            String sale_price = json_list.getString("sale_price");
                            String single_key_name = json_list.getString("single_key_name");
                            list_order_goods_id.add(order_goods_id);
                            list_goods_name.add(goods_name);
                            list_goods_num.add(return_goods_num);
                            list_goods_img.add(goods_img);
                            list_sale_price.add(sale_price);
                            list_single_key_name.add(single_key_name);
                        }
                        // The adapter is attached only when at least one item came back, and
                        // notifyDataSetChanged then makes it read the refilled lists.
                        listVieww_order2_shxq.setAdapter(refundDetailsAdapter);
                        refundDetailsAdapter.notifyDataSetChanged();

                    }
                    // Setting this field is what lets the submit path in onClick go ahead.
                    return_business_sn = data.getString("return_business_sn");
                    String business_name = data.getString("business_name");
                    String message = data.getString("message");
                    String apply_money ="0.00";
                    try {
                         // getString throws when the key is missing; that is caught, so the amount
                         // shown falls back to "0.00".
                         apply_money = data.getString("apply_money");
                    }catch (Exception e){
                        // apply_money may be missing; keep the default
                    }
                    String type = data.getString("type");//after-sale type
                    String describe = data.getString("describe");
                    String reason = data.getString("reason");
                    String apply_time = data.getString("apply_time");
                    // This local has the same name as the field and hides it for the rest of the
                    // method; both read the same key.
                    String return_business_sn = data.getString("return_business_sn");

                    tv_order_shxq2_shopp.setText("" + business_name);
                    tv_order_shxq2_statee.setText("" + message);
                    // Types "1", "2" and "3" each get a fixed label; any other value leaves the
                    // label as the layout had it.
                    if ("1".equals(type)) {
                        tv_order_shxq2_shlx.setText("\u4ec5\u9000\u6b3e");
                    } else if ("2".equals(type)) {
                        tv_order_shxq2_shlx.setText("\u9000\u8d27\u9000\u6b3e");
                    } else if ("3".equals(type)) {
                        tv_order_shxq2_shlx.setText("\u6362\u8d27");
                    }
                    tv_order_shxq2_tkje.setText("\uffe5" + apply_money);
                    tv_order_shxq2_tksm.setText("" + describe);
                    tv_order_shxq2_tkyy.setText("" + reason);
                    // apply_time is passed to DateUtilsl.timet for display and is not parsed here.
                    tv_order_shxq2_sqsj.setText("" + DateUtilsl.timet(apply_time));
                    tv_order_shxq2_shbh.setText("" + return_business_sn);

                    JSONArray address_list = data.getJSONArray("address_list");//return address
                    if (address_list.length() != 0) {
                        for (int i = 0; i < address_list.length(); i++) {
                            JSONObject json_address_list = (JSONObject) address_list.get(i);
                            String consignee = json_address_list.getString("consignee");
                            String address = json_address_list.getString("address");
                            String detailed_address = json_address_list.getString("detailed_address");
                            String mobile = json_address_list.getString("mobile");
                            list_add_consignee.add(consignee);
                            // The two address parts are joined with no separator, e.g. "A" and "12
                            // B" give "A12 B".
                            list_add_address.add(address + detailed_address);
                            list_add_mobile.add(mobile);
                        }
                        // Only the first address is displayed, even when the reply lists several.
                        tv_order_shxq2_shr.setText("" + list_add_consignee.get(0));
                        tv_order_shxq2_lxdh.setText("" + list_add_mobile.get(0));
                        tv_order_shxq2_shdz.setText("" + list_add_address.get(0));
                    }
                    JSONArray ec_list = data.getJSONArray("ec_list");//express companies
                    // The static lists are cleared only when the reply has companies, so an empty
                    // ec_list keeps the names and ids from an earlier load.
                    if (ec_list.length() != 0) {
                        options1Items.clear();
                        express_id.clear();

                        for (int i = 0; i < ec_list.length(); i++) {
                            JSONObject json_ec_list = (JSONObject) ec_list.get(i);
                            String express_company_id = json_ec_list.getString("express_company_id");
                            String company_name = json_ec_list.getString("company_name");
                            // company_code is read but not kept; only the name and id feed the
                            // picker.
                            json_ec_list.getString("company_code");
                            options1Items.add(company_name);
                            express_id.add(express_company_id);
                        }
                    }
                } else if (code == 1080) {
                    MessageTool.showLong("\u8bf7\u91cd\u65b0\u767b\u5f55");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * A display-only list of returned goods built from the parallel lists by position. getItem and
     * getItemId return placeholders because nothing reads them.
     */
    private class RefundDetailsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Both branches give the size of list_goods_name, so an empty list gives 0 rows.
            return list_goods_name.size() != 0 ? list_goods_name.size() : 0;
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
            // A new row is inflated on every call and filled from the same position in each
            // parallel list.
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_tk_msg, null);

            ImageView img_cus_ddxq = (ImageView) layout.findViewById(R.id.img_cus_item__ddxq);
            TextView tv_item_ddxq_name = (TextView) layout.findViewById(R.id.tv_item_ddxq_name);
            TextView tv_item_ddxq_guige = (TextView) layout.findViewById(R.id.tv_item_ddxq_guige);
            TextView tv_item_ddxq_jiage = (TextView) layout.findViewById(R.id.tv_item_ddxq_jiage);
            TextView tv_item_ddxq_count = (TextView) layout.findViewById(R.id.tv_item_ddxq_count);

            tv_item_ddxq_name.setText("" + list_goods_name.get(position));
            tv_item_ddxq_guige.setText("" + list_single_key_name.get(position));
            tv_item_ddxq_jiage.setText("\uffe5" + list_sale_price.get(position));
            // The price gets a fixed currency prefix and the count gets an "x" prefix, e.g. 2
            // shows as "x2".
            tv_item_ddxq_count.setText("x" + list_goods_num.get(position));

            // Glide loads the image URL into the row, tied to this activity's lifecycle.
            Glide.with(ReturnDetails2Activity.this).load(list_goods_img.get(position)).into(img_cus_ddxq);
            return layout;
        }
    }

}
