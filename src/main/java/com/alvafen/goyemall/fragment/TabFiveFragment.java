package com.alvafen.goyemall.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.activity.AccountBalanceActivity;
import com.alvafen.goyemall.activity.AddressListActivity;
import com.alvafen.goyemall.activity.AllOrderActivity;
import com.alvafen.goyemall.activity.BindingAlipay1Activity;
import com.alvafen.goyemall.activity.BindingAlipay2Activity;
import com.alvafen.goyemall.activity.BindingBankCard1Activity;
import com.alvafen.goyemall.activity.BindingBankCard2Activity;
import com.alvafen.goyemall.activity.BindingMobileActivity;
import com.alvafen.goyemall.activity.CollectionJiaActivity;
import com.alvafen.goyemall.activity.CommentDetailActivity;
import com.alvafen.goyemall.activity.CouponListActivity;
import com.alvafen.goyemall.activity.CumulativeSaveActivity;
import com.alvafen.goyemall.activity.DaiJieSuanActivity;
import com.alvafen.goyemall.activity.DistributorRenZhengActivity;
import com.alvafen.goyemall.activity.GongYeDouActivity;
import com.alvafen.goyemall.activity.InvoiceManageActivity;
import com.alvafen.goyemall.activity.KeTiXianActivity;
import com.alvafen.goyemall.activity.Login1Activity;
import com.alvafen.goyemall.activity.MainActivity;
import com.alvafen.goyemall.activity.MyOrderActivity;
import com.alvafen.goyemall.activity.MyTeamActivity;
import com.alvafen.goyemall.activity.QRCodeActivity;
import com.alvafen.goyemall.activity.RefundListActivity;
import com.alvafen.goyemall.activity.RenZhengCenterActivity;
import com.alvafen.goyemall.activity.SettingActivity;
import com.alvafen.goyemall.activity.ShouhouWeixiuActivity;
import com.alvafen.goyemall.activity.TodayIncomeActivity;
import com.alvafen.goyemall.activity.TodayOrderActivity;
import com.alvafen.goyemall.activity.VIPUpgradeAuthenticationActivity;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.APKVersionCodeUtils;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.view.CircleImageView;
import com.alvafen.goyemall.view.MessageTool;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的页面
 */

