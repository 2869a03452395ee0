/*
 * Abstract fragment that shows a RecyclerView under a header container and leaves item creation,
 * binding and counting to subclasses. onCreateView inflates the layout and keeps the inflater.
 * onViewCreated binds the two views through ButterKnife, then installs a private adapter whose
 * three methods forward to createViewHolder, bindItem and getListItemCount. Subclasses hold their
 * own data and must notify through getAdapter after changing it.
 */
package com.ralreren.camera.ui.component;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralreren.camera.ui.widget.ItemLinearLayoutManager;
import com.ralreren.geneliveman.R;

public abstract class ListFragmentBottom<VH extends RecyclerView.ViewHolder> extends Fragment {
    @Bind(R.id.listview)
    RecyclerView listView;
    @Bind(R.id.listview_header)
    FrameLayout headerView;
    /**
     * Null until onViewCreated, as are listView, headerView and layoutManager.
     */
    private ListFragmentBottom<VH>.BottomAdapter adapter;
    protected ItemLinearLayoutManager layoutManager;
    private LayoutInflater inflater;

    public FrameLayout getHeaderView() {
        return headerView;
    }

    public RecyclerView.Adapter getAdapter() {
        return this.adapter;
    }

    public RecyclerView getListView() {
        return this.listView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so subclasses can inflate item views in createViewHolder through getInflater.
        this.inflater = inflater;
        return this.inflater.inflate(R.layout.fragment_base_listview_bottom, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the adapter is set, because listView is only assigned by this bind.
        ButterKnife.bind(this, view);
        this.adapter = new BottomAdapter();
        listView.setAdapter(this.adapter);
        // Kept in a protected field so subclasses can reach it.
        layoutManager = new ItemLinearLayoutManager(getActivity(), listView);
        listView.setLayoutManager(layoutManager);
    }

    protected LayoutInflater getInflater() {
        return this.inflater;
    }

    protected abstract VH createViewHolder(ViewGroup viewGroup, int type);

    protected abstract void bindItem(VH holder, int position);

    public RecyclerView getRecyclerView() {
        return listView;
    }

    protected abstract int getListItemCount();

    /**
     * Inner, non-static class, so every call reads the owning fragment's abstract methods; the
     * item count is not cached.
     */
    private class BottomAdapter extends RecyclerView.Adapter<VH> {

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return ListFragmentBottom.this.createViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(final VH holder, final int position) {
            ListFragmentBottom.this.bindItem(holder, position);
        }

        @Override
        public int getItemCount() {
            return ListFragmentBottom.this.getListItemCount();
        }
    }

}
