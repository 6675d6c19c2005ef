/*
 * Stand-in for the chanven pull-to-refresh library (not served): refresh through the support
 * SwipeRefreshLayout, and a load-more footer under its list that calls back when the list is
 * scrolled to its end.
 */
package com.chanven.lib.cptr.loadmore;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The helper takes the first non-ImageView child of the refresh layout and wires load-more only
 * when that child is a ListView. Reaching the list's end runs the listener once, until
 * loadMoreComplete or setNoMoreData clears the loading flag. A no-more state lasts until the next
 * pull-to-refresh.
 */
public class SwipeRefreshHelper {
    public interface OnSwipeRefreshListener {
        void onfresh();
    }

    private final SwipeRefreshLayout refreshLayout;
    private final ListView listView;
    private TextView footer;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnable;
    private boolean loading;
    private boolean noMoreData;

    public SwipeRefreshHelper(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        View content = null;
        for (int i = 0; i < refreshLayout.getChildCount() && content == null; i++) {
            View child = refreshLayout.getChildAt(i);
            if (!(child instanceof ImageView)) { // the layout's own spinner is an ImageView
                content = child;
            }
        }
        listView = content instanceof ListView ? (ListView) content : null;
        if (listView != null) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                    if (total > 0 && first + visible >= total) {
                        loadMore();
                    }
                }
            });
        }
    }

    public void setOnSwipeRefreshListener(final OnSwipeRefreshListener listener) {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                noMoreData = false;
                listener.onfresh();
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        if (listView == null) {
            return;
        }
        if (enable && footer == null) {
            footer = new TextView(listView.getContext());
            footer.setGravity(android.view.Gravity.CENTER);
            footer.setPadding(0, 30, 0, 30);
            footer.setText("上拉加载更多");
            listView.addFooterView(footer, null, false);
        }
        if (footer != null) {
            footer.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    /** Asks for the next page when the list shows its end; the list calls it as it scrolls. */
    private void loadMore() {
        if (loadMoreEnable && !loading && !noMoreData && loadMoreListener != null) {
            loading = true;
            if (footer != null) {
                footer.setText("加载中...");
            }
            loadMoreListener.loadMore();
        }
    }

    public void refreshComplete() {
        refreshLayout.setRefreshing(false);
    }

    public void loadMoreComplete(boolean hasMore) {
        loading = false;
        noMoreData = !hasMore;
        if (footer != null) {
            footer.setText(hasMore ? "上拉加载更多" : "没有更多了");
        }
    }

    public void setNoMoreData() {
        loading = false;
        noMoreData = true;
        if (footer != null) {
            footer.setText("没有更多了");
        }
    }
}
