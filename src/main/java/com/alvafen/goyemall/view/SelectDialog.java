/*
 * Builds a bottom sheet in code when the dialog is created: a list of the given names, then a
 * separate cancel row. The window sits at the bottom, fills the width and has a transparent
 * background. Tapping an option calls the listener and then dismisses. Cancel and a touch outside
 * only dismiss, without calling the listener. The constructor only keeps the references; the names
 * are read when onCreate runs.
 */
package com.alvafen.goyemall.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * 底部选择框：一列选项（如 拍照 / 相册）和一个取消
 */
public class SelectDialog extends Dialog implements AdapterView.OnItemClickListener {
    /**
     * Serves as the context for every view built here and as the source of the screen density.
     */
    private final Activity mActivity;
    private final SelectDialogListener mListener;
    private final List<String> mName;

    public SelectDialog(Activity activity, int theme, SelectDialogListener listener, List<String> names) {
        super(activity, theme);
        mActivity = activity;
        mListener = listener;
        mName = names;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = mActivity.getResources().getDisplayMetrics().density;
        // 48 dp in pixels, e.g. density 2.0 gives 96. Only the cancel row uses it; option rows
        // take the height of simple_list_item_1.
        int rowHeight = (int) (48 * density);

        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        // The grey root shows through the 8 dp gap above the cancel row and separates it from the
        // options.
        root.setBackgroundColor(Color.parseColor("#EEEEEE"));

        ListView listView = new ListView(mActivity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, mName) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cast holds because simple_list_item_1 is a single TextView.
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.BLACK);
                return tv;
            }
        });
        listView.setOnItemClickListener(this);
        root.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancel = new TextView(mActivity);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextColor(Color.BLACK);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancel.setBackgroundColor(Color.WHITE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
        cancelParams.topMargin = (int) (8 * density);
        root.addView(cancel, cancelParams);

        setContentView(root);

        Window window = getWindow();
        // Replaces the theme's window background, so only the views' own colours show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wl = window.getAttributes();
        // Together with MATCH_PARENT width, this pins the sheet to the bottom edge across the full
        // width.
        wl.gravity = Gravity.BOTTOM;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener runs before the dialog closes; a null listener throws here.
        mListener.onItemClick(parent, view, position, id);
        dismiss();
    }

    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
