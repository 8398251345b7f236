/*
 * Registers with ActivityTaskManager, sets the status bar and layout, then finishes at the end of
 * onCreate, so it closes right after it is created.
 */
package com.alvafen.goyemall.activity;

import android.os.Bundle;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.StatusBarUtils;

public class BackgroundActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("BackgroundActivity",this);
        setContentView(R.layout.activity_background);
        finish();
    }
}
