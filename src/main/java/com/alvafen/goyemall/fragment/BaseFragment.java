/*
 * A base fragment whose onCreate first builds a message Handler through setMsg and then calls
 * InitUI; subclasses can override both. The default handler ignores every message, and
 * getBaseHander returns whichever handler setMsg produced.
 */
package com.alvafen.goyemall.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.TextView;

public class BaseFragment extends Fragment {
    private TextView tv_toast;
    private Handler mNetHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNetState();
        InitUI();
    }

    /**
     * Runs inside onCreate, before the fragment's view exists, so views cannot be looked up here.
     */
    protected void InitUI() {

    }

    // 创建处理消息的handler
    protected void getNetState() {
        mNetHandler = setMsg(getActivity());
    }

    // 返回一个不处理任何消息的handler
    public Handler setMsg(final Context mContext) {

        // Created without a Looper, so it binds to the calling thread's looper, which is the main
        // thread during onCreate.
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

    // 获取handler
    protected Handler getBaseHander() {
        return mNetHandler;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
