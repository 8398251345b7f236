/*
 * Builds one of four screens inside a single fragment, chosen by the index passed to settext
 * before the view exists. Index 0 is the home page (banners, entry icons, brand pages, daily
 * picks, flash sale, hot goods), 1 is a paged brand street list, 2 is a home-repair booking form
 * with a three-level region picker and SMS code, and 3 is a certification center. Each screen runs
 * its getData_*, initUI_* and setLister_* methods in turn. The getData step starts BaseAsynctask
 * subclasses that call DataProvider in doInBackground and, in onPostExecute, parse JSON (code 1000
 * meaning success) into field lists that the inner BaseAdapters read by position. onResume reloads
 * login values from SharedPreferences, refetches the user profile that the membership entries
 * depend on, and rebuilds a screen when a preference flag asks for it.
 */
package com.alvafen.goyemall.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.activity.ArtDetailsActivity;
import com.alvafen.goyemall.activity.ArticleListActivity;
import com.alvafen.goyemall.activity.BindingMobileActivity;
import com.alvafen.goyemall.activity.BusinessRenZhengActivity;
import com.alvafen.goyemall.activity.DistributorRenZhengActivity;
import com.alvafen.goyemall.activity.GoodsDetailsActivity;
import com.alvafen.goyemall.activity.GoodsListActivity;
import com.alvafen.goyemall.activity.LoadingActivity;
import com.alvafen.goyemall.activity.Login1Activity;
import com.alvafen.goyemall.activity.NewmanGiftActivity;
import com.alvafen.goyemall.activity.PersonalRenZhengActivity;
import com.alvafen.goyemall.activity.SecuritiesCentreActivity;
import com.alvafen.goyemall.activity.ShareAppActivity;
import com.alvafen.goyemall.activity.ShouhouWeixiuActivity;
import com.alvafen.goyemall.activity.SupplierCooperationActivity;
import com.alvafen.goyemall.activity.UpgradePartnerActivity;
import com.alvafen.goyemall.activity.VIPUpgradeAuthenticationActivity;
import com.alvafen.goyemall.activity.WebActivity;
import com.alvafen.goyemall.adapter.MyGridViewAdpter;
import com.alvafen.goyemall.adapter.MyViewPagerAdapter;
import com.alvafen.goyemall.bean.ADInfo;
import com.alvafen.goyemall.bean.BrandBean;
import com.alvafen.goyemall.bean.BrandStreetBean;
import com.alvafen.goyemall.bean.ClassificationBean;
import com.alvafen.goyemall.bean.RecommendBean;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.view.MessageTool;
import com.alvafen.goyemall.view.MyGridView;
import com.alvafen.goyemall.view.MyListView;
import com.alvafen.goyemall.view.MyScrollView;
import com.alvafen.goyemall.view.ObservableScrollView;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.superluo.textbannerlibrary.ITextBannerItemClickListener;
import com.superluo.textbannerlibrary.TextBannerView;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * <p>Title:人员</p>
 * <p>Description:主页面页面适配</p>
 */

public class PersonFragment extends BaseFragment implements View.OnClickListener {

    public static final int[] RES = {R.mipmap.i1, R.mipmap.i1, R.mipmap.i1};

    public static final int[] BANNER = {R.mipmap.i1, R.mipmap.i1, R.mipmap.i1};

    /**
     * Index of the screen this instance builds: 0 home, 1 brand street, 2 repair form, 3
     * certification center. onCreateView reads it once, when the view is first created. onPause
     * and onResume branch on it as well, so it must stay the same for the fragment's lifetime.
     */
    private int mPosition;
    /**
     * user_id and token come from the "use_id" preferences and are sent with most requests. An
     * empty user_id is what the click handlers treat as logged out. bind_phone is read only in
     * onResume, so it is null until the first resume.
     */
    private String user_id, token,bind_phone;
    /**
     * Cached root view. While it is non-null, onCreateView returns it unchanged and starts no new
     * requests.
     */
    private View layout;
    private SharedPreferences share;
    /**
     * Rebuild flags read from preferences in onResume. When one is true, that screen's lists are
     * emptied and reloaded, and the flag is written back as false.
     */
    private boolean id_change_one ,id_change_two;
    //-----------------------商品列表-----布局------------------------
    private MyScrollView mScrollView;
    /**
     * Home pull-to-refresh container. Refresh reloads everything; load-more pages hot goods but is
     * switched off in initUI_One.
     */
    private PullToRefreshLayout pullToRefreshLayout;
    private LinearLayout lin_home_gengduo;
    private RelativeLayout rel_jrtj_more, rel_goods_all, rel_tabone_zxhd_line, rel_tabone_zxhd, rel_rzzx_title, rel_zwx_name;
    private ImageView img_ad2;
    private LinearLayout lin_ad2,lin_zwx_back;
    private TextBannerView tvBanner;
    private MZBannerView mMZBanner;

    //-------------------------限时抢购布局-----------------------------
    private HorizontalScrollView horizontalScrollView2;
    private ObservableScrollView horizontalScrollView1;
    private LinearLayout mLinearLayout, mLinearLayout_limit;
    private LinearLayout lin_tabone_limit;
    private RelativeLayout rel_tabone_limit, rel_tabone_limit_line;
    private MyListView mylistview_limit;
    private TextView tv_miaosha_day, tv_miaosha_shi, tv_miaosha_minter, tv_miaosha_second;
    /**
     * Flash-sale countdown parts shown by timeHandler. computeTime lowers them by one second per
     * tick, borrowing from the larger unit.
     */
    private long mDay = 0, mHour = 0, mMin = 0, mSecond = 0;
    /**
     * isRun keeps the startRun thread looping. isLast is set by GoodsListAsynctask when a page
     * comes back empty, and then load-more shows the end toast instead of asking for another page.
     */
    private boolean isRun = true, isLast = false;

    //-------------------------品牌专区布局-----------------------------
    private MyScrollView myScrollView_brand;
    private PullToRefreshLayout pullToRefreshLayout_brand;
    private MZBannerView mMZBanner_brand;
    private MyListView mylistview_brand;

    //-------------------------热卖商品布局----------------------------
    private MyGridView gridview_list;

    //-------------------------新人礼包布局----------------------------
    private MyGridView gridView;
    /**
     * The adapters are inner classes with no data of their own. They read the fragment's lists by
     * position at draw time, so those lists must be filled before notifyDataSetChanged is called.
     */
    private ListAdapter listadapter;
    private GridNewAcivityAdapter gridnewactivityAdapter;
    private GridShopListAdapter gridshoplistAdapter;
    private GridTabOneAdapter gridTabOneAdapter;
    private ListBrandOutAdapter listBrandOutAdapter;

    //Tabone页面
    private MyGridView gridView_tabone;

    //-------------------------------------数据源---------------------------------
    private int[] image = new int[]{
            R.mipmap.i4, R.mipmap.i4, R.mipmap.i4,
            R.mipmap.i4, R.mipmap.i4, R.mipmap.i4, R.mipmap.i4, R.mipmap.i4, R.mipmap.i4
    };

    private int[] images = new int[]{
            R.mipmap.i2, R.mipmap.i2, R.mipmap.i2,
            R.mipmap.i2, R.mipmap.i2, R.mipmap.i2, R.mipmap.i2
    };


    /**
     * Labels for the nine static flash-sale time slots. str1 and str2 are read at the same index
     * by addData2, so both must keep the same length.
     */
    private String[] str1 = new String[]{
            "14:00", "15:00",
            "17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00"
    };

    private String[] str2 = new String[]{
            "已结束", "正在抢购",
            "即将开始", "即将开始", "即将开始", "即将开始", "即将开始", "即将开始", "即将开始"
    };

//公告栏-----
    private ListOutAdapter listOutAdapter;
    /**
     * Outer list of the announcement section. Each row holds a nested grid of goods for one
     * category.
     */
    private MyListView list_recommend_item;

    //-------------------------------------商品列表数据源---------------------------------
    private ArrayList<String> list_goods_id = new ArrayList<>();
    /**
     * Parallel hot-goods lists: index i in each describes the same product. GoodsListAsynctask
     * appends one page at a time, and clearAll empties them before a full reload.
     */
    private ArrayList<String> list_goods_name = new ArrayList<>();
    private ArrayList<String> list_img_link = new ArrayList<>();
    private ArrayList<String> list_sale_price = new ArrayList<>();
    private ArrayList<String> list_sale_count = new ArrayList<>();
    /**
     * Ad lists by slot: 1 is the home banner, 2 is a single image, 3 is the new-activity grid.
     * Each ADInfo keeps its jump_link_json text, which is parsed only when the item is clicked.
     */
    private ArrayList<ADInfo> list_adInfo1 = new ArrayList<>();
    private ArrayList<ADInfo> list_adInfo2 = new ArrayList<>();
    private ArrayList<ADInfo> list_adInfo3 = new ArrayList<>();
    /**
     * Current hot-goods page, held as text. Load-more parses it, adds one and stores it back; a
     * refresh resets it to "1".
     */
    private String page = "1";
    //每日推荐--------------------------------------------------------------------
    private ArrayList<String> list_jrtj_goods_id = new ArrayList<>();
    /**
     * Parallel daily-recommend lists filled by RecommendAsynctask and drawn by addData1. Card
     * index x reads position x in each list.
     */
    private ArrayList<String> list_jrtj_goods_name = new ArrayList<>();
    private ArrayList<String> list_jrtj_goods_category_id = new ArrayList<>();
    private ArrayList<String> list_jrtj_sale_price = new ArrayList<>();
    private ArrayList<String> list_jrtj_sale_count = new ArrayList<>();
    private ArrayList<String> list_jrtj_expect_sale_count = new ArrayList<>();
    private ArrayList<String> list_jrtj_img_link = new ArrayList<>();
    private ArrayList<String> list_jrtj_describe = new ArrayList<>();
    //帮助中心-------------------------------------------------------------------
    private ArrayList<String> list_article_id = new ArrayList<>();
    /**
     * Article titles for the scrolling text banner. list_article_id is read at the clicked
     * position, so the id and title lists stay aligned.
     */
    private ArrayList<String> list_article_title = new ArrayList<>();
    private ArrayList<String> list_attribute = new ArrayList<>();
    private String[] str_article_title;
    //-------------------------------------限时抢购数据源---------------------------------
    private ArrayList<String> list_xsqg_goods_id = new ArrayList<>();
    /**
     * Parallel flash-sale lists filled by SeckillGoodsAsynctask. ListAdapter reads every one of
     * them at the same row index.
     */
    private ArrayList<String> list_xsqg_goods_name = new ArrayList<>();
    private ArrayList<String> list_xsqg_img_link = new ArrayList<>();
    private ArrayList<String> list_xsqg_restrict_buy_number = new ArrayList<>();
    private ArrayList<String> list_xsqg_buy_start_time = new ArrayList<>();
    private ArrayList<String> list_xsqg_buy_end_time = new ArrayList<>();
    private ArrayList<String> list_xsqg_sale_price = new ArrayList<>();
    private ArrayList<String> list_xsqg_stock_count = new ArrayList<>();
    private ArrayList<String> list_xsqg_goods_seckill_status = new ArrayList<>();
    private ArrayList<String> list_xsqg_goods_day = new ArrayList<>();
    private ArrayList<String> list_xsqg_goods_hour = new ArrayList<>();
    private ArrayList<String> list_xsqg_goods_minute = new ArrayList<>();
    private ArrayList<String> list_xsqg_goods_second = new ArrayList<>();
    private ArrayList<String> list_xsqg_goods_surplus_time = new ArrayList<>();
    //-------------------------------------热卖商品数据源---------------------------------
    private ArrayList<String> list_sale_count_gym1 = new ArrayList<>();
    private ArrayList<String> list_click_count_gym1 = new ArrayList<>();
    private ArrayList<String> list_goods_id_gym1 = new ArrayList<>();
    private ArrayList<String> list_goods_name_gym1 = new ArrayList<>();
    private ArrayList<String> list_goods_category_gym1 = new ArrayList<>();
    private ArrayList<String> list_price_gym1 = new ArrayList<>();
    private ArrayList<String> list_stock_count_gym1 = new ArrayList<>();
    private ArrayList<String> list_img_link_gym1 = new ArrayList<>();
    private ArrayList<String> list_sale_count_gym2 = new ArrayList<>();
    private ArrayList<String> list_click_count_gym2 = new ArrayList<>();
    private ArrayList<String> list_goods_id_gym2 = new ArrayList<>();
    private ArrayList<String> list_goods_name_gym2 = new ArrayList<>();
    private ArrayList<String> list_goods_category_gym2 = new ArrayList<>();
    private ArrayList<String> list_price_gym2 = new ArrayList<>();
    private ArrayList<String> list_stock_count_gym2 = new ArrayList<>();
    private ArrayList<String> list_img_link_gym2 = new ArrayList<>();
    private ArrayList<String> list_sale_count_gym3 = new ArrayList<>();
    private ArrayList<String> list_click_count_gym3 = new ArrayList<>();
    private ArrayList<String> list_goods_id_gym3 = new ArrayList<>();
    private ArrayList<String> list_goods_name_gym3 = new ArrayList<>();
    private ArrayList<String> list_goods_category_gym3 = new ArrayList<>();
    private ArrayList<String> list_price_gym3 = new ArrayList<>();
    private ArrayList<String> list_stock_count_gym3 = new ArrayList<>();
    private ArrayList<String> list_img_link_gym3 = new ArrayList<>();

    //-------------------------------------商品分类数据源---------------------------------
    // 页数大小(一页放的数量)
    private int mPageSize = 8;
    // 总页数
    private int totalPage;
    /**
     * One GridView per page of recommended brands, handed to MyViewPagerAdapter.
     */
    private List<View> viewPagerList;
    // 原点
    private ImageView[] ivPoints;
    private ViewPager viewPager_homepage;
    private LinearLayout group_homepage;
    /**
     * Brand items copied from list_class and split into pages of mPageSize by MyGridViewAdpter.
     */
    private List<BrandBean> listDatas = new ArrayList<>();
    private ArrayList<Integer> list_class_id = new ArrayList<>();
    private ArrayList<String> list_class_name = new ArrayList<>();

    /**
     * Recommended brands as ClassificationBean. A brand tap removes the tapped brand from this
     * list and rebuilds list_c_id and list_c_name with it first.
     */
    private ArrayList<ClassificationBean> list_class = new ArrayList<>();
    private ArrayList<Integer> list_c_id = new ArrayList<>();
    private ArrayList<String> list_c_name = new ArrayList<>();
    //-------------------------------------公告栏数据源---------------------------------
    private List<RecommendBean.DataRecommendBaen.DataRecommendListOne> listRecommendOne = new ArrayList<>();

    //-----------------------------------------首页功能入口-----------------------------------
    private ArrayList<String> list_ad_info_name = new ArrayList<>();
    /**
     * Parallel home entry lists from ad slot 7. list_ad_type holds the type taken from each
     * entry's jump_link_json, and the entry click handler switches on it.
     */
    private ArrayList<String> list_ad_img_link = new ArrayList<>();
    private ArrayList<String> list_ad_type = new ArrayList<>();

    //----------------------banner轮播图数据------------------------------------------
    private ArrayList<ADInfo> list_adInfo5 = new ArrayList<>();

