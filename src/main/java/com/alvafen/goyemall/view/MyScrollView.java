/*
 * Passes scrolling and touch to one optional listener. Each scroll change reports the new vertical
 * offset. Each touch event is handed over before the ScrollView handles it, and an ACTION_UP also
 * reports the offset at release.
 */
package com.alvafen.goyemall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可监听滚动的 ScrollView
 */
public class MyScrollView extends ScrollView {
    /**
     * With no listener set, no callbacks are made.
     */
    private OnScrollListener onScrollListener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            onScrollListener.onTouchEvent(ev);
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                // 手指抬起时的位置
                onScrollListener.onScrollPosition(getScrollY());
            }
        }
        // The listener cannot consume the event: the ScrollView still handles every touch.
        return super.onTouchEvent(ev);
    }

    public interface OnScrollListener {
        /**
         * 滚动距离
         */
        void onScroll(int scrollY);

        /**
         * 手指抬起时的滚动距离
         */
        void onScrollPosition(int position);

        void onTouchEvent(MotionEvent ev);
    }
}
