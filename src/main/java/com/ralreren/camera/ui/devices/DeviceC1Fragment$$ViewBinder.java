/*
 * Binds DeviceC1Fragment's viewpager field to the R.id.viewpager view found in the given source
 * and clears it on unbind; findRequiredView fails when the layout lacks that id.
 */
package com.ralreren.camera.ui.devices;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.ralreren.geneliveman.R;

public class DeviceC1Fragment$$ViewBinder<T extends DeviceC1Fragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
        target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    }

    @Override
    public void unbind(T target) {
        target.viewpager = null;
    }
}
