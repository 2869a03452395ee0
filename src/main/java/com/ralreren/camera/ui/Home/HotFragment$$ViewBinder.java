/*
 * Looks up the swipe-refresh layout and the recycler view in the given source by resource id,
 * casts them and stores them in the fragment's fields; unbind clears both fields again.
 */
package com.ralreren.camera.ui.Home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.ralreren.geneliveman.R;

public class HotFragment$$ViewBinder<T extends HotFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is absent, so a layout
        // without either view cannot be bound.
        view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'refreshLayout'");
        target.refreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'refreshLayout'");
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.refreshLayout = null;
        target.recyclerView = null;
    }

}
