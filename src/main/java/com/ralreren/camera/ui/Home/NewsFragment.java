/*
 * Shows a paged home feed in the RecyclerView managed by PageableFragment, inflating item_home
 * rows and binding each HomeItem2 to an ItemViewHolder. One HomeItemListRequest serves as the
 * loader and is changed before each fetch: refresh sets its status to 2, and loading more copies
 * the status of the last loaded item. A scroll listener added in onViewCreated works out the
 * scroll direction from the first visible position. It calls loadMore when the end of the list
 * comes within the preload distance.
 */
package com.ralreren.camera.ui.Home;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreren.camera.api.HomeItemListRequest;
import com.ralreren.camera.api.PagedListRequest;
import com.ralreren.camera.bean.HomeItem2;
import com.ralreren.camera.ui.component.PageableFragment;
import com.ralreren.geneliveman.R;
import com.srx.widget.RecyclerViewPositionHelper;
import com.srx.widget.ScrollDirection;

import java.util.List;

public class NewsFragment extends PageableFragment {
    /**
     * createLoader returns this same instance, so the setStatus calls in loadMore and onRefresh
     * change the request that the base class executes.
     */
    HomeItemListRequest dataSource = new HomeItemListRequest();
    private RecyclerViewPositionHelper scrollHelper2;
    @Override
    protected void bindViewHolder(RecyclerView.ViewHolder holder, int position, List data) {
        bindItemViewHolder((ItemViewHolder) holder, position, data);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    protected PagedListRequest<HomeItem2> createLoader() {
        return dataSource;
    }

    protected ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_home, parent, false));
    }

    /**
     * The base class binds first, then the row is filled from the HomeItem2 at the same position,
     * so data must hold at least position + 1 items.
     */
    protected void bindItemViewHolder(ItemViewHolder holder, int position, List<HomeItem2> data) {
        super.bindViewHolder(holder, position, data);

        holder.bindData(data.get(position));
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView r = getRecyclerView();
        scrollHelper2 = RecyclerViewPositionHelper.createHelper(r);
        r.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Clearing the direction on every state change makes the next onScrolled start a
                // fresh baseline instead of comparing with a position from an earlier gesture.
                scrollDirection = null;
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The first callback after a reset has no earlier position to compare with, so it
                // records one and assumes UP, which still lets the load check below run.
                if (scrollDirection == null) {
                    scrollDirection = ScrollDirection.UP;
                    lastPosition = scrollHelper2.findFirstVisibleItemPosition();
                } else {
                    int firstVisibleItem = scrollHelper2.findFirstVisibleItemPosition();
                    if (firstVisibleItem > lastPosition) {
                        //如果两次位置大于上次位置，则向上滚动
                        scrollDirection = ScrollDirection.UP;
                    } else if (firstVisibleItem < lastPosition) {
                        //反之向下滚动
                        scrollDirection = ScrollDirection.DOWN;
                    } else {
                        //如果两次位置等于上次位置，则静止或其他 不处理
                        scrollDirection = ScrollDirection.SAME;
                    }
                    lastPosition = firstVisibleItem;
                }

                if (scrollDirection == ScrollDirection.UP) {
                    // The check is skipped while isLoading reports a load in progress, so repeated
                    // scroll events do not stack page requests.
                    if (!isLoading()) {
                        // 接近列表末尾时加载下一页
                        int totalItemCount = scrollHelper2.getItemCount();
                        int firstVisibleItem = scrollHelper2.findFirstVisibleItemPosition();
                        // The sum equals the last visible position whenever it is not before the
                        // first. Example: 20 items, last visible 17 and a preload count of 3 give
                        // 16 >= 16, so the next page is requested.
                        int lastVisibleItem = firstVisibleItem + Math.abs(scrollHelper2.findLastVisibleItemPosition() - firstVisibleItem);
                        if (lastVisibleItem - 1 >= totalItemCount - 1 - getPreloadCount()) {
                            loadMore();
                        }
                    }
                }

            }
        });
    }

    @Override
    protected boolean isClearBeforeLoad() {
        return true;
    }

    @Override
    protected boolean shouldUseDefaultAnchor() {
        return false;
    }

    @Override
    public void loadMore() {
        // The next page request carries the status of the last loaded item. An empty list has no
        // last item to page from, so nothing is loaded.
        if (adapter.getItemCount() > 0) {
            dataSource.setStatus(((HomeItem2) getItems().get(adapter.getItemCount() - 1)).getContent().getStatus());
            super.loadMore();
        }
    }

    @Override
    public void onRefresh() {
        // Status 2 is set before super.onRefresh so that the first-page request goes out with it,
        // not with the status left by the last loadMore.
        dataSource.setStatus(2);
        super.onRefresh();
    }
}
