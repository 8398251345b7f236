/*
 * Confirms a submitted comment. It keeps the order_business_id it was started with, and when
 * tv_pjcg_know is tapped it closes itself and opens CommentSuccess2Activity, passing that id on.
 */
package com.alvafen.goyemall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.StatusBarUtils;

public class CommentSuccess1Activity extends BaseActivity implements View.OnClickListener {
    private TextView tv_pjcg_know;
    private String order_business_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(CommentSuccess1Activity.this, true, R.color.wathetblue);
        // Registers this screen with ActivityTaskManager before the layout is set.
        ActivityTaskManager.getInstance().putActivity("CommentSuccess1Activity", this);
        setContentView(R.layout.activity_comment_success1);
        getData();
        initUI();
        setLister();
    }

    private void getData() {
        Intent intent=getIntent();
        // Read once here and only used when the button is tapped.
        order_business_id=intent.getStringExtra("order_business_id");
    }

    private void initUI() {
        tv_pjcg_know= (TextView) findViewById(R.id.tv_pjcg_know);
    }

    private void setLister() {
        tv_pjcg_know.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pjcg_know:
                // finish() only marks this screen to close, so the next screen still starts from
                // it below.
                finish();
                Intent intent =new Intent(CommentSuccess1Activity.this,CommentSuccess2Activity.class);
                // Concatenation with "" turns a missing id into the text "null" rather than a null
                // extra.
                intent.putExtra("order_business_id", ""+order_business_id);
                startActivity(intent);
                break;
        }
    }
}
