/*
 * Stand-in for the chanven pull-to-refresh library (not served): refresh through the support
 * SwipeRefreshLayout, and a load-more footer under its list that calls back when the list is
 * scrolled to its end.
 */
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {
    void loadMore();
}
