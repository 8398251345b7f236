/*
 * Hosts the five-tab main screen and decides, from stored login data and server settings, whether
 * a chosen tab may stay open or must give way to a login, authorization or phone-binding screen.
 * onCreate builds the tabs, starts a single location fix that saves province and city to
 * preferences, and starts two background requests. One request loads first-level categories into
 * the static lists, then sends one OkHttp request per category for its lower levels. The other
 * request reads bind_phone and is_phone_land, which choose which tabs need a login or a bound
 * phone. The tab listener, onResume and several async callbacks all read and write user_id, token,
 * mobile, bind_phone and before_page, so the order in which their results arrive changes what
 * those checks see.
 */
package com.alvafen.goyemall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.bean.CategoryBean;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.fragment.TabFiveFragment;
import com.alvafen.goyemall.fragment.TabFourFragment;
import com.alvafen.goyemall.fragment.TabOneFragment;
import com.alvafen.goyemall.fragment.TabSevenFragment;
import com.alvafen.goyemall.fragment.TabTwoFragment;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.NetUtil;
import com.alvafen.goyemall.util.NetworkUtils;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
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
 * 主Activity
 */
public class MainActivity extends FragmentActivity
{
    /**
     * Static so that fragments and the async callbacks here can switch tabs; it refers to the host
     * assigned by the most recent onCreate.
     */
    public static FragmentTabHost tabHost;
    /**
     * Settings string from the set-up request, matched by digit: "1" triggers the startup check,
     * "2" guards tab 1, "5" tab 2, "3" tab 3 and "4" tab 4. It starts empty, and contains() is
     * false for every digit on an empty string, so no per-tab check runs until a response arrives.
     */
    private String bind_phone = "";
    /**
     * "1" sends users to the phone login screen; any other value sends them to the authorization
     * screen.
     */
    private String is_phone_land;
    /**
     * This field and the credential fields below are cached copies of the "use_id" preferences,
     * reloaded in onResume, in onTabChanged and in the set-up callback, so between reloads they
     * can lag behind what is stored.
     */
    private SharedPreferences share_use_id;
    private String user_id;
    private String token;
    //定义图片数组
    private int[] mImages = new int[]{R.drawable.tabone, R.drawable.tabtwo, R.drawable.tabseven, R.drawable.tabfour, R.drawable.tabfive
    };
    //定义文字数组
    private String[] mTitles = new String[]{"首页", "分类", "品牌街","购物车", "我的"
    };
    //定义标记数组
    private String[] mTags = new String[]{"tag0", "tag1", "tag2", "tag3", "tag4"
    };
    /**
     * True for Delay_Time ms after the first back press; a second press inside that window reaches
     * the default back handling.
     */
    private boolean isExit;
    /**
     * In milliseconds: back at t=0 shows the hint, back again at t=2000 goes to the default
     * handling, but at t=3500 the flag has been reset and the hint shows again.
     */
    public static int Delay_Time = 3000;//连续两次点击退出的间隔时间

    /**
     * Filled together by GoodsLevelOneAsynctask, so index i of list_shop_name_, list_img_link_one_
     * and list_goods_id_ describes the same first-level category.
     */
    public static ArrayList<String> list_shop_name_ = new ArrayList<String>();// 一级分类名称数组
    public static ArrayList<String> list_img_link_one_ = new ArrayList<String>();//略缩图
    public static ArrayList<String> list_goods_id_ = new ArrayList<String>();//一级分类id
    /**
     * After a successful load it holds the indices 0..n-1 of the categories, e.g. [0, 1, 2] for
     * three categories.
     */
    public static List<Integer> showTitle_ = new ArrayList<Integer>();// 分类标题是否隐藏 默认全部显示
    /**
     * Endpoint posted once per first-level category id, as form field pid, to fetch that
     * category's lower levels.
     */
    public String type_url = NetUtil.BASE_URL + "v1/category/level_two_three";    //分类 二三级
    // Filled from OkHttp worker threads while the main thread clears and reads it.
    public static List<CategoryBean.DataBaen> list_categoryBean = Collections.synchronizedList(new ArrayList<>());
    /**
     * Tab left showing after the previous tab change; used to undo a switch into a guarded tab
     * and, in onResume, to restore the tab.
     */
    private int before_page = 0;//记录上个界面的信息
    private String mobile;
    /**
     * Each task field keeps only the latest instance; a fresh instance is built before every
     * execute call.
     */
    private GoodsLevelOneAsynctask goodsAsynctask;
    private SetUpAsynctask setUpAsynctask;
    /**
     * Preferences file "myapp_loc", written by the location listener.
     */
    private SharedPreferences share_loc;
    private String TAG = "Main";
    private SetUpAsynctask1 setUpAsynctask1;
    private UserMessage1Asynctask userMessageAsynctask1;
    private UserMessageAsynctask userMessageAsynctask;

