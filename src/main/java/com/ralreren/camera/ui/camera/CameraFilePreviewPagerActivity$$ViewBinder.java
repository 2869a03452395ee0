/*
 * Binds the pager activity's views once its layout exists. The base binder runs first, then the
 * pager field is looked up and cast. The share and download views get debouncing click listeners
 * that call clickShare and clickDownload on the activity. Unbinding clears the pager field after
 * the base unbind, and the listeners stay attached to the views.
 */
package com.ralreren.camera.ui.camera;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

public class CameraFilePreviewPagerActivity$$ViewBinder<T extends CameraFilePreviewPagerActivity> extends BaseActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        // findRequiredView throws if the id is absent from the layout, and the quoted description
        // names the field in that error message.
        target.viewPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'"), R.id.view_pager, "field 'viewPager'");
        ((View) finder.findRequiredView(source, R.id.share, "method 'clickShare'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickShare();
            }
        });
        ((View) finder.findRequiredView(source, R.id.download, "method 'clickDownload'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickDownload();
            }
        });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.viewPager = null;
    }
}
