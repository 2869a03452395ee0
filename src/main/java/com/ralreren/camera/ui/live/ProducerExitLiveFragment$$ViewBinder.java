/*
 * Binds ProducerExitLiveFragment's avatar, name, title, audience and description views to its
 * fields, and routes the close button to the fragment's exitLive. unbind nulls those five fields,
 * leaving the click listener on its view.
 */
package com.ralreren.camera.ui.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class ProducerExitLiveFragment$$ViewBinder<T extends ProducerExitLiveFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the view tree passed as source, so the
    // fragment's layout must contain every id bound here.
    view = finder.findRequiredView(source, R.id.user_avatar, "field 'mUserAvat'");
    target.mUserAvat = finder.castView(view, R.id.user_avatar, "field 'mUserAvat'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.user_name, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.live_title, "field 'mLiveTitle'");
    target.mLiveTitle = finder.castView(view, R.id.live_title, "field 'mLiveTitle'");
    view = finder.findRequiredView(source, R.id.audience_num, "field 'mAudienceNum'");
    target.mAudienceNum = finder.castView(view, R.id.audience_num, "field 'mAudienceNum'");
    view = finder.findRequiredView(source, R.id.live_des, "field 'mLiveDes'");
    target.mLiveDes = finder.castView(view, R.id.live_des, "field 'mLiveDes'");
    // The close button calls the fragment's exitLive. Debouncing ignores a repeat click that
    // arrives while the first is still being handled.
    view = finder.findRequiredView(source, R.id.user_close, "method 'exitLive'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.exitLive();
      }
    });
  }

  /**
   * Called when bindings are released. After this, the fields are null and must not be touched.
   */
  @Override public void unbind(T target) {
    target.mUserAvat = null;
    target.mUserName = null;
    target.mLiveTitle = null;
    target.mAudienceNum = null;
    target.mLiveDes = null;
  }
}
