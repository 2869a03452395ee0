/*
 * Concrete RefreshableListFragment whose overrides return null or do nothing. Because
 * createDataSource returns null, RefreshableFragment gets no provider, so a refresh starts no
 * request.
 */
package com.ralreren.camera.ui.component;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ralreren.camera.api.ListRequest;

import java.util.List;

public class PageWithHeadFragment<Data, VH extends RecyclerView.ViewHolder, TYPE> extends RefreshableListFragment<Data, VH> {


    @Override
    protected ListRequest<Data> createDataSource() {
        return null;
    }

    @Override
    protected VH createViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void bindViewHolder(VH holder, int position, List<Data> data) {

    }

}
