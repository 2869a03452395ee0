/*
 * Binds the exit screen's views to ProducerExitActivity's fields and wires its close and share
 * buttons to that activity's handlers. bind looks up each view by id, casts it to the field's type
 * and assigns it. Click listeners go on the close button and on the three share buttons. unbind
 * clears only the view fields, so bind must run once the activity's layout is set, and unbind
 * after the views are no longer used.
 */
package com.ralreren.camera.ui.live;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.view.CircleImageView;
import com.ralreren.geneliveman.R;

public class ProducerExitActivity$$ViewBinder<T extends ProducerExitActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the inflated layout, so every id bound
    // here must exist in the layout the activity sets before binding.
    view = finder.findRequiredView(source, R.id.user_avatar, "field 'mUserAvat'");
    // castView casts to the declared field type, so a layout element of a different view class
    // fails here rather than at first use.
    target.mUserAvat = finder.castView(view, R.id.user_avatar, "field 'mUserAvat'");
    view = finder.findRequiredView(source, R.id.bg, "field 'mBg'");
    target.mBg = finder.castView(view, R.id.bg, "field 'mBg'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.user_name, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.live_title, "field 'mLiveTitle'");
    target.mLiveTitle = finder.castView(view, R.id.live_title, "field 'mLiveTitle'");
    view = finder.findRequiredView(source, R.id.audience_num, "field 'mAudienceNum'");
    target.mAudienceNum = finder.castView(view, R.id.audience_num, "field 'mAudienceNum'");
    view = finder.findRequiredView(source, R.id.live_des, "field 'mLiveDes'");
    target.mLiveDes = finder.castView(view, R.id.live_des, "field 'mLiveDes'");
    view = finder.findRequiredView(source, R.id.live_time, "field 'mLiveTime'");
    target.mLiveTime = finder.castView(view, R.id.live_time, "field 'mLiveTime'");
    view = finder.findRequiredView(source, R.id.live_lover, "field 'mLiveLover'");
    target.mLiveLover = finder.castView(view, R.id.live_lover, "field 'mLiveLover'");
    view = finder.findRequiredView(source, R.id.live_share_fl, "field 'live_share_fl'");
    target.live_share_fl = finder.castView(view, R.id.live_share_fl, "field 'live_share_fl'");
    view = finder.findRequiredView(source, R.id.live_share, "field 'live_share'");
    target.live_share = finder.castView(view, R.id.live_share, "field 'live_share'");
    // The close button calls exitLive. The debouncing listener drops a second click that arrives
    // while the first is still being handled.
    view = finder.findRequiredView(source, R.id.user_close, "method 'exitLive'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.exitLive();
      }
    });
    // All three share buttons go to the same onClick handler, which picks the share platform by
    // the clicked view's id.
    view = finder.findRequiredView(source, R.id.live_share_weixin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.live_share_pengyouquan, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.live_share_weibo, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Only the view fields are nulled. The click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mUserAvat = null;
    target.mBg = null;
    target.mUserName = null;
    target.mLiveTitle = null;
    target.mAudienceNum = null;
    target.mLiveDes = null;
    target.mLiveTime = null;
    target.mLiveLover = null;
    target.live_share_fl = null;
    target.live_share = null;
  }
}
