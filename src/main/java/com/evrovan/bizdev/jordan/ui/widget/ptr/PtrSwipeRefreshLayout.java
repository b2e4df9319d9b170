package com.evrovan.bizdev.jordan.ui.widget.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull to refresh plus load more: pulling calls onRefresh; scrolling the RecyclerView inside to
 * its end while there is more, and nothing is loading, shows the load-more view and calls
 * onLoadMore. loadFinish ends either and says whether there is more; ending the refresh ends
 * a load-more as well.
 */
public class PtrSwipeRefreshLayout extends SwipeRefreshLayout {

    private View loadMoreView;
    private boolean hasMore;
    private boolean loadingMore;
    private OnLoadAndRefreshListener onLoadListener;

    public interface OnLoadAndRefreshListener {
        void onLoadMore();

        void onRefresh();
    }

    public PtrSwipeRefreshLayout(@NonNull Context context) {
        super(context);
    }

    public PtrSwipeRefreshLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadMoreView(View loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setOnLoadListener(OnLoadAndRefreshListener listener) {
        this.onLoadListener = listener;
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onLoadListener != null) {
                    onLoadListener.onRefresh();
                }
            }
        });
    }

    /**
     * @param refreshing whether the refresh indicator stays on
     * @param hasMore    whether another page can be loaded
     */
    public void loadFinish(boolean refreshing, boolean hasMore) {
        this.hasMore = hasMore;
        endLoadMore();
        setRefreshing(refreshing);
    }

    /**
     * Ending the refresh ends a pending load-more too: a page that fails only hides the loading
     * state, and the next scroll to the end asks for it again.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if (!refreshing && loadingMore) {
            endLoadMore();
        }
    }

    private void endLoadMore() {
        loadingMore = false;
        if (loadMoreView != null) {
            loadMoreView.setVisibility(GONE);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        loadMore();
                    }
                }
            });
        }
    }

    private void loadMore() {
        if (!hasMore || loadingMore || isRefreshing() || onLoadListener == null) {
            return;
        }
        loadingMore = true;
        if (loadMoreView != null) {
            loadMoreView.setVisibility(VISIBLE);
        }
        onLoadListener.onLoadMore();
    }
}