public class TabFiveFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view, inflated once and reused; while it is non-null, onCreateView skips fetching and
     * binding, so views and listeners are set up only once per fragment instance.
     */
    private View layout;
    private ImageView img_mine_setting;
    private CircleImageView img_mine_pic;
    /**
     * Entry rows for orders and account features; setLister gives each of them this fragment as
     * its click listener.
     */
    private LinearLayout lin_mine_setting, lin_mine_orderall, lin_mine_dfk,
            lin_mine_dfh, lin_mine_dsh, lin_mine_dpl, lin_mine_tk,
            lin_mine_zhye, lin_mine_gyd, lin_mine_youhq, lin_mine_shoucj,
            lin_mine_fpgl, lin_mine_shwx, lin_mine_wdpj;
    /**
     * Text views written by the task callbacks; tv_iewkfdh holds the service number the call row
     * dials, and tv_mine_rcode holds the code the copy row copies.
     */
    private TextView tv_mine_orderall, tv_mine_name, tv_mine_rode, tv_mine_phone,
            tv_mine_unbing_phone,
            tv_mine_rcode, tv_mine_copy, tv_mine_grade, tv_login_quit, tv_iewkfdh, tv_dqversion,
            tv_mine_tips_dfk, tv_mine_tips_dfh, tv_mine_tips_dsh, tv_mine_tips_dpl, tv_mine_tips_sh,
            tv_mine_qrcode, tv_mine_qrcode1, tv_mine_copyright, tv_mine_copyright_year, tv_mine_line1, tv_mine_sb,
            tv_mine_company_name, tv_tabfive_jrsy_num, tv_tabfive_ktx_num, tv_tabfive_djs_num, tv_tabfive_jrdd_num,
            tv_tabfive_ljdd_num, tv_tabfive_wdtd_num, tv_tabfive_ljsq_num;
    private ImageView img_mine_qrcode, img_mine_orderall, img_mine_bdwxh, img_mine_bdsjh;
    private RelativeLayout rel_iewkfdh, rel_mine_shdz, rel_mine_fxsrz, rel_mine_viphysj, rel_mine_sqwhhr, rel_mine_bdalipay, rel_mine_bdyhk;
    /**
     * Handle to the "use_id" preferences; set in getData, onResume and the refresh callback, and
     * used by logout and the 1080 branches to clear the session.
     */
    private SharedPreferences share_use_id;
    /**
     * user_id and token are re-read from preferences on every resume and refresh; mobile is first
     * read from preferences and later replaced by the profile reply; bind_phone is read only in
     * getData. onClick tests bind_phone with String.contains, so a value such as "9,10" gates both
     * the QR code and the upgrade rows.
     */
    private String user_id, token, mobile, binding_mobile, bind_phone, is_phone_land;
    private SetUpAsynctask setUpAsynctask;
    private UserMessageAsynctask userMessageAsynctask;
    private GetCashConfigAsynctask getCashConfigAsynctask;
    private PullToRefreshLayout pullToRefresh_mine;
    /**
     * service_tel is filled by SetUpAsynctask and forwarded to the upgrade screens; type must be
     * "2" or "3" before a GetCashConfigAsynctask starts, because that task reads it both for the
     * request and when choosing the next screen.
     */
    private String service_tel, type;
    /**
     * Earnings and team tiles; each opens its own screen, and the number views beside them are
     * filled from the profile reply.
     */
    private LinearLayout lin_tabfive_jrsy, lin_tabfive_ktx, lin_tabfive_djs, lin_tabfive_jrdd,
            lin_tabfive_ljdd, lin_tabfive_wdtd, lin_tabfive_ljsq;
    /**
     * Membership flags and statuses from the profile reply, where "1" means yes; they stay null
     * until the first successful profile reply, and the "1".equals(...) checks in onClick treat
     * null as not set.
     */
    private String is_individual_members, is_corporate_membership,
            is_entrepreneurship, is_city_partner, is_distribution, individual_status,
            corporate_status, distribution_status, upper_recommend_code, is_vip_menbers;
    /**
     * True when the profile role text contains 合伙人, false otherwise; forwarded to QRCodeActivity.
     */
    private boolean is_copartner;
    private LinearLayout lin_mine_company_name;
    /**
     * Set from the profile reply; an empty value or the text "null" hides the company row and
     * shows the divider instead.
     */
    private String company_name = "";
    MainActivity main = (MainActivity) getActivity();

    /**
     * Builds the view on the first call only: getData starts the requests before initUI binds the
     * views, so the task callbacks that write to those views depend on running after this method
     * returns. On later calls the cached layout is returned untouched.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (layout == null) {
            layout = inflater.inflate(R.layout.fragment_tab_five, container,
                    false);
            getData();
            initUI();
            setLister();
        }
        return layout;
    }

    /**
     * Loads the stored session, starts the profile request only when a token is stored, and always
     * starts the settings request. Because onResume also fires after first creation, the first
     * display sends each request twice.
     */
    private void getData() {
        // Mode 0 is Context.MODE_PRIVATE; the same file name is used everywhere in this class, so
        // every read and write here shares one store.
        share_use_id = getActivity().getSharedPreferences("use_id", 0);
        user_id = share_use_id.getString("user_id", "");
        token = share_use_id.getString("user_token", "");
        mobile = share_use_id.getString("mobile", "");
        bind_phone = share_use_id.getString("bind_phone", "");
        is_phone_land = share_use_id.getString("is_phone_land", "");//1需要登录
        // An empty token means no signed-in session; the profile request is skipped, and the views
        // keep their layout defaults or earlier values.
        if (!"".equals(token)) {
            userMessageAsynctask = new UserMessageAsynctask();
            userMessageAsynctask.execute();
        }
        setUpAsynctask = new SetUpAsynctask();
        setUpAsynctask.execute();

    }

    @Override
    public void onResume() {
        super.onResume();
        share_use_id = getActivity().getSharedPreferences("use_id", 0);
        user_id = share_use_id.getString("user_id", "");
        token = share_use_id.getString("user_token", "");
        if (!"".equals(token)) {
            userMessageAsynctask = new UserMessageAsynctask();
            userMessageAsynctask.execute();
        }
        setUpAsynctask = new SetUpAsynctask();
        setUpAsynctask.execute();

    }

    /**
     * Looks up every view from the cached layout; it must run before setLister, which attaches
     * listeners to these fields and would otherwise hit null references.
     */
    private void initUI() {
        pullToRefresh_mine = (PullToRefreshLayout) layout.findViewById(R.id.pullToRefresh_mine);
        // Only pull-to-refresh is used; load-more is switched off.
        pullToRefresh_mine.setCanLoadMore(false);
        img_mine_setting = (ImageView) layout.findViewById(R.id.img_mine_setting);
        lin_mine_setting = (LinearLayout) layout.findViewById(R.id.lin_mine_setting);
        tv_mine_orderall = (TextView) layout.findViewById(R.id.tv_mine_orderall);
        lin_mine_orderall = (LinearLayout) layout.findViewById(R.id.lin_mine_orderall);
        img_mine_orderall = (ImageView) layout.findViewById(R.id.img_mine_orderall);

        lin_mine_dfk = (LinearLayout) layout.findViewById(R.id.lin_mine_dfk);
        lin_mine_dfh = (LinearLayout) layout.findViewById(R.id.lin_mine_dfh);
        lin_mine_dsh = (LinearLayout) layout.findViewById(R.id.lin_mine_dsh);
        lin_mine_dpl = (LinearLayout) layout.findViewById(R.id.lin_mine_dpl);
        lin_mine_tk = (LinearLayout) layout.findViewById(R.id.lin_mine_tk);
        lin_mine_zhye = (LinearLayout) layout.findViewById(R.id.lin_mine_zhye);
        lin_mine_gyd = (LinearLayout) layout.findViewById(R.id.lin_mine_gyd);
        lin_mine_youhq = (LinearLayout) layout.findViewById(R.id.lin_mine_youhq);
        lin_mine_shoucj = (LinearLayout) layout.findViewById(R.id.lin_mine_shoucj);
        lin_mine_fpgl = (LinearLayout) layout.findViewById(R.id.lin_mine_fpgl);
        //收货地址
        rel_mine_shdz = (RelativeLayout) layout.findViewById(R.id.rel_mine_shdz);
        //分销商认证
        rel_mine_fxsrz = (RelativeLayout) layout.findViewById(R.id.rel_mine_fxsrz);
        //会员升级
        rel_mine_viphysj = (RelativeLayout) layout.findViewById(R.id.rel_mine_viphysj);
        //申请地方合伙人
        rel_mine_sqwhhr = (RelativeLayout) layout.findViewById(R.id.rel_mine_sqwhhr);
        //绑定支付宝
        rel_mine_bdalipay = (RelativeLayout) layout.findViewById(R.id.rel_mine_bdalipay);
        //绑定银行卡
        rel_mine_bdyhk = (RelativeLayout) layout.findViewById(R.id.rel_mine_bdyhk);
        lin_mine_shwx = (LinearLayout) layout.findViewById(R.id.lin_mine_shwx);
        lin_mine_wdpj = (LinearLayout) layout.findViewById(R.id.lin_mine_wdpj);


        tv_mine_name = (TextView) layout.findViewById(R.id.tv_mine_name);
        tv_mine_rode = (TextView) layout.findViewById(R.id.tv_mine_rode);
        tv_mine_phone = (TextView) layout.findViewById(R.id.tv_mine_phone);
        tv_mine_unbing_phone = (TextView) layout.findViewById(R.id.tv_mine_unbing_phone);
        tv_mine_rcode = (TextView) layout.findViewById(R.id.tv_mine_rcode);

        img_mine_pic = (CircleImageView) layout.findViewById(R.id.img_mine_pic);
        tv_mine_copy = (TextView) layout.findViewById(R.id.tv_mine_copy);
        tv_login_quit = (TextView) layout.findViewById(R.id.tv_login_quit);
        rel_iewkfdh = (RelativeLayout) layout.findViewById(R.id.rel_iewkfdh);
        tv_iewkfdh = (TextView) layout.findViewById(R.id.tv_iewkfdh);
        tv_dqversion = (TextView) layout.findViewById(R.id.tv_dqversion);
        //二维码

        tv_mine_qrcode = (TextView) layout.findViewById(R.id.tv_mine_qrcode);
        tv_mine_qrcode1 = (TextView) layout.findViewById(R.id.tv_mine_qrcode1);
        img_mine_qrcode = (ImageView) layout.findViewById(R.id.img_mine_qrcode);
        //绑定微信 电话
        img_mine_bdwxh = (ImageView) layout.findViewById(R.id.img_mine_bdwxh);
        img_mine_bdsjh = (ImageView) layout.findViewById(R.id.img_mine_bdsjh);

        tv_mine_sb = (TextView) layout.findViewById(R.id.tv_mine_sb);

        tv_mine_copyright = (TextView) layout.findViewById(R.id.tv_mine_copyright);
        tv_mine_copyright_year = (TextView) layout.findViewById(R.id.tv_mine_copyright_year);

        tv_mine_grade = (TextView) layout.findViewById(R.id.tv_mine_grade);

        tv_mine_tips_dfk = (TextView) layout.findViewById(R.id.tv_mine_tips_dfk);
        tv_mine_tips_dfh = (TextView) layout.findViewById(R.id.tv_mine_tips_dfh);
        tv_mine_tips_dsh = (TextView) layout.findViewById(R.id.tv_mine_tips_dsh);
        tv_mine_tips_dpl = (TextView) layout.findViewById(R.id.tv_mine_tips_dpl);
        tv_mine_tips_sh = (TextView) layout.findViewById(R.id.tv_mine_tips_sh);
        tv_mine_line1 = (TextView) layout.findViewById(R.id.tv_mine_line1);

        lin_mine_company_name = (LinearLayout) layout.findViewById(R.id.lin_mine_company_name);
        tv_mine_company_name = (TextView) layout.findViewById(R.id.tv_mine_company_name);

        lin_tabfive_jrsy = (LinearLayout) layout.findViewById(R.id.lin_tabfive_jrsy);
        lin_tabfive_ktx = (LinearLayout) layout.findViewById(R.id.lin_tabfive_ktx);
        lin_tabfive_djs = (LinearLayout) layout.findViewById(R.id.lin_tabfive_djs);
        lin_tabfive_jrdd = (LinearLayout) layout.findViewById(R.id.lin_tabfive_jrdd);
        lin_tabfive_ljdd = (LinearLayout) layout.findViewById(R.id.lin_tabfive_ljdd);
        lin_tabfive_wdtd = (LinearLayout) layout.findViewById(R.id.lin_tabfive_wdtd);
        lin_tabfive_ljsq = (LinearLayout) layout.findViewById(R.id.lin_tabfive_ljsq);

        tv_tabfive_jrsy_num = (TextView) layout.findViewById(R.id.tv_tabfive_jrsy_num);
        tv_tabfive_ktx_num = (TextView) layout.findViewById(R.id.tv_tabfive_ktx_num);
        tv_tabfive_djs_num = (TextView) layout.findViewById(R.id.tv_tabfive_djs_num);
        tv_tabfive_jrdd_num = (TextView) layout.findViewById(R.id.tv_tabfive_jrdd_num);
        tv_tabfive_ljdd_num = (TextView) layout.findViewById(R.id.tv_tabfive_ljdd_num);
        tv_tabfive_wdtd_num = (TextView) layout.findViewById(R.id.tv_tabfive_wdtd_num);
        tv_tabfive_ljsq_num = (TextView) layout.findViewById(R.id.tv_tabfive_ljsq_num);
    }

    /**
     * Registers this fragment as the click handler for every tappable view, so onClick dispatches
     * on view id, and installs the pull-to-refresh callback.
     */
    private void setLister() {
        lin_mine_setting.setOnClickListener(this);
        lin_mine_orderall.setOnClickListener(this);
        img_mine_orderall.setOnClickListener(this);

        lin_mine_dfk.setOnClickListener(this);
        lin_mine_dfh.setOnClickListener(this);
        lin_mine_dsh.setOnClickListener(this);
        lin_mine_dpl.setOnClickListener(this);
        lin_mine_tk.setOnClickListener(this);
        lin_mine_zhye.setOnClickListener(this);
        lin_mine_gyd.setOnClickListener(this);
        lin_mine_youhq.setOnClickListener(this);
        lin_mine_shoucj.setOnClickListener(this);
        lin_mine_fpgl.setOnClickListener(this);
        //收货地址
        rel_mine_shdz.setOnClickListener(this);
        //申请合伙人
        rel_mine_sqwhhr.setOnClickListener(this);
        //分销商认证
        rel_mine_fxsrz.setOnClickListener(this);
        rel_mine_viphysj.setOnClickListener(this);
        lin_mine_shwx.setOnClickListener(this);
        lin_mine_wdpj.setOnClickListener(this);

        tv_mine_copy.setOnClickListener(this);
        tv_login_quit.setOnClickListener(this);
        rel_iewkfdh.setOnClickListener(this);
        img_mine_qrcode.setOnClickListener(this);
        tv_mine_qrcode.setOnClickListener(this);
        tv_mine_qrcode1.setOnClickListener(this);
        rel_mine_bdalipay.setOnClickListener(this);
        rel_mine_bdyhk.setOnClickListener(this);

        // This prompt is visible only when the profile has no mobile; tapping it opens phone
        // binding.
        tv_mine_unbing_phone.setOnClickListener(this);


        lin_tabfive_jrsy.setOnClickListener(this);
        lin_tabfive_ktx.setOnClickListener(this);
        lin_tabfive_djs.setOnClickListener(this);
        lin_tabfive_jrdd.setOnClickListener(this);
        lin_tabfive_ljdd.setOnClickListener(this);
        lin_tabfive_wdtd.setOnClickListener(this);
        lin_tabfive_ljsq.setOnClickListener(this);


        // A pull refetches only the profile, not the settings.
        pullToRefresh_mine.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Waits 500 ms before reading the session and starting the request.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // The fragment may be detached during the delay; without this check
                        // getActivity() would be null and getSharedPreferences would throw.
                        if (getActivity() == null) {
                            return;
                        }
                        share_use_id = getActivity().getSharedPreferences("use_id", 0);
                        user_id = share_use_id.getString("user_id", "");
                        token = share_use_id.getString("user_token", "");
                        if (!"".equals(token)) {
                            userMessageAsynctask = new UserMessageAsynctask();
                            userMessageAsynctask.execute();
                        }
                        // finishRefresh is called right after the task starts, so the spinner
                        // closes before the profile reply arrives rather than when it is applied.
                        pullToRefresh_mine.finishRefresh();
                    }
                }, 500);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                    }
                }, 1000);
            }
        });

    }


    /**
     * Dispatches taps by view id. Most cases open one screen; the QR, upgrade and distributor
     * cases first check login or phone binding and the membership flags; the two payout rows start
     * a network request instead of opening a screen directly.
     */
    @Override
    public void onClick(View v) {
        // Built on every tap but started only by the five order cases, which differ only in the
        // "state" extra, from 0 for all orders up to 4.
        Intent intent_order = new Intent(getContext(), MyOrderActivity.class);
        switch (v.getId()) {
            case R.id.tv_mine_unbing_phone://未绑定手机号

                startActivity(new Intent(getContext(), BindingMobileActivity.class));
                break;
            case R.id.tv_mine_copy://复制
                // Copies the recommend code as shown on screen, with a fixed prefix; that view is
                // filled by the profile reply.
                copy_rcode(getContext(), "我的推荐码：" + tv_mine_rcode.getText().toString().trim());
                break;
            case R.id.img_mine_qrcode://二维码
            case R.id.tv_mine_qrcode:
            case R.id.tv_mine_qrcode1:
                // Gate shared by the QR, upgrade and distributor cases, each with its own marker
                // ("9", "10", "11"). When is_phone_land is "1", an empty user_id sends the user to
                // login; otherwise an empty mobile sends them to bind a phone. Either branch
                // applies only if bind_phone contains the marker. Example: is_phone_land "0",
                // mobile "" and bind_phone "9" opens BindingMobileActivity and returns without the
                // QR screen.
                if ("1".equals(is_phone_land)) {
                    if ("".equals(user_id)) {
                        if (bind_phone.contains("9")) {
                            startActivity(new Intent(getContext(), Login1Activity.class));
                            return;
                        }
                    }
                } else {
                    if ("".equals(mobile)) {
                        if (bind_phone.contains("9")) {
                            startActivity(new Intent(getContext(), BindingMobileActivity.class));
                            return;
                        }
                    }
                }
                // Reached when the gate does not return; is_copartner stays false until a profile
                // reply sets it.
                Intent intent = new Intent(getContext(), QRCodeActivity.class);
                intent.putExtra("is_copartner", is_copartner);
                startActivity(intent);
                break;
            case R.id.lin_mine_setting://设置
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.lin_mine_orderall:
                intent_order.putExtra("state", 0);
                startActivity(intent_order);
                break;
            case R.id.lin_mine_dfk://待付款
                intent_order.putExtra("state", 1);
                startActivity(intent_order);
                break;
            case R.id.lin_mine_dfh://待发货
                intent_order.putExtra("state", 2);
                startActivity(intent_order);
                break;
            case R.id.lin_mine_dsh://待收货
                intent_order.putExtra("state", 3);
                startActivity(intent_order);
                break;
            case R.id.lin_mine_dpl://待评论
                intent_order.putExtra("state", 4);
                startActivity(intent_order);
                break;
            case R.id.lin_mine_tk://退款
                startActivity(new Intent(getActivity(), RefundListActivity.class));
                break;
            case R.id.lin_mine_zhye://账户余额
                startActivity(new Intent(getActivity(), AccountBalanceActivity.class));
                break;
            case R.id.lin_mine_gyd:
                startActivity(new Intent(getActivity(), GongYeDouActivity.class));
                break;
            case R.id.lin_mine_youhq://优惠券
                startActivity(new Intent(getActivity(), CouponListActivity.class));
                break;
            case R.id.lin_mine_shoucj://收藏夹
                startActivity(new Intent(getActivity(), CollectionJiaActivity.class));
                break;
            case R.id.lin_mine_fpgl://发票管理
                startActivity(new Intent(getActivity(), InvoiceManageActivity.class));
                break;
            case R.id.lin_mine_shwx://售后维修
                startActivity(new Intent(getActivity(), ShouhouWeixiuActivity.class));
                break;
            case R.id.lin_mine_wdpj://我的评价
                Intent intent_comment = new Intent(getContext(), CommentDetailActivity.class);
                intent_comment.putExtra("flag", "1");
                startActivity(intent_comment);
                break;
            case R.id.lin_tabfive_jrsy://今日收益
                startActivity(new Intent(getContext(), TodayIncomeActivity.class));
                break;
            case R.id.lin_tabfive_ktx://可提现
                startActivity(new Intent(getContext(), KeTiXianActivity.class));
                break;
            case R.id.lin_tabfive_djs://待结算
                startActivity(new Intent(getContext(), DaiJieSuanActivity.class));
                break;
            case R.id.lin_tabfive_jrdd://今日订单
                startActivity(new Intent(getContext(), TodayOrderActivity.class));
                break;
            case R.id.lin_tabfive_ljdd://累计订单
                startActivity(new Intent(getContext(), AllOrderActivity.class));
                break;
            case R.id.lin_tabfive_wdtd://我的团队
                startActivity(new Intent(getContext(), MyTeamActivity.class));
                break;
            case R.id.lin_tabfive_ljsq://累计省钱
                startActivity(new Intent(getContext(), CumulativeSaveActivity.class));
                break;
            case R.id.rel_mine_viphysj://会员升级
                // Same gate as the QR case, with marker "10".
                if ("1".equals(is_phone_land)) {
                    if ("".equals(user_id)) {
                        if (bind_phone.contains("10")) {
                            startActivity(new Intent(getContext(), Login1Activity.class));
                            return;
                        }
                    }
                } else {
                    if ("".equals(mobile)) {
                        if (bind_phone.contains("10")) {
                            startActivity(new Intent(getContext(), BindingMobileActivity.class));
                            return;
                        }
                    }
                }

                // The checks run in this order, and the first match shows a toast and stops: VIP,
                // then city partner, then distribution. Only a user with none of the three flags
                // set to "1" reaches the upgrade screen.
                if ("1".equals(is_vip_menbers)) {
                    MessageTool.showLong("您已是VIP会员了");
                    return;
                }
                if ("1".equals(is_city_partner)) {
                    MessageTool.showLong("您已是合伙人了,不需要再申请VIP会员了");
                    return;
                }
                if ("1".equals(is_distribution)) {
                    MessageTool.showLong("您已是至尊会员了,不需要再申请VIP会员了");
                    return;
                }
                Intent _intent = new Intent(getContext(), VIPUpgradeAuthenticationActivity.class);
                // Concatenating with "" turns a field that is still null into the text "null", so
                // the next screen always receives a non-null string.
                _intent.putExtra("binding_mobile", "" + binding_mobile);
                _intent.putExtra("mobile", "" + mobile);
                _intent.putExtra("upper_recommend_code", "" + upper_recommend_code);
                _intent.putExtra("service_tel", "" + service_tel);
                startActivity(_intent);
                break;
            case R.id.rel_mine_fxsrz://分销商认证
                // Same gate as the QR case, with marker "11".
                if ("1".equals(is_phone_land)) {
                    if ("".equals(user_id)) {
                        if (bind_phone.contains("11")) {
                            startActivity(new Intent(getContext(), Login1Activity.class));
                            return;
                        }
                    }
                } else {
                    if ("".equals(mobile)) {
                        if (bind_phone.contains("11")) {
                            startActivity(new Intent(getContext(), BindingMobileActivity.class));
                            return;
                        }
                    }
                }

                // Distribution is checked before city partner here, so a user with both flags set
                // sees the distribution message.
                if ("1".equals(is_distribution)) {
                    MessageTool.showLong("您已是至尊会员了");
                    return;
                }
                if ("1".equals(is_city_partner)) {
                    MessageTool.showLong("您已是合伙人了,不需要再申请至尊会员了");
                    return;
                }
                Intent intent_fxs = new Intent(getActivity(), DistributorRenZhengActivity.class);
                intent_fxs.putExtra("binding_mobile", "" + binding_mobile);
                intent_fxs.putExtra("mobile", "" + mobile);
                intent_fxs.putExtra("upper_recommend_code", "" + upper_recommend_code);
                intent_fxs.putExtra("service_tel", "" + service_tel);
                startActivity(intent_fxs);
                break;
            case R.id.rel_mine_sqwhhr://申请地方合伙人
                // Opens without any login or membership check.
                startActivity(new Intent(getContext(), RenZhengCenterActivity.class));
                break;
            case R.id.rel_mine_bdalipay://绑定支付宝
                // type must be set before the task starts, because doInBackground reads the field;
                // "2" and "3" also pick the branch in onPostExecute.
                type = "2";
                getCashConfigAsynctask = new GetCashConfigAsynctask();
                getCashConfigAsynctask.execute();
                break;
            case R.id.rel_mine_bdyhk://绑定银行卡
                type = "3";
                getCashConfigAsynctask = new GetCashConfigAsynctask();
                getCashConfigAsynctask.execute();
                break;
            case R.id.rel_mine_shdz://收货地址
                Intent intent_addlist = new Intent(getActivity(), AddressListActivity.class);
                intent_addlist.putExtra("flag_add", "1");
                startActivity(intent_addlist);
                break;

            case R.id.rel_iewkfdh://客服电话
                // The number is whatever SetUpAsynctask last wrote into the phone row. ACTION_CALL
                // needs the CALL_PHONE permission; when it is denied, startActivity throws
                // SecurityException and the catch opens the dialer with the same tel: URI, leaving
                // the user to press call.
                Intent intent_call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tv_iewkfdh.getText().toString().trim()));
                try {
                    startActivity(intent_call);
                } catch (SecurityException e) {
                    startActivity(new Intent(Intent.ACTION_DIAL, intent_call.getData()));
                }
                break;
            case R.id.tv_login_quit:
                // Clears the same keys as the 1080 branches and sets both change flags to true;
                // commit writes synchronously before the tab switch. Fields held in this fragment,
                // such as mobile and the membership flags, keep their old values, because onResume
                // finds no token and starts no profile request.
                SharedPreferences.Editor ed = share_use_id.edit();
                ed.putString("user_id", "");
                ed.putString("mobile", "");
                ed.putString("openid", "");
                ed.putString("user_token", "");
                ed.putBoolean("id_change_one", true);
                ed.putBoolean("id_change_two", true);
                ed.commit();
                // tabHost is a static field of MainActivity, so this works without a reference to
                // the hosting activity.
                MainActivity.tabHost.setCurrentTab(0);
                break;

            default:
                break;
        }
    }

    /**
     * 复制推荐码
     */
    private void copy_rcode(Context context, CharSequence textCopy) {
        // On API levels above 11 this uses android.content.ClipboardManager, otherwise the older
        // android.text version; both paths call setText, and the toast is shown either way.
        if (Build.VERSION.SDK_INT > 11) {
            ClipboardManager c = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            c.setText(textCopy);
        } else {
            android.text.ClipboardManager c = (android.text.ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
            c.setText(textCopy);
        }
        MessageTool.showLong("复制成功");
    }

    /**
     * Fetches site settings; started on creation and on every resume, and never by
     * pull-to-refresh.
     */
    private class SetUpAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // The reply must be a JSON string, because onPostExecute casts the result to String
            // before parsing.
            return DataProvider.set_up(getBaseHander(), getContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                // Only code 1000 with a non-empty data array updates the views; any other code
                // leaves them as they were.
                if (code == 1000) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray.length() != 0) {
                        // Only the first element of the array is used.
                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);
                        // getString throws JSONException when a key is absent, so every key read
                        // here must be present. A missing key skips all the setText calls below,
                        // since they come after the reads; if the missing key comes after
                        // service_tel, that field changes while the visible phone row does not.
                        String qq_number = jsonObject1.getString("qq_number");
                        service_tel = jsonObject1.getString("service_tel");
                        String comment = jsonObject1.getString("comment");

                        String copyright_year = jsonObject1.getString("copyright_year");
                        String icp_certificate = jsonObject1.getString("icp_certificate");
                        String copyright = jsonObject1.getString("copyright");
                        String android_vrsion = jsonObject1.getString("android_vrsion");
                        tv_iewkfdh.setText("" + service_tel);

                        tv_mine_copyright.setText("" + copyright);
                        tv_mine_copyright_year.setText("" + copyright_year);
                        // Shows the installed app's version name from APKVersionCodeUtils, not a
                        // value from the reply.
                        tv_dqversion.setText("" + APKVersionCodeUtils.getVerName(getContext()));

                    }
                }
            } catch (JSONException e) {
                // Parse errors are only printed; the page keeps its earlier text.
                e.printStackTrace();
            }
            // The base-class handling runs after the views are updated.
            super.onPostExecute(result);
        }

    }

    private String text_url = "http://avatar.example/mmopen/vi_32/placeholder/132";

    /**
     * Fetches the profile for the current user_id and token; started only when a token is stored.
     */
    private class UserMessageAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.user_message(getBaseHander(), user_id, token, getContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    // Keys read with plain getString are required: if one is missing, a
                    // JSONException ends the handler before preferences or views are touched.
                    // Earnings and count keys are read in their own try blocks and fall back to
                    // "0" (or "" for is_vip_menbers), so a reply without them still renders.
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    String nickname = jsonObject1.getString("nickname");
                    String rode = jsonObject1.getString("rode");
                    String user_grade = jsonObject1.getString("user_grade");
                    // mobile overwrites the value read from preferences; a JSON null arrives as
                    // the text "null", which the checks below treat as no number.
                    mobile = jsonObject1.getString("mobile");
                    String recommend_code = jsonObject1.getString("recommend_code");

                    String wait_pay = jsonObject1.getString("wait_pay");//待付款
                    String wait_deliver = jsonObject1.getString("wait_deliver");//待发货
                    String wait_collect = jsonObject1.getString("wait_collect");//待收货
                    String wait_comment = jsonObject1.getString("wait_comment");//待评论
                    String wait_return = jsonObject1.getString("wait_return");//退款


                    // Fields assigned from here on, and mobile above, change even when a later
                    // required key is missing and the handler stops early.
                    company_name = jsonObject1.getString("company_name");
                    String binding_wx = jsonObject1.getString("binding_wx");//是否绑定微信（1：是）
                    binding_mobile = jsonObject1.getString("binding_mobile");//是否绑定手机号（1：是）
                    String avatarurl = jsonObject1.getString("avatarurl");
                    is_individual_members = jsonObject1.getString("is_individual_members");//是否个体 VIP 会员
                    is_corporate_membership = jsonObject1.getString("is_corporate_membership");//是否企业制 VIP 会员
                    is_entrepreneurship = jsonObject1.getString("is_entrepreneurship");//是否创业合伙人
                    is_city_partner = jsonObject1.getString("is_city_partner");//是否市级合伙人（1：是）
                    is_distribution = jsonObject1.getString("is_distribution");//是否分销商（1：是）
                    try {
                        is_vip_menbers = jsonObject1.getString("is_vip_menbers");//是否VIP会员
                    } catch (Exception e) {
                        is_vip_menbers = "";
                    }
                    individual_status = jsonObject1.getString("individual_status");//个体 VIP 会员申请状态
                    corporate_status = jsonObject1.getString("corporate_status");//企业制 VIP 申请状态
                    distribution_status = jsonObject1.getString("distribution_status");//分销商申请状态
                    upper_recommend_code = jsonObject1.getString("upper_recommend_code");//上级推荐码
                    // Example: a reply with no today_profit key makes getString throw, the catch
                    // sets "0", and the earnings tile shows 0.
                    String today_profit = null;//今日收益 可提现 待结算
                    try {
                        today_profit = jsonObject1.getString("today_profit");
                    } catch (Exception e) {
                        today_profit = "0";
                    }
                    String reward_money = null;
                    try {
                        reward_money = jsonObject1.getString("reward_money");
                    } catch (Exception e) {
                        reward_money = "0";
                    }
                    String frozen_cash_money = null;
                    try {
                        frozen_cash_money = jsonObject1.getString("frozen_cash_money");//待结算
                    } catch (Exception e) {
                        frozen_cash_money = "0";
                    }
                    String todey_order_count = null;//今日订单  累计订单  我的团队
                    try {
                        todey_order_count = jsonObject1.getString("todey_order_count");
                    } catch (Exception e) {
                        todey_order_count = "0";
                    }

                    String order_count = null;//累计订单
                    try {
                        order_count = jsonObject1.getString("order_count");
                    } catch (Exception e) {
                        order_count = "0";
                    }
                    String my_tarem = null;//我的团队
                    try {
                        my_tarem = jsonObject1.getString("my_tarem");
                    } catch (Exception e) {
                        my_tarem = "0";
                    }


                    tv_tabfive_jrsy_num.setText("" + today_profit);//今日收益
                    tv_tabfive_ktx_num.setText("" + reward_money);//可提现
                    tv_tabfive_djs_num.setText("" + frozen_cash_money);//待结算
                    tv_tabfive_jrdd_num.setText("" + todey_order_count);//今日订单
                    tv_tabfive_ljdd_num.setText("" + order_count);//累计订单
                    tv_tabfive_wdtd_num.setText("" + my_tarem);//我的团队


                    // Stores mobile and both recommend codes, so later reads of the preferences,
                    // such as the one in getData, see the server values; commit writes
                    // synchronously.
                    SharedPreferences.Editor ed = share_use_id.edit();
                    ed.putString("mobile", "" + mobile);
                    ed.putString("recommend_code", "" + recommend_code);
                    ed.putString("upper_recommend_code", "" + upper_recommend_code);

                    ed.commit();

                    // The server sends the text "null" when no avatar is set, and that case uses
                    // the bundled default image; any other value is loaded by Glide into the round
                    // image view.
                    if ("null".equals(avatarurl)) {
                        img_mine_pic.setImageResource(R.mipmap.my_touxiang_girl);
                    } else {
                        Glide.with(getContext()).load(avatarurl).into(img_mine_pic);
                    }
                    // Only "1" counts as bound; any other value, including "null", shows the
                    // unselected icon.
                    if ("1".equals(binding_mobile)) {
                        img_mine_bdsjh.setBackgroundResource(R.mipmap.my_sjbd_sel);
                    } else {
                        img_mine_bdsjh.setBackgroundResource(R.mipmap.my_sjbd);
                    }
                    if ("1".equals(binding_wx)) {
                        img_mine_bdwxh.setBackgroundResource(R.mipmap.my_wxbd_sel);
                    } else {
                        img_mine_bdwxh.setBackgroundResource(R.mipmap.my_wxbd);
                    }


                    tv_mine_name.setText("" + nickname);
                    // Both branches make the QR icon and label visible; only is_copartner differs.
                    if (rode.contains("合伙人")) {
                        is_copartner = true;
                        img_mine_qrcode.setVisibility(View.VISIBLE);
                        tv_mine_qrcode.setVisibility(View.VISIBLE);
                    } else {
                        is_copartner = false;
                        img_mine_qrcode.setVisibility(View.VISIBLE);
                        tv_mine_qrcode.setVisibility(View.VISIBLE);
                    }
                    tv_mine_rode.setText("" + rode);
                    // An empty or "null" mobile shows the unbound-phone prompt, which opens phone
                    // binding on tap; otherwise the prompt is removed and the number is shown.
                    if ("".equals(mobile) || "null".equals(mobile) || mobile == null) {
                        tv_mine_unbing_phone.setVisibility(View.VISIBLE);
                        tv_mine_phone.setVisibility(View.GONE);
                    } else {
                        tv_mine_unbing_phone.setVisibility(View.GONE);
                        tv_mine_phone.setVisibility(View.VISIBLE);
                        tv_mine_phone.setText("" + mobile);
                    }
                    tv_mine_grade.setText("" + user_grade);

                    // Each badge is hidden only for the exact text "0". For example, wait_pay "3"
                    // shows a badge reading 3, and any other text is shown as it is.
                    if ("0".equals(wait_pay)) {
                        tv_mine_tips_dfk.setVisibility(View.GONE);
                    } else {
                        tv_mine_tips_dfk.setVisibility(View.VISIBLE);
                        tv_mine_tips_dfk.setText("" + wait_pay);
                    }
                    if ("0".equals(wait_deliver)) {
                        tv_mine_tips_dfh.setVisibility(View.GONE);
                    } else {
                        tv_mine_tips_dfh.setVisibility(View.VISIBLE);
                        tv_mine_tips_dfh.setText("" + wait_deliver);
                    }
                    if ("0".equals(wait_collect)) {
                        tv_mine_tips_dsh.setVisibility(View.GONE);
                    } else {
                        tv_mine_tips_dsh.setVisibility(View.VISIBLE);
                        tv_mine_tips_dsh.setText("" + wait_collect);
                    }
                    if ("0".equals(wait_comment)) {
                        tv_mine_tips_dpl.setVisibility(View.GONE);
                    } else {
                        tv_mine_tips_dpl.setVisibility(View.VISIBLE);
                        tv_mine_tips_dpl.setText("" + wait_comment);
                    }
                    if ("0".equals(wait_return)) {
                        tv_mine_tips_sh.setVisibility(View.GONE);
                    } else {
                        tv_mine_tips_sh.setVisibility(View.VISIBLE);
                        tv_mine_tips_sh.setText("" + wait_return);
                    }

                    // INVISIBLE keeps the space of the code, copy and label views, unlike GONE, so
                    // the header keeps its size when no code is present.
                    if ("".equals(recommend_code)) {
                        tv_mine_rcode.setVisibility(View.INVISIBLE);
                        tv_mine_copy.setVisibility(View.INVISIBLE);
                        tv_mine_sb.setVisibility(View.INVISIBLE);
                    } else {
                        tv_mine_rcode.setVisibility(View.VISIBLE);
                        tv_mine_copy.setVisibility(View.VISIBLE);
                        tv_mine_sb.setVisibility(View.VISIBLE);
                        tv_mine_rcode.setText("" + recommend_code);
                    }
                    // Shows either the divider line or the company row, never both.
                    if ("".equals(company_name) || "null".equals(company_name)) {
                        tv_mine_line1.setVisibility(View.VISIBLE);
                        lin_mine_company_name.setVisibility(View.GONE);

                    } else {
                        tv_mine_line1.setVisibility(View.GONE);
                        lin_mine_company_name.setVisibility(View.VISIBLE);

                        tv_mine_company_name.setText("" + company_name);
                    }
                } else if (code == 1080) {
                    MessageTool.showShort("请重新登录");

                    ActivityTaskManager.getInstance().closeAllActivity();
                    SharedPreferences.Editor ed = share_use_id.edit();
                    ed.putString("user_id", "");
                    ed.putString("mobile", "");
                    ed.putString("openid", "");
                    ed.putString("user_token", "");
                    ed.putBoolean("id_change_one", true);
                    ed.putBoolean("id_change_two", true);
                    ed.commit();
                    MainActivity.tabHost.setCurrentTab(0);
                }
            } catch (JSONException e) {
                // Parse failures are only printed; views and preferences keep what they had, apart
                // from fields already assigned above.
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 获取提现配置
     */
    private class GetCashConfigAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // Sends user_id, token and the current type; the field is read at run time, so the
            // click handler sets it before calling execute.
            return DataProvider.getcashconfig(getBaseHander(), user_id, type, token, getContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                // Only code 1000 opens a screen; any other code apart from 1080 does nothing, so
                // the tap has no visible effect.
                if (code == 1000) {
                    // type is read again when the reply arrives, so it holds whatever the most
                    // recently tapped payout row set.
                    if ("2".equals(type)) {//支付宝
                        try {
                            // A data object with account_number means an account is already bound,
                            // and its number is passed to the bound-account screen. Any exception
                            // here, such as a missing or non-object data field, falls back to the
                            // first-time binding screen.
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            String account_number = jsonObject1.getString("account_number");
                            Intent intent = new Intent(getContext(), BindingAlipay2Activity.class);
                            intent.putExtra("account_number", "" + account_number);
                            startActivity(intent);
                        } catch (Exception e) {
                            startActivity(new Intent(getContext(), BindingAlipay1Activity.class));
                        }
                    } else if ("3".equals(type)) {//银行卡
                        try {
                            // Same rule, with bank_name also required: both keys present opens
                            // BindingBankCard2Activity with them, otherwise
                            // BindingBankCard1Activity.
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            String account_number = jsonObject1.getString("account_number");
                            String bank_name = jsonObject1.getString("bank_name");
                            Intent intent = new Intent(getContext(), BindingBankCard2Activity.class);
                            intent.putExtra("account_number", "" + account_number);
                            intent.putExtra("bank_name", "" + bank_name);
                            startActivity(intent);
                        } catch (Exception e) {
                            startActivity(new Intent(getContext(), BindingBankCard1Activity.class));
                        }

                    }

                } else if (code == 1080) {
                    // Clears the session like logout and selects tab 0, but unlike the profile
                    // task it does not close other activities.
                    MessageTool.showShort("请重新登录");
                    SharedPreferences.Editor ed = share_use_id.edit();
                    ed.putString("user_id", "");
                    ed.putString("mobile", "");
                    ed.putString("openid", "");
                    ed.putString("user_token", "");
                    ed.putBoolean("id_change_one", true);
                    ed.putBoolean("id_change_two", true);
                    ed.commit();
                    MainActivity.tabHost.setCurrentTab(0);
                }

            } catch (JSONException e) {
                // A reply that is not valid JSON is only printed, and no screen opens.
                e.printStackTrace();
            }

            // The base-class handling runs after any screen has been started.
            super.onPostExecute(result);
        }

    }
}
