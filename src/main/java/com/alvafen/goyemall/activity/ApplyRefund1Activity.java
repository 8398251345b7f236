/*
 * Builds and submits a refund request for one order business, in one of two modes picked by the
 * intent extra "first". With "1" the goods arrive as parallel string lists on the intent;
 * OrderDetailsAsynctask fills the amount breakdown and then the goods list. With "2"
 * ShowRefundAsynctask loads a stored request, pre-fills every field and up to five stored images,
 * and reorders the goods so the refunded ones come first. On submit, onClick reads the selected
 * rows back from ApplyAdapter, encodes local pictures as base64 data URIs and posts with OkHttp to
 * apply_refund or edit_refund.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.adapter.ApplyAdapter;
import com.alvafen.goyemall.adapter.ImagePicker1Adapter;
import com.alvafen.goyemall.adapter.ImagePicker2Adapter;
import com.alvafen.goyemall.adapter.ImagePicker3Adapter;
import com.alvafen.goyemall.adapter.ImagePicker4Adapter;
import com.alvafen.goyemall.adapter.ImagePicker5Adapter;
import com.alvafen.goyemall.adapter.ImagePickerAdapter;
import com.alvafen.goyemall.bean.ShopCarDataBean;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.GlideImageLoader;
import com.alvafen.goyemall.util.ImageUtils;
import com.alvafen.goyemall.util.NetUtil;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.CustomRoundAngleImageView;
import com.alvafen.goyemall.view.ExpandableListViewForScrollView;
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

/**
 * Registers itself as the click listener for every tappable view wired in setLister, and onClick
 * dispatches on the view id. Most fields below are shared state: the async tasks fill them,
 * onActivityResult and the picker callbacks change the image slots, and the submit branch of
 * onClick reads them all back.
 */
public class ApplyRefund1Activity extends BaseActivity implements View.OnClickListener{

    private Context context;
    /**
     * Opened in getData from the private "use_id" preferences; only its "user_id" and "user_token"
     * entries are read, and each becomes an empty string when missing.
     */
    private SharedPreferences share_use_id;
    private LinearLayout lin_sqtk1_back,lin_apply_jtk,lin_apply_thtk,lin_apply_reason,lin_apply_refund,lin_apply_refund1,lin_apply_refund2;
    private TextView tv_apply_shopname,tv_apply_allmoney,tv_apply_freight,tv_apply_tkje,tv_apply_reason,tv_apply_submit;
    private RelativeLayout rel_apply_jtk1,rel_apply_thtk1,rel_apply_jtk2,rel_apply_thtk2;
    private MyListView listView1_sqth;
    /**
     * allmoney holds the goods amount shown to the user: it is taken from the intent in mode "1"
     * and computed from the server amounts in mode "2". freight is also handed to ApplyAdapter, so
     * it must be set before initExpandableListView runs.
     */
    private String allmoney,freight;
    private OrderDetailsAsynctask orderDetailsAsynctask;
    private ShowRefundAsynctask showRefundAsynctask;
    /**
     * Quantities passed to ApplyAdapter along with list_num, one entry per goods row in display
     * order. Mode "1" copies list_goods_num into it; mode "2" rebuilds it in ShowRefundAsynctask,
     * always with the quantity from the order rather than from the stored refund.
     */
    private ArrayList<String> list_num_=new ArrayList<String>();
    /**
     * Parallel lists for the order's goods, where index i in each list describes the same row. In
     * mode "1" getData replaces these empty lists with the ones from the intent; in mode "2"
     * ShowRefundAsynctask fills them from the server. The mode "1" submit pairs
     * list_order_goods_id.get(i) with adapter row i, so the adapter rows must keep the order of
     * these lists.
     */
    private ArrayList<String> list_order_goods_id=new ArrayList<String>();
    private ArrayList<String> list_goods_id=new ArrayList<String>();
    private ArrayList<String> list_goods_name=new ArrayList<String>();
    private ArrayList<String> list_goods_img=new ArrayList<String>();
    private ArrayList<String> list_goods_num=new ArrayList<String>();
    private ArrayList<String> list_goods_price=new ArrayList<String>();
    /**
     * Stays empty in mode "1", which makes initData mark every row unselected; mode "2" adds one
     * false per goods row.
     */
    private ArrayList<Boolean> list_ischoice=new ArrayList<Boolean>();

    /**
     * Working copy of the order's goods, used only in mode "2": ShowRefundAsynctask copies every
     * row here, removes the rows that belong to the stored refund, and appends what is left after
     * the refunded rows.
     */
    private ArrayList<String> list__order_goods_id=new ArrayList<String>();
    private ArrayList<String> list__goods_id=new ArrayList<String>();
    private ArrayList<String> list__goods_name=new ArrayList<String>();
    private ArrayList<String> list__goods_img=new ArrayList<String>();
    private ArrayList<String> list__goods_num=new ArrayList<String>();
    private ArrayList<String> list__goods_price=new ArrayList<String>();
    private ArrayList<Boolean> list__ischoice=new ArrayList<Boolean>();

    /**
     * Only list_order_goods_id_r and list_goods_num_r receive values: the order_goods ids and
     * quantities listed in the stored refund. The other lists in this group are only emptied by
     * clear().
     */
    private ArrayList<String> list_order_goods_id_r=new ArrayList<String>();
    private ArrayList<String> list_goods_id_r=new ArrayList<String>();
    private ArrayList<String> list_goods_name_r=new ArrayList<String>();
    private ArrayList<String> list_goods_img_r=new ArrayList<String>();
    private ArrayList<String> list_goods_num_r=new ArrayList<String>();
    private ArrayList<String> list_goods_price_r=new ArrayList<String>();
    private ArrayList<Boolean> list_ischoice_r=new ArrayList<Boolean>();

    /**
     * Final row order for mode "2": refunded goods first, selected and with the refund's quantity,
     * then the remaining goods unselected. initData builds the list from these, and the mode "2"
     * submit reads list_order_g_id_r.get(i) for adapter row i, so these lists and the adapter rows
     * share one index.
     */
    private ArrayList<String> list_order_g_id_r=new ArrayList<String>();
    private ArrayList<String> list_g_id_r=new ArrayList<String>();
    private ArrayList<String> list_g_name_r=new ArrayList<String>();
    private ArrayList<String> list_g_img_r=new ArrayList<String>();
    private ArrayList<String> list_g_num_r=new ArrayList<String>();
    private ArrayList<String> list_g_price_r=new ArrayList<String>();
    private ArrayList<Boolean> list_isc_r=new ArrayList<Boolean>();

    private TuiKMegAdapter tuiKMegAdapter;
    /**
     * first is the mode flag from the intent. reason, describe and the two amounts are read from
     * the form only after submit passes its checks, just before the upload methods use them.
     */
    private String user_id,token,shopname,order_business_id,reason,describe,apply_goods_money,apply_freight_money,first;
    private CustomRoundAngleImageView cusImgView1,cusImgView2,cusImgView3,cusImgView4,cusImgView5;
    private TextView tv_apply_freight_money,tv_apply_coupon_money,tv_apply_integral_deduction,tv_apply_use_user_money,tv_apply_member_money,tv_apply_pay;
    private EditText et_apply_tkje,et_apply_tksm,et_apply_feemoney;
    private TextView tv_apply_feemoney;
    private ExpandableListViewForScrollView elv_apply;
    private ApplyAdapter applyAdapter;
    /**
     * Group list handed to ApplyAdapter. initData appends one group per call, and both initData
     * and the submit branch read only group 0.
     */
    private List<ShopCarDataBean.ShopDatasBean> shop_datas = new ArrayList<ShopCarDataBean.ShopDatasBean>();
    /**
     * Quantities of the goods in group 0. initData fills this list after initExpandableListView
     * has already given this same list object to the adapter.
     */
    private List<String> list_num = new ArrayList<String>();

    private ReturnReasonAsynctask returnReasonAsynctask;

    /**
     * Static, so the reason options outlive this activity and are shared by every instance.
     * ReturnReasonAsynctask replaces them only when the server returns a non-empty array;
     * otherwise the previous options stay.
     */
    private static final List<String> options1Items = new ArrayList<>();

    /**
     * Selected goods as "order_goods_id,quantity" pairs joined by "&", rebuilt on each tap of the
     * submit button.
     */
    private String order_goods="";
    /**
     * Refund kind sent to the server. The jtk rows set "1", the thtk rows set "2", and mode "2"
     * restores it from the stored request.
     */
    private String type="1";

