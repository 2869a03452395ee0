/*
 * Adds paged loading on top of RefreshableListFragment: the initial or pulled refresh loads one
 * page and inserts it at the top, and scrolling toward later items loads further pages and appends
 * them. Each load calls createLoader for a fresh request, attaches callback2 and keeps the
 * returned task in loadTask. The flags loading, loadType and noMoreData are set when a load starts
 * and read in callback2 when it ends, and loading also stops the scroll listener from starting a
 * second load while one runs.
 */
package com.ralreren.camera.ui.component;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.ButterKnife;

import com.ralreren.camera.api.ListRequest;
import com.ralreren.camera.api.PagedListRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.srx.widget.ScrollDirection;
import com.srx.widget.RecyclerViewPositionHelper;

import io.teldalio.common.Cancellable;

import java.util.List;

public abstract class PageableFragment<Data, VH extends RecyclerView.ViewHolder> extends RefreshableListFragment<Data, VH> {


    private static final String TAG = "BaseListViewFragment";
    private static final int PAGE_SIZE = 10;
    protected static final int STATE_REFRESH = 0;
    protected static final int STATE_LOAD_MORE = 1;
    protected Cancellable loadTask;
    /**
     * STATE_REFRESH or STATE_LOAD_MORE, set when a load starts; callback2 reads it to decide where
     * the page goes and whether to stop the spinner.
     */
    protected int loadType;
    protected int lastPosition = 0;
    /**
     * Null between scroll gestures; onScrolled sets it by comparing first visible positions, and
     * onScrollStateChanged resets it.
     */
    protected ScrollDirection scrollDirection;
    private boolean loading;
    /**
     * Checked only by the scroll listener; a direct loadMore call ignores it.
     */
    private boolean noMoreData;
    private PagedListRequest<Data> loader;
    private boolean loadMoreEnabled = true;
    private RecyclerViewPositionHelper scrollHelper;

    private BaseResponseListener<List<Data>> callback2 = new BaseResponseListener<List<Data>>() {

        @Override
        protected void onData(List<Data> data) {
            handleSuccess(data);
        }

        protected void handleSuccess(List<Data> data) {
            Log.i(TAG, "onSuccess :" + data);
            onPageLoaded(data);
            // Must be computed before items is cleared or added to, since it depends on items
            // being non-empty.
            boolean prepended = loadType == STATE_REFRESH && !isClearBeforeLoad() && !items.isEmpty();
            if (loadType == STATE_REFRESH) {
                if (isClearBeforeLoad()) {
                    items.clear();
                }
                // Index 0 puts the page before existing items; after a clear it becomes the whole
                // list.
                items.addAll(0, data);
            } else if (loadType == STATE_LOAD_MORE) {
                items.addAll(items.size(), data);
            }
            adapter.notifyDataSetChanged();
            // A page shorter than getPageSize marks the end, unless it was prepended by a refresh.
            // For example, 7 items with size 10 stops load-more until onRefresh clears the flag.
            if (data.size() < getPageSize() && !prepended) {
                noMoreData = true;

            }
            onLoadFinished();
        }

        @Override
        protected void onFinish() {
            super.onFinish();
            loading = false;
            if (loadType == STATE_REFRESH) {
                getRefreshLayout().setRefreshing(false);
            }
        }

    };

