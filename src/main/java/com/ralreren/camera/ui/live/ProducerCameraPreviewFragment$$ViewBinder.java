/*
 * Binds the two views of ProducerCameraPreviewFragment by ID. bind finds each required view in
 * source, casts it and assigns it to the fragment's container or videoView field. unbind sets both
 * fields back to null.
 */
package com.ralreren.camera.ui.live;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ralreren.geneliveman.R;

public class ProducerCameraPreviewFragment$$ViewBinder<T extends ProducerCameraPreviewFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given field description when the ID is missing, so the
        // fragment's layout must contain both IDs.
        view = (View) finder.findRequiredView(source, R.id.container, "field 'container'");
        target.container = (RelativeLayout) finder.castView(view, R.id.container, "field 'container'");
        view = (View) finder.findRequiredView(source, R.id.producer_v2_phone_preview_videoview, "field 'videoView'");
        target.videoView = (CameraPreviewSimpleView3) finder.castView(view, R.id.producer_v2_phone_preview_videoview, "field 'videoView'");
    }

    @Override
    public void unbind(T target) {
        // After unbind both fields are null. Code that uses videoView later, such as
        // releaseVideoView, must null-check it.
        target.container = null;
        target.videoView = null;
    }
}
