/*
 * Binds CustomerLiveFragment's video view and loading view by id from source, failing when either
 * is missing, and nulls both on unbind.
 */
package com.ralreren.camera.ui.live;

import android.view.View;

import butterknife.ButterKnife;

import com.ralreren.camera.ui.view.VideoView;
import com.ralreren.geneliveman.R;

public class CustomerLiveFragment$$ViewBinder<T extends CustomerLiveFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        target.videoView = (VideoView) finder.castView((View) finder.findRequiredView(source, R.id.videoView, "field 'videoView'"), R.id.videoView, "field 'videoView'");
        // loading is looked up through com.letv.loginsdk.R, matching the fragment's @Bind, while
        // videoView uses com.ralreren.geneliveman.R.
        target.loading = (View) finder.findRequiredView(source, com.letv.loginsdk.R.id.loading, "field 'loading'");
    }

    @Override
    public void unbind(T target) {
        target.videoView = null;
        target.loading = null;
    }
}
