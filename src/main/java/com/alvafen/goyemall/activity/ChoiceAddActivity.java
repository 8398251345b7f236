/*
 * Registers the address selection screen with ActivityTaskManager and inflates its layout; no
 * views, data or listeners are set up here.
 */
package com.alvafen.goyemall.activity;

import android.os.Bundle;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.util.ActivityTaskManager;

/**
 * 地址选择界面
 */
public class ChoiceAddActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered under the same name as the class.
        ActivityTaskManager.getInstance().putActivity("ChoiceAddActivity",this);
        setContentView(R.layout.activity_choice_add);

    }
}
