/*
 * A HorizontalScrollView that adds no behaviour and only offers the constructor used by XML
 * inflation.
 */
package com.alvafen.goyemall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动的一行（二维码素材、品牌列表）
 */
public class ObservableScrollView extends HorizontalScrollView {

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
