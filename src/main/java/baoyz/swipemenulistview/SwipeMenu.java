package baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu behind one row of a SwipeMenuListView; a SwipeMenuCreator fills it with items.
 */
public class SwipeMenu {
    /**
     * The order added is the left-to-right button order, and also the index passed to the click
     * listener.
     */
    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
