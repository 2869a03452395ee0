/*
 * Binds CustomerUserInfoLiveFragment's views for ButterKnife. rl_live is stored and also calls
 * showOrHideMediaControl when clicked, loading is stored, and the close icon calls close(). unbind
 * clears only the two stored fields.
 */
package com.ralreren.camera.ui.live;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.view.LoadingView;
import com.ralreren.geneliveman.R;

public class CustomerUserInfoLiveFragment$$ViewBinder<T extends CustomerUserInfoLiveFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the field and the click handler, so the layout must contain rl_live
    // for either to work.
    view = finder.findRequiredView(source, R.id.rl_live, "field 'rl_live' and method 'showOrHideMediaControl'");
    target.rl_live = finder.castView(view, R.id.rl_live, "field 'rl_live'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showOrHideMediaControl();
      }
    });
    view = finder.findRequiredView(source, com.letv.loginsdk.R.id.loading, "field 'loading'");
    target.loading = finder.castView(view, com.letv.loginsdk.R.id.loading, "field 'loading'");
    view = finder.findRequiredView(source, R.id.iv_close, "method 'close'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override public void unbind(T target) {
    target.rl_live = null;
    target.loading = null;
  }
}
