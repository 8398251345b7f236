/*
 * A dialog showing the caller's layout in the given style. A positive width or height sets that
 * window dimension; zero or less leaves the size the style gives.
 */
package com.alvafen.goyemall.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 圆角对话框：内容为调用方给的布局；宽高为 0 时用默认大小
 */
public class RoundCornerDialog extends Dialog {

    public RoundCornerDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (width > 0) {
            params.width = width;
        }
        if (height > 0) {
            params.height = height;
        }
        // Setting the attributes back is what makes the window apply the changed size.
        window.setAttributes(params);
    }
}
