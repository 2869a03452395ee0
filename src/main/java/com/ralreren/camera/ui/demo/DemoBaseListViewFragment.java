/*
 * A list fragment for the paging base class that shows Live items, loading pages through one
 * LiveListRequest and drawing each row from the item_demo layout with the item's title. The base
 * class's create and bind hooks forward to createItemViewHolder and bindDemoViewHolder, so a
 * subclass can change its rows by overriding just those two.
 */
package com.ralreren.camera.ui.demo;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreren.camera.api.LiveListRequest;
import com.ralreren.camera.api.PagedListRequest;
import com.ralreren.camera.bean.Live;
import com.ralreren.camera.ui.component.PageableFragment;
import com.ralreren.geneliveman.R;

import java.util.List;

public class DemoBaseListViewFragment extends PageableFragment {
    private static final String TAG7 = "DemoBaseListView";
    LiveListRequest dataSource = new LiveListRequest();
    @Override
    protected void bindViewHolder(RecyclerView.ViewHolder holder, int position, List list) {
        // The cast holds because createViewHolder returns whatever createItemViewHolder builds,
        // which is a DemoViewHolder here; an override that returns another holder type would fail
        // at this line.
        bindDemoViewHolder((DemoViewHolder)holder, position, list);

    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    protected DemoViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_demo, parent, false);
        return new DemoViewHolder(view);
    }

    protected void bindDemoViewHolder(DemoViewHolder holder, int position, List<Live> list) {
        holder.setTitle(list.get(position).getTitle());
    }

    @Override
    protected PagedListRequest<Live> createLoader() {
        // The same field instance is returned on every call, so any paging state it keeps survives
        // repeated createLoader calls.
        return dataSource;
    }
}
