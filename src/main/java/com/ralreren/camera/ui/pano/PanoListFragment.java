/*
 * Shows a paged list of Pano items, twenty per page, each bound through PanoViewHolder. A single
 * PanoramaListRequest instance serves as the loader, and the page field tracks which page to ask
 * it for. onRefresh resets it to 1 and loadMore advances it, setting loadType and loadTask for the
 * base class.
 */
package com.ralreren.camera.ui.pano;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreren.camera.api.PagedListRequest;
import com.ralreren.camera.api.PanoramaListRequest;
import com.ralreren.camera.bean.Pano;
import com.ralreren.camera.ui.component.PageableFragment;
import com.ralreren.geneliveman.R;

import java.util.List;

public class PanoListFragment extends PageableFragment {
    private static final String TAG = "PanoListFragment";
    PanoramaListRequest loader2 = new PanoramaListRequest();
    int page = 1;

    @Override
    protected void bindViewHolder(RecyclerView.ViewHolder holder, int position, List list) {
        bindPanoViewHolder((PanoViewHolder) holder, position, list);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return createPanoViewHolder(parent, viewType);
    }

    @Override
    protected PagedListRequest<Pano> createLoader() {
        return loader2;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The background is set only when the base class returned a view.
        if (view != null) {
            view.setBackgroundColor(getResources().getColor(R.color.home_bg_color));
        }
        return view;
    }

    protected PanoViewHolder createPanoViewHolder(ViewGroup parent, int viewType) {
        return new PanoViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_pano_fragment, parent, false));
    }

    protected void bindPanoViewHolder(PanoViewHolder panoViewHolder, int position, List<Pano> list) {
        // The base binding runs before the Pano at this position is bound into the holder.
        super.bindViewHolder(panoViewHolder, position, list);
        final Pano matchLive = list.get(position);
        panoViewHolder.bind(matchLive);
    }

    @Override
    protected boolean isClearBeforeLoad() {
        return true;
    }

    @Override
    protected int getPageSize() {
        return 20;
    }

    @Override
    public void loadMore() {
        super.loadMore();
        // page advances only while the base reports more data; e.g. after a refresh, two loadMore
        // calls request pages 2 and 3.
        if (!isNoMoreData()) {
            loadType = 1;
            page++;
            loadTask = loader2.loadPage(page);
        }
    }

    @Override
    public void onRefresh() {
        // page is reset before the base refresh runs, then page 1 is requested with loadType 0.
        page = 1;
        super.onRefresh();
        loadType = 0;
        loadTask = loader2.loadPage(page);
    }


}
