/*
 * Shows a photo-upload example page whose title, hint text and sample image depend on the "type"
 * intent extra. Type 1 and 2 share the ID-card title and text and differ only in the image. Type 3
 * shows the licence image with the first grey box hidden. Type 4 shows the shop-photo hint with
 * the second box hidden. Views must be bound before the extra is applied, and the close button
 * simply finishes the page.
 */
package com.alvafen.goyemall.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.StatusBarUtils;

/**
 * 图片示例页面
 */
public class CaseListActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_case_sure; // 关闭按钮
    private ImageView img_case; // 照片图片
    private LinearLayout lin_case1, lin_case2; // 灰色框内容
    private TextView tv_case_text1, tv_case_text2; //  内容
    private TextView tv_case_title; // 标题文字

    private String title_id = "上传身份证注意事项"; // 身份证标题
    private String title_license = "上传营业执照注意事项"; // 营业执照标题
    private String title_shop = "上传门店照片注意事项"; // 门店照片标题
    private String str_text1 = "大陆公民持有的本人有效二代身份证：";
    /**
     * The font tag marks the red part of the hint and only takes effect when the string is passed
     * through Html.fromHtml.
     */
    private String str_text2 = "拍摄时确保身份证<font color='#FF0000'>边框清晰、字体清晰、亮度均匀、无遮盖</font>";
    private String str_text3 = "";
    private String str_text4 = "拍摄时请确保：<font color='#FF0000'>门店完整、招牌清晰、主题明确、无遮挡物</font>";
    private String str_text5 = "";
    /**
     * This default is overwritten in getData by the intent extra; a missing extra gives null, no
     * branch matches, and the layout keeps its defaults.
     */
    private String type = "1"; // 1：身份证正面 2:身份证反面 3:营业执照 4：门店照片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(CaseListActivity.this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("CaseListActivity", this);
        setContentView(R.layout.activity_case_list);
        // initUI must run before getData, because getData writes straight into the views that
        // initUI looks up.
        initUI();
        getData();
        setLister();
    }

    private void getData() {
        type = getIntent().getStringExtra("type");
        if ("1".equals(type)) {
            tv_case_title.setText("" + title_id); // 设置标题
            lin_case1.setVisibility(View.VISIBLE);
            tv_case_text1.setText("" + str_text1);
            lin_case2.setVisibility(View.VISIBLE);
            // fromHtml turns the font tag into a red span instead of showing the raw markup.
            tv_case_text2.setText(Html.fromHtml(str_text2));
            img_case.setBackgroundResource(R.mipmap.zysx_sfzj_zm); // 身份证正面照
        } else if ("2".equals(type)) {
            tv_case_title.setText("" + title_id); // 设置标题
            lin_case1.setVisibility(View.VISIBLE);
            tv_case_text1.setText("" + str_text1);
            lin_case2.setVisibility(View.VISIBLE);
            tv_case_text2.setText(Html.fromHtml(str_text2));
            img_case.setBackgroundResource(R.mipmap.zysx_sfzj_fm); // 身份证反面照
        } else if ("3".equals(type)) {
            tv_case_title.setText("" + title_license); //设置营业执照标题
            lin_case1.setVisibility(View.GONE);
            img_case.setBackgroundResource(R.mipmap.zysx_yyzz);
        } else if ("4".equals(type)) {
            tv_case_title.setText("" + title_shop);
            lin_case1.setVisibility(View.VISIBLE);
            // The shop hint is placed in the first box and also goes through fromHtml for its red
            // span.
            tv_case_text1.setText(Html.fromHtml(str_text4));
            lin_case2.setVisibility(View.GONE);
            img_case.setBackgroundResource(R.mipmap.zysx_mdzp);
        }
    }

    private void initUI() {
        tv_case_sure = (TextView) findViewById(R.id.tv_case_sure); // 关闭按钮
        img_case = (ImageView) findViewById(R.id.img_case); // 照片图片
        lin_case1 = (LinearLayout) findViewById(R.id.lin_case1); // 灰色框文字1
        lin_case2 = (LinearLayout) findViewById(R.id.lin_case2); // 灰色框文字2
        tv_case_text1 = (TextView) findViewById(R.id.tv_case_text1); // 灰色框文字1
        tv_case_text2 = (TextView) findViewById(R.id.tv_case_text2); // 灰色框文字2
        tv_case_title = (TextView) findViewById(R.id.tv_case_title); // 标题
    }

    private void setLister() {
        tv_case_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_case_sure:
                finish();
                break;
        }
    }
}
