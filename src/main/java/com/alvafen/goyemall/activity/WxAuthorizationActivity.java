/*
 * Asks the user to confirm a WeChat authorization. The cancel label only closes the screen; the
 * confirm label stores two true flags under "use_id", sends a WeChat login request through the
 * open SDK if the app is installed, and then closes. getData has no body, so no input is read when
 * the screen opens.
 */
package com.alvafen.goyemall.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.NetUtil;
import com.alvafen.goyemall.view.MessageTool;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxAuthorizationActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_wxshsq, tv_wxqrsq;
    private SharedPreferences share_use_id;
    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTaskManager.getInstance().putActivity("WxAuthorizationActivity", this);
        setContentView(R.layout.activity_wx_authorization);
        getData();
        initUI();
        setLister();
    }

    private void getData() {

    }

    /**
     * 初始化控件
     */
    private void initUI() {
        tv_wxshsq = (TextView) findViewById(R.id.tv_wxshsq);
        tv_wxqrsq = (TextView) findViewById(R.id.tv_wxqrsq);
    }

    /**
     * 设置监听事件
     */
    private void setLister() {
        tv_wxshsq.setOnClickListener(this);
        tv_wxqrsq.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wxshsq://关闭页面
                finish();
                break;
            case R.id.tv_wxqrsq://确认授权
                share_use_id = getSharedPreferences("use_id", MODE_PRIVATE);
                SharedPreferences.Editor share_editor = share_use_id.edit();
                // Both flags are saved with commit(), which writes at once, before the login
                // request is made and the screen closes.
                share_editor.putBoolean("id_change_one", true);
                share_editor.putBoolean("id_change_two", true);
                share_editor.commit();

                wxLogin();//微信登录
                // The screen closes right after, whether or not a request was sent.
                finish();
                break;

        }
    }

    public void wxLogin() {
        // The API is created and registered with the app id from NetUtil before the install check
        // or any request.
        iwxapi = WXAPIFactory.createWXAPI(this, NetUtil.WX_APP_ID, true);
        iwxapi.registerApp(NetUtil.WX_APP_ID);
        // If WeChat is missing, only a message is shown, but the flags above are already stored.
        if (!iwxapi.isWXAppInstalled()) {
            MessageTool.showLong("请安装微信");
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            // "snsapi_userinfo" asks for access to the user's profile; the state value is sent
            // with the request and comes back in WeChat's response.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            iwxapi.sendReq(req);
        }
    }
}
