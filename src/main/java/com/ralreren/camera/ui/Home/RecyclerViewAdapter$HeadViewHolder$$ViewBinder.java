/*
 * ButterKnife binder for HeadViewHolder: bind looks up the required banner_1 view in the source,
 * casts it to FlyBanner and stores it in target.banner, and unbind clears that reference again.
 */
package com.ralreren.camera.ui.Home;

import android.view.View;

import butterknife.ButterKnife;

import com.ralreren.camera.ui.view.FlyBanner;
import com.ralreren.geneliveman.R;

public class RecyclerViewAdapter$HeadViewHolder$$ViewBinder<T extends RecyclerViewAdapter.HeadViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.banner_1, "field 'banner'");
        target.banner = (FlyBanner) finder.castView(view, R.id.banner_1, "field 'banner'");
    }

    @Override
    public void unbind(T target) {
        target.banner = null;
    }
}
