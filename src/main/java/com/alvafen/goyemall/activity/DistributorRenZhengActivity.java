/*
 * Collects and submits a user's distributor application (contact phone, real name, company name,
 * recommend code and one business‑licence picture) and shows the state of any earlier application.
 * onCreate measures the screen, configures the shared ImagePicker, binds views, then getData reads
 * the login id and token from SharedPreferences and the phone and code state from the launching
 * Intent, and starts two background loads: the province list and the saved application data.
 * Picked pictures come back through onActivityResult as a base64 string in img_yyzz. The submit
 * button validates fields in order and posts a form with OkHttp, then may open the payment upgrade
 * screen when the server reports the fee as unpaid.
 */
package com.alvafen.goyemall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.ihidea.multilinechooselib.MultiLineChooseLayout;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户分销商认证界面
 */

public class DistributorRenZhengActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Preferences file "use_id", read once in getData for user_id and user_token.
     */
    private SharedPreferences share_use_id;

    private SendVerifyAsynctask sendVerifyAsynctask;            //获取验证码
    /**
     * Loads the saved application; its result sets is_pay, pay_money and old_business_license,
     * which the submit path later reads.
     */
    private GetDistributordataAsynctask getDistributordataAsynctask;

    /**
     * Both are empty strings when the preferences hold no login; they are sent as the user_id form
     * field and the TOKEN header.
     */
    private String user_id;
    private String token;

    private LinearLayout lin_fxsrz_back;
    private EditText et_fxsrz_realname, et_fxsrz_phone, et_fxsrz_company_name, et_fxsrz_credit_code, et_fxsrz_account,
            et_fxsrz_bank_name, et_fxsrz_legal_person, et_fxsrz_jylb, ed_fxsrz_ybd, ed_fxsrz_tjm_n;
    private TextView tv_fxsrz_ybd, tv_fxsrz_getybd, tv_fxsrz_szsf, tv_fxsrz_szsq, tv_fxsrz_szdq, tv_fxsrz_gettjm_n, tv_fxsrz_gettjm_y,
            tv_fxsrz_right, tv_fxsrz_state, tv_fxsrz_state_reason;
    private ImageView img_fxsrz_yyzz, img_fxsrz_mdzp, img_fxsrz_state;
    private CustomRoundAngleImageView cusImgView_fxsrz_yyzz;
    private FrameLayout fra_fxsrz_state;
    private LinearLayout lin_fxsrz_yzm, lin_fxsrz_sjtjm_n, lin_fxsrz_sjtjm_y;

    /**
     * verify starts as "" so an already bound phone submits an empty code. upper_recommend_code is
     * first taken from the Intent and later overwritten with whatever the form shows.
     */
    private String binding_mobile, mobile, verify = "", real_name, upper_recommend_code;
    private String company_name, credit_code, public_accounts, opening_bank, legal_person, goods_class = "", province, city, district;
    private String province_id, city_id, district_id, service_tel;
    private RecyclerView recyclerView3;
    private ImagePickerBusinessAdapter adapter_id3;
    /**
     * Screen size in pixels, filled by getPhoneLength before initImagePicker reads it for the crop
     * box and output size.
     */
    private int width, heigth;
    /**
     * store_turnover is updated by the turnover chooser's click listener; business_license is
     * copied from img_yyzz just before posting.
     */
    private String store_turnover = "", store_photo="", business_license = "";
    private MultiLineChooseLayout multiChoose_fxsrz_turnover;
    /**
     * Text passed to the verification‑code request together with the phone number.
     */
    private String message = "【工悦猫】请勿泄漏您的验证码，您的验证码为:";

    /**
     * Province ids and names are parallel lists: the name at index i belongs to the id at index i.
     * The city and area pairs below follow the same rule.
     */
    private List<String> list_p_region_id = new ArrayList<>();
    private List<String> list_p_region_name = new ArrayList<>();

    private List<String> list_c_region_id = new ArrayList<>();
    private List<String> list_c_region_name = new ArrayList<>();

    private List<String> list_a_region_id = new ArrayList<>();
    private List<String> list_a_region_name = new ArrayList<>();

    /**
     * Display names for the chosen region, kept beside the id fields.
     */
    private String add_province_name, add_city_name, add_area_name;

    private String address_province_id = "1";       //获取省份列表用的地址id
    private String address_city_id;
    private String address_area_id;

    private GiveProvinceAsynctask giveProvinceAsynctask;
    private GiveCityAsynctask giveCityAsynctask;
    private GiveAreaAsynctask giveAreaAsynctask;

    /**
     * Picker state for the licence grid; maxImgCount is applied when the picker is set up but
     * replaced before each pick by the remaining slot count.
     */
    private boolean is_pic;
    private int maxImgCount = 3;                   //最大可选择的图片数量

    private ArrayList<ImageItem> selImageList_id3; //当前选择的集合
    /**
     * Each pair holds a base64 data URI of a picked image and a second string slot for the same
     * picture.
     */
    private String img_yyzz = "", str_pic_yyzz = "";
    private String img_mdzp = "", str_pic_mdzp = "";

    /** 营业额标签 */
    private List<String> list_turnover_title = new ArrayList<>();
    /** 营业额标签状态 */
    private List<String> list_turnover_status = new ArrayList<>();

    /**
     * Parallel lists of licence image ids and links parsed from the saved application; both are
     * cleared at the start of each parse.
     */
    private List<String> list_business_license_id = new ArrayList<>();
    private List<String> list_business_license_link = new ArrayList<>();
    /**
     * Id of a licence image already on the server, set only when exactly one such image is
     * returned, and sent as old_business_license.
     */
    private String old_store_photo = "";
    private String old_business_license = "";
    /**
     * Licence picture state: "0" none, "1" loaded from the server, "2" picked on this screen. The
     * other ischoice flags keep "0" in the shown code.
     */
    private String ischoice1_yyzz = "0";
    private String ischoice1_sfz = "0";
    private String ischoice2_sfz = "0";
    private String ischoice1 = "0";
    private String ischoice2 = "0";
    private String ischoice3 = "0";
    private String ischoice4 = "0";
    private String ischoice5 = "0";
    /**
     * isfirst becomes "1" when the server returns at least one licence image, "0" otherwise.
     */
    private String isfirst = "0";
    /**
     * Defaults to "0" until the saved data arrives; after a successful submit a value of "0" opens
     * the payment screen.
     */
    private String is_pay = "0";
    private String pay_money;

    /**
     * The setup order matters: the screen size must be known before the picker is configured,
     * views must be found before getData changes their visibility and text, and listeners are
     * attached last to the views initUI found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);

        // Registers this screen by name in the shared activity manager.
        ActivityTaskManager.getInstance().putActivity("DistributorRenZhengActivity", this);
        setContentView(R.layout.activity_distributor_ren_zheng);

        getPhoneLength();
        initImagePicker();
        initWidget();
        initUI();
        getData();
        setLister();
    }

    /**
     * Reads the display metrics so the picker can crop and save at full screen size, e.g. a
     * 1080x1920 screen gives a 1080x1920 crop box and output file.
     */
    private void getPhoneLength() {
        //屏幕尺寸
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        heigth = dm.heightPixels;
    }

    /**
     * Configures the app‑wide ImagePicker singleton in single‑pick mode with a rectangular crop
     * frame; because it is a singleton, these settings persist for other screens that use it.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(true);                            //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(false);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setMultiMode(false);                      //是否多选
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(width);                   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(heigth);                  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(width);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(heigth);                        //保存文件的高度。单位像素
    }

    /**
     * Binds the licence grid to selImageList_id3; the adapter and this activity share the same
     * list, which onActivityResult grows or replaces.
     */
    private void initWidget() {
        recyclerView3 = (RecyclerView) findViewById(R.id.recyclerView_fxsrz_yyzz);
        selImageList_id3 = new ArrayList<>();
        adapter_id3 = new ImagePickerBusinessAdapter(this, selImageList_id3, 1);
        // Position -1 offers camera or album; any other position opens a preview of the image at
        // that index where it can be removed.
        adapter_id3.setOnItemClickListener(new ImagePickerBusinessAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    case -1:

                        List<String> names = new ArrayList<>();
                        names.add("拍照");
                        names.add("相册");

                        showDialog(new SelectDialog.SelectDialogListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                switch (position) {
                                    case 0:  //直接调起相机
                                        // The limit is one minus the images already held, so with
                                        // an empty list the picker accepts exactly one picture.
                                        // Result code 100 routes the pick to onActivityResult.
                                        ImagePicker.getInstance().setSelectLimit(1 - selImageList_id3.size());

                                        Intent intent1 = new Intent(DistributorRenZhengActivity.this, ImageGridActivity.class);
                                        intent1.putExtra("TAKE", true);  //自定义参数,表示用户点击的是拍照按钮
                                        startActivityForResult(intent1, 100);
                                        break;

                                    case 1:
                                        // Album pick uses the same one‑picture limit and the same
                                        // request code 100 as the camera branch.
                                        ImagePicker.getInstance().setSelectLimit(1 - selImageList_id3.size());
                                        Intent intent = new Intent(DistributorRenZhengActivity.this, ImageGridActivity.class);
                                        startActivityForResult(intent, 100);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, names);

                        break;
                    default:
                        //打开预览
                        Intent intentPreview = new Intent(DistributorRenZhengActivity.this, ImagePreviewDelActivity.class);
                        // Passes the current image list and the tapped index; request code 101
                        // lets onActivityResult replace the list with what the preview returns.
                        intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter_id3.getImages());
                        intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                        intentPreview.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
                        startActivityForResult(intentPreview, 101);
                        break;
                }
            }
        });
        // A one‑span grid, so images are laid out in a single column.
        recyclerView3.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView3.setHasFixedSize(true);
        recyclerView3.setAdapter(adapter_id3);
    }

    /**
     * Builds the two‑option chooser dialog and shows it only if the activity is not finishing; the
     * dialog is returned in both cases.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, names);
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Reads login data and Intent extras, adjusts the phone and recommend‑code rows, then starts
     * the province and application loads, which run independently.
     */
    private void getData() {
        share_use_id = getSharedPreferences("use_id", Context.MODE_PRIVATE);
        user_id = share_use_id.getString("user_id", "");
        token = share_use_id.getString("user_token", "");

        Intent intent = getIntent();
        binding_mobile = intent.getStringExtra("binding_mobile");
        mobile = intent.getStringExtra("mobile");
        upper_recommend_code = intent.getStringExtra("upper_recommend_code");
        service_tel = intent.getStringExtra("service_tel");

        // "1" means the phone is already bound: the code row is hidden and the phone field is
        // filled and locked. "0" shows the code row. Any other value, including a missing extra,
        // leaves the layout as inflated.
        if ("1".equals(binding_mobile)) {     //已绑定
            tv_fxsrz_ybd.setVisibility(View.VISIBLE);
            lin_fxsrz_yzm.setVisibility(View.GONE);
            et_fxsrz_phone.setText("" + mobile);
            et_fxsrz_phone.setEnabled(false);
        } else if ("0".equals(binding_mobile)) {  //未绑定
            tv_fxsrz_ybd.setVisibility(View.GONE);
            lin_fxsrz_yzm.setVisibility(View.VISIBLE);
            et_fxsrz_phone.setEnabled(true);
        }

        // An empty string or the literal text "null" counts as no recommend code, so the user may
        // type one; otherwise the code is shown read‑only.
        if ("".equals(upper_recommend_code) || "null".equals(upper_recommend_code)) {
            lin_fxsrz_sjtjm_n.setVisibility(View.VISIBLE);
            lin_fxsrz_sjtjm_y.setVisibility(View.GONE);
        } else {
            lin_fxsrz_sjtjm_n.setVisibility(View.GONE);
            lin_fxsrz_sjtjm_y.setVisibility(View.VISIBLE);
            tv_fxsrz_gettjm_y.setText("" + upper_recommend_code);

        }
        // Fetches the first‑level region list using address_province_id "1" as the parent id.
        giveProvinceAsynctask = new GiveProvinceAsynctask();
        giveProvinceAsynctask.execute();

        getDistributordataAsynctask = new GetDistributordataAsynctask();
        getDistributordataAsynctask.execute();
    }

    /**
     * Looks up every view this screen uses; must run before getData and setLister, which
     * dereference these fields.
     */
    private void initUI() {
        lin_fxsrz_back = (LinearLayout) findViewById(R.id.lin_fxsrz_back);

        et_fxsrz_realname = (EditText) findViewById(R.id.et_fxsrz_realname);
        et_fxsrz_phone = (EditText) findViewById(R.id.et_fxsrz_phone);

        tv_fxsrz_ybd = (TextView) findViewById(R.id.tv_fxsrz_ybd);
        lin_fxsrz_yzm = (LinearLayout) findViewById(R.id.lin_fxsrz_yzm);
        ed_fxsrz_ybd = (EditText) findViewById(R.id.ed_fxsrz_ybd);
        tv_fxsrz_getybd = (TextView) findViewById(R.id.tv_fxsrz_getybd);

        lin_fxsrz_sjtjm_n = (LinearLayout) findViewById(R.id.lin_fxsrz_sjtjm_n);
        ed_fxsrz_tjm_n = (EditText) findViewById(R.id.ed_fxsrz_tjm_n);
        tv_fxsrz_gettjm_n = (TextView) findViewById(R.id.tv_fxsrz_gettjm_n);
        lin_fxsrz_sjtjm_y = (LinearLayout) findViewById(R.id.lin_fxsrz_sjtjm_y);
        tv_fxsrz_gettjm_y = (TextView) findViewById(R.id.tv_fxsrz_gettjm_y);

        et_fxsrz_company_name = (EditText) findViewById(R.id.et_fxsrz_company_name);
        et_fxsrz_credit_code = (EditText) findViewById(R.id.et_fxsrz_credit_code);
        et_fxsrz_account = (EditText) findViewById(R.id.et_fxsrz_account);
        et_fxsrz_bank_name = (EditText) findViewById(R.id.et_fxsrz_bank_name);
        et_fxsrz_legal_person = (EditText) findViewById(R.id.et_fxsrz_legal_person);
        et_fxsrz_jylb = (EditText) findViewById(R.id.et_fxsrz_jylb);

        tv_fxsrz_szsf = (TextView) findViewById(R.id.tv_fxsrz_szsf);
        tv_fxsrz_szsq = (TextView) findViewById(R.id.tv_fxsrz_szsq);
        tv_fxsrz_szdq = (TextView) findViewById(R.id.tv_fxsrz_szdq);

        tv_fxsrz_right = (TextView) findViewById(R.id.tv_fxsrz_right);
        fra_fxsrz_state = (FrameLayout) findViewById(R.id.fra_fxsrz_state);
        img_fxsrz_state = (ImageView) findViewById(R.id.img_fxsrz_state);
        tv_fxsrz_state = (TextView) findViewById(R.id.tv_fxsrz_state);
        tv_fxsrz_state_reason = (TextView) findViewById(R.id.tv_fxsrz_state_reason);

        img_fxsrz_yyzz = (ImageView) findViewById(R.id.img_fxsrz_yyzz);
        img_fxsrz_mdzp = (ImageView) findViewById(R.id.img_fxsrz_mdzp);

        multiChoose_fxsrz_turnover = (MultiLineChooseLayout) findViewById(R.id.multiChoose_fxsrz_turnover);

        cusImgView_fxsrz_yyzz = (CustomRoundAngleImageView) findViewById(R.id.cusImgView_fxsrz_yyzz);

    }

    /**
     * Routes taps to onClick; the turnover chooser instead stores the tapped label directly in
     * store_turnover.
     */
    private void setLister() {
        lin_fxsrz_back.setOnClickListener(this);
        tv_fxsrz_right.setOnClickListener(this);
        tv_fxsrz_szsf.setOnClickListener(this);
        tv_fxsrz_szsq.setOnClickListener(this);
        tv_fxsrz_szdq.setOnClickListener(this);

        tv_fxsrz_getybd.setOnClickListener(this);

        cusImgView_fxsrz_yyzz.setOnClickListener(this);
        img_fxsrz_yyzz.setOnClickListener(this);
        img_fxsrz_mdzp.setOnClickListener(this);

        multiChoose_fxsrz_turnover.setOnItemClickListener(new MultiLineChooseLayout.onItemClickListener() {
            @Override
            public void onItemClick(int position, String text) {
                store_turnover = text;
            }
        });
    }

    /**
     * Dispatches on view id: back, request a verification code, pick a licence picture, open the
     * example list, or submit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_fxsrz_back:

                finish();

                break;

            case R.id.tv_fxsrz_getybd:       //获取验证码

                // The phone is re‑read from the field on each tap, so the code is sent to whatever
                // number is currently typed.
                mobile = et_fxsrz_phone.getText().toString().trim();
                if (!"".equals(mobile) && !"null".equals(mobile)) {

                    sendVerifyAsynctask = new SendVerifyAsynctask();
                    sendVerifyAsynctask.execute();

                } else {
                    MessageTool.showLong("请填写手机号码");
                }

                break;

            // Same camera/album chooser as the grid's -1 position, for the rounded single‑image
            // view shown when a licence was loaded from the server.
            case R.id.cusImgView_fxsrz_yyzz:      //营业执照

                List<String> strings = new ArrayList<>();
                strings.add("拍照");
                strings.add("相册");

                showDialog(new SelectDialog.SelectDialogListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:  //直接调起相机
                                ImagePicker.getInstance().setSelectLimit(1 - selImageList_id3.size());

                                Intent intent1 = new Intent(DistributorRenZhengActivity.this, ImageGridActivity.class);
                                intent1.putExtra("TAKE", true);  //自定义参数,表示用户点击的是拍照按钮
                                startActivityForResult(intent1, 100);

                                break;
                            case 1:
                                ImagePicker.getInstance().setSelectLimit(1 - selImageList_id3.size());
                                Intent intent = new Intent(DistributorRenZhengActivity.this, ImageGridActivity.class);
                                startActivityForResult(intent, 100);
                                break;

                            default:
                                break;
                        }
                    }
                }, strings);

                break;

            // Opens CaseListActivity with type "3".
            case R.id.img_fxsrz_yyzz:
                Intent in_caseList = new Intent(DistributorRenZhengActivity.this, CaseListActivity.class);
                in_caseList.putExtra("type", "3");
                startActivity(in_caseList);
                break;

            case R.id.tv_fxsrz_right:

                // Gathers every form value on each submit; only mobile, real name and company name
                // are checked before posting.
                mobile = et_fxsrz_phone.getText().toString().trim();
                // A bound phone needs no code, so verify is cleared; an unbound phone sends the
                // typed code.
                if ("1".equals(binding_mobile)) {     //已绑定
                    verify = "";
                } else if ("0".equals(binding_mobile)) {  //未绑定
                    verify = ed_fxsrz_ybd.getText().toString().trim();
                }

                // If a recommend code arrived with the Intent, the read‑only label is used;
                // otherwise the typed value, which may be empty.
                if (!"".equals(upper_recommend_code) && !"null".equals(upper_recommend_code)) {
                    upper_recommend_code = tv_fxsrz_gettjm_y.getText().toString().trim();
                } else {
                    upper_recommend_code = ed_fxsrz_tjm_n.getText().toString().trim();
                }

                // Region texts and the company detail fields are read here, but postupload sends
                // only the fields listed in its form.
                province = tv_fxsrz_szsf.getText().toString().trim();
                city = tv_fxsrz_szsq.getText().toString().trim();
                district = tv_fxsrz_szdq.getText().toString().trim();
                real_name = et_fxsrz_realname.getText().toString().trim();
                company_name = et_fxsrz_company_name.getText().toString().trim();
                credit_code = et_fxsrz_credit_code.getText().toString().trim();
                public_accounts = et_fxsrz_account.getText().toString().trim();
                opening_bank = et_fxsrz_bank_name.getText().toString().trim();
                legal_person = et_fxsrz_legal_person.getText().toString().trim();
                goods_class = et_fxsrz_jylb.getText().toString().trim();

                // Full‑width commas in the goods classes become ASCII commas, e.g. "a，b" becomes
                // "a,b".
                goods_class = goods_class.replace("，", ",");

                // Checks run in order, mobile then real name then company name, and only the first
                // missing value is reported.
                if (!"".equals(mobile) && !"null".equals(mobile)) {
                    if (!"".equals(real_name) && !"null".equals(real_name)) {
                        if (!"".equals(company_name) && !"null".equals(company_name)) {

                            // Region ids come from the address_* fields rather than from the
                            // displayed texts.
                            province_id = address_province_id;
                            city_id = address_city_id;
                            district_id = address_area_id;

                            // img_yyzz holds the picked licence picture (onActivityResult), else "".
                            // old_business_license carries
                            // the id of a licence loaded from the server.
                            business_license = img_yyzz;

                            // Posting is asynchronous; this method returns immediately and the
                            // screen closes only if the server answers with code 1000.
                            postupload();

                        } else {
                            MessageTool.showLong("请填写公司名称");
                        }

                    } else {
                        MessageTool.showLong("请填写真实姓名");
                    }

                } else {
                    MessageTool.showLong("请填写手机号码");
                }

                break;
        }
    }

    /**
     * Handles two request codes: 100 adds freshly picked images, 101 replaces the list with what
     * is left after preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pick results arrive with RESULT_CODE_ITEMS; preview results arrive with
        // RESULT_CODE_BACK.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>)data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    // New picks are appended to the shared list, then the adapter is given the
                    // list again so it redraws.
                    selImageList_id3.addAll(images);
                    adapter_id3.setImages(selImageList_id3);

                    // Switches from the server image view to the local grid, since the new picture
                    // replaces the old one on screen.
                    recyclerView3.setVisibility(View.VISIBLE);
                    cusImgView_fxsrz_yyzz.setVisibility(View.GONE);
                    ischoice1_yyzz = "2";
                    // Only the first returned image is encoded into the base64 data URI stored in
                    // img_yyzz.
                    img_yyzz = "data:image/png;base64," + ImageUtils.bitmapToString(images.get(0).path);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if (data != null && requestCode == 101) {
                // The preview returns the surviving images; clearing first keeps the list equal to
                // that result rather than adding duplicates.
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
     * Builds an urlencoded form with user id, phone, code, recommend code, company, real name, new
     * licence data and the id of the old licence, and posts it with the login token headers.
     */
    private void postupload() {

        // A new client is created for each submit.
        OkHttpClient mOkHttpClient = new OkHttpClient();
//创建表单请求体
        RequestBody formBody = new FormBody.Builder()
                .add("user_id", user_id)
                .add("mobile", mobile)
                .add("verify", verify)
                .add("upper_recommend_code", upper_recommend_code)

                .add("company_name", company_name)
                .add("real_name", real_name)

                .add("business_license", business_license)

                .add("old_business_license", old_business_license)

                .build();
//创建一个请求对象
        Request request = new Request.Builder()
                .addHeader("TOKENTYPE", "3")
                .addHeader("TOKEN", token)
                .url(NetUtil.BASE_URL + "v2/distributorapply/uploaddistributordata")
                .post(formBody)
                .build();
//发送请求获取响应
        okhttp3.Call call = mOkHttpClient.newCall(request);

//异步请求-Callback回调方法
        call.enqueue(new okhttp3.Callback() {

            //请求失败执行的方法
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; the user sees no message and the screen stays
                // open.
                Log.e("error", "error");
            }

            //请求成功执行的方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string and then parsed as JSON; a body that is not
                // JSON only prints a stack trace.
                String str = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // The reply must carry integer "code" and string "message"; a missing key
                    // throws JSONException and nothing is shown.
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("message");
                    // Code 1000 means accepted: the screen is closed and, when is_pay from the
                    // earlier load is "0", the payment screen is opened with upgrade type "2",
                    // source type "2" and the price from pay_money.
                    if (code == 1000) {
                        Log.e("msg", "" + msg);
                        finish();
                        if ("0".equals(is_pay)) {        //未支付
                            Intent in_pay = new Intent(DistributorRenZhengActivity.this, PaymentUpgradeActivity.class);
                            in_pay.putExtra("type_upgrade", "2");
                            in_pay.putExtra("source_type", "2");
                            in_pay.putExtra("price", pay_money);
                            startActivity(in_pay);
                        }
                    } else if (code == 1080) {
                        // Code 1080 is the same re-login code GetDistributordataAsynctask checks
                        // for.
                        MessageTool.showLong("请重新登录");
                    } else {
                        // Any other code shows the server message as a short toast.
                        MessageTool.showShort("" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //给出省份数据：参数（当前省份编号）
    private class GiveProvinceAsynctask extends BaseAsynctask<Object> {

        /**
         * Requests the child regions of address_province_id through the shared data provider, off
         * the main thread.
         */
        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.give_address(getBaseHander(), address_province_id, getApplicationContext());

        }

        /**
         * Parses the reply on the main thread; only code 1000 with a non‑empty "list" adds
         * entries.
         */
        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");

                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray list = (JSONArray) data.get("list");

                    if (list.length() != 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject address = (JSONObject) list.get(i);
                            String region_id = address.getString("region_id");
                            String region_name = address.getString("region_name");
                            // Province lists are appended without clearing, so they grow by one
                            // entry per region each time this task completes.
                            list_p_region_id.add(region_id);
                            list_p_region_name.add(region_name);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    //给出城市数据：参数（当前市级编号）
    private class GiveCityAsynctask extends BaseAsynctask<Object> {

        /**
         * Requests the children of address_city_id.
         */
        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.give_address(getBaseHander(), address_city_id, getApplicationContext());

        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // City lists are emptied before parsing, so a failed or non‑1000 reply leaves them
                // empty rather than stale.
                list_c_region_id.clear();
                list_c_region_name.clear();
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");

                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray list = (JSONArray) data.get("list");

                    if (list.length() != 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject address = (JSONObject) list.get(i);
                            String region_id = address.getString("region_id");
                            String region_name = address.getString("region_name");
                            list_c_region_id.add(region_id);
                            list_c_region_name.add(region_name);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    //给出地区数据：参数（当前县级编号）
    private class GiveAreaAsynctask extends BaseAsynctask<Object> {

        /**
         * Requests the children of address_area_id.
         */
        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.give_address(getBaseHander(), address_area_id, getApplicationContext());

        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // Same clear‑then‑fill rule as the city lists, keeping ids and names the same
                // length.
                list_a_region_id.clear();
                list_a_region_name.clear();
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");

                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray list = (JSONArray) data.get("list");

                    if (list.length() != 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject address = (JSONObject) list.get(i);
                            String region_id = address.getString("region_id");
                            String region_name = address.getString("region_name");
                            list_a_region_id.add(region_id);
                            list_a_region_name.add(region_name);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Countdown for the code button after a code is sent, started with 60000 ms total and 500 ms
     * ticks.
     */
    private class TimeCountReg extends CountDownTimer {

        public TimeCountReg(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * When the time runs out the button text and colour are restored and it can be tapped
         * again.
         */
        @Override
        public void onFinish() {
            tv_fxsrz_getybd.setText("获取验证码");
            tv_fxsrz_getybd.setTextColor(getResources().getColor(R.color.wathetblue));
            tv_fxsrz_getybd.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button stays unclickable during the countdown so no second code request can
            // start.
            tv_fxsrz_getybd.setClickable(false);
            // Shows whole seconds left by integer division, e.g. 59500 ms gives "59s"; with 500 ms
            // ticks each number appears about twice.
            tv_fxsrz_getybd.setText(millisUntilFinished / 1000 + "s");
            tv_fxsrz_getybd.setTextColor(getResources().getColor(R.color.wathetblue));
        }
    }

    /**
     * Sends a verification code to the current mobile value and starts the countdown on success.
     */
    private class SendVerifyAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // Both mobile and message are read when the task runs, so the phone typed at tap time
            // is used.
            return DataProvider.send_verify(getBaseHander(), mobile, message, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jo = new JSONObject((String) o);
                int code = jo.getInt("code");
                // This reply is read with key "msg", unlike the other replies on this screen which
                // use "message".
                String msg = jo.getString("msg");

                if (code == 1000) {
                    MessageTool.showLong("发送成功");
                    // The timer is started only after the server confirms the send, so a failed
                    // request leaves the button usable.
                    new TimeCountReg(60000L, 500L).start();

                } else {
                    MessageTool.showLong("" + msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }

    //获取分销商认证资料
    private class GetDistributordataAsynctask extends BaseAsynctask<Object> {

        /**
         * Loads the saved application for the logged‑in user with the stored token.
         */
        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.getdistributordata(getBaseHander(), user_id, token, getApplicationContext());
        }

        /**
         * Resets the lists, then on code 1000 sets payment state and button text, and for an
         * existing application fills the form, shows its review state and the single saved
         * licence.
         */
        @Override
        protected void onPostExecute(Object o) {

            try {
                // Turnover lists are replaced with new empty lists; the licence lists are cleared
                // in place.
                list_turnover_title = new ArrayList<>();
                list_turnover_status = new ArrayList<>();
                list_business_license_id.clear();
                list_business_license_link.clear();
                JSONObject jo = new JSONObject((String) o);
                int code = jo.getInt("code");
                if (code == 1000) {
                    JSONObject data = jo.getJSONObject("data");
                    // is_distribution "2" pre‑fills the form from the saved application; "1"
                    // changes nothing on screen.
                    String is_distribution = data.getString("is_distribution");
                    // is_pay and pay_money are kept for the submit callback, which decides on them
                    // whether to open the payment screen.
                    is_pay = data.getString("is_pay");
                    pay_money = data.getString("pay_money");
                    // "0" turns the submit button into a pay button showing the fee, e.g.
                    // pay_money "99" gives a label with ￥99.
                    if ("0".equals(is_pay)) {      //未支付
                        tv_fxsrz_right.setText("支付￥" + pay_money + "，立即升级至尊会员");
                    } else {
                        tv_fxsrz_right.setText("提交审核信息");
                    }

                    if ("2".equals(is_distribution)) {
                        String _company_name = data.getString("company_name");
                        String _real_name = data.getString("real_name");

                        et_fxsrz_realname.setText("" + _real_name);
                        et_fxsrz_company_name.setText("" + _company_name);

                        // A non‑empty licence array marks an earlier submission; its status and
                        // images are then shown.
                        JSONArray list_business_license = data.getJSONArray("business_license");
                        if (list_business_license.length() != 0) {
                            isfirst = "1";
                            // Any failure reading status or remarks is swallowed, so the image
                            // list below is still parsed.
                            try {
                                String _status = data.getString("status");
                                String _remarks = data.getString("remarks");
                                // Status "1" shows the under‑review banner; "3" shows the
                                // rejection banner with the server's remarks. Other values leave
                                // the banner hidden.
                                if ("1".equals(_status)) {
                                    fra_fxsrz_state.setVisibility(View.VISIBLE);
                                    img_fxsrz_state.setBackgroundResource(R.mipmap.grrz_shz);
                                    tv_fxsrz_state.setText("审核中");
                                    tv_fxsrz_state_reason.setText("您的认证已提交,请耐心等待审核");
                                } else if ("3".equals(_status)) {
                                    fra_fxsrz_state.setVisibility(View.VISIBLE);
                                    img_fxsrz_state.setBackgroundResource(R.mipmap.grrz_shwtg);
                                    tv_fxsrz_state.setText("抱歉,您的认证未通过");
                                    tv_fxsrz_state_reason.setText("" + _remarks);
                                }
                            } catch (Exception e) {

                            }

                            // Builds parallel id and link lists, one entry per returned image.
                            for (int i = 0; i < list_business_license.length(); i++) {
                                JSONObject _business_license = (JSONObject) list_business_license.get(i);
                                String img_id = _business_license.getString("img_id");
                                String img_link = _business_license.getString("img_link");

                                list_business_license_id.add(img_id);
                                list_business_license_link.add(img_link);
                            }
                            // Only exactly one image is shown: its id becomes
                            // old_business_license, the flag becomes "1", and Glide loads its link
                            // into the rounded view. With two or more images the lists are filled
                            // but nothing is displayed.
                            if (list_business_license_link.size() == 1) {
                                old_business_license = list_business_license_id.get(0);
                                ischoice1_yyzz = "1";

                                recyclerView3.setVisibility(View.GONE);
                                cusImgView_fxsrz_yyzz.setVisibility(View.VISIBLE);
                                Glide.with(DistributorRenZhengActivity.this)
                                        .load(list_business_license_link.get(0))
                                        .into(cusImgView_fxsrz_yyzz);
                            }
                        } else {
                            // No saved images means a first submission.
                            isfirst = "0";
                        }
                    } else if ("1".equals(is_distribution)) {

                    }
                } else if (code == 1080) {
                    // Code 1080 asks the user to log in again; other codes are ignored silently.
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The superclass hook is called after parsing, including when parsing threw.
            super.onPostExecute(o);

        }
    }
}
