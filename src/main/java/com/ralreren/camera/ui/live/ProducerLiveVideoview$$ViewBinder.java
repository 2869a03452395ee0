/*
 * Binds ProducerLiveVideoview's videoView field to the R.id.videoView element and nulls it on
 * unbind. Lookup throws if that id is missing.
 */
package com.ralreren.camera.ui.live;

import android.view.View;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.ralreren.geneliveman.R;

public class ProducerLiveVideoview$$ViewBinder<T extends ProducerLiveVideoview> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.videoView, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.videoView, "field 'videoView'");
  }

  @Override public void unbind(T target) {
    target.videoView = null;
  }
}
