/*
 * Loading screen that sets the status bar colour, registers itself with ActivityTaskManager under
 * "LoadingActivity", and plays the raw loading GIF in a GifView, with no other logic.
 */
package com.alvafen.goyemall.activity;

import android.app.Activity;
import android.os.Bundle;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.GifView;

/**
 * 加载界面,没有要加载的都是加载图片等
 * 软件加载界面
 * */
public class LoadingActivity extends Activity{
    private GifView gif_loading;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(LoadingActivity.this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("LoadingActivity",this);
        setContentView(R.layout.activity_loading);
        initUI();
    }
    private void initUI() {
        gif_loading= (GifView) findViewById(R.id.gif_loading);
        gif_loading.setMovieResource(R.raw.loading);
    }

}