    //AMapLocationClient 是地图定位服务提供的客户端定位对象，通过该对象来配置和实现定位功能
    private AMapLocationClient mLocationClient = null;
    // 定位参数配置项对象
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Defaults kept until a successful location fix overwrites them.
     */
    private String city="厦门市";
    private String province="福建省";

    /**
     * getNetState runs before the tasks started at the end because those tasks pass mNetHandler to
     * DataProvider through getBaseHander. The tab host must be set up and filled before the
     * listener is attached and before any callback calls setCurrentTab.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 屏幕竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //设置状态栏颜色
        StatusBarUtils.setStatusBarMode(MainActivity.this,true,R.color.wathetblue);
        setContentView(R.layout.activity_main);
        //检测网络
        getNetState();

        // 定位
        startLocaion();
        // 实例化TabHost对象，得到TabHost
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // Binds the host to the support fragment manager and the realtabcontent container; addTab
        // needs this to have run first.
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        // Index i pairs mImages[i], mTitles[i] and mTags[i] with the fragment class chosen by the
        // if chain, so the three arrays must keep the same length and order; index 2 shows
        // TabSevenFragment.
        for (int i = 0; i < mImages.length; i++)
        {
            //得到每个Tab选项卡视图对象
            View layout = getLayoutInflater().inflate(R.layout.tab_item, null);
            //实例化ImagView与TextView控件
            ImageView mImageView =(ImageView) layout.findViewById(R.id.imageView1);
            TextView mTextView =(TextView) layout.findViewById(R.id.textView1);

            mImageView.setImageResource(mImages[i]);
            mTextView.setText(mTitles[i]);
            if(i==0){
                //添加选项卡
                tabHost.addTab(tabHost.newTabSpec(mTags[i])
                                .setIndicator(layout),
                        TabOneFragment.class, null);
            }
            else if(i==1){
                //添加选项卡
                tabHost.addTab(tabHost.newTabSpec(mTags[i])
                                .setIndicator(layout),
                        TabTwoFragment.class, null);
            }

            else if(i==2){
                //添加选项卡
                tabHost.addTab(tabHost.newTabSpec(mTags[i])
                                .setIndicator(layout),
                        TabSevenFragment.class, null);
            }
            else if(i==3){
                //添加选项卡
                tabHost.addTab(tabHost.newTabSpec(mTags[i])
                                .setIndicator(layout),
                        TabFourFragment.class, null);
            }

            else if(i==4){
                //添加选项卡
                tabHost.addTab(tabHost.newTabSpec(mTags[i])
                                .setIndicator(layout),
                        TabFiveFragment.class, null);
            }
        }

        //点击选项卡监听事件
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            // Called after the host has already switched, so getCurrentTab() is the new tab;
            // calling setCurrentTab(before_page) from inside re-enters this listener for the
            // earlier tab before the outer call continues.
            @Override
            public void onTabChanged(String tabId) {
                // 已登录时检查登录是否失效
                if (!"".equals(token)) {
                    userMessageAsynctask1 = new UserMessage1Asynctask();
                    userMessageAsynctask1.execute();
                }
                // Reloaded on every tab change so a login or logout done on another screen is seen
                // here.
                share_use_id = getSharedPreferences("use_id", Activity.MODE_PRIVATE);
                user_id = share_use_id.getString("user_id", "");
                token = share_use_id.getString("user_token", "");
                mobile = share_use_id.getString("mobile", "");

                is_phone_land = share_use_id.getString("is_phone_land", "");
                // Phone-login branch; the else branch applies the same digit checks but targets
                // the authorization screen.
                if ("1".equals(is_phone_land)) {//登录页面是 手机号登录
                    // Here tabs 3 and 4 always need a user id, whatever bind_phone holds; in this
                    // branch the tab stays selected while the login screen opens.
                    if (tabHost.getCurrentTab() == 3 || tabHost.getCurrentTab() == 4) {
                        if ("".equals(user_id)) {
                            startActivity(new Intent(MainActivity.this, Login1Activity.class));
                        }
                    }
                    // Example: bind_phone "35" with tab 3 chosen and no user id reverts to
                    // before_page and opens login; with a user id but no stored mobile,
                    // UserMessageAsynctask checks the server and opens phone binding only if the
                    // server also has no mobile.
                    if (bind_phone.contains("3")) {//选中连接判断
                        if (tabHost.getCurrentTab() == 3) {
                            if ("".equals(user_id)) {
                                tabHost.setCurrentTab(before_page);// 记住上一页
                                startActivity(new Intent(MainActivity.this, Login1Activity.class));
                            } else if ("".equals(mobile)) {
                                userMessageAsynctask = new UserMessageAsynctask();
                                userMessageAsynctask.execute();
                            }
                        }
                    }

                    // Digit "4" guards tab 4 with the same three outcomes.
                    if (bind_phone.contains("4")) {//选中连接判断
                        if (tabHost.getCurrentTab() == 4) {
                            if ("".equals(user_id)) {
                                tabHost.setCurrentTab(before_page);// 记住上一页
                                startActivity(new Intent(MainActivity.this, Login1Activity.class));
                            } else if ("".equals(mobile)) {
                                userMessageAsynctask = new UserMessageAsynctask();
                                userMessageAsynctask.execute();
                            }
                        }
                    }
                    // Digit "2" guards tab 1, not tab 2.
                    if (bind_phone.contains("2")) {//选中连接判断
                        if (tabHost.getCurrentTab() == 1) {
                            if ("".equals(user_id)) {
                                tabHost.setCurrentTab(before_page);// 记住上一页
                                startActivity(new Intent(MainActivity.this, Login1Activity.class));
                            } else if ("".equals(mobile)) {
                                userMessageAsynctask = new UserMessageAsynctask();
                                userMessageAsynctask.execute();
                            }
                        }
                    }

                    // Digit "5" guards tab 2.
                    if (bind_phone.contains("5")) {//选中连接判断
                        if (tabHost.getCurrentTab() == 2) {
                            if ("".equals(user_id)) {
                                tabHost.setCurrentTab(before_page);// 记住上一页
                                startActivity(new Intent(MainActivity.this, Login1Activity.class));
                            } else if ("".equals(mobile)) {
                                userMessageAsynctask = new UserMessageAsynctask();
                                userMessageAsynctask.execute();
                            }
                        }
                    }

                } else {//登录页面是 微信登录
                    // In this branch, choosing tab 3 or 4 with no user id also reverts to
                    // before_page before opening the authorization screen.
                    if (tabHost.getCurrentTab() == 3 || tabHost.getCurrentTab() == 4) {
                        if ("".equals(user_id)) {
                            tabHost.setCurrentTab(before_page);// 记住上一页
                            startActivity(new Intent(MainActivity.this, WxAuthorizationActivity.class));
                        }
                    }
                    // Same digit-to-tab mapping as the phone branch: "3" to tab 3, "4" to tab 4,
                    // "2" to tab 1, "5" to tab 2.
                    if (bind_phone.contains("3")) {//选中连接判断
                        if (tabHost.getCurrentTab() == 3) {
                            if ("".equals(user_id)) {
                                tabHost.setCurrentTab(before_page);//记住上一页
                                startActivity(new Intent(MainActivity.this, WxAuthorizationActivity.class));
                            } else if ("".equals(mobile)) {
                                userMessageAsynctask = new UserMessageAsynctask();
                                userMessageAsynctask.execute();
                            }
                        }
                    }
                    if (bind_phone.contains("4")) {//选中连接判断
                        if (tabHost.getCurrentTab() == 4) {
                            if ("".equals(user_id)) {
                                tabHost.setCurrentTab(before_page);//记住上一页
                                startActivity(new Intent(MainActivity.this, WxAuthorizationActivity.class));
                            } else if ("".equals(mobile)) {
                                userMessageAsynctask = new UserMessageAsynctask();
                                userMessageAsynctask.execute();
                            }
                        }
                    }

                    if (bind_phone.contains("2")) {//选中连接判断
                        if (tabHost.getCurrentTab() == 1) {
                            if ("".equals(user_id)) {
                                tabHost.setCurrentTab(before_page);//记住上一页
                                startActivity(new Intent(MainActivity.this, WxAuthorizationActivity.class));
                            } else if ("".equals(mobile)) {
                                userMessageAsynctask = new UserMessageAsynctask();
                                userMessageAsynctask.execute();
                            }
                        }
                    }
                    if (bind_phone.contains("5")) {//选中连接判断
                        if (tabHost.getCurrentTab() == 2) {
                            if ("".equals(user_id)) {
                                tabHost.setCurrentTab(before_page);//记住上一页
                                startActivity(new Intent(MainActivity.this, WxAuthorizationActivity.class));
                            } else if ("".equals(mobile)) {
                                userMessageAsynctask = new UserMessageAsynctask();
                                userMessageAsynctask.execute();
                            }
                        }
                    }
                }
                // Set last, after any revert, so it holds the tab actually left showing; after a
                // revert it is the earlier tab again.
                before_page = tabHost.getCurrentTab();
            }
        });

        //首页分类商品数据信息
        goodsAsynctask = new GoodsLevelOneAsynctask();
        goodsAsynctask.execute();
        //判断是否绑定手机
        setUpAsynctask = new SetUpAsynctask();
        setUpAsynctask.execute();
    }

    /**
     * 捕捉返回键，连续按两次退出应用
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean flag;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // First press: show the hint, set the flag and schedule its reset. Returning false
                // without calling super keeps the default back handling from running for this
                // press.
                if (!isExit)
                {
                    isExit = true;
                    MessageTool.showLong("再按一次退出应用");
                    //发送延迟
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            isExit = false;
                        }
                    }, Delay_Time);
                    flag = false;
                }
                else
                {
                    // Second press inside the window is passed to the default back handling.
                    flag = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                // Other keys keep their default behaviour.
                flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    // 获取Handler
    protected Handler getBaseHander() {
        // Null until getNetState has run in onCreate.
        return mNetHandler;
    }
    private Handler mNetHandler; // 网络监听Handler

    /**
     * 开启监听网络状态Handler
     */
    protected void getNetState() {
        // Only shows a hint when offline; nothing is blocked, so the requests started afterwards
        // still run and may fail.
        boolean isNetwork = NetworkUtils.isNetWorkAvailable(MainActivity.this);
        if (false == isNetwork) {
            MessageTool.showShort("当前无网络，请打开网络");
        }
        // 获取网络监听Handler
        mNetHandler = setMsg(getApplicationContext());
    }

