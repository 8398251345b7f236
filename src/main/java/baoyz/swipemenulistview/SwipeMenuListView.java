/*
 * Turns a ListView into one where each row can be dragged left to reveal a row of menu buttons.
 * setAdapter wraps the caller's adapter in MenuAdapter, which puts each caller view in a MenuRow
 * next to a LinearLayout of buttons built from a SwipeMenu that the creator fills. Touch handling
 * runs in two stages: onInterceptTouchEvent records the down point and the touched row and classes
 * each move as scroll or swipe. Once swiping, onTouchEvent slides the row and snaps it open or
 * closed on release. mOpenRow tracks the row left open, and a touch elsewhere or a rebind of that
 * row closes it.
 */
package baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * A ListView whose rows slide left under a horizontal swipe to show the menu that the
 * SwipeMenuCreator fills; a tap on a menu button is reported to the OnMenuItemClickListener.
 * The adapter given to setAdapter is wrapped so that each row holds the adapter's view and the
 * menu beside it.
 */
public class SwipeMenuListView extends ListView {
    /**
     * Touch states: NONE until a move passes the slop, SWIPE when the drag is mainly horizontal on
     * a row with a menu, SCROLL when it is mainly vertical; SCROLL lasts until the next down or
     * release.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_SCROLL = 2;

    /**
     * Distance in px a finger must move before checkDirection picks a direction, read from the
     * system configuration in the constructor.
     */
    private final int mTouchSlop;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    private int mTouchState = TOUCH_NONE;
    private float mDownX;
    private float mDownY;
    /**
     * Row offset at the down event, so a drag on an already open row continues from its open
     * position instead of jumping back to 0.
     */
    private int mStartOffset;
    /**
     * Row under the finger at the down event, or null when the down hit no MenuRow.
     */
    private MenuRow mTouchRow;
    private MenuRow mOpenRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Null passes through as null rather than as a wrapper around null; any other adapter is
        // wrapped so every row becomes a MenuRow.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down event is seen here before any child, so the touched row and start offset are
        // recorded even if a child later consumes the gesture.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_NONE) {
                    // Direction is also decided here because a child may be receiving the moves;
                    // returning true once SWIPE is chosen takes the gesture from it.
                    checkDirection(ev);
                }
                if (mTouchState == TOUCH_SWIPE) {
                    // The row's child views get a cancel; the rest of the swipe comes here.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_NONE) {
                    checkDirection(ev);
                    if (mTouchState == TOUCH_SWIPE) {
                        // Stop the list's own press / long press on this row.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mTouchState == TOUCH_SWIPE) {
                    // Offset grows as the finger moves left: a down at x=300 with a start offset
                    // of 0 and a move to x=200 gives 100 px, which setOffset clamps to between 0
                    // and the menu width.
                    mTouchRow.setOffset(mStartOffset + (int) (mDownX - ev.getX()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_SWIPE) {
                    // State is reset before snapping so the next gesture starts from NONE.
                    mTouchState = TOUCH_NONE;
                    // Open when more than half of the menu shows, otherwise close.
                    if (mTouchRow.getOffset() > mTouchRow.getMenuWidth() / 2) {
                        // With two 120 px buttons the menu is 240 px: a release at offset 130
                        // passes the 120 px midpoint and opens fully to 240, while one at 100
                        // takes the else branch and closes to 0.
                        mTouchRow.setOffset(mTouchRow.getMenuWidth());
                        mOpenRow = mTouchRow;
                    } else {
                        mTouchRow.setOffset(0);
                        mOpenRow = null;
                    }
                    return true;
                }
                // Non-swipe gestures, scrolls included, also end here so the state does not carry
                // into the next touch.
                mTouchState = TOUCH_NONE;
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Called on every down: resets the state, finds the MenuRow under the finger, closes any other
     * open row and records the start offset.
     */
    private void startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mTouchState = TOUCH_NONE;
        mTouchRow = null;
        int position = pointToPosition((int) mDownX, (int) mDownY);
        if (position != INVALID_POSITION) {
            // pointToPosition gives an adapter position; subtracting the first visible position
            // turns it into a child index, since only visible rows are children. A child that is
            // not a MenuRow leaves mTouchRow null.
            View child = getChildAt(position - getFirstVisiblePosition());
            if (child instanceof MenuRow) {
                mTouchRow = (MenuRow) child;
            }
        }
        // A touch anywhere else closes the row that is open.
        if (mOpenRow != null && mOpenRow != mTouchRow) {
            mOpenRow.setOffset(0);
            mOpenRow = null;
        }
        // A down that hit no row starts from 0.
        mStartOffset = mTouchRow == null ? 0 : mTouchRow.getOffset();
    }

    /**
     * Leaves the state at NONE while the move is still inside the slop, so the next move is
     * checked again. With a slop of 8, dx 5 and dy 20 gives SCROLL, while dx 20 and dy 5 gives
     * SWIPE if the row has a menu.
     */
    private void checkDirection(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        if (dy > mTouchSlop && dy > dx) {
            mTouchState = TOUCH_SCROLL;
        } else if (dx > mTouchSlop && mTouchRow != null && mTouchRow.getMenuWidth() > 0) {
            mTouchState = TOUCH_SWIPE;
            ViewParent parent = getParent();
            if (parent != null) {
                // Stops an enclosing container from intercepting the rest of the horizontal drag.
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    private void onMenuButtonClick(MenuRow row, int index) {
        // A listener returning true keeps the menu open; false, or no listener, closes the row and
        // clears mOpenRow if it was this row.
        if (mOnMenuItemClickListener == null
                || !mOnMenuItemClickListener.onMenuItemClick(row.position, row.menu, index)) {
            row.setOffset(0);
            if (mOpenRow == row) {
                mOpenRow = null;
            }
        }
    }

    public interface OnMenuItemClickListener {
        /**
         * @return false to close the menu after the tap
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Wraps the caller's adapter: each row is a MenuRow around the caller's view.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row;
            // A recycled row hands its old content back to the wrapped adapter as convertView, so
            // the caller's own view reuse still works, and is closed because it now shows another
            // position.
            if (convertView instanceof MenuRow) {
                row = (MenuRow) convertView;
                View content = mAdapter.getView(position, row.content, parent);
                row.setContent(content);
                row.setOffset(0);
                // The open-row record is dropped along with the offset, since this row now shows a
                // different item.
                if (mOpenRow == row) {
                    mOpenRow = null;
                }
            } else {
                View content = mAdapter.getView(position, null, parent);
                // The menu is built only when a new row is made, so the creator runs once per row
                // view and the row keeps that menu when reused.
                SwipeMenu menu = new SwipeMenu();
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new MenuRow(getContext(), menu);
                row.setContent(content);
            }
            // Set on every bind because the button click reports row.position, not the position at
            // creation.
            row.position = position;
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types and their count come from the wrapped adapter, so a MenuRow is recycled
            // only into a slot of its content's type.
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }

    /**
     * One row: the caller's view, and the menu buttons to its right. offset is how far (px) the
     * content is slid left, from 0 (closed) to the menu width (open).
     */
    private class MenuRow extends ViewGroup {
        final SwipeMenu menu;
        final LinearLayout menuView;
        /**
         * The caller's view, replaced on each bind; position is the adapter position last bound.
         */
        View content;
        int position;
        /**
         * Held within 0..menu width by setOffset.
         */
        private int offset;

        MenuRow(Context context, SwipeMenu menu) {
            super(context);
            this.menu = menu;
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            // One TextView per item in list order; the captured index is what onMenuButtonClick
            // and the listener receive.
            for (int i = 0; i < items.size(); i++) {
                final SwipeMenuItem item = items.get(i);
                final int index = i;
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setTextColor(item.getTitleColor());
                button.setBackground(item.getBackground());
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuButtonClick(MenuRow.this, index);
                    }
                });
                // Each button is exactly its item's px width and fills the row's height, so
                // together they span getMenuWidth.
                menuView.addView(button, new LinearLayout.LayoutParams(
                        item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
            }
            addView(menuView);
            // AbsListView params are set because ListView expects its children to carry them.
            setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        }

        void setContent(View view) {
            // When the wrapped adapter returns the same view it was given, nothing needs
            // re-adding.
            if (view == content) {
                return;
            }
            if (content != null) {
                removeView(content);
            }
            content = view;
            // Index 0 keeps the content before menuView among the children; addView gives a view
            // without params the defaults from generateDefaultLayoutParams, which onMeasure relies
            // on.
            addView(view, 0);
        }

        int getMenuWidth() {
            // Summed on every call; an empty menu gives 0.
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        int getOffset() {
            return offset;
        }

        void setOffset(int newOffset) {
            // With a 240 px menu, -30 becomes 0 and 300 becomes 240. place() then moves the
            // children at once using the last measured size, without a new layout pass.
            offset = Math.max(0, Math.min(newOffset, getMenuWidth()));
            place();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The row takes the full width offered and the content's height; the menu is measured
            // to exactly that height so its buttons line up with the content.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = content.getLayoutParams();
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            place();
        }

        private void place() {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // Both children slide left together: at width 1080 and offset 240 the content spans
            // -240..840 and the menu 840..1080, while at offset 0 the menu sits just past the
            // right edge.
            content.layout(-offset, 0, width - offset, height);
            menuView.layout(width - offset, 0, width - offset + getMenuWidth(), height);
        }

        @Override
        protected LayoutParams generateDefaultLayoutParams() {
            return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }
}
