/*
 * Turns RefreshableFragment into a RecyclerView list backed by the items field. onViewCreated sets
 * the layout manager and a DataAdapter, then posts a task that shows the spinner and calls
 * onRefresh, so the first load starts without a pull. Loaded lists replace items through
 * updateData, and DataAdapter forwards each RecyclerView callback to an overridable fragment
 * method, with item views built and bound by subclass methods.
 */
package com.ralreren.camera.ui.component;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreren.camera.api.ApiRequest;
import com.ralreren.camera.api.ListRequest;
import com.ralreren.camera.bean.ID;
import com.ralreren.geneliveman.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the raw RefreshableFragment, so loaded data arrives as Object and is cast to List<Data>
 * in onDataLoaded without a check.
 */
public abstract class RefreshableListFragment<Data, VH extends RecyclerView.ViewHolder> extends RefreshableFragment {
    protected RecyclerView recyclerView;
    protected DataAdapter adapter;
    protected List<Data> items;

    public RefreshableListFragment() {
        // Created in the constructor so getItems and getListItemCount work before any view exists.
        items = new ArrayList<>();
    }

    @Override
    protected void onDataLoaded(Object data) {
        // Reached only when the provider is executed; PageableFragment's onRefresh does not
        // execute it.
        updateData((List<Data>) data);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_base_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.listview);
        recyclerView.setLayoutManager(createLayoutManager());
        adapter = new DataAdapter();
        recyclerView.setAdapter(adapter);
        // Posted rather than run inline, so the refresh starts after onViewCreated returns and
        // subclass setup, such as PageableFragment's loader, has finished.
        getRefreshLayout().post(new Runnable() {
            @Override
            public void run() {
                getRefreshLayout().setRefreshing(true);
                onRefresh();
            }
        });
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected ApiRequest createProvider() {
        // The list request doubles as the provider that RefreshableFragment executes.
        return createDataSource();
    }

    protected void updateData(List<Data> data) {
        // A null list leaves the current items and view untouched; otherwise the contents are
        // replaced, not merged.
        if (data != null) {
            items.clear();
            items.addAll(data);
            adapter.notifyDataSetChanged();
        }
    }

    public List<Data> getItems() {
        return items;
    }

    public int getListItemViewType(int position) {
        return 0;
    }

    /**
     * DataAdapter.setHasStableIds calls only this, so the adapter's stable-ids flag stays
     * unchanged unless a subclass acts on it.
     */
    public void setStableIds(boolean hasStableIds) {
    }

    public long getItemIdValue(int position) {
        return -1;
    }

    public void onViewHolderRecycled(VH holder) {

    }

    public boolean onFailedToRecycle(VH holder) {
        return false;
    }

    public void onViewAttached(VH holder) {

    }

    public void onViewDetached(VH holder) {

    }

    public void onAttachedToRecycler(RecyclerView recyclerView) {

    }

    public void onDetachedFromRecycler(RecyclerView recyclerView) {

    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Each override delegates to a fragment method, so subclasses change adapter behavior by
     * overriding the fragment.
     */
    public class DataAdapter extends RecyclerView.Adapter<VH> {

        protected DataAdapter() {
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return RefreshableListFragment.this.createViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // The whole items list is passed, and subclasses index it by position themselves.
            RefreshableListFragment.this.bindViewHolder(holder, position, items);
        }

        @Override
        public int getItemCount() {
            return getListItemCount();
        }

        public String getIdAt(int position) {
            return RefreshableListFragment.this.getIdAt(position);
        }

        @Override
        public int getItemViewType(int position) {
            return getListItemViewType(position);
        }

        @Override
        public void setHasStableIds(boolean hasStableIds) {
            RefreshableListFragment.this.setStableIds(hasStableIds);
        }

        @Override
        public long getItemId(int position) {
            return getItemIdValue(position);
        }

        @Override
        public void onViewRecycled(VH holder) {
            onViewHolderRecycled(holder);
        }

        @Override
        public boolean onFailedToRecycleView(VH holder) {
            return onFailedToRecycle(holder);
        }

        @Override
        public void onViewAttachedToWindow(VH holder) {
            onViewAttached(holder);
        }

        @Override
        public void onViewDetachedFromWindow(VH holder) {
            onViewDetached(holder);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            onAttachedToRecycler(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            onDetachedFromRecycler(recyclerView);
        }
    }

    protected abstract VH createViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindViewHolder(VH holder, int position, List<Data> items);

    protected abstract ListRequest<Data> createDataSource();

    public DataAdapter getDataAdapter() {
        return adapter;
    }

    public int getListItemCount() {
        return items.size();
    }

    public String getIdAt(int position) {
        // Items must implement ID; any other Data throws ClassCastException here, and
        // PageableFragment relies on this for its anchor ids.
        return ((ID) items.get(position)).getId();
    }
}
