/*
 * Collects and submits a company verification form. onCreate measures the screen, sets up a
 * one-slot picker grid for the licence photo, binds views and listeners, then reads the user id
 * and token from shared preferences and the intent extras. Those values decide which phone, code
 * and status rows show, and start two background requests: one for a rejection reason and one for
 * saved company data. The licence photo is either a server URL shown in cusImgView_qyrz_yyzz or a
 * picked file, turned into a base64 data URI in business_license. Submitting reads the fields,
 * checks the required ones and posts the form with OkHttp. The server reply code decides whether
 * the payment screen opens, the screen closes, or a message is shown.
 */
package com.alvafen.goyemall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.adapter.ImagePickerBusinessAdapter;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.GlideImageLoader;
import com.alvafen.goyemall.util.ImageUtils;
import com.alvafen.goyemall.util.NetUtil;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.CustomRoundAngleImageView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessRenZhengActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout lin_qyrz_back,lin_qyrz_yzm,lin_qyrz_sjtjm_n,lin_qyrz_sjtjm_y;
    private TextView tv_qyrz_tijiao,tv_qyrz_ybd,tv_qyrz_state,tv_qyrz_state_reason,tv_qyrz_gettjm_n,tv_qyrz_gettjm_y,tv_qyrz_getybd;
    private EditText et_qyrz_realname,et_qyrz_phone,et_qyrz_company_name,et_qyrz_credit_code,et_qyrz_public_number,
            et_qyrz_pubilc_opening_bank,et_qyrz_legal_person_name,ed_qyrz_ybd,et_qyrz_jylb,ed_qyrz_tjm_n;
    private CustomRoundAngleImageView cusImgView_qyrz_yyzz;
    private ImageView img_qyrz_yyzz;
    private FrameLayout fra_qyrz_state;
    private ImageView img_qyrz_state;
    private String user_id,verify,user_token;
    private SharedPreferences share_use_id;
    /**
     * Caps the picker and the adapter at one image. Each chooser sets the select limit to
     * maxImgCount minus the current count: 1 - 0 = 1 before a pick, 1 - 1 = 0 after one.
     */
    private int maxImgCount = 1;
    /**
     * getData, onClick and CorporateDataAsynctask fill these shared strings. postupload then reads
     * them, so a value set on one path, such as pay_money from the data request, is what later
     * steps send or show.
     */
    private String binding_mobile, mobile, upper_recommend_code, service_tel,is_pay="0",status,main_products="",
            real_name, company_name, credit_code, public_number, pubilc_opening_bank,corporate_status,
            legal_person_name,pay_money,legal_person_img="",business_license="",legal_person_imgurl="",business_license_url="";
    private SendVerifyAsynctask sendVerifyAsynctask;
    /**
     * Sent with the phone number to DataProvider.send_verify as the text of the code message.
     */
    private String message = "【优品汇】请勿泄漏您的验证码，您的验证码为:";
    private RecyclerView recyclerView3;
    private ImagePickerBusinessAdapter adapter_id3;
    private ApplyingRecordAsynctask applyingRecordAsynctask;
    /**
     * Set by getPhoneLength before initImagePicker reads them; if that order changes, the crop and
     * output sizes would still be zero.
     */
    private int width,heigth;
    /**
     * Holds the licence image URLs read from the business_license array of the company-data reply;
     * cleared before each fill.
     */
    private ArrayList<String> list_yyzz_img = new ArrayList<>();
    /**
     * The same list object is handed to the adapter, and onActivityResult appends to it or
     * replaces its contents.
     */
    private ArrayList<ImageItem> selImageList_id3;
    private CorporateDataAsynctask corporateDataAsynctask;

    private boolean is_pic_yyzz,is_pic_sfz;

    /**
     * ischoice1_yyzz takes "0" when a photo still has to be picked, "1" when the server image is
     * shown and "2" after a local image is chosen.
     */
    private String img_zm = "",str_pic_zm = "",img_fm = "",str_pic_fm = "",
            str_pic_yyzz = "",img_yyzz = "",str_pic_bus = "",str_pic = "",
            ischoice1_yyzz = "0",ischoice1_sfz = "0",ischoice2_sfz = "0";//用来标记选择本地图片还是直接显示后台图片（即修改图片时）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(BusinessRenZhengActivity.this,true, R.color.wathetblue);
        // Registers this screen under a name in the shared task manager; postupload uses the same
        // manager to close other screens by name.
        ActivityTaskManager.getInstance().putActivity("BusinessRenZhengActivity", this);
        setContentView(R.layout.activity_business_ren_zheng);
        // initUI must run before getData and setLister, because both touch the views it looks up.
        getPhoneLength();//获取屏幕的宽和高
        initImagePicker();//配置图片选择器
        initWidget();//初始化九宫格
        initUI();
        getData();
        setLister();

    }


    /**
     * Uses the full display size as the crop box and output size, so a 1080x1920 screen gives a
     * 1080x1920 crop.
     */
    private void getPhoneLength() {
        DisplayMetrics dm1 = getResources().getDisplayMetrics();
        width = dm1.widthPixels;
        heigth = dm1.heightPixels;
    }


    //添加图片
    private void initImagePicker() {
        // ImagePicker is a shared instance, so these settings stay in place until another caller
        // changes them. The dialog handlers overwrite the select limit before each pick.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(true);                           //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(false);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setMultiMode(false);                      //单选模式
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(width);                     //裁剪框的宽度。单位像素
        imagePicker.setFocusHeight(heigth);                    //裁剪框的高度。单位像素
        imagePicker.setOutPutX(width);                       //保存文件的宽度。单位像素
        imagePicker.setOutPutY(heigth);                       //保存文件的高度。单位像素
    }

    /**
     * Builds the one-column licence grid, backed by selImageList_id3. Position -1 is handled as
     * the add action: it offers a two-choice dialog. Any other position opens the preview for that
     * image.
     */
    private void initWidget() {
        recyclerView3 = (RecyclerView) findViewById(R.id.recyclerView_qyrz_yyzz);
        selImageList_id3 = new ArrayList<>();
        adapter_id3 = new ImagePickerBusinessAdapter(this, selImageList_id3, maxImgCount);
        adapter_id3.setOnItemClickListener(new ImagePickerBusinessAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    case -1:
                        List<String> names1 = new ArrayList<>();
                        names1.add("拍照");
                        names1.add("相册");
                        showDialog(new SelectDialog.SelectDialogListener() {
                                       @Override
                                       public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                           switch (position) {
                                               // Choice 0 sets EXTRAS_TAKE_PICKERS so the picker
                                               // opens the camera at once. Choice 1 opens the grid
                                               // without it.
                                               case 0: // 直接调起相机
                                                   //打开选择,本次允许选择的数量
                                                   ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList_id3.size());
                                                   Intent intent = new Intent(BusinessRenZhengActivity.this, ImageGridActivity.class);
                                                   intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
                                                   // Request code 100 is the one onActivityResult
                                                   // treats as a new pick.
                                                   startActivityForResult(intent, 100);
                                                   break;
                                               case 1:
                                                   //打开选择,本次允许选择的数量
                                                   ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList_id3.size());
                                                   Intent intent1 = new Intent(BusinessRenZhengActivity.this, ImageGridActivity.class);
                                                   startActivityForResult(intent1, 100);
                                                   break;
                                               default:
                                                   break;
                                           }
                                       }
                                   }
                                , names1);
                        break;

                    default:
                        //打开预览
                        Intent intentPreview1 = new Intent(BusinessRenZhengActivity.this, ImagePreviewDelActivity.class);
                        intentPreview1.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS,(ArrayList<ImageItem>) adapter_id3.getImages());
                        intentPreview1.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                        intentPreview1.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
                        startActivityForResult(intentPreview1, 101);
                        break;
                }
            }
        });
        recyclerView3.setLayoutManager(new GridLayoutManager(BusinessRenZhengActivity.this, 1));
        recyclerView3.setHasFixedSize(true);
        recyclerView3.setAdapter(adapter_id3);
    }


    /**
     * Missing preference keys give empty strings for the id and token. Intent extras that were
     * never put are null.
     */
    private void getData() {
        share_use_id = getSharedPreferences("use_id", MODE_PRIVATE);
        user_id = share_use_id.getString("user_id", "");
        user_token = share_use_id.getString("user_token", "");
        Intent intent = getIntent();
        binding_mobile = intent.getStringExtra("binding_mobile");
        mobile = intent.getStringExtra("mobile");
        upper_recommend_code = intent.getStringExtra("upper_recommend_code");
        service_tel = intent.getStringExtra("service_tel");
        status = intent.getStringExtra("status");//用来判断是否实名认证通过
        corporate_status = intent.getStringExtra("corporate_status");
        // "1" means the phone is already bound: its number is shown read-only and the code row is
        // hidden. "0" shows the code row and allows editing. Any other value leaves both rows as
        // laid out.
        if ("1".equals(binding_mobile)) {
            tv_qyrz_ybd.setVisibility(View.VISIBLE);
            lin_qyrz_yzm.setVisibility(View.GONE);
            et_qyrz_phone.setText("" + mobile);
            et_qyrz_phone.setEnabled(false);
        } else if ("0".equals(binding_mobile)) {
            tv_qyrz_ybd.setVisibility(View.GONE);
            lin_qyrz_yzm.setVisibility(View.VISIBLE);
            et_qyrz_phone.setEnabled(true);
        }
        // Only an empty recommend code shows the input row. Any other value is shown as fixed text
        // in the other row.
        if ("".equals(upper_recommend_code)) {
            lin_qyrz_sjtjm_n.setVisibility(View.VISIBLE);
            lin_qyrz_sjtjm_y.setVisibility(View.GONE);
        } else {
            lin_qyrz_sjtjm_n.setVisibility(View.GONE);
            lin_qyrz_sjtjm_y.setVisibility(View.VISIBLE);
            tv_qyrz_gettjm_y.setText("" + upper_recommend_code);
        }

        // corporate_status "0" hides the banner and "1" shows the under-review state. "3" fills
        // the banner only after ApplyingRecordAsynctask returns. Other values leave the banner as
        // laid out.
        if ("0".equals(corporate_status)){
            fra_qyrz_state.setVisibility(View.GONE);
        }else if ("1".equals(corporate_status)){
            fra_qyrz_state.setVisibility(View.VISIBLE);
            img_qyrz_state.setBackgroundResource(R.mipmap.grrz_shz);
            tv_qyrz_state.setText("审核中");
            tv_qyrz_state_reason.setText("您的认证已提交,请耐心等待审核");
        }else if ("3".equals(corporate_status)){
            applyingRecordAsynctask = new ApplyingRecordAsynctask();
            applyingRecordAsynctask.execute();
        }

        // Runs for every status, because its reply sets the submit button text and the pay_money
        // later sent to the payment screen.
        corporateDataAsynctask = new CorporateDataAsynctask();
        corporateDataAsynctask.execute();

    }


    private void initUI() {
        lin_qyrz_back = (LinearLayout) findViewById(R.id.lin_qyrz_back);
        tv_qyrz_tijiao = (TextView) findViewById(R.id.tv_qyrz_right);
        et_qyrz_realname = (EditText) findViewById(R.id.et_qyrz_realname);
        et_qyrz_phone = (EditText) findViewById(R.id.et_qyrz_phone);
        tv_qyrz_ybd = (TextView) findViewById(R.id.tv_qyrz_ybd);
        lin_qyrz_yzm = (LinearLayout) findViewById(R.id.lin_qyrz_yzm);
        ed_qyrz_ybd = (EditText) findViewById(R.id.ed_qyrz_ybd);
        et_qyrz_company_name = (EditText) findViewById(R.id.et_qyrz_company_name);
        et_qyrz_credit_code = (EditText) findViewById(R.id.et_qyrz_credit_code);
        et_qyrz_public_number = (EditText) findViewById(R.id.et_qyrz_public_number);
        et_qyrz_pubilc_opening_bank = (EditText) findViewById(R.id.et_qyrz_pubilc_opening_bank);
        et_qyrz_legal_person_name = (EditText) findViewById(R.id.et_qyrz_legal_person_name);
        et_qyrz_jylb = (EditText) findViewById(R.id.et_qyrz_jylb);
        tv_qyrz_getybd = (TextView) findViewById(R.id.tv_qyrz_getybd);
        lin_qyrz_sjtjm_n = (LinearLayout) findViewById(R.id.lin_qyrz_sjtjm_n);
        ed_qyrz_tjm_n = (EditText) findViewById(R.id.ed_qyrz_tjm_n);
        tv_qyrz_gettjm_n = (TextView) findViewById(R.id.tv_qyrz_gettjm_n);
        lin_qyrz_sjtjm_y = (LinearLayout) findViewById(R.id.lin_qyrz_sjtjm_y);
        tv_qyrz_gettjm_y = (TextView) findViewById(R.id.tv_qyrz_gettjm_y);
        cusImgView_qyrz_yyzz = (CustomRoundAngleImageView) findViewById(R.id.cusImgView_qyrz_yyzz);

        fra_qyrz_state = (FrameLayout) findViewById(R.id.fra_qyrz_state);
        img_qyrz_state = (ImageView) findViewById(R.id.img_qyrz_state);
        tv_qyrz_state = (TextView) findViewById(R.id.tv_qyrz_state);
        tv_qyrz_state_reason = (TextView) findViewById(R.id.tv_qyrz_state_reason);
        img_qyrz_yyzz = (ImageView) findViewById(R.id.img_qyrz_yyzz);
    }



    /**
     * 此方法是处理调起相机和相册选择主页的回调结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    selImageList_id3.addAll(images);
                    adapter_id3.setImages(selImageList_id3);
                    recyclerView3.setVisibility(View.VISIBLE);
                    cusImgView_qyrz_yyzz.setVisibility(View.GONE);
                    // "2" records that the licence now comes from a local file rather than the
                    // server URL.
                    ischoice1_yyzz = "2";// 2标记选择了本地图片
                    business_license = "data:image/png;base64," + ImageUtils.bitmapToString(images.get(0).path);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片回来执行的逻辑
            if (data != null && requestCode == 101) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null) {
                    selImageList_id3.clear();
                    selImageList_id3.addAll(images);
                    adapter_id3.setImages(selImageList_id3);

                }
            }
        }
    }


    /**
     * Skips show() while the activity is finishing, but still returns the built dialog.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, names);
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    private void setLister() {
        lin_qyrz_back.setOnClickListener(BusinessRenZhengActivity.this);
        tv_qyrz_tijiao.setOnClickListener(BusinessRenZhengActivity.this);
        tv_qyrz_gettjm_n.setOnClickListener(BusinessRenZhengActivity.this);
        tv_qyrz_getybd.setOnClickListener(BusinessRenZhengActivity.this);
        cusImgView_qyrz_yyzz.setOnClickListener(BusinessRenZhengActivity.this);
        img_qyrz_yyzz.setOnClickListener(BusinessRenZhengActivity.this);
    }


    /**
     * One handler for every registered view, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_qyrz_back:
                finish();
                break;
            case R.id.tv_qyrz_getybd:
                // The text "null" is rejected as well as an empty field. SendVerifyAsynctask reads
                // mobile from the field, so it must be stored before the task starts.
                mobile = et_qyrz_phone.getText().toString().trim();
                if ("".equals(mobile) || "null".equals(mobile)) {
                    MessageTool.showLong("请填写手机号码");
                } else {
                    sendVerifyAsynctask = new SendVerifyAsynctask();
                    sendVerifyAsynctask.execute();
                }

                break;
            case R.id.tv_qyrz_gettjm_n:
                // ACTION_CALL throws SecurityException when call permission is not granted. The
                // catch then opens the dialer with the same tel: URI, so the number is prefilled
                // without calling.
                Intent intent_call = new Intent(
                        Intent.ACTION_CALL,
                        Uri.parse("tel:"+service_tel));
                try {
                    startActivity(intent_call);
                } catch (SecurityException e) {
                    startActivity(new Intent(Intent.ACTION_DIAL, intent_call.getData()));
                }
                break;
            // Tapping the server-provided licence image opens the same two-choice picker as the
            // grid's add tile, also with request code 100.
            case R.id.cusImgView_qyrz_yyzz:
                List<String> names3 = new ArrayList<>();
                names3.add("拍照");
                names3.add("相册");
                showDialog(new SelectDialog.SelectDialogListener() {
                               @Override
                               public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                   switch (position) {
                                       case 0: // 直接调起相机
                                           //打开选择,本次允许选择的数量
                                           ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList_id3.size());
                                           Intent intent = new Intent(BusinessRenZhengActivity.this, ImageGridActivity.class);
                                           intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
                                           startActivityForResult(intent, 100);
                                           break;
                                       case 1:
                                           //打开选择,本次允许选择的数量
                                           ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList_id3.size());
                                           Intent intent1 = new Intent(BusinessRenZhengActivity.this, ImageGridActivity.class);
                                           startActivityForResult(intent1, 100);
                                           break;
                                       default:
                                           break;
                                   }
                               }
                           }
                        , names3);


                break;
            case R.id.img_qyrz_yyzz:
                // The "type" extra picks which example list CaseListActivity shows: "3" here, "1"
                // and "2" for the two id image views below.
                Intent intent3 = new Intent(this, CaseListActivity.class);
                intent3.putExtra("type", "3");
                startActivity(intent3);
                break;
            case R.id.img_qyrz_id1:
                Intent intent1 = new Intent(this, CaseListActivity.class);
                intent1.putExtra("type", "1");
                startActivity(intent1);
                break;
            case R.id.img_qyrz_id2:
                Intent intent2 = new Intent(this, CaseListActivity.class);
                intent2.putExtra("type", "2");
                startActivity(intent2);
                break;
            case R.id.tv_qyrz_right:
                mobile = et_qyrz_phone.getText().toString().trim();
                if ("".equals(mobile)) {
                    MessageTool.showShort("请绑定手机号");
                } else {
                    // A bound phone sends an empty verify code. An unbound one sends the code
                    // typed into ed_qyrz_ybd.
                    if ("1".equals(binding_mobile)){
                        verify = "";
                    }else if ("0".equals(binding_mobile)){
                        verify = ed_qyrz_ybd.getText().toString().trim();
                    }
                    // An empty code from the intent means the user types one in; otherwise the
                    // code shown on screen is used. The visible row decides which is read, so
                    // later taps still read a typed code.
                    if (lin_qyrz_sjtjm_n.getVisibility() == View.VISIBLE){
                        upper_recommend_code = ed_qyrz_tjm_n.getText().toString().trim();
                    }else {
                        upper_recommend_code =  tv_qyrz_gettjm_y.getText().toString().trim();
                    }
                    real_name = et_qyrz_realname.getText().toString().trim();
                    company_name = et_qyrz_company_name.getText().toString().trim();
                    credit_code = et_qyrz_credit_code.getText().toString().trim();
                    public_number = et_qyrz_public_number.getText().toString().trim();
                    pubilc_opening_bank = et_qyrz_pubilc_opening_bank.getText().toString().trim();
                    legal_person_name = et_qyrz_legal_person_name.getText().toString().trim();
                    main_products = et_qyrz_jylb.getText().toString ().trim ();
                    // Full-width commas become ASCII commas, so "A，B" becomes "A,B".
                    main_products = main_products.replace("，",",");
                    if ("".equals(mobile)) {
                        MessageTool.showShort("请绑定手机号");
                    } else {
                        // The real name and company name are required only when status is not "1".
                        // With status "1", empty values still reach postupload.
                        if ("".equals(real_name) && !"1".equals(status)){
                            MessageTool.showShort ( "请填写真实姓名" );
                        } else if ("".equals(company_name) && !"1".equals(status)){
                            MessageTool.showShort ( "请填写公司名称" );
                        } else {
                            postupload();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the loading screen first, then posts the form asynchronously. The loading screen is
     * closed by name through ActivityTaskManager when the response arrives. The image fields sent
     * here keep their defaults unless a licence picture was picked (onActivityResult).
     */
    private void postupload() {
        Intent intent_start = new Intent ( this,LoadingActivity.class );
        startActivity ( intent_start );
        // A new client is built on each submit. The enqueued callbacks run on an OkHttp worker
        // thread, not on the main thread.
        OkHttpClient mOkHttpClient = new OkHttpClient ();
        RequestBody formBody = new FormBody.Builder ()
                .add ( "user_id",user_id )
                .add ( "mobile",mobile )
                .add ( "verify",verify )
                .add ( "upper_recommend_code",upper_recommend_code )
                .add ( "company_name",company_name )
                .add ( "real_name",real_name )
                .add ( "business_license",business_license )
                .add ( "business_license_url",business_license_url )
                .build ();

        // The token is sent in headers beside a fixed TOKENTYPE of "3", not in the form body.
        Request request = new Request.Builder()
                .addHeader ( "TOKENTYPE","3" )
                .addHeader ( "TOKEN",user_token )
                .url(NetUtil.BASE_URL +"v2/Distributorapply/up_corporate_data")
                .post(formBody)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue ( new Callback () {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e ( "error","error" );
                ActivityTaskManager.getInstance ().removeActivity ( "LoadingActivity" );
                MessageTool.showShort(NetUtil.ERROE_MSG + "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so the string is kept for parsing.
                String str = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject (str);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("message");
                    // Code 1000 opens the payment screen with pay_money as the price. Then it
                    // closes the loading screen and the screen named RenZhengCenterActivity, and
                    // finishes this one.
                    if (code == 1000){//上传成功
                        Log.e("msg",""+msg);
                        Intent intent = new Intent (BusinessRenZhengActivity.this,PaymentUpgradeActivity.class);
                        intent.putExtra ("type_upgrade","3");
                        intent.putExtra ("source_type","2");
                        intent.putExtra ("price",pay_money);
                        startActivity(intent);
                        ActivityTaskManager.getInstance ().removeActivity ( "LoadingActivity" );
                        ActivityTaskManager.getInstance ().removeActivity ( "RenZhengCenterActivity" );
                        finish();
                    } else if (code == 2000){
                        ActivityTaskManager.getInstance ().removeActivity ( "LoadingActivity" );
                        ActivityTaskManager.getInstance ().removeActivity ( "RenZhengCenterActivity" );
                        finish();
                        Log.e("code==",""+code);
                        Log.e("msg",""+msg);
                        MessageTool.showShort("提交成功"+msg);
                    } else if (code == 1080){
                        ActivityTaskManager.getInstance ().removeActivity ( "LoadingActivity" );
                        MessageTool.showShort("请重新登录");
                    } else {
                        ActivityTaskManager.getInstance ().removeActivity ( "LoadingActivity" );
                        Log.e("code==",""+code);
                        Log.e("msg",""+msg);
                        MessageTool.showShort(""+msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    ActivityTaskManager.getInstance ().removeActivity ( "LoadingActivity" );
                }
            }
        } );
    }

    /**发送短信*/
    private class SendVerifyAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.send_verify(getBaseHander(), mobile,message,getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                if (code == 1000) {//发送成功
                    MessageTool.showLong("发送成功");
                    // On success, starts a 60-second countdown that ticks every 500 ms and blocks
                    // repeat requests until it ends.
                    new TimeCountReg(60000, 500).start();
                } else{
                    MessageTool.showLong(""+msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Drives the send-code button while a code is pending. onFinish restores the label, colour and
     * click state.
     */
    private class TimeCountReg extends CountDownTimer {
        public TimeCountReg(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            tv_qyrz_getybd.setText("获取验证码");
            tv_qyrz_getybd.setTextColor(getResources().getColor(R.color.wathetblue));
            tv_qyrz_getybd.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_qyrz_getybd.setClickable(false);
            // Whole seconds are shown, so 59400 ms gives "59s". With a 500 ms interval, each
            // second's text is set about twice.
            tv_qyrz_getybd.setText(millisUntilFinished / 1000 + "s");
            tv_qyrz_getybd.setTextColor(getResources().getColor(R.color.wathetblue));
        }
    }

    /**
     * 查询状态
     */
    private class ApplyingRecordAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.applying_record(getBaseHander(),user_id,user_token,getApplicationContext ());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                if (code == 1000){//获取成功
                    String remarks;
                    // A missing "data" or "corporate" object throws JSONException, which the outer
                    // catch handles; the banner then stays as it was.
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data").getJSONObject("corporate");
                    try {
                        // A missing remarks key falls back to the default reason. A value of
                        // "null" or "" also shows the default text below.
                        remarks = jsonObject1.getString("remarks");
                    }catch (Exception e){
                        remarks = "信息不符合";
                    }
                    fra_qyrz_state.setVisibility(View.VISIBLE);
                    img_qyrz_state.setBackgroundResource(R.mipmap.grrz_shwtg);
                    tv_qyrz_state.setText("抱歉,您的认证未通过");
                    if ("null".equals(remarks) || "".equals(remarks)){
                        tv_qyrz_state_reason.setText("原因:信息不符合");
                    } else {
                        tv_qyrz_state_reason.setText("原因:" + remarks);
                    }

                }else if (code == 1080){
                    MessageTool.showLong("请重新登录");
                }else{
                    MessageTool.showShort(""+msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);

        }

    }

    /**
     * 资料数据
     */
    private class CorporateDataAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.corporate_data1(getBaseHander(),user_id,"",user_token,getApplicationContext ());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                JSONArray _business_license_img;
                if (code == 1000){//获取成功
                    JSONObject data = jsonObject.getJSONObject("data");
                    String _company_name,_real_name;
                    try {
                        // A missing company_name is treated as empty, which skips the prefill
                        // below. real_name, is_pay and pay_money have no fallback: if one is
                        // missing, JSONException ends the handler before the button text is set.
                        _company_name = data.getString("company_name");
                    }catch (Exception e){
                        _company_name = "";
                    }
                    _real_name = data.getString("real_name");
                    is_pay = data.getString("is_pay");
                    pay_money = data.getString("pay_money");
                    // is_pay "0" puts pay_money into the button label, so a pay_money of 99 shows
                    // that amount. Any other value shows the plain submit label.
                    if ("0".equals(is_pay)){
                        tv_qyrz_tijiao.setText("支付￥"+pay_money+"，立即升级合伙人");
                    }else {
                        tv_qyrz_tijiao.setText("提交审核信息");
                    }
                        /* -------------------------------- 判空处理
                         *  判断公司名称是否为空
                         * 如果为空，就不循环了，
                         * 否则就循环
                         * ---------------------------------
                         * */
                    if (!"".equals(_company_name)){//有公司名称时，才回填资料
                        et_qyrz_company_name.setText(""+_company_name);
                        et_qyrz_realname.setText(""+_real_name);
                        list_yyzz_img.clear();
                        _business_license_img = data.getJSONArray("business_license");//营业执照
                        if (_business_license_img.length() != 0){
                            is_pic_yyzz = true;
                            // Each array entry is cast to String and taken as an image URL.
                            for (int i = 0; i < _business_license_img.length(); i++) {
                                String str_id_img = (String) _business_license_img.get(i);
                                list_yyzz_img.add(str_id_img);
                            }
                        }else {
                            is_pic_yyzz = false;
                        }
                        // No URL keeps the picker grid so the user must pick a photo. Exactly one
                        // URL shows the server image loaded with Glide. More than one entry
                        // changes neither view.
                        if (list_yyzz_img.size() == 0) {
                            ischoice1_yyzz = "0";//让他去拍照或者图库选择
                            recyclerView3.setVisibility(View.VISIBLE);
                            cusImgView_qyrz_yyzz.setVisibility(View.GONE);
                        } else if (list_yyzz_img.size() == 1) {
                            ischoice1_yyzz = "1";//显示后台已有的图片
                            recyclerView3.setVisibility(View.GONE);
                            cusImgView_qyrz_yyzz.setVisibility(View.VISIBLE);
                            Glide.with(BusinessRenZhengActivity.this).load(list_yyzz_img.get(0)).into(cusImgView_qyrz_yyzz);
                        }
                    }else {
                        // With no saved company name the fields stay empty and only the picker
                        // grid is shown.
                        cusImgView_qyrz_yyzz.setVisibility(View.GONE);
                        recyclerView3.setVisibility(View.VISIBLE);
                    }
                }else if (code == 1080){
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);

        }

    }

}
