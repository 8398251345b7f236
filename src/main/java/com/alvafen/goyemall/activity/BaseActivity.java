/*
 * Base for the app's screens: onCreate shows a toast when no network is available, then creates
 * the handler that subclasses pass to DataProvider through getBaseHander.
 */
package com.alvafen.goyemall.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alvafen.goyemall.util.NetworkUtils;
import com.alvafen.goyemall.view.MessageTool;

/**
 * 所有界面的基类：创建时检查网络，并准备传给 DataProvider 的 handler
 */
public class BaseActivity extends Activity {
    private Handler mNetHandler; // 网络监听Handler

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the subclass body, so getBaseHander is set when the subclass starts tasks.
        getNetState();
    }

    /**
     * 开启监听网络状态Handler
     */
    protected void getNetState() {
        boolean isNetwork = NetworkUtils.isNetWorkAvailable(this);
        if (false == isNetwork) {
            MessageTool.showShort("当前无网络，请打开网络");
        }
        // Created even when offline, so getBaseHander is not null after onCreate.
        mNetHandler = setMsg(getApplicationContext());
    }

    /**
     * 设置handle消息
     * @param mContext
     * @return 消息Handler
     */
    public Handler setMsg(Context mContext) {
        // The no-argument Handler binds to the calling thread's looper, the main thread when
        // called from onCreate; every message reaches the default branch, so none changes any
        // state.
        Handler msgHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.arg1) {
                    default:
                        break;
                }
            }

        };
        return msgHandler;
    }

    // 获取Handler
    protected Handler getBaseHander() {
        return mNetHandler;
    }

}
