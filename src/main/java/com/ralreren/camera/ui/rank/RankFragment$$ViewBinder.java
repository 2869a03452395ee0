/*
 * Binds RankFragment's no-network view by id and attaches a debounced click listener to the rank
 * title that calls goTopAndRefresh. unbind clears only noIntenetItem, because the title view is
 * not kept in a field.
 */
package com.ralreren.camera.ui.rank;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class RankFragment$$ViewBinder<T extends RankFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.no_network_item_rank, "field 'noIntenetItem'");
        target.noIntenetItem = view;
        // The title is looked up only to attach the listener, so its view is not stored on the
        // target.
        view = finder.findRequiredView(source, R.id.rank_v2_title, "method 'goTopAndRefresh'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goTopAndRefresh();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.noIntenetItem = null;
    }
}
