// Stands in for the text ticker library com.superluo.textbannerlibrary (not served here): a
// one-line view (usable from a layout file) that shows the lines given to setDatas one after the
// other, turning on a timer while it is attached, and reports a tap with the line and its index.
package com.superluo.textbannerlibrary;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

public class TextBannerView extends FrameLayout {

    private static final long DELAY = 3000;

    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<String> datas;
    private int position;
    private ITextBannerItemClickListener itemClickListener;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (datas != null && datas.size() > 1) {
                position = (position + 1) % datas.size();
                show();
                textView.setTranslationY(textView.getHeight());
                textView.animate().translationY(0).setDuration(300).start();
            }
            handler.postDelayed(this, DELAY);
        }
    };

    public TextBannerView(Context context) {
        this(context, null);
    }

    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(Color.DKGRAY);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null && datas != null && position < datas.size()) {
                    itemClickListener.onItemClick(datas.get(position), position);
                }
            }
        });
    }

    /** The lines to show (the list is kept, so lines added to it later are shown too). */
    public void setDatas(List<String> datas) {
        this.datas = datas;
        position = 0;
        show();
        if (isAttachedToWindow()) {
            handler.removeCallbacks(turn);
            handler.postDelayed(turn, DELAY);
        }
    }

    public void setItemOnClickListener(ITextBannerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void show() {
        textView.setText(datas != null && position < datas.size() ? datas.get(position) : "");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(turn);
        if (datas != null) {
            handler.postDelayed(turn, DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
