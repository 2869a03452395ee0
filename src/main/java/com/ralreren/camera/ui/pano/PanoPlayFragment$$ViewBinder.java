/*
 * Binds the views of a PanoPlayFragment layout to its fields and connects the share and close
 * buttons to its methods. bind looks up each id in the source with findRequiredView, casts the
 * view to the field's type, and attaches debounced click listeners. unbind clears the same six
 * fields so the fragment holds no views once its layout is gone. The description string passed
 * with each lookup names the field or method and appears in the error raised when that id is
 * missing.
 */
package com.ralreren.camera.ui.pano;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.view.LoadingView;
import com.ralreren.camera.ui.view.VideoController;
import com.ralreren.geneliveman.R;

public class PanoPlayFragment$$ViewBinder<T extends PanoPlayFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
    // The loading id comes from the login SDK's R class, not the app's, matching the @Bind on the
    // field.
    view = finder.findRequiredView(source, com.letv.loginsdk.R.id.loading, "field 'loading'");
    target.loading = finder.castView(view, com.letv.loginsdk.R.id.loading, "field 'loading'");
    view = finder.findRequiredView(source, R.id.play_top, "field 'top'");
    // top is declared as a plain View, so it needs no cast.
    target.top = view;
    view = finder.findRequiredView(source, R.id.pano_title, "field 'title'");
    target.title = finder.castView(view, R.id.pano_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.iv_share, "field 'share' and method 'share'");
    target.share = finder.castView(view, R.id.iv_share, "field 'share'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.share();
      }
    });
    view = finder.findRequiredView(source, R.id.controller, "field 'videoController'");
    target.videoController = finder.castView(view, R.id.controller, "field 'videoController'");
    // The close button has no field, only a click handler, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.iv_close, "method 'close'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override public void unbind(T target) {
    target.container = null;
    target.loading = null;
    target.top = null;
    target.title = null;
    target.share = null;
    target.videoController = null;
  }
}