    /**
     * Main multi-picture grid of up to maxImgCount pictures. Its pictures are uploaded in mode
     * "1", and in mode "2" when the stored request had no images.
     */
    private ImagePickerAdapter adapter;
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    private int maxImgCount = 5;               //允许选择图片最大数
    private RecyclerView recyclerView;
    /**
     * adapter1 to adapter5, with selImageList1 to selImageList5, are five single-picture slots,
     * each created with a limit of 1. Mode "2" uses them to replace or add the picture at one
     * position of the stored request.
     */
    private ImagePicker1Adapter adapter1;
    private ArrayList<ImageItem> selImageList1; //当前选择的所有图片
    private RecyclerView recyclerView1;
    private ImagePicker2Adapter adapter2;
    private ArrayList<ImageItem> selImageList2; //当前选择的所有图片
    private RecyclerView recyclerView2;
    private ImagePicker3Adapter adapter3;
    private ArrayList<ImageItem> selImageList3; //当前选择的所有图片
    private RecyclerView recyclerView3;
    private ImagePicker4Adapter adapter4;
    private ArrayList<ImageItem> selImageList4; //当前选择的所有图片
    private RecyclerView recyclerView4;
    private ImagePicker5Adapter adapter5;
    private ArrayList<ImageItem> selImageList5; //当前选择的所有图片
    private RecyclerView recyclerView5;
    /**
     * Mode "1" payload: the main grid's pictures as data URIs joined by "&", or empty when no
     * picture was chosen.
     */
    private String img="";
    private String str_pic="";
    /**
     * True when the stored request returned at least one image URL. It decides between the
     * per-slot encoding and the main-grid encoding in the mode "2" submit.
     */
    private boolean is_pic;
    /**
     * Image URLs of the stored request in server order. Slot k shows entry k-1 and, while its flag
     * is "1", sends it again.
     */
    private ArrayList<String> list_refund_img=new ArrayList<String>();
    /**
     * Per-slot state for the five slots: "0" sends nothing, "1" sends the stored URL at the same
     * position again, "2" sends the slot's local picture as a data URI. ShowRefundAsynctask sets
     * "1" for each slot that has a stored image, a pick result sets "2", and a preview result sets
     * "0" or "2".
     */
    private String ischoice1="0",ischoice2="0",ischoice3="0",ischoice4="0",ischoice5="0";
    /**
     * Mode "2" payload: img_edit holds new pictures as data URIs and imgurl_edit holds the stored
     * URLs to keep, each joined by "&".
     */
    private String img_edit="",imgurl_edit="";
    /**
     * Identifier of the stored request, read from the first return_order entry and sent with
     * edit_refund.
     */
    private String return_business_sn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration under the key "ApplyRefund1Activity" happens before the layout is set. The
        // upload callbacks later remove a different key, "OrderDetailsActivity", from the same
        // manager.
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("ApplyRefund1Activity", this);
        setContentView(R.layout.activity_apply_refund1);

        // The order matters. getData writes directly to views bound in initUI and to the
        // recyclerView created in initWidget, so both must run first. setLister runs last because
        // it attaches listeners to views that initUI has bound.
        initImagePicker();
        initWidget();

