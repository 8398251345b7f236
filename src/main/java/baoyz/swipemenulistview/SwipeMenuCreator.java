/*
 * Declares one callback method, create, which receives a SwipeMenu and returns nothing.
 */
package baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
