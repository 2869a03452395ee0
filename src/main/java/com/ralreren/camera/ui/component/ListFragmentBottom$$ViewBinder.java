/*
 * ButterKnife view binder for ListFragmentBottom: bind looks up the list and header views and
 * stores them in the fragment's package-private fields, and unbind sets both fields back to null.
 */
package com.ralreren.camera.ui.component;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.ralreren.geneliveman.R;

public class ListFragmentBottom$$ViewBinder<T extends ListFragmentBottom> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with an error that names the field if the id is missing from the
        // inflated layout.
        target.listView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.listview, "field 'listView'"), R.id.listview, "field 'listView'");
        target.headerView = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.listview_header, "field 'headerView'"), R.id.listview_header, "field 'headerView'");
    }

    @Override
    public void unbind(T target) {
        target.listView = null;
        target.headerView = null;
    }
}