    //品牌街数据源--------------------------------------------
    private String page_brandstreet = "1";
    private String number = "";
    /**
     * Brands collected across brand-street pages. BrandStreetAsynctask appends, and a refresh or
     * rebuild clears it.
     */
    private List<BrandStreetBean.ListBrandBean> list_goods_list = new ArrayList<>();
    /**
     * Set when a brand-street page returns no items; load-more then stops requesting.
     */
    private boolean isLast_Brand = false;
    //-------------------------------修改个人信息数据源---------------
    private String mobile;
    /**
     * Region lists as id/name pairs at the same index: p for province, c for city, a for area. The
     * pickers show the names and map the chosen index back to the ids.
     */
    private List<String> list_p_region_id = new ArrayList<>();
    private List<String> list_p_region_name = new ArrayList<>();
    private List<String> list_c_region_id = new ArrayList<>();
    private List<String> list_c_region_name = new ArrayList<>();
    private List<String> list_a_region_id = new ArrayList<>();
    private List<String> list_a_region_name = new ArrayList<>();
    /**
     * Region ids sent to give_address as the parent to list children. address_province_id starts
     * at "1", the value sent when the province list is fetched. The city and area ids briefly hold
     * the parent id while the next level loads.
     */
    private String address_province_id = "1", address_city_id, address_area_id;
    /**
     * Date picker for a scheduled repair visit, built again on each tap of the date row.
     */
    private TimePickerView pvTime;
    private String binding_mobile, upper_recommend_code;
    /**
     * Membership and login flags, where the text "1" means set. UserMessageAsynctask fills most of
     * them; is_phone_land is read from preferences in onResume. The entry and certification click
     * handlers branch on these values.
     */
    private String is_individual_members, is_corporate_membership, is_entrepreneurship, is_city_partner,is_distribution,is_vip_menbers,is_phone_land;
    private String individual_status, corporate_status, distribution_status;
    private String add_province_name, add_city_name, add_area_name, adress;
    private String region_id, city, district, province;
    /**
     * Repair form inputs. The submit case in onClick reads and checks them in a fixed order.
     */
    private EditText et_zwx_name, et_zwx_phone, et_zwx_yzm, et_zwx_xxdz, et_zwx_cpmc, et_zwx_wtms;
    private TextView tv_zwx_getyzm, tv_zwx_szsf, tv_zwx_szsq, tv_zwx_szdq, tv_zwx_ljxd, tv_zwx_riqi, tv_zwx_shijian,tv_zwx_line;
    private LinearLayout lin_zwx_date,lin_zwx_ljsm_null;
    private LinearLayout lin_zwx_ljsm1, lin_zwx_zdsmsj1, lin_zwx_sj1, lin_zwx_ljsm2, lin_zwx_zdsmsj2, lin_zwx_sj2;

    /**
     * SMS text prefix passed to DataProvider.send_verify together with the phone number.
     */
    private String message = "【示例商城】请勿泄漏您的验证码，您的验证码为:";
    /**
     * Phone number shared by the code request and the repair submit. Both read it from
     * et_zwx_phone when tapped.
     */
    private String zwx_phone = "";
    /**
     * Repair request values. time_type "1" means an immediate visit and "0" a chosen time.
     * wx_date_str carries the chosen time text and is sent empty for an immediate visit.
     */
    private String service_tel, name, goods_name, describe, time_type = "1", wx_date_str = "", wx_date_end = "", verify_code;

    //--------------------------------认证中心-----------------------
    private LinearLayout lin_rzzx_gr,lin_rzzx_qy;

    //-------------------------------品牌街Asynctask------------------
    private BrandStreetAsynctask brandStreetAsynctask;
    /**
     * Task references. Each trigger creates a new instance before execute, so one object is never
     * started twice.
     */
    private RepairAsynctask repairAsynctask;
    private GiveProvinceAsynctask giveProvinceAsynctask;
    private GiveCityAsynctask giveCityAsynctask;
    private GiveAreaAsynctask giveAreaAsynctask;
    //-------------------------------限时抢购------------------
    private SeckillGoodsAsynctask seckillGoodsAsynctask;
    private SelectedBrandAsynctask selectedBrandAsynctask;
    private IndexRecommendAsynctask indexRecommendAsynctask;
    private GoodsListAsynctask goodsListAsynctask;
    private AdvertisementAsynctask1 adAsynctask1;
    private AdvertisementAsynctask2 adAsynctask2;
    private AdvertisementAsynctask3 adAsynctask3;
    private AdvertisementAsynctask5 adAsynctask5;
    private AdvertisementAsynctask7 adAsynctask7;
    private RecommendAsynctask recommendAsynctask;
    private GetarticletitleAsynctask getarticletitleAsynctask;
    private SendVerifyAsynctask sendVerifyAsynctask;
    /**
     * Verification countdown, kept in a field so onDestroy can cancel it.
     */
    private TimeCountReg timeCountReg;
    private UserMessageAsynctask userMessageAsynctask;

