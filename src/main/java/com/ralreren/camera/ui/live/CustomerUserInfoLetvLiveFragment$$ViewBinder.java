/*
 * Binds the views of CustomerUserInfoLetvLiveFragment for ButterKnife. bind looks up four required
 * views in source, casts each one into its field on the target, and wires the close icon to
 * target.close() through a debouncing click listener. unbind clears those same four fields.
 */
package com.ralreren.camera.ui.live;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.view.LoadingView;
import com.ralreren.camera.ui.view.VideoController;
import com.ralreren.camera.ui.view.VideoView;
import com.ralreren.geneliveman.R;

public class CustomerUserInfoLetvLiveFragment$$ViewBinder<T extends CustomerUserInfoLetvLiveFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each id here must match the @Bind id on the fragment's field, and findRequiredView fails if
    // the inflated layout lacks the view.
    view = finder.findRequiredView(source, R.id.video_videw, "field 'video_videw'");
    target.video_videw = finder.castView(view, R.id.video_videw, "field 'video_videw'");
    view = finder.findRequiredView(source, com.letv.loginsdk.R.id.loading, "field 'loading'");
    target.loading = finder.castView(view, com.letv.loginsdk.R.id.loading, "field 'loading'");
    view = finder.findRequiredView(source, R.id.rl_letv_live, "field 'rl_letv_live'");
    target.rl_letv_live = finder.castView(view, R.id.rl_letv_live, "field 'rl_letv_live'");
    view = finder.findRequiredView(source, R.id.video_controller, "field 'videoController'");
    target.videoController = finder.castView(view, R.id.video_controller, "field 'videoController'");
    // The close view is looked up but not kept in a field, so only its listener holds a reference
    // to the target.
    view = finder.findRequiredView(source, R.id.iv_close, "method 'close'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.close();
      }
    });
  }

  /**
   * Only the fields are cleared here, and the close view keeps its click listener.
   */
  @Override public void unbind(T target) {
    target.video_videw = null;
    target.loading = null;
    target.rl_letv_live = null;
    target.videoController = null;
  }
}
