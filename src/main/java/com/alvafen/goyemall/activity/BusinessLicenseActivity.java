/*
 * Shows a business licence page that registers itself with ActivityTaskManager, tints the status
 * bar, and closes when the back image is tapped.
 */
package com.alvafen.goyemall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.StatusBarUtils;

/**
 * 营业执照
 */
public class BusinessLicenseActivity extends BaseActivity {
    private ImageView img_yyzz_back; // 返回

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is styled before setContentView inflates the layout.
        StatusBarUtils.setStatusBarMode(BusinessLicenseActivity.this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("BusinessLicenseActivity", this);
        setContentView(R.layout.activity_business_license);
        // The back image is the only interactive view wired here.
        img_yyzz_back = (ImageView) findViewById(R.id.img_yyzz_back);
        img_yyzz_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
