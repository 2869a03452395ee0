/*
 * Binds LiveShowActivity's views and click handlers under ButterKnife's ViewBinder contract, on
 * top of the base activity binder. bind first lets BaseActivity$$ViewBinder fill its own fields,
 * then looks up each id in source, casts it to the field's type and stores it. Finally it hooks
 * three buttons that have no field to debounced listeners calling the activity's handlers. unbind
 * mirrors this order, clearing the base fields first and then this class's view fields.
 */
package com.ralreren.camera.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.camera.ui.view.TimerView;
import com.ralreren.geneliveman.R;

import com.ralreren.camera.ui.widget.PeriscopeLayout;

public class LiveShowActivity$$ViewBinder<T extends LiveShowActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // A missing id makes findRequiredView throw; the quoted text names the field in that error.
    view = finder.findRequiredView(source, R.id.live_count, "field 'liveCountView'");
    target.liveCountView = finder.castView(view, R.id.live_count, "field 'liveCountView'");
    view = finder.findRequiredView(source, R.id.video_stub, "field 'videoStub'");
    target.videoStub = finder.castView(view, R.id.video_stub, "field 'videoStub'");
    view = finder.findRequiredView(source, R.id.periscope, "field 'periscopeLayout'");
    target.periscopeLayout = finder.castView(view, R.id.periscope, "field 'periscopeLayout'");
    view = finder.findRequiredView(source, R.id.like_count, "field 'likeCount'");
    target.likeCount = finder.castView(view, R.id.like_count, "field 'likeCount'");
    view = finder.findRequiredView(source, R.id.live_finish_like_count, "field 'finishLikeCount'");
    target.finishLikeCount = finder.castView(view, R.id.live_finish_like_count, "field 'finishLikeCount'");
    view = finder.findRequiredView(source, R.id.live_finish_audience_num, "field 'finishAudienceNum'");
    target.finishAudienceNum = finder.castView(view, R.id.live_finish_audience_num, "field 'finishAudienceNum'");
    view = finder.findRequiredView(source, R.id.live_finish_comment_count, "field 'finishCommentCount'");
    target.finishCommentCount = finder.castView(view, R.id.live_finish_comment_count, "field 'finishCommentCount'");
    view = finder.findRequiredView(source, R.id.live_finish_layout, "field 'finishLayout'");
    // finishLayout is declared as a plain View, so the found view is stored without castView.
    target.finishLayout = view;
    view = finder.findRequiredView(source, R.id.live_time, "field 'liveTime'");
    target.liveTime = finder.castView(view, R.id.live_time, "field 'liveTime'");
    view = finder.findRequiredView(source, R.id.timerview, "field 'timerView'");
    target.timerView = finder.castView(view, R.id.timerview, "field 'timerView'");
    view = finder.findRequiredView(source, R.id.screen_capture, "field 'screenCapture'");
    target.screenCapture = finder.castView(view, R.id.screen_capture, "field 'screenCapture'");
    // camera_switch, close and live_finish_home are looked up only for their listeners; no field
    // keeps them.
    view = finder.findRequiredView(source, R.id.camera_switch, "method 'changeCamera'");
    // The debouncing listener ignores a click that lands before the previous one has reset, so a
    // rapid double tap calls changeCamera once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changeCamera();
      }
    });
    view = finder.findRequiredView(source, R.id.close, "method 'onStopBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onStopBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.live_finish_home, "method 'goHome'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goHome();
      }
    });
  }

  /**
   * Only field references are cleared; the three click listeners remain on their views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.liveCountView = null;
    target.videoStub = null;
    target.periscopeLayout = null;
    target.likeCount = null;
    target.finishLikeCount = null;
    target.finishAudienceNum = null;
    target.finishCommentCount = null;
    target.finishLayout = null;
    target.liveTime = null;
    target.timerView = null;
    target.screenCapture = null;
  }
}