    /**
     * Takes effect only if called before the first onCreateView, because the chosen layout is
     * cached afterwards.
     */
    public void settext(int position){
        mPosition=position;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The screen is built once per fragment instance. Later calls return the cached tree and
        // start no requests.
        if (layout == null) {
            // Login values come from the private preferences file "use_id". onResume reads them
            // again, so changes made elsewhere reach this fragment.
            share = getActivity().getSharedPreferences("use_id", getActivity().MODE_PRIVATE);
            user_id = share.getString("user_id", "");
            token = share.getString("user_token", "");
            if (mPosition == 0) {
                layout = inflater.inflate(R.layout.fragment_person, container, false);
                // LoadingActivity covers the home page and is closed 3000 ms later by name through
                // ActivityTaskManager, whether or not the home requests have finished.
                startActivity(new Intent(getContext(),LoadingActivity.class));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityTaskManager.getInstance().removeActivity("LoadingActivity");
                    }
                }, 3000);
                // Requests start before initUI_One finds the views. Their onPostExecute handlers
                // use those views, so this order relies on results arriving after onCreateView
                // returns.
                getData_One();
                initUI_One();
                setLister_One();
            } else if (mPosition == 1) {
                layout = inflater.inflate(R.layout.fragment_brand, container, false);
                // Banner and brand list requests start before initUI_Two looks up the views and
                // adapter their results fill.
                getData_Two();
                initUI_Two();
                setLister_Two();
            } else if (mPosition == 2) {
                layout = inflater.inflate(R.layout.fragment_tab_three, container, false);
                // Only the province list is fetched up front. Cities and districts load as the
                // user picks each level.
                getData_Three();
                initUI_Three();
                setLister_Three();
            }else if(mPosition==3){
                // The certification center reuses an activity layout, and initUI_Four hides that
                // layout's own title bar.
                layout=inflater.inflate(R.layout.activity_ren_zheng_center,container,false);
                getData_Four();
                initUI_Four();
                setLister_Four();
            }
        }
        // For an index outside 0 to 3 no branch runs, layout stays null, and null is returned.
        return layout;
    }

    /**
     * Nothing to load here. The flags that the two certification entries check come from
     * UserMessageAsynctask, which onResume starts for every position.
     */
    private void getData_Four() {
    }

    private void initUI_Four() {
        rel_rzzx_title =(RelativeLayout) layout.findViewById(R.id.rel_rzzx_title);
        // The reused layout's title bar is hidden here.
        rel_rzzx_title.setVisibility(View.GONE);

        // Both entries are handled in onClick, which branches on is_city_partner and the
        // individual or corporate flag.
        lin_rzzx_gr=(LinearLayout) layout.findViewById(R.id.lin_rzzx_gr);
        lin_rzzx_qy=(LinearLayout) layout.findViewById(R.id.lin_rzzx_qy);
    }

    private void setLister_Four() {
        // Both entries share the fragment's onClick and are told apart by view id.
        lin_rzzx_gr.setOnClickListener(this);
        lin_rzzx_qy.setOnClickListener(this);

    }

    /*品牌街布局*/
    private void setLister_Two() {
        //广告栏位
        mMZBanner_brand.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                // Each brand-street banner ad carries a jump_link_json object whose type picks the
                // target and whose serkey is the category or goods id.
                try {
                    // position indexes list_adInfo5, the same list passed to setPages, so the
                    // clicked page and the parsed ad match.
                    JSONObject jsonObject = new JSONObject(list_adInfo5.get(position).getJump_link_json());
                    String type = jsonObject.getString("type");
                    String serkey = jsonObject.getString("serkey");
                    // Only the goodslist and goodsdetails types lead anywhere. Any other type does
                    // nothing, and JSON without type or serkey is logged and ignored.
                    if ("goodslist".equals(type)) {
                        Intent intent = new Intent(getActivity(), GoodsListActivity.class);
                        intent.putExtra("key_word", "");
                        intent.putExtra("goods_category_id", "" + serkey);
                        startActivity(intent);
                    } else if ("goodsdetails".equals(type)) {
                        Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                        intent.putExtra("goods_id", "" + serkey);
                        getActivity().startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Shows the page dots under the brand-street banner.
        mMZBanner_brand.setIndicatorVisible(true);

        // Refresh and load-more both wait 1000 ms, start their requests, then finish the gesture
        // at once instead of waiting for the replies.
        pullToRefreshLayout_brand.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh starts again at page 1 and clears both lists first.
                        // BrandStreetAsynctask appends, so without the clear every brand would be
                        // listed twice.
                        page_brandstreet = "1";
                        list_goods_list.clear();
                        list_adInfo5.clear();
                        adAsynctask5 = new AdvertisementAsynctask5();
                        adAsynctask5.execute();
                        brandStreetAsynctask = new BrandStreetAsynctask();
                        brandStreetAsynctask.execute();
                        pullToRefreshLayout_brand.finishRefresh();
                    }
                }, 1000);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // isLast_Brand is set when a page comes back empty. The page is kept as
                        // text: "3" is parsed, raised to 4 and stored back as "4" before the
                        // request reads it.
                        if (!isLast_Brand) {
                            int iPage = Integer.valueOf(page_brandstreet);
                            iPage = iPage + 1;
                            page_brandstreet = String.valueOf(iPage);
                            brandStreetAsynctask = new BrandStreetAsynctask();
                            brandStreetAsynctask.execute();
                        } else {
                            // Shown when the last brand page has already been reached.
                            MessageTool.showLong("我是有底线的");
                        }


                        // The load-more gesture ends here even though the request started above
                        // may still be running.
                        pullToRefreshLayout_brand.finishLoadMore();
                    }
                }, 1000);
            }
        });

    }

    private void initUI_Two() {
        // Brand-street pull container; setLister_Two attaches its refresh and load-more handlers.
        pullToRefreshLayout_brand = (PullToRefreshLayout) layout.findViewById(R.id.pullToRefresh_list_brand);

        myScrollView_brand = (MyScrollView) layout.findViewById(R.id.myScrollView_brand);
        // Turns off the fading edge and scrolls to the top, so the screen opens at the banner.
        myScrollView_brand.setHorizontalFadingEdgeEnabled(false);
        myScrollView_brand.fullScroll(ScrollView.FOCUS_UP);
        myScrollView_brand.smoothScrollTo(0, 0);

        mMZBanner_brand = (MZBannerView) layout.findViewById(R.id.ad_banner_brand);
        mylistview_brand = (MyListView) layout.findViewById(R.id.mylistview_brand);

        // Created here but attached to mylistview_brand only in
        // BrandStreetAsynctask.onPostExecute, once data has arrived.
        listBrandOutAdapter = new ListBrandOutAdapter();

    }

    private void getData_Two() {
        // Also used by onResume's rebuild, which clears list_goods_list and list_adInfo5 first,
        // because both tasks add to their lists.
        adAsynctask5 = new AdvertisementAsynctask5();
        adAsynctask5.execute();
        brandStreetAsynctask = new BrandStreetAsynctask();
        brandStreetAsynctask.execute();

    }

    /*三期布局---个人*/
    private void getData_Three() {
        //1）所在省份
        giveProvinceAsynctask = new GiveProvinceAsynctask();
        // GiveProvinceAsynctask appends to the province lists without clearing them. It runs once,
        // when the repair layout is first built.
        giveProvinceAsynctask.execute();
    }

    private void initUI_Three() {
        rel_zwx_name=(RelativeLayout)layout.findViewById(R.id.rel_zwx_name);
        // The name row is hidden, but et_zwx_name is still read on submit.
        rel_zwx_name.setVisibility(View.GONE);
                //返回
        lin_zwx_back=(LinearLayout)layout.findViewById(R.id.lin_zwx_back);;
        //所在省份
        tv_zwx_szsf = (TextView) layout.findViewById(R.id.tv_zwx_szsf);
        //所在城市
        tv_zwx_szsq = (TextView) layout.findViewById(R.id.tv_zwx_szsq);
        //所在地区
        tv_zwx_szdq = (TextView) layout.findViewById(R.id.tv_zwx_szdq);
        //立即下单
        tv_zwx_ljxd = (TextView) layout.findViewById(R.id.tv_zwx_ljxd);
        //您的姓名
        et_zwx_name = (EditText) layout.findViewById(R.id.et_zwx_name);
        //手机电话
        et_zwx_phone = (EditText) layout.findViewById(R.id.et_zwx_phone);
        //验证码
        et_zwx_yzm = (EditText) layout.findViewById(R.id.et_zwx_yzm);
        //验证码按钮
        tv_zwx_getyzm = (TextView) layout.findViewById(R.id.tv_zwx_getyzm);
        //详细地址
        et_zwx_xxdz = (EditText) layout.findViewById(R.id.et_zwx_xxdz);
        //商品名称
        et_zwx_cpmc = (EditText) layout.findViewById(R.id.et_zwx_cpmc);
        //问题描述
        et_zwx_wtms = (EditText) layout.findViewById(R.id.et_zwx_wtms);

        //立即上门的时间
        lin_zwx_sj1 = (LinearLayout) layout.findViewById(R.id.lin_zwx_sj1);
        //立即上门
        lin_zwx_ljsm1 = (LinearLayout) layout.findViewById(R.id.lin_zwx_ljsm1);
        //指定时间上门
        lin_zwx_zdsmsj1 = (LinearLayout) layout.findViewById(R.id.lin_zwx_zdsmsj1);
        //指定上门的时间
        lin_zwx_sj2 = (LinearLayout) layout.findViewById(R.id.lin_zwx_sj2);
        //立即上门
        lin_zwx_ljsm2 = (LinearLayout) layout.findViewById(R.id.lin_zwx_ljsm2);
        //指定时间上门
        lin_zwx_zdsmsj2 = (LinearLayout) layout.findViewById(R.id.lin_zwx_zdsmsj2);
        //日期
        tv_zwx_riqi = (TextView) layout.findViewById(R.id.tv_zwx_riqi);
        //时间
        tv_zwx_shijian = (TextView) layout.findViewById(R.id.tv_zwx_shijian);
        //时间布局
        lin_zwx_date = (LinearLayout) layout.findViewById(R.id.lin_zwx_date);
        //立即上门与指定时间上门之间留空
        lin_zwx_ljsm_null=(LinearLayout) layout.findViewById(R.id.lin_zwx_ljsm_null);
        tv_zwx_line=(TextView) layout.findViewById(R.id.tv_zwx_line);
        // The spacer and divider between the two time choices start hidden and appear only when
        // the scheduled-visit choice is taken.
        lin_zwx_ljsm_null.setVisibility(View.GONE);
        tv_zwx_line.setVisibility(View.GONE);
    }

    private void setLister_Three() {
        // Every form control goes to onClick, which tells them apart by view id.
        lin_zwx_back.setOnClickListener(this);
        tv_zwx_szsf.setOnClickListener(this);
        tv_zwx_szsq.setOnClickListener(this);
        tv_zwx_szdq.setOnClickListener(this);
        tv_zwx_ljxd.setOnClickListener(this);
        tv_zwx_getyzm.setOnClickListener(this);
        lin_zwx_ljsm1.setOnClickListener(this);
        lin_zwx_zdsmsj1.setOnClickListener(this);
        lin_zwx_ljsm2.setOnClickListener(this);
        lin_zwx_zdsmsj2.setOnClickListener(this);
        lin_zwx_date.setOnClickListener(this);
    }

    /*首页适配-----商品列表*/
    private void setLister_One() {
        //广告栏位
        mMZBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                // Same jump handling as the brand banner, but position indexes list_adInfo1, the
                // list given to the home banner.
                try {
                    JSONObject jsonObject = new JSONObject(list_adInfo1.get(position).getJump_link_json());
                    String type = jsonObject.getString("type");
                    String serkey = jsonObject.getString("serkey");
                    if ("goodslist".equals(type)) {
                        Intent intent = new Intent(getActivity(), GoodsListActivity.class);
                        intent.putExtra("key_word", "");
                        intent.putExtra("goods_category_id", "" + serkey);
                        startActivity(intent);
                    } else if ("goodsdetails".equals(type)) {
                        Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                        intent.putExtra("goods_id", "" + serkey);
                        getActivity().startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mMZBanner.setIndicatorVisible(true);

        //新人礼包
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // position indexes list_adInfo3, the list GridNewAcivityAdapter draws in this
                // grid, so cell and ad match one to one.
                try {
                    JSONObject jsonObject = new JSONObject(list_adInfo3.get(position).getJump_link_json());
                    String type = jsonObject.getString("type");
                    String serkey = jsonObject.getString("serkey");
                    if ("goodslist".equals(type)) {
                        Intent intent = new Intent(getActivity(), GoodsListActivity.class);
                        intent.putExtra("key_word", "");
                        intent.putExtra("goods_category_id", "" + serkey);
                        startActivity(intent);
                    } else if ("goodsdetails".equals(type)) {
                        Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                        intent.putExtra("goods_id", "" + serkey);
                        getActivity().startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //热卖商品列表
        gridview_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cells map to list_goods_id by position, the same order GridShopListAdapter uses
                // for the hot-goods grid.
                Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                intent.putExtra("goods_id", list_goods_id.get(position));
                getActivity().startActivity(intent);
            }
        });

        //公告栏”更多“栏位
        lin_home_gengduo.setOnClickListener(this);
        //每日推荐”更多“栏位
        rel_jrtj_more.setOnClickListener(this);
        //全部”查看更多“栏位
        rel_goods_all.setOnClickListener(this);
        //广告2
        img_ad2.setOnClickListener(this);

        // Home refresh waits 1000 ms, resets the page to "1", empties the lists the home tasks
        // append to, shows LoadingActivity for 2000 ms and reruns every home request.
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                new Handler().postDelayed(new Runnable() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void run() {
                        page = "1";
                        clearAll();
                        startActivity(new Intent(getContext(),LoadingActivity.class));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ActivityTaskManager.getInstance().removeActivity("LoadingActivity");
                            }
                        }, 2000);
                        getData_One();
                        pullToRefreshLayout.finishRefresh();
                    }
                }, 1000);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Hot-goods paging. initUI_One disables load-more with
                        // setCanLoadMore(false), so this path runs only if that setting is turned
                        // back on.
                        if (!isLast) {
                            int iPage = Integer.valueOf(page);
                            iPage = iPage + 1;
                            page = String.valueOf(iPage);
                            goodsListAsynctask = new GoodsListAsynctask();
                            goodsListAsynctask.execute();
                        } else {
                            MessageTool.showLong("我是有底线的");
                        }

                        pullToRefreshLayout.finishLoadMore();
                    }
                }, 1000);
            }
        });

        //帮助中心点击事件
        tvBanner.setItemOnClickListener(new ITextBannerItemClickListener() {
            @Override
            public void onItemClick(String data, int position) {
                // The clicked position indexes list_article_id, which GetarticletitleAsynctask
                // filled in the same order as the titles shown.
                Intent intent = new Intent(getContext(), ArtDetailsActivity.class);
                intent.putExtra("is_first", "0");
                intent.putExtra("article_id", "" + list_article_id.get(position));
                startActivity(intent);

            }
        });
        //-------------------------首页功能入口点击事件------------------------
        gridView_tabone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The type string saved from each entry's jump_link_json picks the action.
                // Positions line up with list_ad_type because GridTabOneAdapter shows entries in
                // list order. Unknown types do nothing.
                if ("gift".equals(list_ad_type.get(position))) {
                    // Gift, coupon-center and download entries open the login screen when user_id
                    // is empty.
                    if ("".equals(user_id)) {
                        startActivity(new Intent(getContext(), Login1Activity.class));
                    } else {
                        startActivity(new Intent(getContext(), NewmanGiftActivity.class));
                    }
                } else if ("couponredemptioncentre".equals(list_ad_type.get(position))) {
                    if ("".equals(user_id)) {
                        startActivity(new Intent(getContext(), Login1Activity.class));
                    } else {
                        startActivity(new Intent(getContext(), SecuritiesCentreActivity.class));
                    }
                } else if ("goodslist".equals(list_ad_type.get(position))) {
                    // Opens the full goods list with no keyword and no category.
                    Intent intent = new Intent(getContext(), GoodsListActivity.class);
                    intent.putExtra("key_word", "");
                    intent.putExtra("goods_category_id", "");
                    getContext().startActivity(intent);
                } else if ("service".equals(list_ad_type.get(position))) {
                    // The service entry opens WebActivity with no extras and no login check.
                    startActivity(new Intent(getContext(), WebActivity.class));
                } else if ("personvipauthenticationdata".equals(list_ad_type.get(position))) {
                    // VIP entry. With is_phone_land "1", a logged-out user is sent to log in;
                    // otherwise a user with an empty mobile is sent to bind one. Either redirect
                    // happens only when bind_phone contains "10". This is a substring test, so a
                    // value such as "10,11" matches both this entry and the distributor one.
                    if ("1".equals(is_phone_land)) {
                        if ("".equals(user_id) && bind_phone.contains("10")) {
                            startActivity(new Intent(getContext(), Login1Activity.class));
                            return;
                        }
                    } else {
                        if ("".equals(mobile) && bind_phone.contains("10")) {
                            startActivity(new Intent(getContext(), BindingMobileActivity.class));
                            return;
                        }
                    }
                    // The checks run in this order, so a user flagged both VIP and partner sees
                    // the VIP message. The upgrade screen opens only when none of the three flags
                    // is "1". The "" + value extras turn a field not yet loaded into the text
                    // "null".
                    if ("1".equals(is_vip_menbers)) {
                        MessageTool.showLong("您已是VIP会员了");
                    }else if("1".equals(is_city_partner)){
                        MessageTool.showLong("您已是合伙人了,不需要再申请VIP会员了");
                    }else if("1".equals(is_distribution)){
                        MessageTool.showLong("您已是至尊会员了,不需要再申请VIP会员了");
                    } else {

                        Intent _intent = new Intent(getContext(), VIPUpgradeAuthenticationActivity.class);
                        _intent.putExtra("binding_mobile", "" + binding_mobile);
                        _intent.putExtra("mobile", "" + mobile);
                        _intent.putExtra("upper_recommend_code", "" + upper_recommend_code);
                        _intent.putExtra("service_tel", "" + service_tel);
                        startActivity(_intent);
                    }
                } else if ("distributor".equals(list_ad_type.get(position))) {
                    // Distributor entry: same login or binding redirect as the VIP entry, keyed on
                    // bind_phone containing "11".
                    if ("1".equals(is_phone_land)) {
                        if ("".equals(user_id) && bind_phone.contains("11")) {
                            startActivity(new Intent(getContext(), Login1Activity.class));
                            return;
                        }
                    } else {
                        if ("".equals(mobile) && bind_phone.contains("11")) {
                            startActivity(new Intent(getContext(), BindingMobileActivity.class));
                            return;
                        }
                    }
                    // Distributor and partner are checked here, in that order; the VIP flag is not
                    // consulted for this entry.
                    if ("1".equals(is_distribution)) {
                        MessageTool.showLong("您已是至尊会员了");
                    } else if("1".equals(is_city_partner)){
                        MessageTool.showLong("您已是合伙人了,不需要再申请至尊会员了");
                    }else {

                        Intent intent_fxs = new Intent(getActivity(), DistributorRenZhengActivity.class);
                        intent_fxs.putExtra("binding_mobile", "" + binding_mobile);
                        intent_fxs.putExtra("mobile", "" + mobile);
                        intent_fxs.putExtra("upper_recommend_code", "" + upper_recommend_code);
                        intent_fxs.putExtra("service_tel", "" + service_tel);
                        startActivity(intent_fxs);
                    }

                } else if ("supplier".equals(list_ad_type.get(position))) {
                    // The supplier entry opens with no login check.
                    startActivity(new Intent(getContext(), SupplierCooperationActivity.class));
                } else if ("download".equals(list_ad_type.get(position))) {
                    // Download sharing needs a logged-in user.
                    if ("".equals(user_id)) {
                        startActivity(new Intent(getContext(), Login1Activity.class));
                    } else {
                        startActivity(new Intent(getContext(), ShareAppActivity.class));
                    }
                }
            }
        });
    }

    /*首页适配-----商品列表*/
    private void getData_One() {
        //品牌推荐列表
        selectedBrandAsynctask = new SelectedBrandAsynctask();
        // Nine requests start together and may finish in any order. Each writes its own lists and
        // views, so none waits on another.
        selectedBrandAsynctask.execute();
        //公告栏UI界面数据
        indexRecommendAsynctask = new IndexRecommendAsynctask();
        indexRecommendAsynctask.execute();
        //热卖商品列表
        goodsListAsynctask = new GoodsListAsynctask();
        // GoodsListAsynctask reads page when it runs, so a full reload sets page to "1" before
        // calling here.
        goodsListAsynctask.execute();
        //广告接口->1首页轮播
        adAsynctask1 = new AdvertisementAsynctask1();
        adAsynctask1.execute();
        //广告接口->2每日特价
        adAsynctask2 = new AdvertisementAsynctask2();
        adAsynctask2.execute();
        //广告接口->3合作活动
        adAsynctask3 = new AdvertisementAsynctask3();
        adAsynctask3.execute();
        //广告接口->7新的公告栏
        adAsynctask7 = new AdvertisementAsynctask7();
        adAsynctask7.execute();
        //每日推荐UI界面数据
        recommendAsynctask = new RecommendAsynctask();
        // The recommend and article tasks append without clearing. clearAll must run before any
        // repeat call or their items are listed twice.
        recommendAsynctask.execute();
        //帮助中心
        getarticletitleAsynctask = new GetarticletitleAsynctask();
        getarticletitleAsynctask.execute();
    }

    /*首页适配-----商品列表*/
    private void initUI_One() {
        mScrollView = (MyScrollView) layout.findViewById(R.id.myScrollView1);
        mScrollView.setHorizontalFadingEdgeEnabled(false);
        // Scrolls to the top, so the home page opens at the banner.
        mScrollView.fullScroll(ScrollView.FOCUS_UP);
        mScrollView.smoothScrollTo(0, 0);
        pullToRefreshLayout = (PullToRefreshLayout) layout.findViewById(R.id.pullToRefresh_list);
        // Load-more is off for the home page, so only pull-to-refresh triggers reloads here.
        pullToRefreshLayout.setCanLoadMore(false);

        rel_tabone_zxhd_line = (RelativeLayout) layout.findViewById(R.id.rel_tabone_zxhd_line);
        rel_tabone_zxhd = (RelativeLayout) layout.findViewById(R.id.rel_tabone_zxhd);

        lin_home_gengduo = (LinearLayout) layout.findViewById(R.id.lin_home_gengduo);
        rel_jrtj_more = (RelativeLayout) layout.findViewById(R.id.rel_jrtj_more);
        rel_goods_all = (RelativeLayout) layout.findViewById(R.id.rel_goods_all);

        img_ad2 = (ImageView) layout.findViewById(R.id.img_ad2);
        lin_ad2 = (LinearLayout) layout.findViewById(R.id.lin_ad2);

        tvBanner = (TextBannerView) layout.findViewById(R.id.wordAnimator);
        mMZBanner = (MZBannerView) layout.findViewById(R.id.ad_banner);

        horizontalScrollView2 = (HorizontalScrollView) layout.findViewById(R.id.hScrollView_limit);
        horizontalScrollView1 = (ObservableScrollView) layout.findViewById(R.id.horizontalScrollView);

        mLinearLayout = (LinearLayout) layout.findViewById(R.id.linear);
        mLinearLayout_limit = (LinearLayout) layout.findViewById(R.id.linear_limit);

        lin_tabone_limit = (LinearLayout) layout.findViewById(R.id.lin_tabone_limit);
        rel_tabone_limit = (RelativeLayout) layout.findViewById(R.id.rel_tabone_limit);
        rel_tabone_limit_line = (RelativeLayout) layout.findViewById(R.id.rel_tabone_limit_line);
        mylistview_limit = (MyListView) layout.findViewById(R.id.mylistview_limit);
        // ListAdapter is attached by SeckillGoodsAsynctask, which onResume starts on every resume
        // of the home page.
        listadapter = new ListAdapter();

        gridView = (MyGridView) layout.findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridnewactivityAdapter = new GridNewAcivityAdapter();
        // This grid gets its adapter at once, so AdvertisementAsynctask3 only has to notify it.
        gridView.setAdapter(gridnewactivityAdapter);

        gridview_list = (MyGridView) layout.findViewById(R.id.grid_list);
        gridview_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Attached by GoodsListAsynctask once a page with goods arrives.
        gridshoplistAdapter = new GridShopListAdapter();

        gridView_tabone = (MyGridView) layout.findViewById(R.id.gridview_tabone);
        gridView_tabone.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Attached by AdvertisementAsynctask7 after the entry list is parsed.
        gridTabOneAdapter = new GridTabOneAdapter();

        tv_miaosha_day = (TextView) layout.findViewById(R.id.tv_miaosha_day);
        tv_miaosha_shi = (TextView) layout.findViewById(R.id.tv_miaosha_shi);
        tv_miaosha_minter = (TextView) layout.findViewById(R.id.tv_miaosha_minter);
        tv_miaosha_second = (TextView) layout.findViewById(R.id.tv_miaosha_second);

        viewPager_homepage = (ViewPager) layout.findViewById(R.id.viewpager);
        group_homepage = (LinearLayout) layout.findViewById(R.id.points);

        // Outer announcement list, which IndexRecommendAsynctask fills and attaches to
        // listOutAdapter.
        list_recommend_item = (MyListView) layout.findViewById(R.id.list_indexrecommend_item);

        listOutAdapter = new ListOutAdapter();

        // The flash-sale time strip is static, built from str1 and str2 rather than from a
        // request.
        addData2();
    }
    @Override
    public void onClick(View v) {

        // All three intents are built on every click, whatever view was tapped. The status extras
        // copy the latest profile result and read "null" before one has arrived.
        Intent intent_personal = new Intent(getContext(), PersonalRenZhengActivity.class);
        Intent intent_UpgradePartner = new Intent(getContext(), UpgradePartnerActivity.class);
        Intent intent_business = new Intent(getContext(), BusinessRenZhengActivity.class);
        intent_personal.putExtra("individual_status", "" + individual_status);
        intent_business.putExtra("corporate_status", "" + corporate_status);
        switch (v.getId()) {
            // Personal entry. Without the individual flag, the personal form opens with the
            // profile values. With it, a partner only gets a message, while a non-partner goes to
            // UpgradePartnerActivity with type "1" and upgrade_type "2".
            case R.id.lin_rzzx_gr:
                //合伙人
                if ("1".equals(is_city_partner)) {
                    if (!"1".equals(is_individual_members)) {

                        intent_personal.putExtra("binding_mobile", "" + binding_mobile);
                        intent_personal.putExtra("mobile", "" + mobile);
                        intent_personal.putExtra("upper_recommend_code", "" + upper_recommend_code);
                        intent_personal.putExtra("service_tel", "" + service_tel);
                        startActivity(intent_personal);
                    } else {
                        MessageTool.showShort("您已是合伙人");
                    }
                } else {
                    if (!"1".equals(is_individual_members)) {
                        intent_personal.putExtra("binding_mobile", "" + binding_mobile);
                        intent_personal.putExtra("mobile", "" + mobile);
                        intent_personal.putExtra("upper_recommend_code", "" + upper_recommend_code);
                        intent_personal.putExtra("service_tel", "" + service_tel);
                        startActivity(intent_personal);
                    } else {
                        intent_UpgradePartner.putExtra("upper_recommend_code", "" + upper_recommend_code);
                        intent_UpgradePartner.putExtra("type", "1");
                        intent_UpgradePartner.putExtra("upgrade_type", "2");//升级个人
                        startActivity(intent_UpgradePartner);
                    }
                }

                break;
            // Enterprise entry, mirroring the personal one on is_corporate_membership. A
            // non-partner who already has the corporate flag goes to UpgradePartnerActivity with
            // type "2" and upgrade_type "3".
            case R.id.lin_rzzx_qy:
                //合伙人
                if ("1".equals(is_city_partner)) {
                    if (!"1".equals(is_corporate_membership)) {
                        intent_business.putExtra("binding_mobile", "" + binding_mobile);
                        intent_business.putExtra("mobile", "" + mobile);
                        intent_business.putExtra("upper_recommend_code", "" + upper_recommend_code);
                        intent_business.putExtra("service_tel", "" + service_tel);
                        startActivity(intent_business);
                    } else {
                        MessageTool.showShort("您已是合伙人");
                    }

                } else {
                    if (!"1".equals(is_corporate_membership)) {
                        intent_business.putExtra("binding_mobile", "" + binding_mobile);
                        intent_business.putExtra("mobile", "" + mobile);
                        intent_business.putExtra("upper_recommend_code", "" + upper_recommend_code);
                        intent_business.putExtra("service_tel", "" + service_tel);
                        startActivity(intent_business);
                    } else {
                        intent_UpgradePartner.putExtra("upper_recommend_code", "" + upper_recommend_code);
                        intent_UpgradePartner.putExtra("type", "2");
                        intent_UpgradePartner.putExtra("upgrade_type", "3");//升级企业
                        startActivity(intent_UpgradePartner);
                    }

                }

                break;

//公告栏”更多“栏位--------------------------------------------------------------------
            case R.id.lin_home_gengduo:
                // Opens the full article list for the announcement section.
                startActivity(new Intent(getContext(), ArticleListActivity.class));
                break;
            //全部”查看更多“栏位-
            case R.id.rel_goods_all:
                // Opens the goods list with an empty keyword and category, so it is not filtered.
                Intent intent = new Intent(getContext(), GoodsListActivity.class);
                intent.putExtra("key_word", "");
                intent.putExtra("goods_category_id", "");
                getContext().startActivity(intent);
                break;

            /*进入维修获取验证码*/
            case R.id.tv_zwx_getyzm:
                // The trimmed number is stored in zwx_phone, which SendVerifyAsynctask reads in
                // doInBackground. Only emptiness is checked here.
                zwx_phone = et_zwx_phone.getText().toString().trim();
                if ("".equals(zwx_phone)) {
                    MessageTool.showLong("请填写手机号码");
                    return;
                }
                // After a successful send, TimeCountReg's onTick makes this button unclickable
                // until onFinish restores it.
                sendVerifyAsynctask = new SendVerifyAsynctask();
                sendVerifyAsynctask.execute();
                break;
            case R.id.tv_zwx_szsf:
                // Province picker. A choice stores the name and id, then loads that province's
                // cities.
                OptionsPickerView pvOptions1 = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // Rejects an index past the list. For example, before the province list
                        // arrives the size is 0, so index 0 is refused and nothing changes.
                        if (options1 >= list_p_region_name.size()) {
                            return;
                        }
                        add_province_name = list_p_region_name.get(options1);
                        address_province_id = list_p_region_id.get(options1);
                        tv_zwx_szsf.setText("" + add_province_name);

                        tv_zwx_szsq.setText("");
                        tv_zwx_szdq.setText("");

                        // A new province invalidates the lower levels, so city and district names,
                        // ids and option lists are all reset before the cities reload.
                        add_city_name = "";
                        address_city_id = "";
                        add_area_name = "";
                        address_area_id = "";
                        list_c_region_id.clear();
                        list_c_region_name.clear();
                        list_a_region_id.clear();
                        list_a_region_name.clear();

                        // address_city_id briefly holds the province id, because GiveCityAsynctask
                        // sends address_city_id as the parent whose children it lists. Picking a
                        // city overwrites it.
                        address_city_id = address_province_id;
                        giveCityAsynctask = new GiveCityAsynctask();
                        giveCityAsynctask.execute();
                    }
                })
                        .setSubmitText("完成")//确定按钮文字
                        .setCancelText("取消")//取消按钮文字
                        .setTitleBgColor(0xFFFFFFFF)//标题背景颜色
                        .setSubCalSize(12)//确定和取消文字大小
                        .setSubmitColor(getResources().getColor(R.color.wathetblue))//确定按钮文字颜色
                        .setCancelColor(getResources().getColor(R.color.wathetblue))//取消按钮文字颜色
                        .setTextColorCenter(0xFF000000)//设置选中项的颜色
                        .build();
                // Built over the name list only; the callback maps the chosen index back through
                // the parallel id list.
                pvOptions1.setPicker(list_p_region_name);//一级选择器
                pvOptions1.show();
                break;
            case R.id.tv_zwx_szsq:
                // Cities exist only once a province has been chosen and GiveCityAsynctask has
                // returned entries.
                if (list_c_region_id.size() == 0) {
                    MessageTool.showLong("请填写省份");
                    return;
                }
                OptionsPickerView pvOptions2 = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // A city choice clears the district level and loads that city's districts.
                        add_city_name = list_c_region_name.get(options1);
                        address_city_id = list_c_region_id.get(options1);
                        tv_zwx_szsq.setText("" + add_city_name);

                        tv_zwx_szdq.setText("");
                        add_area_name = "";
                        address_area_id = "";
                        list_a_region_id.clear();
                        list_a_region_name.clear();

                        // As with cities, address_area_id holds the city id while
                        // GiveAreaAsynctask lists its districts.
                        address_area_id = address_city_id;
                        giveAreaAsynctask = new GiveAreaAsynctask();
                        giveAreaAsynctask.execute();
                    }
                })
                        .setSubmitText("完成")//确定按钮文字
                        .setCancelText("取消")//取消按钮文字
                        .setTitleBgColor(0xFFFFFFFF)//标题背景颜色
                        .setSubCalSize(12)//确定和取消文字大小
                        .setSubmitColor(getResources().getColor(R.color.wathetblue))//确定按钮文字颜色
                        .setCancelColor(getResources().getColor(R.color.wathetblue))//取消按钮文字颜色
                        .setTextColorCenter(0xFF000000)//设置选中项的颜色
                        .build();
                pvOptions2.setPicker(list_c_region_name);//二级选择器
                pvOptions2.show();
                break;
            case R.id.tv_zwx_szdq:
                // Districts exist only once a city has been chosen and GiveAreaAsynctask has
                // returned entries.
                if (list_a_region_id.size() == 0) {
                    MessageTool.showLong("请填写市区");
                    return;
                }
                OptionsPickerView pvOptions3 = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // The chosen district is the last level, so nothing below it is reset or
                        // loaded.
                        add_area_name = list_a_region_name.get(options1);
                        address_area_id = list_a_region_id.get(options1);
                        tv_zwx_szdq.setText("" + add_area_name);
                    }
                })
                        .setSubmitText("完成")//确定按钮文字
                        .setCancelText("取消")//取消按钮文字
                        .setTitleBgColor(0xFFFFFFFF)//标题背景颜色
                        .setSubCalSize(12)//确定和取消文字大小
                        .setSubmitColor(getResources().getColor(R.color.wathetblue))//确定按钮文字颜色
                        .setCancelColor(getResources().getColor(R.color.wathetblue))//取消按钮文字颜色
                        .setTextColorCenter(0xFF000000)//设置选中项的颜色
                        .build();
                pvOptions3.setPicker(list_a_region_name);//三级选择器
                pvOptions3.show();
                break;
            case R.id.lin_zwx_ljsm1:
            case R.id.lin_zwx_ljsm2:
                // Immediate visit: time_type becomes "1", the date and time texts turn grey, and
                // the immediate block shows in place of the scheduled one.
                time_type = "1";
                tv_zwx_riqi.setTextColor(getResources().getColor(R.color.light_gray_text));
                tv_zwx_shijian.setTextColor(getResources().getColor(R.color.light_gray_text));
                lin_zwx_sj1.setVisibility(View.VISIBLE);
                lin_zwx_sj2.setVisibility(View.GONE);
                lin_zwx_ljsm_null.setVisibility(View.GONE);
                tv_zwx_line.setVisibility(View.GONE);
                break;
            case R.id.lin_zwx_zdsmsj1:
            case R.id.lin_zwx_zdsmsj2:
                // Scheduled visit: time_type becomes "0", the scheduled block, spacer and divider
                // show, and the date text is reset to the prompt.
                time_type = "0";
                tv_zwx_riqi.setTextColor(getResources().getColor(R.color.black));
                tv_zwx_shijian.setTextColor(getResources().getColor(R.color.black));
                lin_zwx_sj2.setVisibility(View.VISIBLE);
                lin_zwx_sj1.setVisibility(View.GONE);

                lin_zwx_ljsm_null.setVisibility(View.VISIBLE);
                tv_zwx_line.setVisibility(View.VISIBLE);
                // The submit step detects this prompt with contains("请选择上门") and then asks the
                // user to pick a time.
                tv_zwx_riqi.setText("请选择上门维修时间");
                tv_zwx_shijian.setText("");
                tv_zwx_riqi.setTextColor(getResources().getColor(R.color.light_gray_text));
                break;
            case R.id.lin_zwx_date:
                /*时间选择器*/
                initTimePicker();
                break;
            case R.id.tv_zwx_ljxd:
                // The name is read but not checked.
                name = et_zwx_name.getText().toString().trim();

                zwx_phone = et_zwx_phone.getText().toString().trim();

                province = tv_zwx_szsf.getText().toString().trim();
                city = tv_zwx_szsq.getText().toString().trim();
                district = tv_zwx_szdq.getText().toString().trim();

                // Each region text is checked against empty and against its placeholder. Choosing
                // a higher level clears the lower texts to "", so a city from an earlier province
                // cannot pass.
                if ("".equals(province) || "请选择所在省".equals(province)) {
                    MessageTool.showLong("请选择省份");
                    return;
                }

                if ("".equals(city) || "请选择所在市".equals(city)) {
                    MessageTool.showLong("请选择市区");
                    return;
                }

                if ("".equals(district) || "请选择所在区".equals(district)) {
                    MessageTool.showLong("请选择地区");
                    return;
                }

                // Joins the three ids with commas. For example, province 1, city 35 and area 402
                // give "1,35,402".
                region_id = address_province_id + "," + address_city_id + "," + address_area_id;

                adress = et_zwx_xxdz.getText().toString().trim();
                goods_name = et_zwx_cpmc.getText().toString().trim();
                describe = et_zwx_wtms.getText().toString().trim();
                verify_code = et_zwx_yzm.getText().toString().trim();
                wx_date_str = tv_zwx_riqi.getText().toString().trim();

                // The checks run in this order, and the first failure shows its toast and stops
                // the submit.
                if ("".equals(zwx_phone)) {
                    MessageTool.showLong("请填写手机号码");
                    return;
                }

                if ("".equals(adress)) {
                    MessageTool.showLong("请填写详细地址");
                    return;
                }
                if ("".equals(goods_name)) {
                    MessageTool.showLong("请填写商品名称");
                    return;
                }

                if ("".equals(describe)) {
                    MessageTool.showLong("请填写问题描述");
                    return;
                }
                if ("".equals(verify_code)) {
                    MessageTool.showLong("请填写验证码");
                    return;
                }

                // An immediate visit sends an empty date. For a scheduled visit, finding the
                // prompt text still in place means no time was picked.
                if ("1".equals(time_type)) {
                    wx_date_str = "";
                }else if("0".equals(time_type)){
                    if (wx_date_str.contains("请选择上门")){
                        MessageTool.showShort("请选择上门时间");
                        return;
                    }
                }

                // The request reads every value from the fields set above.
                repairAsynctask = new RepairAsynctask();
                repairAsynctask.execute();

                break;
        }
    }

    private void initTimePicker() {
        // Shows year, month, day and hour only. The choice writes the formatted hour into
        // tv_zwx_riqi, which submit sends as wx_date_str.
        pvTime = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tv_zwx_riqi.setText(getTime(date));

                tv_zwx_riqi.setTextColor(getResources().getColor(R.color.black));
                // tv_zwx_shijian keeps the raw Date text but is hidden.
                tv_zwx_shijian.setText("" + date);
                tv_zwx_shijian.setVisibility(View.INVISIBLE);
            }
        })
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{true, true, true, true, false, false})
                .setLabel("年", "月", "日", "时", "", "")
                .isCenterLabel(false)
                .setSubmitText("完成")//确定按钮文字
                .setCancelText("取消")//取消按钮文字
                .setTitleBgColor(0xFFFFFFFF)//标题背景颜色
                .setSubCalSize(12)//确定和取消文字大小
                .setSubmitColor(getResources().getColor(R.color.wathetblue))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.wathetblue))//取消按钮文字颜色
                .setTextColorCenter(0xFF000000)//设置选中项的颜色
                .build();
        pvTime.show();
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        // Minutes come from the format, not the date: "HH:00" prints the hour and then a literal
        // ":00", so a choice at 14:37 shows as 14:00.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日  HH:00");
        return format.format(date);
    }

    /**
     * Rebuilds the horizontal daily-recommend row from the jrtj lists. The row is emptied first,
     * so a reload does not add duplicate cards.
     */
    private void addData1() {
        //自定义循环 每次循环 添加一个商品到水平线性布局中
        mLinearLayout.removeAllViews();
        for (int x = 0; x < list_jrtj_goods_id.size(); x++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_tttj, mLinearLayout, false);
            ImageView img=(ImageView)view.findViewById(R.id.ig_home_tttj);
            TextView tv1=(TextView)view.findViewById(R.id.tv_home_tttj1);
            TextView tv2=(TextView)view.findViewById(R.id.tv_home_tttj2);
            TextView tv3=(TextView)view.findViewById(R.id.tv_home_tttj3);
            tv1.setText(""+list_jrtj_goods_name.get(x));
            tv2.setText("￥"+list_jrtj_sale_price.get(x));
            tv3.setText("已售"+list_jrtj_sale_count.get(x)+"件");
            // Glide loads the image asynchronously into the card.
            Glide.with(getContext()).load(list_jrtj_img_link.get(x)).into(img);

            // The view id is the card index. The click handler compares it with each list index
            // and opens the goods page for the one match.
            view.setId(x);
            //为每个图片添加tag
            view.setTag("第" + x + "位");
            view.setOnClickListener(new View.OnClickListener() {//为图片添加点击事件
                @Override
                public void onClick(View view) {
                    int id = view.getId();
                    for (int i = 0; i < list_jrtj_goods_id.size(); i++) {
                        if (i == id) {
                            Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                            intent.putExtra("goods_id", list_jrtj_goods_id.get(i));
                            getActivity().startActivity(intent);

                        }
                    }
                }
            });

            //imageView添加到水平滚动布局中
            mLinearLayout.addView(view);
        }
    }

    /**
     * Draws the nine static time slots. Index 1 is highlighted with a blue background and white
     * text; the others are white with grey text.
     */
    private void addData2() {
        mLinearLayout_limit.removeAllViews();
        for (int i = 0; i < str1.length; i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.itm_text_limit, mLinearLayout_limit, false);
            LinearLayout lin = (LinearLayout) view.findViewById(R.id.lin_home_xsqg1);
            TextView tv1 = (TextView) view.findViewById(R.id.tv_home_xsqg1);
            TextView tv2 = (TextView) view.findViewById(R.id.tv_home_xsqg2);
            tv1.setText("" + str1[i]);
            tv2.setText("" + str2[i]);
            if (i == 1) {
                lin.setBackgroundResource(R.color.wathetblue);
                tv1.setTextColor(getResources().getColor(R.color.white));
                tv2.setTextColor(getResources().getColor(R.color.white));
            } else {
                lin.setBackgroundResource(R.color.white);
                tv1.setTextColor(getResources().getColor(R.color.light_gray_text));
                tv2.setTextColor(getResources().getColor(R.color.light_gray_text));
            }

            view.setId(i);
            //为每个图片添加tag
            view.setTag("第" + i);
            // A tap only shows a toast made from the tag, e.g. slot 2 gives "限时抢购：第2位置". The loop
            // over image, which has nine entries, matches the id once.
            view.setOnClickListener(new View.OnClickListener() {//为图片添加点击事件
                @Override
                public void onClick(View view) {
                    int id = view.getId();
                    String tag = (String) view.getTag();
                    for (int i = 0; i < image.length; i++) {
                        if (i == id) {
                            MessageTool.showLong("限时抢购：" + tag + "位置");
                        }
                    }
                }
            });

            //imageView添加到水平滚动布局中
            mLinearLayout_limit.addView(view);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Banner auto-paging is paused for the two screens that have a banner; onResume starts it
        // again.
        if (mPosition == 0) {
            mMZBanner.pause();
        } else if (mPosition == 1) {
            mMZBanner_brand.pause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Preferences are read again on each resume, so a login or logout done on another screen
        // takes effect here.
        share = getActivity().getSharedPreferences("use_id", getActivity().MODE_PRIVATE);
        user_id = share.getString("user_id", "");
        token = share.getString("user_token", "");
        // bind_phone and is_phone_land are read only here and are used by the home entry clicks.
        bind_phone=share.getString("bind_phone","");
        is_phone_land=share.getString("is_phone_land","");

        id_change_one = share.getBoolean("id_change_one", false);
        id_change_two = share.getBoolean("id_change_two", false);
        // The user profile is requested on every resume for every position and fills the
        // membership flags; the flash-sale data only on the home page, whose views it fills.
        userMessageAsynctask = new UserMessageAsynctask();
        userMessageAsynctask.execute();

        if (mPosition == 0) {
            // Flash-sale data is fetched again on each home resume, replacing the rows shown.
            seckillGoodsAsynctask = new SeckillGoodsAsynctask();
            seckillGoodsAsynctask.execute();
            mMZBanner.start();
            // id_change_one asks for a full home rebuild: lists are emptied, requests restarted,
            // and views and adapters looked up again. The flag is then written back false with
            // commit, so the rebuild happens once.
            if (id_change_one) {
                clearAll();
                getData_One();
                initUI_One();
                SharedPreferences.Editor editor = share.edit();
                editor.putBoolean("id_change_one", false);
                editor.commit();
            }
        } else if (mPosition == 1) {
            mMZBanner_brand.start();
            // id_change_two rebuilds the brand street. Both of its lists are cleared first,
            // because their tasks add to them.
            if (id_change_two) {
                list_goods_list.clear();
                list_adInfo5.clear();
                getData_Two();
                initUI_Two();
                SharedPreferences.Editor editor = share.edit();
                editor.putBoolean("id_change_two", false);
                editor.commit();
            }
        }
    }

    /**
     * Holder shared by both banners. createView inflates one page, and onBind loads that ad's
     * image into it with Glide.
     */
    public static class BannerViewHolder implements MZViewHolder<ADInfo> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.remote_banner_item1, null);
            // The image view is kept so onBind can load into the page this holder created.
            mImageView = (ImageView) view.findViewById(R.id.remote_item_image1);
            return view;
        }

        @Override
        public void onBind(Context context, int i, ADInfo data) {
            // 数据绑定
            Glide.with(context).load(data.getImg_link()).into(mImageView);
        }
    }

    /**
     * Starts a thread that, while isRun stays true, sleeps 1000 ms and posts message 1 to
     * timeHandler, so each tick's view updates happen in handleMessage.
     */
    private void startRun() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRun) {
                    try {
                        // An exception from the sleep is printed and the loop goes on while isRun
                        // is true.
                        Thread.sleep(1000);
                        Message message = Message.obtain();
                        message.what = 1;
                        timeHandler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Built with the looper of the thread that constructs the fragment. Message 1 moves the
     * countdown down one second and shows it.
     */
    private Handler timeHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    computeTime();
                    tv_miaosha_day.setText("" + mDay);
                    // Hours, minutes and seconds are zero-padded to two digits (7 shows as "07",
                    // 12 as "12"); the day count is not padded.
                    if (mHour < 10) {
                        tv_miaosha_shi.setText("0" + mHour);
                    } else {
                        tv_miaosha_shi.setText("" + mHour);
                    }
                    if (mMin < 10) {
                        tv_miaosha_minter.setText("0" + mMin);
                    } else {
                        tv_miaosha_minter.setText("" + mMin);
                    }
                    if (mSecond < 10) {
                        tv_miaosha_second.setText("0" + mSecond);
                    } else {
                        tv_miaosha_second.setText("" + mSecond);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("WrongConstant")
    private void computeTime() {
        // When all four parts are zero, the flash-sale section is hidden; the decrement below
        // still runs.
        if (mDay == 0 && mHour == 0 && mMin == 0 && mSecond == 0) {
            lin_tabone_limit.setVisibility(View.GONE);
            rel_tabone_limit.setVisibility(View.GONE);
            rel_tabone_limit_line.setVisibility(View.GONE);
            mylistview_limit.setVisibility(View.GONE);

        }
        // Borrows like a clock. From 0d 1h 0m 0s, seconds drop to -1 and wrap to 59, minutes drop
        // to -1 and wrap to 59, and the hour drops to 0, giving 0d 0h 59m 59s. A borrow through
        // the hour sets it to 23 and lowers the day.
        mSecond--;
        if (mSecond < 0) {
            mMin--;
            mSecond = 59;
            if (mMin < 0) {
                mMin = 59;
                mHour--;
                if (mHour < 0) {
                    // 倒计时结束
                    mHour = 23;
                    mDay--;
                }
            }
        }
    }

    /**
     * Empties the home lists that the goods, recommend, article and ad tasks fill. The first three
     * append, so a reload without this would repeat every item. Flash-sale and region lists are
     * not touched.
     */
    private void clearAll() {
        list_goods_id.clear();
        list_goods_name.clear();
        list_img_link.clear();
        list_sale_price.clear();
        list_sale_count.clear();
        list_adInfo1.clear();
        list_adInfo2.clear();
        list_adInfo3.clear();

        list_jrtj_goods_id.clear();
        list_jrtj_goods_name.clear();
        list_jrtj_goods_category_id.clear();
        list_jrtj_sale_price.clear();
        list_jrtj_sale_count.clear();
        list_jrtj_expect_sale_count.clear();
        list_jrtj_img_link.clear();
        list_jrtj_describe.clear();

        list_article_id.clear();
        list_article_title.clear();
        list_attribute.clear();
    }

    private void clear1() {
        list_sale_count_gym1.clear();
        list_click_count_gym1.clear();
        list_goods_id_gym1.clear();
        list_goods_name_gym1.clear();
        list_goods_category_gym1.clear();
        list_price_gym1.clear();
        list_stock_count_gym1.clear();
        list_img_link_gym1.clear();
    }

    private void clear2() {
        list_sale_count_gym2.clear();
        list_click_count_gym2.clear();
        list_goods_id_gym2.clear();
        list_goods_name_gym2.clear();
        list_goods_category_gym2.clear();
        list_price_gym2.clear();
        list_stock_count_gym2.clear();
        list_img_link_gym2.clear();
    }

    private void clear3() {
        list_sale_count_gym3.clear();
        list_click_count_gym3.clear();
        list_goods_id_gym3.clear();
        list_goods_name_gym3.clear();
        list_goods_category_gym3.clear();
        list_price_gym3.clear();
        list_stock_count_gym3.clear();
        list_img_link_gym3.clear();
    }

    @Override
    public void onDestroy() {
        // Stops the verification countdown, so its onTick and onFinish do not touch the button
        // after the fragment is gone.
        if (timeCountReg != null) {
            timeCountReg.cancel();
        }
        super.onDestroy();
    }

    /*验证码倒计时*/
    private class TimeCountReg extends CountDownTimer {
        /**
         * Both values go straight to CountDownTimer; SendVerifyAsynctask passes 60000 ms in total
         * and 500 ms per tick.
         */
        public TimeCountReg(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the button text and makes it clickable again after the countdown.
            tv_zwx_getyzm.setText("获取验证码");
            tv_zwx_getyzm.setTextColor(getResources().getColor(R.color.wathetblue));
            tv_zwx_getyzm.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_zwx_getyzm.setClickable(false);
            // Integer division: 59500 ms left shows "59s". With a 500 ms tick, each whole second
            // is shown about twice.
            tv_zwx_getyzm.setText(millisUntilFinished / 1000 + "s");
            tv_zwx_getyzm.setTextColor(getResources().getColor(R.color.wathetblue));
        }
    }

    /*获取验证码*/
    private class SendVerifyAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // Sends zwx_phone and the SMS text. The result is cast to String and parsed as JSON
            // with code and msg.
            return DataProvider.send_verify(getBaseHander(), zwx_phone, message, getContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                // Code 1000 starts a 60-second countdown on the button. Any other code shows the
                // server's msg.
                if (code == 1000) {
                    MessageTool.showLong("发送成功");
                    timeCountReg = new TimeCountReg(60000, 500);
                    timeCountReg.start();
                }else {
                    MessageTool.showLong(""+msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /*上门维修*/
    private class RepairAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // Sends the values collected by the submit case in onClick. All are fields, so they
            // must be set before execute.
            return DataProvider.repair(getBaseHander(), user_id, name, zwx_phone, region_id, adress, goods_name, describe, time_type, wx_date_str, wx_date_end, verify_code, token, getContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                String msg=jsonObject.getString("msg");
                // On success the user is taken to ShouhouWeixiuActivity.
                if (code == 1000) {
                    MessageTool.showShort("下单成功");
                    startActivity(new Intent(getContext(), ShouhouWeixiuActivity.class));
                }else if(code!=1080){
                    MessageTool.showShort(""+msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /*获取区*/
    private class GiveAreaAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // address_area_id holds the chosen city id at this point, set by the city picker, and
            // is sent as the parent whose districts are listed.
            return DataProvider.give_address(getBaseHander(), address_area_id, getContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // Cleared before parsing, so a failed reply leaves the list empty and the district
                // picker refuses to open.
                list_a_region_id.clear();
                list_a_region_name.clear();
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    JSONArray list = (JSONArray) jsonObject1.get("list");
                    if (list.length() != 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsonObject2 = (JSONObject) list.get(i);
                            String region_id = jsonObject2.getString("region_id");
                            String region_name = jsonObject2.getString("region_name");
                            // The id and name are appended together, keeping index i paired in the
                            // two lists.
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

    /*获取市*/
    private class GiveCityAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // address_city_id holds the chosen province id here and is sent as the parent whose
            // cities are listed.
            return DataProvider.give_address(getBaseHander(), address_city_id, getContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // Cleared before parsing, so a failed reply leaves no cities and the city picker
                // refuses to open.
                list_c_region_id.clear();
                list_c_region_name.clear();
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    JSONArray list = (JSONArray) jsonObject1.get("list");
                    if (list.length() != 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsonObject2 = (JSONObject) list.get(i);
                            String region_id = jsonObject2.getString("region_id");
                            String region_name = jsonObject2.getString("region_name");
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


    /*获取省*/
    private class GiveProvinceAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // Sends address_province_id, whose starting value "1" is the parent passed for the
            // province list.
            return DataProvider.give_address(getBaseHander(), address_province_id, getContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // Appends without clearing the province lists; this task runs once per repair
                // layout.
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    JSONArray list = (JSONArray) jsonObject1.get("list");
                    if (list.length() != 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsonObject2 = (JSONObject) list.get(i);
                            String region_id = jsonObject2.getString("region_id");
                            String region_name = jsonObject2.getString("region_name");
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

    /*品牌街*/
    private class BrandStreetAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // Requests page page_brandstreet; number and "1" are passed through unchanged.
            return DataProvider.brandstreet(getBaseHander(), user_id, page_brandstreet, number, "1", token, getContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                try {
                    JSONObject jsonObject = new JSONObject((String) result);
                    int code = jsonObject.getInt("code");
                    // Any code other than 1000 leaves the list and isLast_Brand as they were.
                    if (code == 1000) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        // A non-empty page clears isLast_Brand; an empty one sets it, which stops
                        // further load-more requests.
                        if (data.length() != 0) {
                            isLast_Brand = false;
                            for (int i = 0; i < data.length(); i++) {
                                BrandStreetBean.ListBrandBean brandbean = new BrandStreetBean.ListBrandBean();
                                JSONObject jsonObject1 = (JSONObject) data.get(i);
                                String goods_brand_id = jsonObject1.getString("goods_brand_id");
                                String brand_name = jsonObject1.getString("brand_name");
                                String img_link = jsonObject1.getString("img_link");
                                String _img_url = jsonObject1.getString("img_url");

                                List<BrandStreetBean.ListBrandBean.BrandBean> list_brandbean = new ArrayList<>();
                                // A brand whose goods_list is empty, missing or unreadable still
                                // gets one placeholder with empty strings. ListBrandOutAdapter
                                // sees the empty goods_name of item 0 and hides that brand's goods
                                // row.
                                try {
                                    JSONArray goods_list = jsonObject1.getJSONArray("goods_list");
                                    if (goods_list.length() != 0) {
                                        for (int j = 0; j < goods_list.length(); j++) {
                                            BrandStreetBean.ListBrandBean.BrandBean brandBean = new BrandStreetBean.ListBrandBean.BrandBean();
                                            JSONObject jsonObject2 = (JSONObject) goods_list.get(j);
                                            String goods_id = jsonObject2.getString("goods_id");
                                            String _goods_brand_id = jsonObject2.getString("goods_brand_id");
                                            String goods_name = jsonObject2.getString("goods_name");
                                            String price = jsonObject2.getString("price");
                                            String _img_link = jsonObject2.getString("img_link");
                                            String img_url = jsonObject2.getString("img_url");
                                            brandBean.setGoods_id(goods_id);
                                            brandBean.setGoods_brand_id(_goods_brand_id);
                                            brandBean.setGoods_name(goods_name);
                                            brandBean.setSale_price(price);
                                            brandBean.setImg_link(_img_link);
                                            brandBean.setImg_url(img_url);

                                            list_brandbean.add(brandBean);
                                        }
                                    } else {
                                        BrandStreetBean.ListBrandBean.BrandBean brandBean = new BrandStreetBean.ListBrandBean.BrandBean();
                                        brandBean.setGoods_id("");
                                        brandBean.setGoods_brand_id("");
                                        brandBean.setGoods_name("");
                                        brandBean.setSale_price("");
                                        brandBean.setImg_link("");
                                        brandBean.setImg_url("");

                                        list_brandbean.add(brandBean);
                                    }
                                } catch (Exception e) {
                                    BrandStreetBean.ListBrandBean.BrandBean brandBean = new BrandStreetBean.ListBrandBean.BrandBean();
                                    brandBean.setGoods_id("");
                                    brandBean.setGoods_brand_id("");
                                    brandBean.setGoods_name("");
                                    brandBean.setSale_price("");
                                    brandBean.setImg_link("");
                                    brandBean.setImg_url("");

                                    list_brandbean.add(brandBean);
                                }


                                brandbean.setImg_link(img_link);
                                brandbean.setGoods_brand_id(goods_brand_id);
                                brandbean.setBrand_name(brand_name);
                                brandbean.setImg_url(_img_url);
                                brandbean.setGoods_list(list_brandbean);

                                // Brands are appended, so the list keeps every page loaded since
                                // the last clear.
                                list_goods_list.add(brandbean);
                            }


                        } else {
                            isLast_Brand = true;

                        }

                        // The adapter is attached again after each page and then notified, so the
                        // list shows every brand collected so far.
                        mylistview_brand.setAdapter(listBrandOutAdapter);
                        listBrandOutAdapter.notifyDataSetChanged();


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } finally {
            }

            super.onPostExecute(result);
        }
    }

    /*获取帮助中心文章数据*/
    private class GetarticletitleAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // Requests the article titles for the home text banner, passing "1" and the token.
            return DataProvider.getarticletitle(getBaseHander(), "1", token, getContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    JSONArray list = jsonObject1.getJSONArray("list");
                    // Titles are appended without clearing; clearAll empties them before a home
                    // reload.
                    if (list.length() != 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsonObject2 = (JSONObject) list.get(i);
                            String article_id = jsonObject2.getString("article_id");
                            String title = jsonObject2.getString("title");
                            String attribute = jsonObject2.getString("attribute");

                            list_article_id.add(article_id);
                            list_article_title.add(title);
                            list_attribute.add(attribute);
                        }
                        // The titles are also copied into str_article_title, while tvBanner
                        // receives the list itself.
                        str_article_title = new String[list_article_title.size()];
                        list_article_title.toArray(str_article_title);
                        tvBanner.setDatas(list_article_title);

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }
    }

    private class UserMessageAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // Fetches the profile using the activity as context; onResume starts this for every
            // screen.
            return DataProvider.user_message(getBaseHander(), user_id, token, getActivity());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                // A missing required key throws JSONException and stops the assignments at that
                // key: fields before it get new values, and fields after it keep their previous
                // ones.
                if (code == 1000) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    binding_mobile = jsonObject1.getString("binding_mobile");
                    mobile = jsonObject1.getString("mobile");
                    upper_recommend_code = jsonObject1.getString("upper_recommend_code");
                    is_individual_members = jsonObject1.getString("is_individual_members");
                    is_corporate_membership = jsonObject1.getString("is_corporate_membership");
                    is_entrepreneurship = jsonObject1.getString("is_entrepreneurship");
                    is_city_partner = jsonObject1.getString("is_city_partner");
                    is_distribution=jsonObject1.getString("is_distribution");
                    // is_vip_menbers is optional and falls back to "", which the VIP check treats
                    // as not a member.
                    try {
                        is_vip_menbers=jsonObject1.getString("is_vip_menbers");
                    }catch (Exception e){
                        is_vip_menbers="";
                    }


                    individual_status = jsonObject1.getString("individual_status");
                    corporate_status = jsonObject1.getString("corporate_status");
                    distribution_status = jsonObject1.getString("distribution_status");

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }
    }

    /*限时抢购*/
    private class SeckillGoodsAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // Requests the flash-sale list for the current user.
            return DataProvider.seckill_goods(getBaseHander(), user_id, token, getContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // Lists are emptied and the adapter attached before parsing, so old rows disappear
                // even when the reply fails.
                list_xsqg_goods_id.clear();
                list_xsqg_goods_name.clear();
                list_xsqg_img_link.clear();
                list_xsqg_restrict_buy_number.clear();
                list_xsqg_buy_start_time.clear();
                list_xsqg_buy_end_time.clear();
                list_xsqg_sale_price.clear();
                list_xsqg_stock_count.clear();
                list_xsqg_goods_seckill_status.clear();
                list_xsqg_goods_surplus_time.clear();
                mylistview_limit.setAdapter(listadapter);
                listadapter.notifyDataSetChanged();
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    String activity_status = jsonObject1.getString("activity_status");
                    // activity_status "1" shows the flash-sale section and fills its rows.
                    if ("1".equals(activity_status)) {
                        lin_tabone_limit.setVisibility(View.VISIBLE);
                        rel_tabone_limit.setVisibility(View.VISIBLE);
                        rel_tabone_limit_line.setVisibility(View.VISIBLE);
                        mylistview_limit.setVisibility(View.VISIBLE);

                        JSONArray list = jsonObject1.getJSONArray("list");
                        if (list.length() != 0) {
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject jsonObject2 = (JSONObject) list.get(i);
                                String goods_id = jsonObject2.getString("goods_id");
                                String goods_name = jsonObject2.getString("goods_name");
                                String img_link = jsonObject2.getString("img_link");
                                String restrict_buy_number = jsonObject2.getString("restrict_buy_number");
                                String buy_start_time = jsonObject2.getString("buy_start_time");
                                String buy_end_time = jsonObject2.getString("buy_end_time");
                                String seckill_price = jsonObject2.getString("seckill_price");
                                String goods_seckill_status = jsonObject2.getString("goods_seckill_status");
                                // Optional keys get defaults: stock "0.00", and "0" for the time
                                // parts and the remaining time. A remaining time of "0" makes
                                // ListAdapter hide that row's countdown.
                                String stock_count = "";
                                try {
                                    stock_count = jsonObject2.getString("stock_count");
                                } catch (Exception e) {
                                    stock_count = "0.00";
                                }
                                String goods_day = "";
                                try {
                                    goods_day = jsonObject2.getString("goods_day");
                                } catch (Exception e) {
                                    goods_day = "0";
                                }
                                String goods_hour = "";
                                try {
                                    goods_hour = jsonObject2.getString("goods_hour");
                                } catch (Exception e) {
                                    goods_hour = "0";
                                }
                                String goods_minute = "";
                                try {
                                    goods_minute = jsonObject2.getString("goods_minute");
                                } catch (Exception e) {
                                    goods_minute = "0";
                                }
                                String goods_second = "";
                                try {
                                    goods_second = jsonObject2.getString("goods_second");
                                } catch (Exception e) {
                                    goods_second = "0";
                                }
                                String goods_surplus_time = "";
                                try {
                                    goods_surplus_time = jsonObject2.getString("goods_surplus_time");
                                } catch (Exception e) {
                                    goods_surplus_time = "0";
                                }


                                list_xsqg_goods_id.add(goods_id);
                                list_xsqg_goods_name.add(goods_name);
                                list_xsqg_img_link.add(img_link);
                                list_xsqg_restrict_buy_number.add(restrict_buy_number);
                                list_xsqg_buy_start_time.add(buy_start_time);
                                list_xsqg_buy_end_time.add(buy_end_time);
                                list_xsqg_sale_price.add(seckill_price);
                                list_xsqg_stock_count.add(stock_count);
                                list_xsqg_goods_seckill_status.add(goods_seckill_status);
                                list_xsqg_goods_day.add(goods_day);
                                list_xsqg_goods_hour.add(goods_hour);
                                list_xsqg_goods_minute.add(goods_minute);
                                list_xsqg_goods_second.add(goods_second);
                                list_xsqg_goods_surplus_time.add(goods_surplus_time);
                            }

                            // Attached again and notified, so the rows parsed above replace the
                            // empty list shown earlier.
                            mylistview_limit.setAdapter(listadapter);
                            listadapter.notifyDataSetChanged();

                        }
                    } else {
                        // Any other activity_status hides the whole section. A code other than
                        // 1000 leaves visibility as it was.
                        lin_tabone_limit.setVisibility(View.GONE);
                        rel_tabone_limit.setVisibility(View.GONE);
                        rel_tabone_limit_line.setVisibility(View.GONE);
                        mylistview_limit.setVisibility(View.GONE);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }
    }

    private class GoodsListAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // Requests the page held in page; refresh resets it and load-more advances it.
            return DataProvider.hpgoodslist(getBaseHander(), page, user_id, token, getContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                try {
                    JSONObject jsonObject = new JSONObject((String) result);
                    int code = jsonObject.getInt("code");
                    if (code == 1000) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        JSONArray list = jsonObject1.getJSONArray("list");
                        // A non-empty page clears isLast and its goods are appended. An empty page
                        // sets isLast and leaves the grid untouched.
                        if (list.length() != 0) {
                            isLast = false;
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject jsonObject2 = (JSONObject) list.get(i);
                                String goods_id = jsonObject2.getString("goods_id");
                                String goods_name = jsonObject2.getString("goods_name");
                                String img_link = jsonObject2.getString("img_link");
                                String price = jsonObject2.getString("price");
                                String sale_count = jsonObject2.getString("sale_count");

                                list_goods_id.add(goods_id);
                                list_goods_name.add(goods_name);
                                list_img_link.add(img_link);
                                list_sale_price.add(price);
                                list_sale_count.add(sale_count);
                            }


                            // Attached only when a page adds goods, then notified so the grid
                            // shows all pages loaded so far.
                            gridview_list.setAdapter(gridshoplistAdapter);
                            gridshoplistAdapter.notifyDataSetChanged();

                        } else {
                            isLast = true;
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } finally {
            }

            super.onPostExecute(result);
        }
    }

    private class AdvertisementAsynctask1 extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // Slot "1" fills the home banner.
            return DataProvider.advertisement(getBaseHander(), "1", token, getContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // Cleared before parsing, since the banner pages come straight from this list.
                list_adInfo1.clear();
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    JSONArray list = jsonObject1.getJSONArray("list");
                    if (list.length() != 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsonObject2 = (JSONObject) list.get(i);
                            String ad_info_id = jsonObject2.getString("ad_info_id");
                            String info_name = jsonObject2.getString("info_name");
                            String img_link = jsonObject2.getString("img_link");
                            String target = jsonObject2.getString("target");
                            String jump_link = jsonObject2.getString("jump_link");
                            // Kept as raw text and parsed only when its banner page is clicked.
                            String jump_link_json = jsonObject2.getString("jump_link_json");
                            ADInfo aDInfo = new ADInfo();
                            aDInfo.setAd_info_id(ad_info_id);
                            aDInfo.setInfo_name(info_name);
                            aDInfo.setImg_link(img_link);
                            aDInfo.setTarget(target);
                            aDInfo.setJump_link(jump_link);
                            aDInfo.setJump_link_json(jump_link_json);
                            list_adInfo1.add(aDInfo);
                        }

                        // 设置数据
                        mMZBanner.setPages(list_adInfo1, new MZHolderCreator<BannerViewHolder>() {
                            @Override
                            public BannerViewHolder createViewHolder() {
                                return new BannerViewHolder();
                            }
                        });
                        // 开始自动翻页
                        mMZBanner.start();
                    }
                } else if (code == 1011) {
                    // Code 1011 hides the banner. An empty list or another code leaves it as it
                    // was.
                    mMZBanner.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }
    }

    private class AdvertisementAsynctask2 extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // Slot "2" supplies the single image shown in img_ad2.
            return DataProvider.advertisement(getBaseHander(), "2", token, getContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                list_adInfo2.clear();
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                // msg is read here and logged only in the 1011 branch.
                String msg = jsonObject.getString("msg");
                if (code == 1000) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    JSONArray list = jsonObject1.getJSONArray("list");
                    if (list.length() != 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsonObject2 = (JSONObject) list.get(i);
                            String ad_info_id = jsonObject2.getString("ad_info_id");
                            String info_name = jsonObject2.getString("info_name");
                            String img_link = jsonObject2.getString("img_link");
                            String target = jsonObject2.getString("target");
                            String jump_link = jsonObject2.getString("jump_link");
                            String jump_link_json = jsonObject2.getString("jump_link_json");
                            ADInfo aDInfo = new ADInfo();
                            aDInfo.setAd_info_id(ad_info_id);
                            aDInfo.setInfo_name(info_name);
                            aDInfo.setImg_link(img_link);
                            aDInfo.setTarget(target);
                            aDInfo.setJump_link(jump_link);
                            aDInfo.setJump_link_json(jump_link_json);
                            list_adInfo2.add(aDInfo);
                        }

                        // Only the first ad in the slot is displayed.
                        Glide.with(getContext()).load(list_adInfo2.get(0).getImg_link()).into(img_ad2);

                    }
                } else if (code == 1011) {
                    // Code 1011 logs the message and hides both the image and its container.
                    Log.e("msg==",""+msg);
                    img_ad2.setVisibility(View.GONE);
                    lin_ad2.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }
    }

    private class AdvertisementAsynctask3 extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // Slot "3" supplies the new-activity grid.
            return DataProvider.advertisement(getBaseHander(), "3", token, getContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                list_adInfo3.clear();
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    JSONArray list = jsonObject1.getJSONArray("list");
                    if (list.length() != 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsonObject2 = (JSONObject) list.get(i);
                            String ad_info_id = jsonObject2.getString("ad_info_id");
                            String info_name = jsonObject2.getString("info_name");
                            String img_link = jsonObject2.getString("img_link");
                            String target = jsonObject2.getString("target");
                            String jump_link = jsonObject2.getString("jump_link");
                            String jump_link_json = jsonObject2.getString("jump_link_json");
                            ADInfo aDInfo = new ADInfo();
                            aDInfo.setAd_info_id(ad_info_id);
                            aDInfo.setInfo_name(info_name);
                            aDInfo.setImg_link(img_link);
                            aDInfo.setTarget(target);
                            aDInfo.setJump_link(jump_link);
                            aDInfo.setJump_link_json(jump_link_json);
                            list_adInfo3.add(aDInfo);
                        }
                        // The grid already has its adapter from initUI_One, so notifying is enough
                        // here.
                        gridnewactivityAdapter.notifyDataSetChanged();
                    }
                } else if (code == 1011) {
                    // Code 1011 hides the section header and divider, and setVelocityScale(8) sets
                    // the grid's fling velocity scale to 8.
                    rel_tabone_zxhd_line.setVisibility(View.GONE);
                    rel_tabone_zxhd.setVisibility(View.GONE);
                    gridView.setVelocityScale(8);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }
    }

    private class AdvertisementAsynctask5 extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // Slot "5" fills the brand-street banner.
            return DataProvider.advertisement(getBaseHander(), "5", token, getContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // Cleared before parsing, because setPages and banner clicks both read this list.
                list_adInfo5.clear();
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    JSONArray list = jsonObject1.getJSONArray("list");
                    if (list.length() != 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsonObject2 = (JSONObject) list.get(i);
                            String ad_info_id = jsonObject2.getString("ad_info_id");
                            String info_name = jsonObject2.getString("info_name");
                            String img_link = jsonObject2.getString("img_link");
                            String target = jsonObject2.getString("target");
                            String jump_link = jsonObject2.getString("jump_link");
                            String jump_link_json = jsonObject2.getString("jump_link_json");
                            ADInfo aDInfo = new ADInfo();
                            aDInfo.setAd_info_id(ad_info_id);
                            aDInfo.setInfo_name(info_name);
                            aDInfo.setImg_link(img_link);
                            aDInfo.setTarget(target);
                            aDInfo.setJump_link(jump_link);
                            aDInfo.setJump_link_json(jump_link_json);
                            list_adInfo5.add(aDInfo);
                        }

                        // 设置数据
                        mMZBanner_brand.setPages(list_adInfo5, new MZHolderCreator<BannerViewHolder>() {
                            @Override
                            public BannerViewHolder createViewHolder() {
                                return new BannerViewHolder();
                            }
                        });
                        // 开始自动翻页
                        mMZBanner_brand.start();

                    }
                } else if (code == 1011) {
                    // Code 1011 hides the brand-street banner.
                    mMZBanner_brand.setVisibility(View.GONE);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }
    }

    /*广告接口->7 首页功能入口*/
    private class AdvertisementAsynctask7 extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // Slot "7" supplies the home entry icons.
            return DataProvider.advertisement(getBaseHander(), "7", token, getContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // The three parallel lists are cleared together so their indexes stay aligned.
                list_ad_info_name.clear();
                list_ad_img_link.clear();
                list_ad_type.clear();
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    JSONArray list = jsonObject1.getJSONArray("list");
                    if (list.length() != 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsonObject2 = (JSONObject) list.get(i);
                            // 每一项都必须带有这些字段，缺少时按解析失败处理
                            jsonObject2.getString("ad_info_id");
                            String info_name = jsonObject2.getString("info_name");
                            String img_link = jsonObject2.getString("img_link");
                            jsonObject2.getString("target");
                            jsonObject2.getString("jump_link");
                            String jump_link_json = jsonObject2.getString("jump_link_json");
                            // jump_link_json is parsed now, and only its type is kept; serkey must
                            // be present but is not stored. A malformed entry throws, which ends
                            // the loop with the lists partly filled and the adapter not attached.
                            JSONObject jumpLink = new JSONObject(jump_link_json);
                            String type = jumpLink.getString("type");
                            jumpLink.getString("serkey");
                            list_ad_info_name.add(info_name);
                            list_ad_img_link.add(img_link);
                            list_ad_type.add(type);
                        }
                        // Attached here, then notified, so the entry grid shows the parsed icons.
                        gridView_tabone.setAdapter(gridTabOneAdapter);
                        gridTabOneAdapter.notifyDataSetChanged();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }
    }

    /*ListView*/
    private class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count is the number of flash-sale ids; every other xsqg list is read at the
            // same index.
            return list_xsqg_goods_id.size() != 0 ? list_xsqg_goods_id.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint({"SetTextI18n", "WrongConstant"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each call also
            // starts a fresh CountdownView.
            View layout_view = LayoutInflater.from(getContext()).inflate(R.layout.limitedtime_item, null);
            Button btn_limit = (Button) layout_view.findViewById(R.id.btn_limit);
            ImageView img_limit = (ImageView) layout_view.findViewById(R.id.img_limit);
            TextView tv_limit_name = (TextView) layout_view.findViewById(R.id.tv_limit_name);
            TextView tv_limit_price = (TextView) layout_view.findViewById(R.id.tv_limit_price);
            TextView tv_limit_number = (TextView) layout_view.findViewById(R.id.tv_limit_number);
            TextView tv_limit_stock = (TextView) layout_view.findViewById(R.id.tv_limit_stock);
            LinearLayout lin_limit_date = (LinearLayout) layout_view.findViewById(R.id.lin_limit_date);
            CountdownView cv_countdownViewTest = (CountdownView) layout_view.findViewById(R.id.cv_countdownViewTest);

            LinearLayout lin_limit_date_null=(LinearLayout)layout_view.findViewById(R.id.lin_limit_date_null);

            // A remaining time of "0" shows the placeholder in place of the countdown.
            if ("0".equals(list_xsqg_goods_surplus_time.get(position))) {
                lin_limit_date.setVisibility(View.GONE);
                lin_limit_date_null.setVisibility(View.VISIBLE);
            } else {
                lin_limit_date.setVisibility(View.VISIBLE);
                lin_limit_date_null.setVisibility(View.GONE);
                cv_countdownViewTest.restart();
                // The remaining time arrives in seconds and CountdownView takes milliseconds, so
                // "3600" becomes 3,600,000 ms, one hour.
                cv_countdownViewTest.start(Long.valueOf(list_xsqg_goods_surplus_time.get(position)) * 1000); // 毫秒
                for (int time=0;time<1000;time++) {
                    cv_countdownViewTest.updateShow(time);
                }

                //倒计时结束监听
                cv_countdownViewTest.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        // When the countdown ends, the row switches to the ended state in place,
                        // with a greyed, disabled button and no new request.
                        lin_limit_date.setVisibility(View.GONE);
                        lin_limit_date_null.setVisibility(View.VISIBLE);
                        btn_limit.setText("已结束");
                        btn_limit.setBackgroundColor(getResources().getColor(R.color.light_gray_text));
                        btn_limit.setEnabled(false);
                        tv_limit_number.setBackgroundColor(getResources().getColor(R.color.light_gray_text));
                    }
                });
            }


            // Status codes map to button states: 1 bought, 2 sold out (countdown hidden as well),
            // 3 active and clickable, 4 not started, 5 ended. Any other value keeps the layout's
            // default button.
            String item_state = list_xsqg_goods_seckill_status.get(position);
            if ("1".equals(item_state)) {
                btn_limit.setText("已抢购");
                btn_limit.setBackgroundColor(getResources().getColor(R.color.light_gray_text));
                btn_limit.setEnabled(false);
                tv_limit_number.setBackgroundColor(getResources().getColor(R.color.red));
            } else if ("2".equals(item_state)) {
                btn_limit.setText("已抢完");
                btn_limit.setBackgroundColor(getResources().getColor(R.color.light_gray_text));
                btn_limit.setEnabled(false);
                tv_limit_number.setBackgroundColor(getResources().getColor(R.color.light_gray_text));

                lin_limit_date.setVisibility(View.GONE);
                lin_limit_date_null.setVisibility(View.VISIBLE);

            } else if ("3".equals(item_state)) {
                btn_limit.setText("马上抢");
                btn_limit.setBackgroundResource(R.mipmap.home_xsqg_msq);
                btn_limit.setEnabled(true);
                tv_limit_number.setBackgroundColor(getResources().getColor(R.color.red));

            } else if ("4".equals(item_state)) {
                btn_limit.setText("未开始");
                btn_limit.setBackgroundColor(getResources().getColor(R.color.light_gray_text));
                btn_limit.setEnabled(false);
                tv_limit_number.setBackgroundColor(getResources().getColor(R.color.light_gray_text));

            } else if ("5".equals(item_state)) {
                btn_limit.setText("已结束");
                btn_limit.setBackgroundColor(getResources().getColor(R.color.light_gray_text));
                btn_limit.setEnabled(false);
                tv_limit_number.setBackgroundColor(getResources().getColor(R.color.light_gray_text));

            }

            Glide.with(getContext()).load(list_xsqg_img_link.get(position)).into(img_limit);
            tv_limit_name.setText("" + list_xsqg_goods_name.get(position));
            tv_limit_price.setText("￥" + list_xsqg_sale_price.get(position));
            tv_limit_number.setText("每人限购" + list_xsqg_restrict_buy_number.get(position) + "件");
            tv_limit_stock.setText("剩余库存" + list_xsqg_stock_count.get(position) + "件");
            // The listener is set on every row, but a disabled button delivers no click, so only
            // enabled buttons open the goods page.
            btn_limit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                    intent.putExtra("goods_id", "" + list_xsqg_goods_id.get(position));
                    getActivity().startActivity(intent);
                }
            });
            return layout_view;
        }
    }

    /*热卖商品列表*/
    private class GridShopListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows list_goods_id; the name, image, price and count lists are read
            // at the same index.
            return list_goods_id.size() != 0 ? list_goods_id.size() : 0;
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
            View layout_view = LayoutInflater.from(getContext()).inflate(R.layout.gridview_item, null);
            ImageView img = (ImageView) layout_view.findViewById(R.id.img_gv_shop);
            TextView tv_name = (TextView) layout_view.findViewById(R.id.tv_gv_shop1);
            TextView tv_price = (TextView) layout_view.findViewById(R.id.tv_gv_shop2);
            TextView tv_count = (TextView) layout_view.findViewById(R.id.tv_gv_shop3);

            // Fills one hot-goods cell from the parallel lists at this position.
            Glide.with(getContext()).load(list_img_link.get(position)).into(img);
            tv_name.setText(list_goods_name.get(position));
            tv_price.setText("￥" + list_sale_price.get(position));
            tv_count.setText("已售" + list_sale_count.get(position) + "件");
            return layout_view;
        }
    }

    /*GirdView 新人礼包*/
    private class GridNewAcivityAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One cell per slot-3 ad; the click handler in setLister_One reads the same list by
            // position.
            return list_adInfo3.size() != 0 ? list_adInfo3.size() : 0;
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

            View layout_view = LayoutInflater.from(getContext()).inflate(R.layout.gridlist_item, parent, false);
            ImageView img = (ImageView) layout_view.findViewById(R.id.img_gridview);
            // Each cell shows only the ad image; click handling is on the grid.
            Glide.with(getContext()).load(list_adInfo3.get(position).getImg_link()).into(img);
            return layout_view;
        }
    }

    /*品牌街列表*/
    private class ListBrandOutAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One row per brand collected across brand-street pages.
            return list_goods_list.size() != 0 ? list_goods_list.size() : 0;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View layout_view = LayoutInflater.from(getContext()).inflate(R.layout.item_brand_out, null);
            ObservableScrollView horizontalScrollView_brand = (ObservableScrollView) layout_view.findViewById(R.id.horizontalScrollView_brand);
            ImageView img_brand_out = (ImageView) layout_view.findViewById(R.id.img_brand_out);
            TextView tv_brand_out_name = (TextView) layout_view.findViewById(R.id.tv_brand_out_name);
            RelativeLayout rel_brand_out_more = (RelativeLayout) layout_view.findViewById(R.id.rel_brand_out_more);

            LinearLayout linear_brand = (LinearLayout) layout_view.findViewById(R.id.linear_brand);

            // An empty goods_name on the first item marks the placeholder added for a brand
            // without goods, and that brand's horizontal goods row is hidden.
            if ("".equals(list_goods_list.get(position).getGoods_list().get(0).getGoods_name())) {
                horizontalScrollView_brand.setVisibility(View.GONE);
            } else {
                addData_Brand(linear_brand, list_goods_list.get(position).getGoods_list());
            }

            Glide.with(getContext()).load(list_goods_list.get(position).getImg_url()).into(img_brand_out);
            tv_brand_out_name.setText("" + list_goods_list.get(position).getBrand_name());

            // The more link, brand image and brand name all open the goods list with the brand
            // name as keyword and no category.
            rel_brand_out_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), GoodsListActivity.class);
                    intent.putExtra("goods_category_id", "");
                    intent.putExtra("key_word", "" + list_goods_list.get(position).getBrand_name());
                    getContext().startActivity(intent);
                }
            });

            img_brand_out.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), GoodsListActivity.class);
                    intent.putExtra("goods_category_id", "");
                    intent.putExtra("key_word", "" + list_goods_list.get(position).getBrand_name());
                    getContext().startActivity(intent);
                }
            });

            tv_brand_out_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), GoodsListActivity.class);
                    intent.putExtra("goods_category_id", "");
                    intent.putExtra("key_word", "" + list_goods_list.get(position).getBrand_name());
                    getContext().startActivity(intent);
                }
            });


            return layout_view;
        }

        /**
         * Shows at most six goods per brand: nine goods give six cards, and four give four.
         */
        private void addData_Brand(LinearLayout linear, List<BrandStreetBean.ListBrandBean.BrandBean> list) {
            final List<BrandStreetBean.ListBrandBean.BrandBean> brandBeanlist = new ArrayList<>();

            BrandStreetBean.ListBrandBean.BrandBean brandbean = new BrandStreetBean.ListBrandBean.BrandBean();
            if (list.size() >= 6) {
                for (int i = 0; i < 6; i++) {
                    brandBeanlist.add(list.get(i));
                }
            } else {
                for (int i = 0; i < list.size(); i++) {
                    brandBeanlist.add(list.get(i));
                }
            }


            //自定义循环 每次循环 添加一个商品到水平线性布局中
            linear.removeAllViews();
            for (int x = 0; x < brandBeanlist.size(); x++) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.itm_brand, linear, false);
                ImageView img = (ImageView) view.findViewById(R.id.ig_home_brand);
                TextView tv1 = (TextView) view.findViewById(R.id.tv_home_brand1);
                TextView tv2 = (TextView) view.findViewById(R.id.tv_home_brand2);
                tv1.setText("" + brandBeanlist.get(x).getGoods_name());
                tv2.setText("￥" + brandBeanlist.get(x).getSale_price());
                Glide.with(getContext()).load(brandBeanlist.get(x).getImg_url()).into(img);

                // The card index is used as its view id. The click handler matches it against
                // brandBeanlist to find the goods id.
                view.setId(x);

                //为每个图片添加tag
                view.setTag("第" + x + "位");
                view.setOnClickListener(new View.OnClickListener() {//为图片添加点击事件
                    @Override
                    public void onClick(View view) {
                        int id = view.getId();
                        for (int i = 0; i < brandBeanlist.size(); i++) {
                            if (i == id) {
                                Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                                intent.putExtra("goods_id", brandBeanlist.get(i).getGoods_id());
                                getActivity().startActivity(intent);

                            }
                        }
                    }
                });
                //imageView添加到水平滚动布局中
                linear.addView(view);
            }
        }
    }

    /*首页功能入口*/
    private class GridTabOneAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Shows at most eight entries: eleven entries give eight cells, and entries past the
            // eighth are never drawn or clickable.
            int count = 0;
            if (list_ad_info_name.size() != 0) {
                if (list_ad_info_name.size() > 8) {
                    count = 8;
                } else {
                    count = list_ad_info_name.size();
                }
            } else {
                count = 0;
            }
            return count;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View layout_view = LayoutInflater.from(getContext()).inflate(R.layout.item_view, parent, false);
            ImageView img = (ImageView) layout_view.findViewById(R.id.item_tabone_image);
            TextView tv = (TextView) layout_view.findViewById(R.id.item_tabone_name);
            tv.setText("" + list_ad_info_name.get(position));
            // Fills the cell's text and icon from the parallel lists at this position.
            Glide.with(getContext()).load(list_ad_img_link.get(position)).into(img);

            return layout_view;
        }
    }

    /*获取推荐品牌*/
    private class SelectedBrandAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // Fetches the recommended brands for the paged grid on the home page.
            return DataProvider.selectedbrand(getBaseHander(), getActivity());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // All brand lists are emptied before parsing, so a reload rebuilds the pages from
                // scratch.
                list_class_id.clear();
                list_class_name.clear();
                list_class.clear();
                listDatas.clear();
                list_c_id.clear();
                list_c_name.clear();
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONArray data = jsonObject.getJSONArray("data");
                    if (data.length() != 0) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonObject1 = (JSONObject) data.get(i);
                            // The brand id is read as an int; the tap handler compares these ints
                            // to find the tapped brand.
                            int goodsBrandId = jsonObject1.getInt("goods_brand_id");
                            String brand_name = jsonObject1.getString("brand_name");
                            String img_link = jsonObject1.getString("img_link");
                            list_class_id.add(goodsBrandId);
                            list_class_name.add(brand_name);
                            ClassificationBean classBean = new ClassificationBean();
                            classBean.setId(goodsBrandId);
                            classBean.setName(brand_name);
                            classBean.setIcon(img_link);
                            list_class.add(classBean);
                        }


                        // Copies each brand into a BrandBean for MyGridViewAdpter.
                        for (int i = 0; i < list_class.size(); i++) {
                            listDatas.add(new BrandBean(list_class.get(i).getId(),
                                    list_class.get(i).getName(), (list_class.get(i).getIcon())));
                        }

                        // 计算出总页数
                        totalPage = (int) Math.ceil(listDatas.size() * 1.0 / mPageSize);

                        // totalPage above is ceil(n / mPageSize): 19 brands at 8 per page give
                        // ceil(2.375) = 3 pages.
                        viewPagerList = new ArrayList<View>();
                        for (int i = 0; i < totalPage; i++) {
                            // 每个页面都是inflate出一个新实例
                            final GridView gridView = (GridView) View.inflate(getContext(), R.layout.item_gridview, null);
                            // Each page gets its own GridView and a MyGridViewAdpter given the
                            // full list, the page index and the page size.
                            gridView.setAdapter(new MyGridViewAdpter(getContext(), listDatas, i, mPageSize));
                            // 添加item点击监听
                            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                                    // position不是真正的点击位置，而是当前页的位置，需要转换成总的数据源中的位置
                                    // 点击item的对象
                                    final Object obj = gridView.getItemAtPosition(position);
                                    // Only a BrandBean item leads anywhere; anything else returned
                                    // for the position is ignored.
                                    if (obj != null && obj instanceof BrandBean) {

                                        // The tapped brand is taken out of list_class, then
                                        // list_c_id and list_c_name are rebuilt with the tapped
                                        // brand first and the remaining brands after it.
                                        for (int i = 0; i < list_class.size(); i++) {
                                            if (list_class.get(i).getId() == (((BrandBean) obj).getId())) {
                                                list_class.remove(i);
                                            }
                                        }
                                        list_c_id.clear();
                                        list_c_name.clear();
                                        list_c_id.add(((BrandBean) obj).getId());
                                        list_c_name.add(((BrandBean) obj).getName());

                                        for (int i = 0; i < list_class.size(); i++) {
                                            list_c_id.add(list_class.get(i).getId());
                                            list_c_name.add(list_class.get(i).getName());
                                        }

                                        // The brand name, not its id, is sent as the search
                                        // keyword, with no category.
                                        Intent intent_fl = new Intent(getContext(), GoodsListActivity.class);
                                        intent_fl.putExtra("key_word", "" + ((BrandBean) obj).getName());
                                        intent_fl.putExtra("goods_category_id", "");
                                        startActivity(intent_fl);
                                    }

                                }
                            });
                            viewPagerList.add(gridView);
                        }
                        // The pager gets the page grids built above; the dots are rebuilt below to
                        // match totalPage.
                        viewPager_homepage.setAdapter(new MyViewPagerAdapter(viewPagerList));
                        // 每次更新需要清空原点
                        group_homepage.removeAllViews();
                        // 动态创建原点
                        ivPoints = new ImageView[totalPage];
                        // One dot per page, with the first marked selected to match the pager's
                        // starting page.
                        for (int i = 0; i < totalPage; i++) {
                            ivPoints[i] = new ImageView(getContext());
                            // 默认选中第一页
                            if (i == 0) {
                                ivPoints[i].setImageResource(R.mipmap.img_home_qiehuan_sel);
                            } else {
                                ivPoints[i].setImageResource(R.mipmap.img_home_qiehuan);
                            }
                            ivPoints[i].setPadding(8, 8, 8, 8);
                            group_homepage.addView(ivPoints[i]);
                        }
                        // On each page change, only the dot at the selected index gets the
                        // selected image.
                        viewPager_homepage.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                            @Override
                            public void onPageSelected(int position) {
                                for (int i = 0; i < totalPage; i++) {
                                    if (i == position) {
                                        ivPoints[i].setImageResource(R.mipmap.img_home_qiehuan_sel);
                                    } else {
                                        ivPoints[i].setImageResource(R.mipmap.img_home_qiehuan);
                                    }
                                }
                            }
                        });

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }
    }

    /*每日推荐*/
    private class RecommendAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // Fetches daily recommendations, passing "1" together with the user and token.
            return DataProvider.recommend(getBaseHander(), "1", user_id, token, getContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    JSONArray list = jsonObject1.getJSONArray("list");
                    // Items are appended and the row rebuilt; clearAll empties these lists before
                    // a home reload.
                    if (list.length() != 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsonObject2 = (JSONObject) list.get(i);
                            String goods_id = jsonObject2.getString("goods_id");
                            String goods_name = jsonObject2.getString("goods_name");
                            String goods_category_id = jsonObject2.getString("goods_category_id");
                            String price = jsonObject2.getString("price");
                            String sale_count = jsonObject2.getString("sale_count");
                            String expect_sale_count = jsonObject2.getString("expect_sale_count");
                            String img_link = jsonObject2.getString("img_link");
                            String describe = jsonObject2.getString("describe");

                            list_jrtj_goods_id.add(goods_id);
                            list_jrtj_goods_name.add(goods_name);
                            list_jrtj_goods_category_id.add(goods_category_id);
                            list_jrtj_sale_price.add(price);
                            list_jrtj_sale_count.add(sale_count);
                            list_jrtj_expect_sale_count.add(expect_sale_count);
                            list_jrtj_img_link.add(img_link);
                            list_jrtj_describe.add(describe);
                        }

                        // Redraws the whole horizontal row from the lists filled above.
                        addData1();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }
    }

    /*最新公告栏*/
    private class IndexRecommendAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // Fetches category-grouped goods for the announcement section.
            return DataProvider.indexrecommend(getBaseHander(), user_id, token, getActivity());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // Cleared before parsing so the section shows only this reply's categories.
                listRecommendOne.clear();
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject data = (JSONObject) jsonObject.get("data");
                    JSONArray list = (JSONArray) data.get("list");

                    if (list.length() != 0) {
                        for (int i = 0; i < list.length(); i++) {
                            RecommendBean.DataRecommendBaen.DataRecommendListOne dataRecommendListOne = new RecommendBean.DataRecommendBaen.DataRecommendListOne();
                            JSONObject jsonObject1 = (JSONObject) list.get(i);
                            String goods_category_id = jsonObject1.getString("goods_category_id");
                            String category_name = jsonObject1.getString("category_name");
                            List<RecommendBean.DataRecommendBaen.DataRecommendListOne.DataRecommendListTwo> dataRecommendListTwoList = new ArrayList<>();

                            JSONArray j_goods = jsonObject1.getJSONArray("goods");
                            // Each goods item needs status, counts, ids, name, stock and image. A
                            // missing key throws and ends the whole parse.
                            for (int j = 0; j < j_goods.length(); j++) {
                                JSONObject jsonObject2 = (JSONObject) j_goods.get(j);
                                RecommendBean.DataRecommendBaen.DataRecommendListOne.DataRecommendListTwo dataRecommendListTwo =
                                        new RecommendBean.DataRecommendBaen.DataRecommendListOne.DataRecommendListTwo();

                                String status = jsonObject2.getString("status");
                                String sale_count = jsonObject2.getString("sale_count");
                                String click_count = jsonObject2.getString("click_count");
                                String goods_id = jsonObject2.getString("goods_id");
                                String goods_name = jsonObject2.getString("goods_name");
                                String category_id = jsonObject2.getString("goods_category_id");
                                String stock_count = jsonObject2.getString("stock_count");
                                String img_link = jsonObject2.getString("img_link");


                                // The three optional prices start at "0" and keep it when their
                                // key is missing.
                                String sale_price = "0";//会员价
                                String menber_price = "0";
                                String trade_price = "0";//同行价
                                String price = "0";

                                try {
                                    sale_price = jsonObject2.getString("sale_price");
                                } catch (Exception e) {

                                }

                                try {
                                    menber_price = jsonObject2.getString("menber_price");
                                } catch (Exception e) {

                                }

                                try {
                                    trade_price = jsonObject2.getString("trade_price");
                                } catch (Exception e) {

                                }


                                // price is required; a missing key throws JSONException, like the
                                // other required fields.
                                price = jsonObject2.getString("price");


                                dataRecommendListTwo.setStatus(status);
                                dataRecommendListTwo.setSale_count(sale_count);
                                dataRecommendListTwo.setClick_count(click_count);
                                dataRecommendListTwo.setGoods_id(goods_id);
                                dataRecommendListTwo.setGoods_name(goods_name);
                                dataRecommendListTwo.setGoods_category_id(category_id);
                                dataRecommendListTwo.setStock_count(stock_count);
                                dataRecommendListTwo.setImg_link(img_link);
                                // The bean's member-price field receives sale_price.
                                dataRecommendListTwo.setMenber_price(sale_price);
                                dataRecommendListTwo.setPrice(price);

                                dataRecommendListTwoList.add(dataRecommendListTwo);
                            }

                            dataRecommendListOne.setGoods_category_id(goods_category_id);
                            dataRecommendListOne.setCategory_name(category_name);
                            dataRecommendListOne.setGoods(dataRecommendListTwoList);
                            listRecommendOne.add(dataRecommendListOne);
                        }

                        // The list shows when categories arrived and hides on an empty reply.
                        list_recommend_item.setVisibility(View.VISIBLE);
                    }else {
                        list_recommend_item.setVisibility(View.GONE);
                    }
                    // The adapter is attached even for an empty reply, clearing any rows shown
                    // before.
                    list_recommend_item.setAdapter(listOutAdapter);
                    listOutAdapter.notifyDataSetChanged();
                } else if (code == 1080) {
                    // Code 1080 asks the user to log in again.
                    MessageTool.showLong("请重新登录");                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }
    }

    /*ListView*/
    private class ListOutAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One row per category in listRecommendOne.
            int count = 0;
            try {
                count = listRecommendOne.size() != 0 ? listRecommendOne.size() : 0;
            } catch (Exception e) {

            }
            return count;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.item_recommend_out, null);
            TextView tv_recomend = (TextView) layout.findViewById(R.id.tv_recomend);
            final MyGridView grid_list_recomend = (MyGridView) layout.findViewById(R.id.grid_list_recomend);
            grid_list_recomend.setSelector(new ColorDrawable(Color.TRANSPARENT));

            // Each row gets a new ListInAdapter over that category's goods.
            ListInAdapter listInAdapter = new ListInAdapter(getContext(), listRecommendOne.get(position).getGoods());
            grid_list_recomend.setAdapter(listInAdapter);

            String recommend_name = listRecommendOne.get(position).getCategory_name();
            String str_recommend_name = "";
            // Puts a slash after each character, then the last slash is cut off: "手机" becomes
            // "手/机/" and is shown as "手/机".
            for (int i = 0; i < recommend_name.length(); i++) {
                str_recommend_name = str_recommend_name + recommend_name.charAt(i) + "/";
            }

            tv_recomend.setText("" + str_recommend_name.substring(0, str_recommend_name.length() - 1));
            grid_list_recomend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                    // The outer position picks the category and the inner pos picks the goods
                    // within it.
                    intent.putExtra("goods_id", "" + listRecommendOne.get(position).getGoods().get(pos).getGoods_id());
                    getActivity().startActivity(intent);
                }
            });
            return layout;
        }
    }

    /*ListView*/
    private class ListInAdapter extends BaseAdapter {
        private Context context;
        private List<RecommendBean.DataRecommendBaen.DataRecommendListOne.DataRecommendListTwo> data;

        /**
         * Keeps the given goods list as is; getCount and getView read it directly.
         */
        public ListInAdapter(Context context, List<RecommendBean.DataRecommendBaen.DataRecommendListOne.DataRecommendListTwo> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            // One cell per goods item in the category.
            return data.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.gridview_item, null);
            ImageView img_gv_shop = (ImageView) layout.findViewById(R.id.img_gv_shop);
            TextView tv_gv_shop1 = (TextView) layout.findViewById(R.id.tv_gv_shop1);
            TextView tv_gv_shop2 = (TextView) layout.findViewById(R.id.tv_gv_shop2);
            TextView tv_gv_shop3 = (TextView) layout.findViewById(R.id.tv_gv_shop3);
            // Fills a cell with the goods image, name, price and sales count at this position.
            Glide.with(getContext()).load(data.get(position).getImg_link()).into(img_gv_shop);
            tv_gv_shop1.setText("" + data.get(position).getGoods_name());
            tv_gv_shop2.setText("￥" + data.get(position).getPrice());
            tv_gv_shop3.setText("已售" + data.get(position).getSale_count() + "件");
            return layout;
        }
    }
}
