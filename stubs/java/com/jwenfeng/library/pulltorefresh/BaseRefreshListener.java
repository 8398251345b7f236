// Stands in for the pull-to-refresh library com.jwenfeng.library.pulltorefresh (not served here):
// the listener its layout calls when the user pulls down (refresh) or pulls up at the end (loadMore).
package com.jwenfeng.library.pulltorefresh;

public interface BaseRefreshListener {

    void refresh();

    void loadMore();
}
