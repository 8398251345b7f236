// Stands in for the pull-to-refresh library com.jwenfeng.library.pulltorefresh (not served here):
// a layout wrapping the screen's content (its children from the layout file). Dragging down while
// the content is at its top calls refresh(), dragging up while it is at its end calls loadMore();
// a small text header/footer shows until finishRefresh()/finishLoadMore().
package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PullToRefreshLayout extends FrameLayout {

    private static final int IDLE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;

    private BaseRefreshListener refreshListener;
    private boolean canLoadMore = true;

    private final TextView headerView;
    private final TextView footerView;
    private final int touchSlop;
    private final int triggerDistance;
    private final int barHeight;

    private int state = IDLE;
    private float downY;
    private float offset;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * density);
        barHeight = (int) (40 * density);
        headerView = makeBar(context, Gravity.TOP);
        footerView = makeBar(context, Gravity.BOTTOM);
    }

    private TextView makeBar(Context context, int gravity) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(Color.DKGRAY);
        bar.setBackgroundColor(0xFFF2F2F2);
        bar.setVisibility(GONE);
        bar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, gravity));
        return bar;
    }

    public void setRefreshListener(BaseRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void finishRefresh() {
        if (state == REFRESHING) {
            reset();
        }
    }

    public void finishLoadMore() {
        if (state == LOADING) {
            reset();
        }
    }

    private void reset() {
        state = IDLE;
        offset = 0;
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
        moveContent(0);
    }

    private void moveContent(float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                child.setTranslationY(y);
            }
        }
    }

    private boolean contentCanScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView && child.getVisibility() == VISIBLE
                    && child.canScrollVertically(direction)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                return startPull(ev.getY() - downY);
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing below took the touch: follow it here.
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == IDLE) {
                    startPull(ev.getY() - downY);
                }
                track(ev.getY());
                return true;
            case MotionEvent.ACTION_UP:
                track(ev.getY());
                release(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                release(false);
                return true;
            default:
                return true;
        }
    }

    private void track(float y) {
        if (state == PULL_DOWN) {
            offset = Math.max(0, (y - downY) / 2);
            headerView.setText(offset * 2 >= triggerDistance ? "松开刷新" : "下拉刷新");
            moveContent(Math.min(offset, barHeight));
        } else if (state == PULL_UP) {
            offset = Math.max(0, (downY - y) / 2);
            footerView.setText(offset * 2 >= triggerDistance ? "松开加载更多" : "上拉加载更多");
            moveContent(-Math.min(offset, barHeight));
        }
    }

    private boolean startPull(float dy) {
        if (state != IDLE) {
            // While refreshing or loading, further drags are not passed to the content either.
            return state == REFRESHING || state == LOADING;
        }
        if (headerView.getParent() == null) {
            // Added on the first pull, so they sit above the content given in the layout file.
            addView(headerView);
            addView(footerView);
        }
        if (dy > touchSlop && !contentCanScroll(-1)) {
            state = PULL_DOWN;
            headerView.setText("下拉刷新");
            headerView.setVisibility(VISIBLE);
            return true;
        }
        if (dy < -touchSlop && canLoadMore && !contentCanScroll(1)) {
            state = PULL_UP;
            footerView.setText("上拉加载更多");
            footerView.setVisibility(VISIBLE);
            return true;
        }
        return false;
    }

    private void release(boolean up) {
        boolean far = up && offset * 2 >= triggerDistance;
        if (state == PULL_DOWN && far) {
            state = REFRESHING;
            headerView.setText("正在刷新...");
            moveContent(barHeight);
            if (refreshListener != null) {
                refreshListener.refresh();
            }
        } else if (state == PULL_UP && far) {
            state = LOADING;
            footerView.setText("正在加载...");
            moveContent(-barHeight);
            if (refreshListener != null) {
                refreshListener.loadMore();
            }
        } else if (state == PULL_DOWN || state == PULL_UP) {
            reset();
        }
    }
}