        initUI();
        getData();
        setLister();
    }

    /**
     * Configures the shared ImagePicker singleton once. Every later pick goes through this same
     * instance, which is why each launcher below overwrites the select limit just before it opens
     * the picker.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(true);                            //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        // Single-choice mode, so the crop settings below apply to each picked picture.
        imagePicker.setMultiMode(false);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        // Crop frame of 800 by 800 pixels, saved as a 1000 by 1000 output picture.
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }

    /**
     * Wires six image pickers: the main grid and five single-picture slots. Each has its own pair
     * of request codes, one for picking and one for preview, which onActivityResult uses to route
     * results back to the right list: main 100/101, slot 1 600/601, slot 2 200/201, slot 3
     * 300/301, slot 4 400/401, slot 5 500/501.
     */
    private void initWidget() {
        recyclerView =(RecyclerView)findViewById(R.id.recyclerView);
        selImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(new ImagePickerAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // ImagePickerAdapter reports its add cell as position -1. Any other value is the
                // index of a chosen picture and opens the preview instead.
                switch (position) {
                    case -1:
                        List<String> names = new ArrayList<>();
                        names.add("拍照");
                        names.add("相册");
                        showDialog(new SelectDialog.SelectDialogListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Dialog row 0 opens the camera and row 1 the album. Both launch
                                // ImageGridActivity; only the camera one sets EXTRAS_TAKE_PICKERS.
                                switch (position) {
                                    case 0:
                                        // The limit counts only the free places: with 2 pictures
                                        // already chosen, 5 - 2 = 3 more may be picked.
                                        ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                                        //打开拍照
                                        Intent intent = new Intent(ApplyRefund1Activity.this, ImageGridActivity.class);
                                        intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
                                        startActivityForResult(intent, 100);
                                        break;
                                    case 1:
                                        ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                                        //打开相册
                                        Intent intent1 = new Intent(ApplyRefund1Activity.this, ImageGridActivity.class);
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
                        Intent intentPreview = new Intent(ApplyRefund1Activity.this, ImagePreviewDelActivity.class);
                        // The preview gets the adapter's current list and returns the remaining
                        // pictures under request code 101, where onActivityResult replaces
                        // selImageList with them.
                        intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
                        intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                        intentPreview.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
                        startActivityForResult(intentPreview, 101);
                        break;
                }
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        recyclerView1 =(RecyclerView)findViewById(R.id.recyclerView1);
        selImageList1 = new ArrayList<>();
        adapter1 = new ImagePicker1Adapter(this, selImageList1, 1);
        adapter1.setOnItemClickListener(new ImagePicker1Adapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Slot 1 reports its add cell as -6, not -1; slots 2 to 5 use -2 to -5. Each
                // listener therefore matches only its own adapter's value.
                switch (position) {
                    case -6:
                        List<String> names1 = new ArrayList<>();
                        names1.add("拍照");
                        names1.add("相册");
                        showDialog(new SelectDialog.SelectDialogListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                switch (position) {
                                    case 0:
                                        // Single slot: with the slot empty the limit is 1 - 0 = 1.
                                        ImagePicker.getInstance().setSelectLimit(1 - selImageList1.size());
                                        //打开拍照
                                        Intent intent = new Intent(ApplyRefund1Activity.this, ImageGridActivity.class);
                                        intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
                                        // Request code 600 is routed to slot 1 in
                                        // onActivityResult, the same code the stored-image view
                                        // cusImgView1 uses.
                                        startActivityForResult(intent, 600);
                                        break;
                                    case 1:
                                        ImagePicker.getInstance().setSelectLimit(1 - selImageList1.size());
                                        //打开相册
                                        Intent intent1 = new Intent(ApplyRefund1Activity.this, ImageGridActivity.class);
                                        startActivityForResult(intent1, 600);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, names1);
                        break;
                    default:
                        //打开预览
                        Intent intentPreview1 = new Intent(ApplyRefund1Activity.this, ImagePreviewDelActivity.class);
                        intentPreview1.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter1.getImages());
                        intentPreview1.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                        intentPreview1.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
                        startActivityForResult(intentPreview1, 601);
                        // Opening a preview marks the slot as empty until the preview hands back
                        // the images that are left (601); a kept image sets it back to "2".
                        ischoice1="0";
                        break;
                }
            }
        });
        // One-column grid, since the slot holds one picture.
        recyclerView1.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView1.setHasFixedSize(true);
        recyclerView1.setAdapter(adapter1);

        recyclerView2 =(RecyclerView)findViewById(R.id.recyclerView2);
        selImageList2 = new ArrayList<>();
        adapter2 = new ImagePicker2Adapter(this, selImageList2, 1);
        adapter2.setOnItemClickListener(new ImagePicker2Adapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                switch (position) {
                    // Add-cell value of slot 2.
                    case -2:
                        List<String> names1 = new ArrayList<>();
                        names1.add("拍照");
                        names1.add("相册");
                        showDialog(new SelectDialog.SelectDialogListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                switch (position) {
                                    case 0:
                                        ImagePicker.getInstance().setSelectLimit(1 - selImageList2.size());
                                        //打开拍照
                                        Intent intent = new Intent(ApplyRefund1Activity.this, ImageGridActivity.class);
                                        intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
                                        // Request code 200 routes the result to slot 2, where it
                                        // sets ischoice2 to "2".
                                        startActivityForResult(intent, 200);
                                        break;
                                    case 1:
                                        ImagePicker.getInstance().setSelectLimit(1 - selImageList2.size());
                                        //打开相册
                                        Intent intent1 = new Intent(ApplyRefund1Activity.this, ImageGridActivity.class);
                                        startActivityForResult(intent1, 200);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, names1);
                        break;
                    default:
                        //打开预览
                        Intent intentPreview1 = new Intent(ApplyRefund1Activity.this, ImagePreviewDelActivity.class);
                        intentPreview1.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter2.getImages());
                        intentPreview1.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                        intentPreview1.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
                        startActivityForResult(intentPreview1, 201);
                        // Same preview reset as slot 1, here for slot 2 with request code 201.
                        ischoice2="0";
                        break;
                }
            }
        });
        recyclerView2.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView2.setHasFixedSize(true);
        recyclerView2.setAdapter(adapter2);

        recyclerView3 =(RecyclerView)findViewById(R.id.recyclerView3);
        selImageList3 = new ArrayList<>();
        adapter3 = new ImagePicker3Adapter(this, selImageList3, 1);
        adapter3.setOnItemClickListener(new ImagePicker3Adapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                switch (position) {
                    // Add-cell value of slot 3.
                    case -3:
                        List<String> names1 = new ArrayList<>();
                        names1.add("拍照");
                        names1.add("相册");
                        showDialog(new SelectDialog.SelectDialogListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                switch (position) {
                                    case 0:
                                        ImagePicker.getInstance().setSelectLimit(1 - selImageList3.size());
                                        //打开拍照
                                        Intent intent = new Intent(ApplyRefund1Activity.this, ImageGridActivity.class);
                                        intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
                                        // Request code 300 routes the result to slot 3.
                                        startActivityForResult(intent, 300);
                                        break;
                                    case 1:
                                        ImagePicker.getInstance().setSelectLimit(1 - selImageList3.size());
                                        //打开相册
                                        Intent intent1 = new Intent(ApplyRefund1Activity.this, ImageGridActivity.class);
                                        startActivityForResult(intent1, 300);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, names1);
                        break;
                    default:
                        //打开预览
                        Intent intentPreview1 = new Intent(ApplyRefund1Activity.this, ImagePreviewDelActivity.class);
                        intentPreview1.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter3.getImages());
                        intentPreview1.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                        intentPreview1.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
                        startActivityForResult(intentPreview1, 301);
                        // Preview reset for slot 3, answered under request code 301.
                        ischoice3="0";
                        break;
                }
            }
        });
        recyclerView3.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView3.setHasFixedSize(true);
        recyclerView3.setAdapter(adapter3);

        recyclerView4 =(RecyclerView)findViewById(R.id.recyclerView4);
        selImageList4 = new ArrayList<>();
        adapter4 = new ImagePicker4Adapter(this, selImageList4, 1);
        adapter4.setOnItemClickListener(new ImagePicker4Adapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                switch (position) {
                    // Add-cell value of slot 4.
                    case -4:
                        List<String> names1 = new ArrayList<>();
                        names1.add("拍照");
                        names1.add("相册");
                        showDialog(new SelectDialog.SelectDialogListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                switch (position) {
                                    case 0:
                                        ImagePicker.getInstance().setSelectLimit(1 - selImageList4.size());
                                        //打开拍照
                                        Intent intent = new Intent(ApplyRefund1Activity.this, ImageGridActivity.class);
                                        intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
                                        // Request code 400 routes the result to slot 4.
                                        startActivityForResult(intent, 400);
                                        break;
                                    case 1:
                                        ImagePicker.getInstance().setSelectLimit(1 - selImageList4.size());
                                        //打开相册
                                        Intent intent1 = new Intent(ApplyRefund1Activity.this, ImageGridActivity.class);
                                        startActivityForResult(intent1, 400);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, names1);
                        break;
                    default:
                        //打开预览
                        Intent intentPreview1 = new Intent(ApplyRefund1Activity.this, ImagePreviewDelActivity.class);
                        intentPreview1.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter4.getImages());
                        intentPreview1.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                        intentPreview1.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
                        startActivityForResult(intentPreview1, 401);
                        // Preview reset for slot 4, answered under request code 401.
                        ischoice4="0";
                        break;
                }
            }
        });
        recyclerView4.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView4.setHasFixedSize(true);
        recyclerView4.setAdapter(adapter4);

        recyclerView5 =(RecyclerView)findViewById(R.id.recyclerView5);
        selImageList5 = new ArrayList<>();
        adapter5 = new ImagePicker5Adapter(this, selImageList5, 1);
        adapter5.setOnItemClickListener(new ImagePicker5Adapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                switch (position) {
                    // Add-cell value of slot 5.
                    case -5:
                        List<String> names1 = new ArrayList<>();
                        names1.add("拍照");
                        names1.add("相册");
                        showDialog(new SelectDialog.SelectDialogListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                switch (position) {
                                    case 0:
                                        ImagePicker.getInstance().setSelectLimit(1 - selImageList5.size());
                                        //打开拍照
                                        Intent intent = new Intent(ApplyRefund1Activity.this, ImageGridActivity.class);
                                        intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
                                        // Request code 500 routes the result to slot 5.
                                        startActivityForResult(intent, 500);
                                        break;
                                    case 1:
                                        ImagePicker.getInstance().setSelectLimit(1 - selImageList5.size());
                                        //打开相册
                                        Intent intent1 = new Intent(ApplyRefund1Activity.this, ImageGridActivity.class);
                                        startActivityForResult(intent1, 500);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, names1);
                        break;
                    default:
                        //打开预览
                        Intent intentPreview1 = new Intent(ApplyRefund1Activity.this, ImagePreviewDelActivity.class);
                        intentPreview1.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter5.getImages());
                        intentPreview1.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                        intentPreview1.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
                        startActivityForResult(intentPreview1, 501);
                        // Preview reset for slot 5, answered under request code 501.
                        ischoice5="0";
                        break;
                }
            }
        });
        recyclerView5.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView5.setHasFixedSize(true);
        recyclerView5.setAdapter(adapter5);
    }

    /**
     * Creates the camera/album dialog with the given listener and row names. It is shown only
     * while the activity is not finishing, but the dialog object is returned either way.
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
     * 组装订单商品数据并显示到列表
     */
    private void initData(List<String> list_goods__id,List<String> list_goods__name, List<String> list_goods__img,List<String> list_goods__num,List<String> list_goods__price,List<Boolean> list_ischoice_) {
        // Turns six parallel lists into one ShopDatasBean group named after shopname, with one
        // ShopBean per index, and appends it to shop_datas. The id, image, quantity and price
        // lists must be at least as long as the names list. list_ischoice_ may instead be empty,
        // which leaves every row unselected.
        ShopCarDataBean.ShopDatasBean shopDatasBean;
        shopDatasBean = new ShopCarDataBean.ShopDatasBean();
        // Nothing is appended when there are no names; the loop below still reads group 0, so a
        // group must already exist by then.
        if (list_goods__name.size() != 0) {
            List<ShopCarDataBean.ShopDatasBean.ShopBean> list_shopBean = new ArrayList<ShopCarDataBean.ShopDatasBean.ShopBean>();
            for (int i = 0; i < list_goods__name.size(); i++) {
                ShopCarDataBean.ShopDatasBean.ShopBean sBean = new ShopCarDataBean.ShopDatasBean.ShopBean();
                sBean.setGoods_id(list_goods__id.get(i));
                sBean.setGoods_name(list_goods__name.get(i));
                sBean.setImg_link(list_goods__img.get(i));
                sBean.setSale_price(list_goods__price.get(i));
                sBean.setGoods_num(list_goods__num.get(i));
                // An empty choice list means unselected; otherwise its entry at the same index is
                // used, so it must match the names list in length.
                if (list_ischoice_.size()==0){
                    sBean.setIsSelect(false);
                }else {
                    sBean.setIsSelect(list_ischoice_.get(i));
                }

                list_shopBean.add(sBean);
            }
            shopDatasBean.setBusiness_name(shopname);
            shopDatasBean.setGoods(list_shopBean);
            shop_datas.add(shopDatasBean);
        }

        // Copies each quantity of group 0 into list_num, the list ApplyAdapter was given, and then
        // passes the groups on to be shown.
        for (int i=0;i<shop_datas.get(0).getGoods().size();i++){
            list_num.add(shop_datas.get(0).getGoods().get(i).getGoods_num());
        }
        initExpandableListViewData(shop_datas);
    }

    /**
     * Attaches this activity as click listener to the back row, both pairs of type rows, the
     * reason row, the submit button and the five stored-image views, then adds watchers to the two
     * amount fields.
     */
    private void setLister(){
        lin_sqtk1_back.setOnClickListener(this);
        rel_apply_jtk1.setOnClickListener(this);
        rel_apply_thtk1.setOnClickListener(this);
        rel_apply_jtk2.setOnClickListener(this);
        rel_apply_thtk2.setOnClickListener(this);
        lin_apply_reason.setOnClickListener(this);
        tv_apply_submit.setOnClickListener(this);
        cusImgView1.setOnClickListener(this);
        cusImgView2.setOnClickListener(this);
        cusImgView3.setOnClickListener(this);
        cusImgView4.setOnClickListener(this);
        cusImgView5.setOnClickListener(this);
        et_apply_tkje.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the label beside the goods amount only while the field holds non-blank
                // text; a field of spaces counts as empty because of trim().
                if ("".equals(et_apply_tkje.getText().toString().trim())){
                    tv_apply_tkje.setVisibility(View.GONE);
                }else {
                    tv_apply_tkje.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_apply_feemoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule for the freight amount field and its label.
                if ("".equals(et_apply_feemoney.getText().toString().trim())){
                    tv_apply_feemoney.setVisibility(View.GONE);
                }else {
                    tv_apply_feemoney.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @SuppressWarnings("deprecation")
    private void initUI(){
        // Binds every view the other methods use; it must run before getData, setLister and the
        // async callbacks.
        lin_sqtk1_back=(LinearLayout)findViewById(R.id.lin_sqtk1_back);
        tv_apply_shopname=(TextView)findViewById(R.id.tv_apply_shopname);
        tv_apply_allmoney=(TextView)findViewById(R.id.tv_apply_allmoney);
        tv_apply_freight=(TextView)findViewById(R.id.tv_apply_freight);
        et_apply_tkje=(EditText)findViewById(R.id.et_apply_tkje);
        tv_apply_tkje=(TextView)findViewById(R.id.tv_apply_tkje);
        lin_apply_jtk=(LinearLayout)findViewById(R.id.lin_apply_jtk);
        lin_apply_thtk=(LinearLayout)findViewById(R.id.lin_apply_thtk);
        rel_apply_jtk1=(RelativeLayout)findViewById(R.id.rel_apply_jtk1);
        rel_apply_thtk1=(RelativeLayout)findViewById(R.id.rel_apply_thtk1);
        rel_apply_jtk2=(RelativeLayout)findViewById(R.id.rel_apply_jtk2);
        rel_apply_thtk2=(RelativeLayout)findViewById(R.id.rel_apply_thtk2);
        lin_apply_reason=(LinearLayout)findViewById(R.id.lin_apply_reason);
        tv_apply_reason=(TextView)findViewById(R.id.tv_apply_reason);
        et_apply_tksm=(EditText)findViewById(R.id.et_apply_tksm);
        et_apply_feemoney=(EditText)findViewById(R.id.et_apply_feemoney);
        tv_apply_feemoney=(TextView)findViewById(R.id.tv_apply_feemoney);
        tv_apply_submit=(TextView)findViewById(R.id.tv_apply_submit);
        tv_apply_freight_money=(TextView)findViewById(R.id.tv_apply_freight_money);
        tv_apply_coupon_money=(TextView)findViewById(R.id.tv_apply_coupon_money);
        tv_apply_integral_deduction=(TextView)findViewById(R.id.tv_apply_integral_deduction);
        tv_apply_use_user_money=(TextView)findViewById(R.id.tv_apply_use_user_money);
        tv_apply_member_money=(TextView)findViewById(R.id.tv_apply_member_money);
        tv_apply_pay=(TextView)findViewById(R.id.tv_apply_pay);

        /*退款商品 信息*/
        listView1_sqth=(MyListView)findViewById(R.id.listView1_sqth);
        // Transparent selector, so a tapped row gets no highlight. TuiKMegAdapter reads
        // list_goods_name and its sibling lists each time a row is drawn.
        listView1_sqth.setSelector(new ColorDrawable(Color.TRANSPARENT));
        tuiKMegAdapter=new TuiKMegAdapter();
        listView1_sqth.setAdapter(tuiKMegAdapter);

        elv_apply=(ExpandableListViewForScrollView)findViewById(R.id.elv_apply);
        // lin_apply_refund holds the five stored-image slots. It is swapped with the main
        // recyclerView, depending on whether the stored request had images.
        lin_apply_refund=(LinearLayout)findViewById(R.id.lin_apply_refund);
        /*显示已退款图片*/
        lin_apply_refund1=(LinearLayout)findViewById(R.id.lin_apply_refund1);
        lin_apply_refund2=(LinearLayout)findViewById(R.id.lin_apply_refund2);
        cusImgView1=(CustomRoundAngleImageView)findViewById(R.id.cusImgView1);
        cusImgView2=(CustomRoundAngleImageView)findViewById(R.id.cusImgView2);
        cusImgView3=(CustomRoundAngleImageView)findViewById(R.id.cusImgView3);
        cusImgView4=(CustomRoundAngleImageView)findViewById(R.id.cusImgView4);
        cusImgView5=(CustomRoundAngleImageView)findViewById(R.id.cusImgView5);
    }

    private void getData(){
        share_use_id=getSharedPreferences("use_id",MODE_PRIVATE);
        // Both values become empty strings when the user has not stored an id or token.
        user_id=share_use_id.getString("user_id","");
        token=share_use_id.getString("user_token","");

        Intent intent=getIntent();
        order_business_id=intent.getStringExtra("order_business_id");
        first=intent.getStringExtra("first");
        // Mode "1": goods and amounts come from the caller, and the goods list appears only after
        // OrderDetailsAsynctask succeeds.
        if ("1".equals(first)){
            list_order_goods_id = intent.getStringArrayListExtra("list_order_goods_id");
            list_goods_id = intent.getStringArrayListExtra("list_goods_id");
            list_goods_name = intent.getStringArrayListExtra("list_goods_name");
            list_goods_img = intent.getStringArrayListExtra("list_goods_img");
            list_goods_num = intent.getStringArrayListExtra("list_goods_num");
            list_goods_price = intent.getStringArrayListExtra("list_goods_price");
            shopname=intent.getStringExtra("shopname");
            allmoney=intent.getStringExtra("allmoney");
            freight=intent.getStringExtra("freight");

            /*去掉金额前的￥符号*/
            String s_allmoney;
            // Removes the first character when a ￥ is present, so the number is shown with exactly
            // one symbol: "￥25.00" becomes "25.00", while "25.00" is kept as it is.
            if (allmoney.contains("￥")){
                s_allmoney = allmoney.substring(1, allmoney.length());
            }else {
                s_allmoney = allmoney;
            }
            tv_apply_shopname.setText(""+shopname);
            tv_apply_allmoney.setText("￥"+s_allmoney);
            tv_apply_freight.setText("￥"+freight);
            et_apply_tkje.setHint("不能大于"+"￥"+s_allmoney);
            et_apply_feemoney.setHint("不能大于"+"￥"+freight);

            // list_num_ gets its own copy of the ordered quantities, separate from list_goods_num.
            for (int i=0; i<list_goods_num.size();i++){
                list_num_.add(list_goods_num.get(i));
            }

            /*订单详情 底部 信息  1:未申请退款  2:已申请退款申请、退款中*/
            orderDetailsAsynctask=new OrderDetailsAsynctask();
            orderDetailsAsynctask.execute();

            // New requests use the main grid; the stored-image slots stay hidden.
            recyclerView.setVisibility(View.VISIBLE);
            lin_apply_refund.setVisibility(View.GONE);
        }else if ("2".equals(first)){
            /*显示退款信息*/
            showRefundAsynctask=new ShowRefundAsynctask();
            showRefundAsynctask.execute();
        }

        /*退款原因*/
        returnReasonAsynctask=new ReturnReasonAsynctask();
        returnReasonAsynctask.execute();
    }

    private void initExpandableListView(){
        // Creates a new ApplyAdapter from list_num, both amount fields, freight and list_num_, and
        // attaches it. It must run after freight is known and before initData, which reaches
        // applyAdapter.setData through initExpandableListViewData.
        applyAdapter=new ApplyAdapter(this, list_num,et_apply_tkje,et_apply_feemoney,freight,list_num_);
        elv_apply.setAdapter(applyAdapter);
    }

    private void initExpandableListViewData(List<ShopCarDataBean.ShopDatasBean> beanList) {
        // Shows the groups with every group expanded, or hides the list when there are none.
        if (beanList != null && beanList.size() > 0) {
            applyAdapter.setData(beanList);
            for (int i = 0; i < applyAdapter.getGroupCount(); i++) {
                elv_apply.expandGroup(i);
            }
            //取消掉GroupView的OnClickListener事件
            elv_apply.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
                    // Returning true consumes group clicks, so the expanded groups cannot be
                    // collapsed.
                    return true;
                }
            });
            elv_apply.setVisibility(View.VISIBLE);
        } else {
            elv_apply.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results arrive with RESULT_CODE_ITEMS and are appended to the matching list.
        // Preview results arrive with RESULT_CODE_BACK and replace it. Any other result code
        // changes nothing.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS){
            if (data != null && requestCode == 100) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null){
                    // Appending keeps earlier picks: with 2 already chosen, the limit set before
                    // launch was 5 - 2 = 3, and the new pictures follow the old ones.
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);

                    recyclerView.setVisibility(View.VISIBLE);
                    lin_apply_refund.setVisibility(View.GONE);
                }
            }

            if (data != null && requestCode == 600) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null){
                    selImageList1.addAll(images);
                    adapter1.setImages(selImageList1);
                    recyclerView1.setVisibility(View.VISIBLE);
                    // A new picture in slot 1 hides the stored image view and marks the slot "2",
                    // so submit sends this picture instead of the stored URL.
                    cusImgView1.setVisibility(View.GONE);
                    ischoice1="2";
                }
            }
            if (data != null && requestCode == 200) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null){
                    selImageList2.addAll(images);
                    adapter2.setImages(selImageList2);
                    recyclerView2.setVisibility(View.VISIBLE);
                    cusImgView2.setVisibility(View.GONE);
                    ischoice2="2";
                }
            }
            if (data != null && requestCode == 300) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null){
                    selImageList3.addAll(images);
                    adapter3.setImages(selImageList3);
                    recyclerView3.setVisibility(View.VISIBLE);
                    cusImgView3.setVisibility(View.GONE);
                    ischoice3="2";
                }
            }
            if (data != null && requestCode == 400) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null){
                    selImageList4.addAll(images);
                    adapter4.setImages(selImageList4);
                    recyclerView4.setVisibility(View.VISIBLE);
                    cusImgView4.setVisibility(View.GONE);
                    ischoice4="2";
                }
            }
            if (data != null && requestCode == 500) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null){
                    selImageList5.addAll(images);
                    adapter5.setImages(selImageList5);
                    recyclerView5.setVisibility(View.VISIBLE);
                    cusImgView5.setVisibility(View.GONE);
                    ischoice5="2";
                }
            }

        }else if(resultCode == ImagePicker.RESULT_CODE_BACK){
            if (data != null && requestCode == 101) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null){
                    // The preview returns the pictures left after deletions, so the list is
                    // cleared and refilled rather than appended to.
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);

                }
            }
            if (data != null && requestCode == 601) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null){
                    selImageList1.clear();
                    selImageList1.addAll(images);
                    adapter1.setImages(selImageList1);
                    // Example: deleting the only picture of slot 1 returns an empty list, so
                    // ischoice1 becomes "0" and nothing is sent for that slot.
                    ischoice1 = selImageList1.isEmpty() ? "0" : "2";
                }
            }
            if (data != null && requestCode == 201) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null){
                    selImageList2.clear();
                    selImageList2.addAll(images);
                    adapter2.setImages(selImageList2);
                    ischoice2 = selImageList2.isEmpty() ? "0" : "2";
                }
            }
            if (data != null && requestCode == 301) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null){
                    selImageList3.clear();
                    selImageList3.addAll(images);
                    adapter3.setImages(selImageList3);
                    ischoice3 = selImageList3.isEmpty() ? "0" : "2";
                }
            }
            if (data != null && requestCode == 401) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null){
                    selImageList4.clear();
                    selImageList4.addAll(images);
                    adapter4.setImages(selImageList4);
                    ischoice4 = selImageList4.isEmpty() ? "0" : "2";
                }
            }
            if (data != null && requestCode == 501) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null){
                    selImageList5.clear();
                    selImageList5.addAll(images);
                    adapter5.setImages(selImageList5);
                    ischoice5 = selImageList5.isEmpty() ? "0" : "2";
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_sqtk1_back:
                finish();
                break;
            case R.id.rel_apply_jtk1:
            case R.id.rel_apply_jtk2:
                // Either jtk row selects type "1" and shows its panel; the thtk rows below select
                // "2" and show the other panel.
                type="1";
                lin_apply_jtk.setVisibility(View.VISIBLE);
                lin_apply_thtk.setVisibility(View.GONE);
                break;
            case R.id.rel_apply_thtk1:
            case R.id.rel_apply_thtk2:
                type="2";
                lin_apply_jtk.setVisibility(View.GONE);
                lin_apply_thtk.setVisibility(View.VISIBLE);
                break;
            case R.id.lin_apply_reason:
                // Lists options1Items. Choosing one writes its text into tv_apply_reason, which
                // the submit branch reads back later. The cancel button has empty text and a white
                // color.
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(ApplyRefund1Activity.this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3,View v) {
                        // options1 indexes options1Items, the same list passed to setPicker below.
                        String s = options1Items.get(options1);

                        tv_apply_reason.setText(s);
                    }
                }).setSubmitText("完成").setCancelText("").setTitleBgColor(Color.WHITE).setSubCalSize(12)
                        .setSubmitColor(getResources().getColor(R.color.wathetblue)).setCancelColor(Color.WHITE).setTextColorCenter(Color.BLACK).build();

                pvOptions.setPicker(options1Items);
                pvOptions.show();
                break;
            case R.id.tv_apply_submit:
                // The adapter is built when the goods load; until then there is nothing to send.
                if (applyAdapter == null) {
                    break;
                }
                /*获取选中的商品*/
                List<ShopCarDataBean.ShopDatasBean> data=applyAdapter.getDate();
                String  list_order_goods="",str_order_goods;
                // Reset so a previous tap's selection does not carry into this one.
                order_goods="";
                if ("1".equals(first)){
                    // Each selected row is put in front of what was built so far: rows with ids 11
                    // (quantity 2) and 12 (quantity 1) give "11,2&", then "12,1&11,2&".
                    for (int i=0;i<data.get(0).getGoods().size();i++){
                        if (data.get(0).getGoods().get(i).getIsSelect()){//选中的商品
                            str_order_goods=list_order_goods_id.get(i)+","+data.get(0).getGoods().get(i).getGoods_num();
                            list_order_goods=str_order_goods+"&"+list_order_goods;
                        }
                    }
                }else if ("2".equals(first)){
                    for (int i=0;i<data.get(0).getGoods().size();i++){
                        if (data.get(0).getGoods().get(i).getIsSelect()){//选中的商品
                            // Mode "2" reads ids from list_order_g_id_r because the adapter rows
                            // follow that reordered list, not list_order_goods_id.
                            str_order_goods=list_order_g_id_r.get(i)+","+data.get(0).getGoods().get(i).getGoods_num();
                            list_order_goods=str_order_goods+"&"+list_order_goods;
                        }
                    }
                }

                if (list_order_goods.length()!=0){
                    // Drops the trailing "&": "12,1&11,2&" becomes "12,1&11,2".
                    order_goods = list_order_goods.substring(0, list_order_goods.length() - 1);
                }

                if ("".equals(order_goods)){
                    //请选择商品
                    MessageTool.showShort("请选择商品");
                }else {
                    reason=tv_apply_reason.getText().toString().trim();
                    describe=et_apply_tksm.getText().toString().trim();
                    apply_goods_money=et_apply_tkje.getText().toString().trim();
                    apply_freight_money=et_apply_feemoney.getText().toString().trim();
                    // The text "选择原因" in the reason view is treated as no reason, so an empty
                    // string is sent.
                    if ("选择原因".equals(reason)){
                        reason="";
                    }
                    if ("".equals(apply_goods_money)){
                        //请填写商品退款金额
                        MessageTool.showShort("请填写商品退款金额");
                    }else {
                        // A blank freight amount is sent as "0"; the goods amount, in contrast, is
                        // required.
                        if ("".equals(apply_freight_money)){
                            apply_freight_money="0";
                        }
                        if ("1".equals(first)){
                            // Both fields are reset before each submit, so a second tap after a
                            // refusal does not send the images twice.
                            str_pic = "";
                            img = "";
                            if (selImageList.size()!=0){
                                for (int i = 0; i < selImageList.size(); i++) {
                                    String path = selImageList.get(i).path;
                                    // Each picture is encoded with ImageUtils.bitmapToString and
                                    // given a PNG data-URI prefix.
                                    String str_img = "data:image/png;base64," + ImageUtils.bitmapToString(path);
                                    str_pic = str_pic + "&" + str_img;
                                }
                                // Drops the leading "&": "&a&b" becomes "a&b".
                                img = str_pic.substring(1, str_pic.length());
                            }
                            //申请退款
                            postupload();
                        }else if ("2".equals(first)){
                            if (is_pic){
                                String str_local_img1="",str_local_img2="",str_local_img3="",str_local_img4="",str_local_img5="";
                                String str_url_img1="",str_url_img2="",str_url_img3="",str_url_img4="",str_url_img5="";
                                // Slot 1 by flag: "0" adds nothing, "1" adds the stored URL at
                                // index 0 plus "&", and "2" adds the slot's first picture as a
                                // data URI plus "&". Slots 2 to 4 follow the same rule with
                                // indexes 1 to 3.
                                if ("0".equals(ischoice1)){
                                    str_local_img1="";
                                    str_url_img1="";
                                }else if ("1".equals(ischoice1)){
                                    str_local_img1="";
                                    str_url_img1=list_refund_img.get(0)+"&";
                                }else if ("2".equals(ischoice1)){
                                    str_local_img1="data:image/png;base64,"+ImageUtils.bitmapToString(selImageList1.get(0).path)+"&";
                                    str_url_img1="";
                                }

                                if ("0".equals(ischoice2)){
                                    str_local_img2="";
                                    str_url_img2="";
                                }else if ("1".equals(ischoice2)){
                                    str_local_img2="";
                                    str_url_img2=list_refund_img.get(1)+"&";
                                }else if ("2".equals(ischoice2)){
                                    str_local_img2="data:image/png;base64,"+ImageUtils.bitmapToString(selImageList2.get(0).path)+"&";
                                    str_url_img2="";
                                }

                                if ("0".equals(ischoice3)){
                                    str_local_img3="";
                                    str_url_img3="";
                                }else if ("1".equals(ischoice3)){
                                    str_local_img3="";
                                    str_url_img3=list_refund_img.get(2)+"&";
                                }else if ("2".equals(ischoice3)){
                                    str_local_img3="data:image/png;base64,"+ImageUtils.bitmapToString(selImageList3.get(0).path)+"&";
                                    str_url_img3="";
                                }

                                if ("0".equals(ischoice4)){
                                    str_local_img4="";
                                    str_url_img4="";
                                }else if ("1".equals(ischoice4)){
                                    str_local_img4="";
                                    str_url_img4=list_refund_img.get(3)+"&";
                                }else if ("2".equals(ischoice4)){
                                    str_local_img4="data:image/png;base64,"+ImageUtils.bitmapToString(selImageList4.get(0).path)+"&";
                                    str_url_img4="";
                                }

                                if ("0".equals(ischoice5)){
                                    str_local_img5="";
                                    str_url_img5="";
                                }else if ("1".equals(ischoice5)){
                                    str_local_img5="";
                                    // Slot 5 adds no "&" because it is last.
                                    str_url_img5=list_refund_img.get(4);
                                }else if ("2".equals(ischoice5)){
                                    str_local_img5="data:image/png;base64,"+ImageUtils.bitmapToString(selImageList5.get(0).path);
                                    str_url_img5="";
                                }

                                // Slot order is kept in both strings. Example: flags
                                // "1","2","0","0","0" give imgurl_edit "url0&" and img_edit
                                // "data…&", and the checks below strip that final "&".
                                img_edit=str_local_img1+str_local_img2+str_local_img3+str_local_img4+str_local_img5;
                                imgurl_edit=str_url_img1+str_url_img2+str_url_img3+str_url_img4+str_url_img5;

                                String str_img_edit="",str_imgurl_edit="";
                                // Takes the last character of each string, so a trailing "&" can
                                // be removed once.
                                if (!"".equals(img_edit)){
                                    str_img_edit=img_edit.substring(img_edit.length()-1,img_edit.length());
                                }
                                if (!"".equals(imgurl_edit)){
                                    str_imgurl_edit=imgurl_edit.substring(imgurl_edit.length()-1,imgurl_edit.length());
                                }
                                if (str_img_edit.contains("&")){
                                    img_edit=img_edit.substring(0,img_edit.length()-1);
                                }
                                if (str_imgurl_edit.contains("&")){
                                    imgurl_edit=imgurl_edit.substring(0,imgurl_edit.length()-1);
                                }
                            }else {
                                // Without stored images the slots are not used: new pictures come
                                // from the main grid exactly as in mode "1", and no URL is kept.
                                imgurl_edit="";
                                img_edit = "";
                                str_pic = "";
                                if (selImageList.size()!=0){
                                    for (int i = 0; i < selImageList.size(); i++) {
                                        String path = selImageList.get(i).path;
                                        String str_img = "data:image/png;base64," + ImageUtils.bitmapToString(path);
                                        str_pic = str_pic + "&" + str_img;
                                    }
                                    img_edit = str_pic.substring(1, str_pic.length());
                                }
                            }
                            //修改退款申请
                            postupload_edit();
                        }
                    }
                }

                break;
            case R.id.cusImgView1:
                // Tapping a stored image opens the picker for that slot with the same request code
                // as the slot's add cell. The result then replaces the stored image and the slot
                // becomes "2".
                List<String> names1 = new ArrayList<>();
                names1.add("拍照");
                names1.add("相册");
                showDialog(new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                // The slot still counts as empty here, since stored images are not
                                // in selImageList1, so the limit is 1.
                                ImagePicker.getInstance().setSelectLimit(1 - selImageList1.size());
                                //打开拍照
                                Intent intent = new Intent(ApplyRefund1Activity.this, ImageGridActivity.class);
                                intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
                                startActivityForResult(intent, 600);
                                break;
                            case 1:
                                ImagePicker.getInstance().setSelectLimit(1 - selImageList1.size());
                                //打开相册
                                Intent intent1 = new Intent(ApplyRefund1Activity.this, ImageGridActivity.class);
                                startActivityForResult(intent1, 600);
                                break;
                            default:
                                break;
                        }
                    }
                }, names1);
                break;
            case R.id.cusImgView2:
                List<String> names2 = new ArrayList<>();
                names2.add("拍照");
                names2.add("相册");
                showDialog(new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                // Same as slot 1, routed to slot 2 by request code 200.
                                ImagePicker.getInstance().setSelectLimit(1 - selImageList2.size());
                                //打开拍照
                                Intent intent = new Intent(ApplyRefund1Activity.this, ImageGridActivity.class);
                                intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
                                startActivityForResult(intent, 200);
                                break;
                            case 1:
                                ImagePicker.getInstance().setSelectLimit(1 - selImageList2.size());
                                //打开相册
                                Intent intent1 = new Intent(ApplyRefund1Activity.this, ImageGridActivity.class);
                                startActivityForResult(intent1, 200);
                                break;
                            default:
                                break;
                        }
                    }
                }, names2);
                break;
            case R.id.cusImgView3:
                List<String> names3 = new ArrayList<>();
                names3.add("拍照");
                names3.add("相册");
                showDialog(new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                // Same as slot 1, routed to slot 3 by request code 300.
                                ImagePicker.getInstance().setSelectLimit(1 - selImageList3.size());
                                //打开拍照
                                Intent intent = new Intent(ApplyRefund1Activity.this, ImageGridActivity.class);
                                intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
                                startActivityForResult(intent, 300);
                                break;
                            case 1:
                                ImagePicker.getInstance().setSelectLimit(1 - selImageList3.size());
                                //打开相册
                                Intent intent1 = new Intent(ApplyRefund1Activity.this, ImageGridActivity.class);
                                startActivityForResult(intent1, 300);
                                break;
                            default:
                                break;
                        }
                    }
                }, names3);
                break;
            case R.id.cusImgView4:
                List<String> names4 = new ArrayList<>();
                names4.add("拍照");
                names4.add("相册");
                showDialog(new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                // Same as slot 1, routed to slot 4 by request code 400.
                                ImagePicker.getInstance().setSelectLimit(1 - selImageList4.size());
                                //打开拍照
                                Intent intent = new Intent(ApplyRefund1Activity.this, ImageGridActivity.class);
                                intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
                                startActivityForResult(intent, 400);
                                break;
                            case 1:
                                ImagePicker.getInstance().setSelectLimit(1 - selImageList4.size());
                                //打开相册
                                Intent intent1 = new Intent(ApplyRefund1Activity.this, ImageGridActivity.class);
                                startActivityForResult(intent1, 400);
                                break;
                            default:
                                break;
                        }
                    }
                }, names4);
                break;
            case R.id.cusImgView5:
                List<String> names5 = new ArrayList<>();
                names5.add("拍照");
                names5.add("相册");
                showDialog(new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                // Same as slot 1, routed to slot 5 by request code 500.
                                ImagePicker.getInstance().setSelectLimit(1 - selImageList5.size());
                                //打开拍照
                                Intent intent = new Intent(ApplyRefund1Activity.this, ImageGridActivity.class);
                                intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
                                startActivityForResult(intent, 500);
                                break;
                            case 1:
                                ImagePicker.getInstance().setSelectLimit(1 - selImageList5.size());
                                //打开相册
                                Intent intent1 = new Intent(ApplyRefund1Activity.this, ImageGridActivity.class);
                                startActivityForResult(intent1, 500);
                                break;
                            default:
                                break;
                        }
                    }
                }, names5);
                break;
            default:
                break;
        }
    }

    private void clear(){
        // Empties the order goods lists, the refund goods lists and list_num_, so
        // ShowRefundAsynctask starts from scratch on each parse. The list__ working copies, the
        // list_g_*_r display lists, shop_datas and list_num are not touched here.
        list_order_goods_id.clear();
        list_goods_id.clear();
        list_goods_name.clear();
        list_goods_img.clear();
        list_goods_num.clear();
        list_goods_price.clear();
        list_ischoice.clear();

        list_order_goods_id_r.clear();
        list_goods_id_r.clear();
        list_goods_name_r.clear();
        list_goods_img_r.clear();
        list_goods_num_r.clear();
        list_goods_price_r.clear();
        list_ischoice_r.clear();

        list_num_.clear();
    }

    /*订单详情 底部金额信息*/
    private class OrderDetailsAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... object) {
            // Fetches the order details through DataProvider with the user id, order id and token;
            // the result is parsed below as a JSON string.
            return DataProvider.order_details(getBaseHander(), user_id,order_business_id,token,getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code=jsonObject.getInt("code");
                // Code 1000 shows every deduction with a "-" prefix and the paid amount as
                // "mode:￥amount". Code 1080 shows a prompt to log in again, and any other code
                // changes nothing.
                if (code==1000){
                    JSONObject data=jsonObject.getJSONObject("data");
                    String freight_money=data.getString("freight_money");
                    String coupon_money=data.getString("coupon_money");
                    String use_integral_money=data.getString("use_integral_money");
                    String use_user_money=data.getString("use_user_money");
                    String member_money=data.getString("member_money");
                    String pay_mode=data.getString("pay_mode");
                    String pay_money=data.getString("pay_money");

                    tv_apply_freight_money.setText("-"+freight_money);
                    tv_apply_coupon_money.setText("-"+coupon_money);
                    tv_apply_integral_deduction.setText("-"+use_integral_money);
                    tv_apply_use_user_money.setText("-"+use_user_money);
                    tv_apply_member_money.setText("-"+member_money);
                    tv_apply_pay.setText(pay_mode+":￥"+pay_money);

                    // The goods list is built only here, after the amounts have loaded: first the
                    // adapter, then the rows from the intent lists.
                    initExpandableListView();
                    initData(list_goods_id, list_goods_name,list_goods_img,list_goods_num,list_goods_price,list_ischoice);
                }else if (code==1080){
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e1) {
                // A result that is not valid JSON, or that lacks a field, lands here and leaves
                // the page without goods.
                e1.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /*退款原因*/
    private class ReturnReasonAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... object) {
            // Fetches the list of refund reasons; it needs no user id or token.
            return DataProvider.return_reason(getBaseHander(),getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code=jsonObject.getInt("code");
                if (code==1000){
                    JSONArray data=jsonObject.getJSONArray("data");
                    String str_reson;
                    // An empty array keeps the previous options instead of clearing them.
                    if (data.length()!=0){
                        options1Items.clear();
                        for (int i=0; i<data.length();i++){
                            // Each entry must be a JSON string for this cast to succeed.
                            str_reson=(String) data.get(i);
                            options1Items.add(str_reson);
                        }
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /*显示退款信息*/
    private class ShowRefundAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... object) {
            return DataProvider.show_refund(getBaseHander(),order_business_id,token,getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // Cleared first, so each parse replaces the lists instead of appending to them.
                clear();
                JSONObject jsonObject = new JSONObject((String) result);
                int code=jsonObject.getInt("code");
                if (code==1000){
                    JSONObject data=jsonObject.getJSONObject("data");
                    JSONObject list=data.getJSONObject("list");

                    // freight is overwritten with the order's value before the adapter is built,
                    // since initExpandableListView passes it to ApplyAdapter.
                    freight=list.getString("freight_money");
                    String coupon_money=list.getString("coupon_money");
                    String use_integral_money=list.getString("use_integral_money");
                    String use_user_money=list.getString("use_user_money");
                    String member_money=list.getString("member_money");
                    String pay_mode=list.getString("pay_mode");
                    String pay_money=list.getString("pay_money");
                    shopname=list.getString("business_name");
                    /*所有goods*/
                    JSONArray list_goods=list.getJSONArray("goods");
                    if (list_goods.length()!=0){
                        JSONObject json1;
                        String _order_goods_id,_goods_id,_goods_name,_goods_num,_goods_img,_sale_price;
                        // Each order goods row is added to the original parallel lists,
                        // unselected.
                        for (int i=0;i<list_goods.length();i++){
                            json1=(JSONObject) list_goods.get(i);
                            _order_goods_id=json1.getString("order_goods_id");
                            _goods_id=json1.getString("goods_id");
                            _goods_name=json1.getString("goods_name");
                            _goods_num=json1.getString("goods_num");
                            _goods_img=json1.getString("goods_img");
                            _sale_price=json1.getString("sale_price");

                            list_order_goods_id.add(_order_goods_id);
                            list_goods_id.add(_goods_id);
                            list_goods_name.add(_goods_name);
                            list_goods_num.add(_goods_num);
                            list_goods_img.add(_goods_img);
                            list_goods_price.add(_sale_price);
                            list_ischoice.add(false);
                        }
                    }
                    // The goods amount is derived rather than read: pay_money + use_user_money -
                    // freight_money, formatted with two decimals. Example: 50.00 + 10.00 - 8.00
                    // gives "52.00".
                    allmoney=String.format("%.2f", Float.valueOf(pay_money)+Float.valueOf(use_user_money)-Float.valueOf(freight));

                    /*去掉金额前的￥符号*/
                    String s_allmoney;
                    if (allmoney.contains("￥")){
                        s_allmoney = allmoney.substring(1, allmoney.length());
                    }else {
                        s_allmoney = allmoney;
                    }
                    tv_apply_shopname.setText(""+shopname);
                    tv_apply_allmoney.setText("￥"+s_allmoney);
                    tv_apply_freight.setText("￥"+freight);
                    et_apply_tkje.setHint("不能大于"+"￥"+s_allmoney);
                    et_apply_feemoney.setHint("不能大于"+"￥"+freight);

                    tv_apply_freight_money.setText("-"+freight);
                    tv_apply_coupon_money.setText("-"+coupon_money);
                    tv_apply_integral_deduction.setText("-"+use_integral_money);
                    tv_apply_use_user_money.setText("-"+use_user_money);
                    tv_apply_member_money.setText("-"+member_money);
                    tv_apply_pay.setText(pay_mode+":￥"+pay_money);

                    // Only the first stored request is used. With none, type, reason, amounts,
                    // images and selection all stay at their defaults.
                    JSONArray return_order=list.getJSONArray("return_order");
                    if (return_order.length()!=0) {
                        JSONObject json1;
                        json1 = (JSONObject) return_order.get(0);
                        return_business_sn=json1.getString("return_business_sn");
                        // The stored type restores the panel; any value other than "1" shows the
                        // thtk panel.
                        type=json1.getString("type");
                        if ("1".equals(type)) {
                            lin_apply_jtk.setVisibility(View.VISIBLE);
                            lin_apply_thtk.setVisibility(View.GONE);
                        } else {
                            lin_apply_jtk.setVisibility(View.GONE);
                            lin_apply_thtk.setVisibility(View.VISIBLE);
                        }
                        String _reason=json1.getString("reason");
                        tv_apply_reason.setText(""+_reason);
                        String _applymoney=json1.getString("apply_money");
                        // Putting the stored amounts into the edit fields fires their watchers,
                        // which show the amount labels.
                        et_apply_tkje.setText(""+_applymoney);
                        String _describe=json1.getString("describe");
                        et_apply_tksm.setText(""+_describe);
                        String _freightmoney=json1.getString("freight_money");
                        et_apply_feemoney.setText(""+_freightmoney);
                        list_refund_img.clear();
                        JSONArray j_img=json1.getJSONArray("img");
                        if (j_img.length()!=0){
                            // Any stored image switches the submit to the per-slot encoding.
                            is_pic=true;
                            for (int j=0;j<j_img.length();j++){
                                String _img_url=(String) j_img.get(j);
                                list_refund_img.add(_img_url);
                            }
                        }else {
                            is_pic=false;
                        }

                        // The number of stored images decides the slots: with n images, slots 1 to
                        // n show them with flag "1" and the rest offer an empty picker with flag
                        // "0". Example: 2 images fill slots 1 and 2 and leave slots 3 to 5 open.
                        // With none the main grid is shown instead; a count above five matches no
                        // branch.
                        if (list_refund_img.size()==0){
                            ischoice1="0";
                            ischoice2="0";
                            ischoice3="0";
                            ischoice4="0";
                            ischoice5="0";
                            recyclerView.setVisibility(View.VISIBLE);
                            lin_apply_refund.setVisibility(View.GONE);
                        }else if (list_refund_img.size()==1){
                            ischoice1="1";
                            ischoice2="0";
                            ischoice3="0";
                            ischoice4="0";
                            ischoice5="0";
                            recyclerView.setVisibility(View.GONE);
                            lin_apply_refund.setVisibility(View.VISIBLE);
                            lin_apply_refund1.setVisibility(View.VISIBLE);
                            lin_apply_refund2.setVisibility(View.VISIBLE);

                            recyclerView1.setVisibility(View.GONE);
                            cusImgView1.setVisibility(View.VISIBLE);
                            // Glide loads the stored URL into the slot's image view; the slot's
                            // picker grid is hidden while it does.
                            Glide.with(ApplyRefund1Activity.this).load(list_refund_img.get(0)).into(cusImgView1);
                            cusImgView2.setVisibility(View.GONE);
                            recyclerView2.setVisibility(View.VISIBLE);
                            cusImgView3.setVisibility(View.GONE);
                            recyclerView3.setVisibility(View.VISIBLE);
                            cusImgView4.setVisibility(View.GONE);
                            recyclerView4.setVisibility(View.VISIBLE);
                            cusImgView5.setVisibility(View.GONE);
                            recyclerView5.setVisibility(View.VISIBLE);
                        }else if(list_refund_img.size()==2){
                            ischoice1="1";
                            ischoice2="1";
                            ischoice3="0";
                            ischoice4="0";
                            ischoice5="0";
                            recyclerView.setVisibility(View.GONE);
                            lin_apply_refund.setVisibility(View.VISIBLE);
                            lin_apply_refund1.setVisibility(View.VISIBLE);
                            lin_apply_refund2.setVisibility(View.VISIBLE);

                            recyclerView1.setVisibility(View.GONE);
                            cusImgView1.setVisibility(View.VISIBLE);
                            Glide.with(ApplyRefund1Activity.this).load(list_refund_img.get(0)).into(cusImgView1);
                            recyclerView2.setVisibility(View.GONE);
                            cusImgView2.setVisibility(View.VISIBLE);
                            Glide.with(ApplyRefund1Activity.this).load(list_refund_img.get(1)).into(cusImgView2);
                            recyclerView3.setVisibility(View.VISIBLE);
                            cusImgView3.setVisibility(View.GONE);
                            recyclerView4.setVisibility(View.VISIBLE);
                            cusImgView4.setVisibility(View.GONE);
                            recyclerView5.setVisibility(View.VISIBLE);
                            cusImgView5.setVisibility(View.GONE);
                        }else if(list_refund_img.size()==3){
                            ischoice1="1";
                            ischoice2="1";
                            ischoice3="1";
                            ischoice4="0";
                            ischoice5="0";
                            recyclerView.setVisibility(View.GONE);
                            lin_apply_refund.setVisibility(View.VISIBLE);
                            lin_apply_refund1.setVisibility(View.VISIBLE);
                            lin_apply_refund2.setVisibility(View.VISIBLE);

                            recyclerView1.setVisibility(View.GONE);
                            cusImgView1.setVisibility(View.VISIBLE);
                            Glide.with(ApplyRefund1Activity.this).load(list_refund_img.get(0)).into(cusImgView1);
                            recyclerView2.setVisibility(View.GONE);
                            cusImgView2.setVisibility(View.VISIBLE);
                            Glide.with(ApplyRefund1Activity.this).load(list_refund_img.get(1)).into(cusImgView2);
                            recyclerView3.setVisibility(View.GONE);
                            cusImgView3.setVisibility(View.VISIBLE);
                            Glide.with(ApplyRefund1Activity.this).load(list_refund_img.get(2)).into(cusImgView3);
                            recyclerView4.setVisibility(View.VISIBLE);
                            cusImgView4.setVisibility(View.GONE);
                            recyclerView5.setVisibility(View.VISIBLE);
                            cusImgView5.setVisibility(View.GONE);
                        }else if(list_refund_img.size()==4){
                            ischoice1="1";
                            ischoice2="1";
                            ischoice3="1";
                            ischoice4="1";
                            ischoice5="0";
                            recyclerView.setVisibility(View.GONE);
                            lin_apply_refund.setVisibility(View.VISIBLE);
                            lin_apply_refund1.setVisibility(View.VISIBLE);
                            lin_apply_refund2.setVisibility(View.VISIBLE);

                            recyclerView1.setVisibility(View.GONE);
                            cusImgView1.setVisibility(View.VISIBLE);
                            Glide.with(ApplyRefund1Activity.this).load(list_refund_img.get(0)).into(cusImgView1);
                            recyclerView2.setVisibility(View.GONE);
                            cusImgView2.setVisibility(View.VISIBLE);
                            Glide.with(ApplyRefund1Activity.this).load(list_refund_img.get(1)).into(cusImgView2);
                            recyclerView3.setVisibility(View.GONE);
                            cusImgView3.setVisibility(View.VISIBLE);
                            Glide.with(ApplyRefund1Activity.this).load(list_refund_img.get(2)).into(cusImgView3);
                            recyclerView4.setVisibility(View.GONE);
                            cusImgView4.setVisibility(View.VISIBLE);
                            Glide.with(ApplyRefund1Activity.this).load(list_refund_img.get(3)).into(cusImgView4);
                            recyclerView5.setVisibility(View.VISIBLE);
                            cusImgView5.setVisibility(View.GONE);
                        }else if(list_refund_img.size()==5){
                            ischoice1="1";
                            ischoice2="1";
                            ischoice3="1";
                            ischoice4="1";
                            ischoice5="1";
                            recyclerView.setVisibility(View.GONE);
                            lin_apply_refund.setVisibility(View.VISIBLE);
                            lin_apply_refund1.setVisibility(View.VISIBLE);
                            lin_apply_refund2.setVisibility(View.VISIBLE);

                            recyclerView1.setVisibility(View.GONE);
                            cusImgView1.setVisibility(View.VISIBLE);
                            Glide.with(ApplyRefund1Activity.this).load(list_refund_img.get(0)).into(cusImgView1);
                            recyclerView2.setVisibility(View.GONE);
                            cusImgView2.setVisibility(View.VISIBLE);
                            Glide.with(ApplyRefund1Activity.this).load(list_refund_img.get(1)).into(cusImgView2);
                            recyclerView3.setVisibility(View.GONE);
                            cusImgView3.setVisibility(View.VISIBLE);
                            Glide.with(ApplyRefund1Activity.this).load(list_refund_img.get(2)).into(cusImgView3);
                            recyclerView4.setVisibility(View.GONE);
                            cusImgView4.setVisibility(View.VISIBLE);
                            Glide.with(ApplyRefund1Activity.this).load(list_refund_img.get(3)).into(cusImgView4);
                            recyclerView5.setVisibility(View.GONE);
                            cusImgView5.setVisibility(View.VISIBLE);
                            Glide.with(ApplyRefund1Activity.this).load(list_refund_img.get(4)).into(cusImgView5);
                        }

                        /*遍历选中项*/
                        JSONArray j_goods=json1.getJSONArray("goods");
                        JSONObject js_goods;
                        String _order_goods_id_,_goods_num_;
                        if (j_goods.length()!=0){
                            for (int k=0;k<j_goods.length();k++){
                                js_goods=(JSONObject) j_goods.get(k);
                                _order_goods_id_=js_goods.getString("order_goods_id");
                                _goods_num_=js_goods.getString("goods_num");
                                list_order_goods_id_r.add(_order_goods_id_);
                                list_goods_num_r.add(_goods_num_);
                            }
                        }
                    }

                    /*选中商品*/
                    for (int i=0;i<list_order_goods_id.size();i++){
                        list__order_goods_id.add(list_order_goods_id.get(i));
                        list__goods_id.add(list_goods_id.get(i));
                        list__goods_name.add(list_goods_name.get(i));
                        list__goods_num.add(list_goods_num.get(i));
                        list__goods_price.add(list_goods_price.get(i));
                        list__goods_img.add(list_goods_img.get(i));
                        list__ischoice.add(list_ischoice.get(i));
                    }

                    // Rows of the stored request come first, in the order's row order, selected,
                    // with the refund's quantity, while list_num_ gets the ordered quantity.
                    // Example: row 11 ordered 3 and refunded 1 shows 1, and list_num_ receives 3.
                    for (int i=0; i<list_order_goods_id.size();i++){
                        for (int j=0; j<list_order_goods_id_r.size(); j++){
                            if (list_order_goods_id.get(i).equals(list_order_goods_id_r.get(j))){
                                list_order_g_id_r.add(list_order_goods_id_r.get(j));
                                list_g_id_r.add(list_goods_id.get(i));
                                list_g_name_r.add(list_goods_name.get(i));
                                list_g_img_r.add(list_goods_img.get(i));
                                list_g_num_r.add(list_goods_num_r.get(j));
                                list_g_price_r.add(list_goods_price.get(i));
                                list_isc_r.add(true);
                                list_num_.add(list_goods_num.get(i));

                                // The row is removed at the index of its order_goods id, so goods
                                // that share a name, price or quantity keep their own values.
                                int row = list__order_goods_id.indexOf(list_order_goods_id.get(i));
                                list__order_goods_id.remove(row);
                                list__goods_id.remove(row);
                                list__goods_name.remove(row);
                                list__goods_img.remove(row);
                                list__goods_num.remove(row);
                                list__goods_price.remove(row);
                                list__ischoice.remove(row);
                            }
                        }
                    }


                    // The rows not in the stored request follow, unselected, with their ordered
                    // quantity.
                    for (int i=0;i<list__order_goods_id.size();i++){
                        list_order_g_id_r.add(list__order_goods_id.get(i));
                        list_g_id_r.add(list__goods_id.get(i));
                        list_g_name_r.add(list__goods_name.get(i));
                        list_g_num_r.add(list__goods_num.get(i));
                        list_g_price_r.add(list__goods_price.get(i));
                        list_g_img_r.add(list__goods_img.get(i));
                        list_isc_r.add(list__ischoice.get(i));
                        list_num_.add(list__goods_num.get(i));
                    }

                    // Same order as in mode "1": the adapter first, then the reordered rows.
                    initExpandableListView();
                    initData(list_g_id_r, list_g_name_r,list_g_img_r,list_g_num_r,list_g_price_r,list_isc_r);

                }else if (code==1080){
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    private class TuiKMegAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            int count;
            // The count follows list_goods_name when it is asked; an empty list gives zero rows.
            if (list_goods_name.size() != 0) {
                count = list_goods_name.size();
            } else {
                count = 0;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // No item objects or ids are used; rows are drawn straight from the lists by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call; convertView is not reused.
            View view= LayoutInflater.from(ApplyRefund1Activity.this.getApplicationContext()).inflate(R.layout.item_tk_msg,null);
            CustomRoundAngleImageView  img_cus_item__ddxq=(CustomRoundAngleImageView)view.findViewById(R.id.img_cus_item__ddxq);
            TextView tv_item_ddxq_name=(TextView)view.findViewById(R.id.tv_item_ddxq_name);
            TextView tv_item_ddxq_jiage=(TextView)view.findViewById(R.id.tv_item_ddxq_jiage);
            TextView tv_item_ddxq_count=(TextView)view.findViewById(R.id.tv_item_ddxq_count);
            // Name, price with ￥, quantity with "x" and image all read the same position in the
            // list_goods_* lists, so those lists must be of equal length.
            tv_item_ddxq_name.setText(""+list_goods_name.get(position));
            tv_item_ddxq_jiage.setText("￥"+list_goods_price.get(position));
            tv_item_ddxq_count.setText("x"+list_goods_num.get(position));

            /*图片*/
            Glide.with(ApplyRefund1Activity.this).load(list_goods_img.get(position)).into(img_cus_item__ddxq);

            return view;
        }
    }

    /**
     * Posts a new refund request as a form to v1/order/apply_refund, with the token in the TOKEN
     * header and TOKENTYPE set to "3". FormBody.Builder.add rejects null values, so every field
     * must be set first; the submit branch sets reason, describe and both amounts just before
     * calling this.
     */
    private void postupload(){
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("order_goods",order_goods)
                .add("order_business_id",order_business_id)
                .add("type",type)
                .add("reason",reason)
                .add("describe",describe)
                .add("user_id",user_id)
                .add("apply_goods_money",apply_goods_money)
                .add("apply_freight_money",apply_freight_money)
                .add("img",img)
                .build();
        final Request request = new Request.Builder()
                .addHeader("TOKENTYPE","3")
                .addHeader("TOKEN",token)
                .url(NetUtil.BASE_URL+"v1/order/apply_refund")
                .post(formBody)
                .build();

        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once, and OkHttp runs the callbacks on its own worker thread, not on
        // the main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged: the page stays open and the user sees no
                // message.
                Log.e("error", "error");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once as a string and parsed as JSON holding code and msg.
                String str = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    int code = jsonObject.getInt("code");
                    String msg=jsonObject.getString("msg");
                    // On code 1000 the page closes, ApplyRefund2Activity opens, the
                    // "OrderDetailsActivity" entry is dropped from ActivityTaskManager and msg is
                    // shown. Other codes only log and show msg.
                    if (code == 1000) {
                        Log.e("msg", "" + msg);
                        ApplyRefund1Activity.this.finish();
                        startActivity(new Intent(ApplyRefund1Activity.this, ApplyRefund2Activity.class));
                        ActivityTaskManager.getInstance().removeActivity("OrderDetailsActivity");
                        MessageTool.showShort(""+msg);
                    } else {
                        Log.e("code==",""+code);
                        Log.e("msg",""+msg);

                        MessageTool.showShort(""+msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Works like postupload but sends to v1/order/edit_refund, adding return_business_sn, the new
     * pictures as img and the kept stored URLs as imgurl.
     */
    private void postupload_edit(){
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("return_business_sn",return_business_sn)
                .add("order_goods",order_goods)
                .add("order_business_id",order_business_id)
                .add("type",type)
                .add("reason",reason)
                .add("describe",describe)
                .add("user_id",user_id)
                .add("apply_goods_money",apply_goods_money)
                .add("apply_freight_money",apply_freight_money)
                .add("img",img_edit)
                .add("imgurl",imgurl_edit)
                .build();
        final Request request = new Request.Builder()
                .addHeader("TOKENTYPE","3")
                .addHeader("TOKEN",token)
                .url(NetUtil.BASE_URL+"v1/order/edit_refund")
                .post(formBody)
                .build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("error", "error");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    int code = jsonObject.getInt("code");
                    String msg=jsonObject.getString("msg");
                    // Success handling matches postupload: close, open ApplyRefund2Activity, drop
                    // the order details entry and show msg.
                    if (code == 1000) {
                        Log.e("msg", "" + msg);
                        ApplyRefund1Activity.this.finish();
                        startActivity(new Intent(ApplyRefund1Activity.this, ApplyRefund2Activity.class));
                        ActivityTaskManager.getInstance().removeActivity("OrderDetailsActivity");
                        MessageTool.showShort(""+msg);
                    } else {
                        Log.e("code==",""+code);
                        Log.e("msg",""+msg);

                        MessageTool.showShort(""+msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