    protected boolean shouldUseDefaultAnchor() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        RecyclerView recyclerView = getRecyclerView();
        scrollHelper = RecyclerViewPositionHelper.createHelper(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int mode) {
                super.onScrollStateChanged(recyclerView, mode);
                // Resetting to null makes the next onScrolled take a fresh baseline position
                // instead of comparing with the previous gesture.
                scrollDirection = null;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (scrollDirection == null) {
                    scrollDirection = ScrollDirection.SAME;
                    lastPosition = scrollHelper.findFirstVisibleItemPosition();
                } else {
                    int newPosition = scrollHelper.findFirstVisibleItemPosition();
                    // A larger first visible position means the list moved toward later items,
                    // which is the direction named UP; the first onScrolled after a reset only
                    // reports SAME.
                    if (newPosition > lastPosition) {
                        scrollDirection = ScrollDirection.UP;
                    } else if (newPosition < lastPosition) {
                        scrollDirection = ScrollDirection.DOWN;
                    } else {
                        scrollDirection = ScrollDirection.SAME;
                    }
                    lastPosition = newPosition;
                }
                // 只有向上滚才触发加载
                if (loadMoreEnabled) {
                    if (scrollDirection == ScrollDirection.UP) {
                        if (!isLoading()) {
                            if (!isNoMoreData()) {
                                int totalCnt = scrollHelper.getItemCount();
                                int firstVisibleItem = scrollHelper.findFirstVisibleItemPosition();
                                int lastVisibleItem = scrollHelper.findLastVisibleItemPosition();
                                // Example: 30 items, preload 5, first visible 20 and last 25 give
                                // visibleItemCount 5, and 20+5-1 = 24 >= 30-1-5 = 24, so loadMore
                                // runs. The left side reduces to lastVisibleItem - 1, so a load
                                // starts once the last visible position reaches totalCnt -
                                // getPreloadCount().
                                int visibleItemCount = Math.abs(lastVisibleItem - firstVisibleItem);
                                if (firstVisibleItem + visibleItemCount - 1 >= totalCnt - 1 - getPreloadCount()) {
                                    loadMore();
                                }
                            }
                        }
                    }
                }
            }
        });
        loader = createLoader();
        if (loader != null) {
            loader.setListener(callback2);
        }
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public int getPreloadCount() {
        return 5;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        if (loadTask != null) {
            loadTask.cancel();
        }
    }

    protected void onLoadFinished() {
    }

    /**
     * Public and unguarded: it starts a load even when loading or noMoreData is set, leaving those
     * checks to callers such as the scroll listener.
     */
    public void loadMore() {
        loader = createLoader();
        if (loader != null) {
            loader.setListener(callback2);
        }

        if (loader != null) {
            loading = true;
            loadType = STATE_LOAD_MORE;
            // Items after the last id are loaded, except a clearing default-anchor load, which is
            // unanchored. Both id getters need at least one item.
            if (!isClearBeforeLoad()) {
                if (shouldUseDefaultAnchor()) {
                    loadTask = loader.load(getLastItemId(), null, getPageSize());
                } else {
                    loadTask = loader.load(getLastItemId(), null, getPageSize());
                }
            } else {
                if (shouldUseDefaultAnchor()) {
                    loadTask = loader.load(null, null, getPageSize());
                } else {
                    loadTask = loader.load(getLastItemId(), null, getPageSize());
                }
            }
            Log.d(TAG, "onLoadMore");
        }
    }

    @Override
    public void onRefresh() {
        loader = createLoader();
        if (loader != null) {
            loader.setListener(callback2);
        }

        if (loader != null) {
            Log.d(TAG, "onRefresh: ");
            loading = true;
            noMoreData = false;
            loadType = STATE_REFRESH;
            // An empty list has no id to anchor to, and getFirstItemId would read position 0 of an
            // empty list.
            if (adapter.getItemCount() == 0) {
                loadTask = loader.load(null, null, getPageSize());
            } else {
                if (!isClearBeforeLoad()) {
                    // With items [a, b, c] this passes a's id in the second slot, and
                    // handleSuccess inserts the returned page before a.
                    loadTask = loader.load(null, getFirstItemId(), getPageSize());
                } else {
                    loadTask = loader.load(null, null, getPageSize());
                }
            }
        }
    }

    /**
     * When true, a refresh replaces the list instead of prepending, and loadMore with the default
     * anchor loads unanchored.
     */
    protected boolean isClearBeforeLoad() {
        return false;
    }

    protected String getLastItemId() {
        // Goes through adapter.getIdAt, which casts the item to ID, so Data must implement ID for
        // paging.
        return adapter.getIdAt(adapter.getItemCount() - 1);
    }

    protected String getFirstItemId() {
        return adapter.getIdAt(0);
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    protected int getPageSize() {
        return PAGE_SIZE;
    }


    protected abstract PagedListRequest<Data> createLoader();

    @Override
    protected final ListRequest<Data> createDataSource() {
        return createLoader();
    }

    public void onPageLoaded(List<Data> data) {

    }

    @Override
    protected void bindViewHolder(VH holder, int position, List<Data> data) {

    }
}
