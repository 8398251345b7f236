/*
 * Screen for sharing the app itself. A back row closes it, and one row opens
 * ShareDownloadActivity. The Android row hands NetUtil.SHARE_DOWNLOAD_URL to whichever app handles
 * ACTION_VIEW, and the iOS row only shows a toast. All listeners are attached in onCreate after
 * setContentView, since findViewById needs the inflated layout.
 */
package com.alvafen.goyemall.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.NetUtil;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;

public class ShareAppActivity extends BaseActivity {

    private LinearLayout lin_shareapp_back,lin_shareapp;
    private RelativeLayout rel_shareapp_android,rel_shareapp_ios;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this,true, R.color.green_systembar);
        // Registered under the key ShareAppActivity in the shared task manager, as ShareActivity
        // is under its own name.
        ActivityTaskManager.getInstance().putActivity("ShareAppActivity",this);
        setContentView(R.layout.activity_share_app);
        lin_shareapp_back = (LinearLayout) findViewById(R.id.lin_shareapp_back);
        lin_shareapp = (LinearLayout) findViewById(R.id.lin_shareapp);
        rel_shareapp_android = (RelativeLayout) findViewById(R.id.rel_shareapp_android);
        rel_shareapp_ios = (RelativeLayout) findViewById(R.id.rel_shareapp_ios);

        lin_shareapp_back.setOnClickListener(new View.OnClickListener() { // 返回上一页
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lin_shareapp.setOnClickListener(new View.OnClickListener() { // 打开分享下载页
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShareAppActivity.this,ShareDownloadActivity.class));
            }
        });
        rel_shareapp_android.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download link opens outside the app, and this activity stays on the back
                // stack beneath it.
                Uri uri = Uri.parse(NetUtil.SHARE_DOWNLOAD_URL);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }
        });
        rel_shareapp_ios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a notice that this entry is for iOS devices; nothing is opened.
                MessageTool.showShort("该版本适用于IOS终端");
            }
        });
    }
}