    /**
     * 设置handle消息
     * @param mContext
     * @return 消息Handler
     */
    public Handler setMsg(Context mContext) {
        // The switch has only a default case that returns, so handleMessage does nothing with any
        // message that arrives here.
        Handler msgHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.arg1) {
                    default:
                        return;
                }
            }

        };
        return msgHandler;

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Runs after onCreate and on every return to this screen, such as after the login screen
     * closes. It refreshes settings through SetUpAsynctask1 and reloads the cached credentials.
     */
    @Override
    public void onResume() {
        super.onResume();
        setUpAsynctask1 = new SetUpAsynctask1();
        setUpAsynctask1.execute();
        share_use_id = getSharedPreferences("use_id", Activity.MODE_PRIVATE);
        user_id = share_use_id.getString("user_id", "");
        token = share_use_id.getString("user_token", "");
        mobile = share_use_id.getString("mobile", "");
        // With no user id, before_page 4 selects tab 0 and any other remembered tab is selected
        // again, e.g. before_page 1 keeps tab 1.
        if ("".equals(user_id)) {
            if (before_page == 4) {
                tabHost.setCurrentTab(0);
            } else {
                tabHost.setCurrentTab(before_page);// 记住上一页
            }
        } else if ("".equals(mobile)) {
        }
    }
    /**
     * 定位
     */
    public void startLocaion(){
        // The listener is attached before startLocation, and setOnceLocation(true) asks for a
        // single fix per call, so mLocationListener gets one result each time this method runs.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式 ，Battery_Saving为低功耗模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次，默认为false
        mLocationOption.setOnceLocation(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }
        //定位监听
        public AMapLocationListener mLocationListener = new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // A null location or any non-zero error code leaves province and city unchanged;
                // only error code 0 stores them.
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        //定位成功回调信息，设置相关消息
                        share_loc = getSharedPreferences("myapp_loc", 0);
                        province =amapLocation.getProvince();//省信息
                        city = amapLocation.getCity();//城市信息
                        SharedPreferences.Editor editor = share_loc.edit();
                        editor.putString("province", province);
                        editor.putString("city", city);
                        // commit writes province and city in one synchronous step.
                        editor.commit();
                    } else {
                        //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                        Log.e("AmapError","location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                }
            }
        };
    // 如果了手机号为空就 弹出用于输入 手机号界面
    private class UserMessageAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // user_id and token are read when the task body runs, not when the task was created.
            return DataProvider.user_message(getBaseHander(), user_id, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object object) {
            try {
                String result = (String) object;
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("code");
                // Only code 1000 stores anything; any other code leaves preferences unchanged and
                // opens no screen.
                if (code == 1000) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    String recommend_code = jsonObject1.getString("recommend_code");
                    String upper_recommend_code = jsonObject1.getString("upper_recommend_code");
                    String mobile_;
                    // A missing mobile field and the text "null", which org.json returns for a
                    // JSON null, both count as no mobile.
                    try {
                        mobile_ = jsonObject1.getString("mobile");
                        if ("null".equals(mobile_)) {
                            mobile_ = "";
                        }
                    } catch (Exception e) {
                        mobile_ = "";
                    }

                    // Every caller loads share_use_id before starting this task, so the editor
                    // targets the "use_id" file.
                    SharedPreferences.Editor editor = share_use_id.edit();
                    editor.putString("mobile", mobile_);
                    editor.putString("recommend_code", recommend_code);
                    editor.putString("upper_recommend_code", upper_recommend_code);
                    editor.putBoolean("id_change_one", true);
                    editor.putBoolean("id_change_two", true);
                    editor.commit();
                    // The binding screen opens only when the server also has no mobile; the tab
                    // reverts first so the guarded tab is not left showing behind it.
                    if ("".equals(mobile_)) {
                        tabHost.setCurrentTab(before_page);// 记住上一页
                        startActivity(new Intent(MainActivity.this, BindingMobileActivity.class));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
            // Also reached after a JSONException, so super.onPostExecute runs on every path.
            super.onPostExecute(object);
        }
    }

    //登录失效时清除登录信息并跳转登录页
    private class UserMessage1Asynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.user_message(getBaseHander(), user_id, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object object) {
            try {
                String result = (String) object;
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("code");
                // Only code 1080 acts: it closes the activities tracked by ActivityTaskManager,
                // blanks the stored credentials and opens login. The early return skips
                // super.onPostExecute on this path only.
                if (code == 1080) {
                    SharedPreferences.Editor ed = share_use_id.edit();
                    ActivityTaskManager.getInstance().closeAllActivity();
                    ed.putString("user_id", "");
                    ed.putString("mobile", "");
                    ed.putString("openid", "");
                    ed.putString("user_token", "");
                    ed.putBoolean("id_change_one", true);
                    ed.putBoolean("id_change_two", true);
                    ed.commit();
                    startActivity(new Intent(MainActivity.this, Login1Activity.class));
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
            super.onPostExecute(object);
        }
    }

    /**
     * Startup run: besides saving bind_phone and is_phone_land, it applies the digit "1" check,
     * which guards the app as a whole rather than a single tab.
     */
    private class SetUpAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.set_up(getBaseHander(), getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object object) {
            try {
                String result = (String) object;
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    int len = jsonArray.length();
                    // Only the first element of data is read; an empty array leaves bind_phone and
                    // is_phone_land at their previous values.
                    if (len != 0) {
                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);
                        bind_phone = jsonObject1.getString("bind_phone");
                        is_phone_land = jsonObject1.getString("is_phone_land");
                        share_use_id = getSharedPreferences("use_id", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = share_use_id.edit();
                        editor.putString("bind_phone", bind_phone);
                        editor.putString("is_phone_land", is_phone_land);
                        editor.commit();//刷新数据

                        // 判断是否登录
                        share_use_id = getSharedPreferences("use_id", Activity.MODE_PRIVATE);
                        user_id = share_use_id.getString("user_id", "");
                        token = share_use_id.getString("user_token", "");
                        mobile = share_use_id.getString("mobile", "");

                        // Example: bind_phone "1" and is_phone_land "1" with no user id reverts to
                        // before_page and opens phone login; is_phone_land "0" opens the
                        // authorization screen instead.
                        if (bind_phone.contains("1")) {//选中连接判断
                            if ("1".equals(is_phone_land)) {//登录页面是 手机号登录
                                if ("".equals(user_id)) {
                                    tabHost.setCurrentTab(before_page);// 记住上一页
                                    startActivity(new Intent(MainActivity.this, Login1Activity.class));
                                } else if ("".equals(mobile)) {
                                    userMessageAsynctask = new UserMessageAsynctask();
                                    userMessageAsynctask.execute();
                                }
                            } else {
                                if ("".equals(user_id)) {
                                    tabHost.setCurrentTab(before_page);// 记住上一页
                                    startActivity(new Intent(MainActivity.this, WxAuthorizationActivity.class));
                                } else if ("".equals(mobile)) {
                                    userMessageAsynctask = new UserMessageAsynctask();
                                    userMessageAsynctask.execute();
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(object);
        }
    }

    /**
     * Runs from every onResume: it refreshes the two settings without the startup check. On code
     * 1080 it clears the login the same way UserMessage1Asynctask does.
     */
    private class SetUpAsynctask1 extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.set_up(getBaseHander(), getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object object) {
            try {
                String result = (String) object;
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    int len = jsonArray.length();
                    // An empty data array keeps the earlier settings, as in SetUpAsynctask.
                    if (len != 0) {
                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);
                        bind_phone = jsonObject1.getString("bind_phone");
                        is_phone_land = jsonObject1.getString("is_phone_land");
                        share_use_id = getSharedPreferences("use_id", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = share_use_id.edit();
                        editor.putString("bind_phone", bind_phone);
                        editor.putString("is_phone_land", is_phone_land);
                        editor.commit();//刷新数据
                    }
                } else if (code == 1080) {
                    SharedPreferences.Editor ed = share_use_id.edit();
                    ActivityTaskManager.getInstance().closeAllActivity();
                    ed.putString("user_id", "");
                    ed.putString("mobile", "");
                    ed.putString("openid", "");
                    ed.putString("user_token", "");
                    ed.putBoolean("id_change_one", true);
                    ed.putBoolean("id_change_two", true);
                    ed.commit();
                    startActivity(new Intent(MainActivity.this, Login1Activity.class));
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(object);
        }
    }

    /**
     * 首页分类商品
     */
    private class GoodsLevelOneAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // First-level category request; the lower levels are fetched separately in
            // onPostExecute.
            return DataProvider.goodslevel_one(getBaseHander(), getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object object) {
            try {
                // All five lists are cleared before parsing, so a parse error or a code other than
                // 1000 leaves them empty.
                list_shop_name_.clear();
                list_img_link_one_.clear();
                list_goods_id_.clear();
                list_categoryBean.clear();//清除分类的二三级商品信息
                showTitle_.clear();
                String result = (String) object;
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = jsonObject1.getJSONArray("list");
                    // The three parallel lists gain one entry each per category, so their sizes
                    // stay equal.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject data = (JSONObject) jsonArray.get(i);
                        String goods_category_id = data.getString("goods_category_id");
                        String category_name = data.getString("category_name");
                        String img_link = data.getString("img_link");
                        list_shop_name_.add(category_name);
                        list_goods_id_.add(goods_category_id);
                        list_img_link_one_.add(img_link);
                    }
                    //二三级
                    for (int i = 0; i < list_goods_id_.size(); i++) {
                        OkHttpClient mOkHttpClient = new OkHttpClient();
                        RequestBody formBody = new FormBody.Builder()
                                .add("pid", list_goods_id_.get(i))
                                .build();
                        Request request = new Request.Builder()
                                .url(type_url)
                                .post(formBody)
                                .build();
                        Call call = mOkHttpClient.newCall(request);
                        call.enqueue(new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // A failed call only logs, so that category gets no entry in
                                // list_categoryBean.
                                Log.e("error", "error");
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // Reads the whole body as one string; a body that is not JSON, or
                                // that lacks data or any field read below, throws JSONException
                                // and adds nothing for that category.
                                String str = response.body().string();
                                try {
                                    JSONObject jsonObject = new JSONObject(str);
                                    jsonObject.getInt("code");
                                    JSONObject jObject1 = jsonObject.getJSONObject("data");
                                    String goods_c_id = jObject1.getString("goods_category_id");
                                    String img_l = jObject1.getString("img_link");
                                    String c_name = jObject1.getString("category_name");
                                    JSONArray list1 = jObject1.getJSONArray("list");
                                    List<CategoryBean.DataBaen.LevelOne> list_levelone = new ArrayList<>();
                                    for (int j = 0; j < list1.length(); j++) {
                                        JSONObject dataJs = (JSONObject) list1.get(j);
                                        String goods_category_id = dataJs.getString("goods_category_id");
                                        String category_name = dataJs.getString("category_name");
                                        String img_link = dataJs.getString("img_link");
                                        dataJs.getString("sort");
                                        dataJs.getString("level");
                                        // An empty image link at this level becomes "0"; links at
                                        // the level below are stored exactly as received.
                                        if ("".equals(img_link)) {
                                            img_link = "0";
                                        }
                                        // "low" must be a JSON array; another type fails the cast,
                                        // and the ClassCastException is not caught by the
                                        // JSONException handler.
                                        JSONArray jsonArray = (JSONArray) dataJs.get("low");
                                        List<CategoryBean.DataBaen.LevelOne.LevelTwo> list_leveltwo = new ArrayList<>();
                                        // An empty "low" array still gives the entry an empty list
                                        // rather than null.
                                        if (jsonArray.length() != 0) {
                                            for (int k = 0; k < jsonArray.length(); k++) {
                                                JSONObject jsonO2 = (JSONObject) jsonArray.get(k);
                                                String low_goods_category_id = jsonO2.getString("goods_category_id");
                                                String low_category_name = jsonO2.getString("category_name");
                                                String low_img_link = jsonO2.getString("img_link");
                                                String pid = jsonO2.getString("pid");

                                                CategoryBean.DataBaen.LevelOne.LevelTwo levelTwo = new CategoryBean.DataBaen.LevelOne.LevelTwo();
                                                levelTwo.setGoods_category_id(low_goods_category_id);
                                                levelTwo.setCategory_name(low_category_name);
                                                levelTwo.setImg_link(low_img_link);
                                                levelTwo.setPid(pid);

                                                list_leveltwo.add(levelTwo);
                                            }
                                        }
                                        CategoryBean.DataBaen.LevelOne levelOne = new CategoryBean.DataBaen.LevelOne();
                                        levelOne.setCategory_name(category_name);
                                        levelOne.setGoods_category_id(goods_category_id);
                                        levelOne.setImg_link(img_link);
                                        levelOne.setLow(list_leveltwo);

                                        list_levelone.add(levelOne);
                                    }
                                    CategoryBean.DataBaen dataBaen = new CategoryBean.DataBaen();
                                    dataBaen.setCategory_name(c_name);
                                    dataBaen.setGoods_category_id(goods_c_id);
                                    dataBaen.setImg_link(img_l);
                                    dataBaen.setList(list_levelone);

                                    // The list is synchronized because several callbacks can add
                                    // to it at the same time while the main thread clears or reads
                                    // it.
                                    list_categoryBean.add(dataBaen);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    // showTitle_ ends with one index per category, matching the size of
                    // list_shop_name_.
                    for (int i = 0; i < list_shop_name_.size(); i++) {
                        showTitle_.add(i);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(object);
        }
    }
}
