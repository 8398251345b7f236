// Stands in for the tag-choice library com.ihidea.multilinechooselib (not served here): a view
// (usable from a layout file) showing its choices as tappable labels that wrap onto lines; one is
// chosen at a time, and a tap reports the label's index and text. The choices come from setList,
// or from android:entries in the layout file.
package com.ihidea.multilinechooselib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MultiLineChooseLayout extends ViewGroup {

    public interface onItemClickListener {
        void onItemClick(int position, String text);
    }

    private static final int CHOSEN_COLOR = 0xFFFF5000;
    private static final int PLAIN_COLOR = 0xFF666666;

    private onItemClickListener itemClickListener;
    private int selectedIndex = -1;
    private final int spacing;

    public MultiLineChooseLayout(Context context) {
        this(context, null);
    }

    public MultiLineChooseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();
        if (entries != null) {
            List<String> list = new ArrayList<>();
            for (CharSequence entry : entries) {
                list.add(entry.toString());
            }
            setList(list);
        }
    }

    public void setOnItemClickListener(onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setList(List<String> list) {
        removeAllViews();
        selectedIndex = -1;
        for (int i = 0; i < list.size(); i++) {
            final int position = i;
            final TextView item = new TextView(getContext());
            item.setText(list.get(i));
            item.setTextSize(14);
            item.setGravity(Gravity.CENTER);
            item.setPadding(spacing * 2, spacing, spacing * 2, spacing);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setIndexItemSelected(position);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, item.getText().toString());
                    }
                }
            });
            addView(item);
        }
        paint();
    }

    /** Marks the item at {@code index} as the chosen one (reports nothing). */
    public void setIndexItemSelected(int index) {
        selectedIndex = index;
        paint();
    }

    private void paint() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView item = (TextView) getChildAt(i);
            boolean chosen = i == selectedIndex;
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(spacing / 2f);
            shape.setStroke(Math.max(1, spacing / 8), chosen ? CHOSEN_COLOR : PLAIN_COLOR);
            shape.setColor(chosen ? CHOSEN_COLOR : Color.WHITE);
            item.setBackground(shape);
            item.setTextColor(chosen ? Color.WHITE : PLAIN_COLOR);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth), widthMode == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += w;
            usedWidth = Math.max(usedWidth, x);
            x += spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
