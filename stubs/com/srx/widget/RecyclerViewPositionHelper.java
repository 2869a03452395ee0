// Stand-in for the open-source PullToLoadView library (com.srx.widget), which no registry serves:
// the positions of a RecyclerView's list that its callers ask for, read from its linear layout manager.
package com.srx.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RecyclerViewPositionHelper {
    private final RecyclerView recyclerView;

    private RecyclerViewPositionHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public static RecyclerViewPositionHelper createHelper(RecyclerView recyclerView) {
        return new RecyclerViewPositionHelper(recyclerView);
    }

    private LinearLayoutManager layoutManager() {
        // Any layout manager but a LinearLayoutManager throws here, while the library helper works
        // out positions from child views for any manager.
        return (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    public int getItemCount() {
        return layoutManager().getItemCount();
    }

    public int findFirstVisibleItemPosition() {
        return layoutManager().findFirstVisibleItemPosition();
    }

    public int findLastVisibleItemPosition() {
        return layoutManager().findLastVisibleItemPosition();
    }
}
