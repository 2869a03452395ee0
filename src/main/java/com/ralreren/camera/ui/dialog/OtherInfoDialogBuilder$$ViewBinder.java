/*
 * Attaches an OtherInfoDialogBuilder to its profile dialog layout: bind stores six views in fields
 * and routes clicks on the follow button, the exit icon and the outside area to follow(),
 * exitDialog() and outSide(). unbind clears the six fields only.
 */
package com.ralreren.camera.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class OtherInfoDialogBuilder$$ViewBinder<T extends OtherInfoDialogBuilder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup throws if the id is missing from the layout, with the quoted text naming the
    // field or method, and castView fails the same way when the view is not of the field's type.
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'tvNickname'");
    target.tvNickname = finder.castView(view, R.id.tv_nickname, "field 'tvNickname'");
    view = finder.findRequiredView(source, R.id.tv_prefer, "field 'tvPrefer'");
    target.tvPrefer = finder.castView(view, R.id.tv_prefer, "field 'tvPrefer'");
    view = finder.findRequiredView(source, R.id.tv_fans_count, "field 'tvFansCount'");
    target.tvFansCount = finder.castView(view, R.id.tv_fans_count, "field 'tvFansCount'");
    view = finder.findRequiredView(source, R.id.tv_follow_count, "field 'tvFollowCount'");
    target.tvFollowCount = finder.castView(view, R.id.tv_follow_count, "field 'tvFollowCount'");
    view = finder.findRequiredView(source, R.id.recommend_icon, "field 'recommendIcon'");
    target.recommendIcon = finder.castView(view, R.id.recommend_icon, "field 'recommendIcon'");
    view = finder.findRequiredView(source, R.id.bt_follow, "field 'followLL' and method 'follow'");
    target.followLL = finder.castView(view, R.id.bt_follow, "field 'followLL'");
    // The debouncing listener ignores any click arriving before the main thread has run the
    // re-enable step queued by the previous one, guarding follow() against a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.follow();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_exit, "method 'exitDialog'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.exitDialog();
      }
    });
    view = finder.findRequiredView(source, R.id.outside, "method 'outSide'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.outSide();
      }
    });
  }

  /**
   * iv_exit and outside were bound without fields, so nothing is cleared for them; their listeners
   * remain on the views.
   */
  @Override public void unbind(T target) {
    target.tvNickname = null;
    target.tvPrefer = null;
    target.tvFansCount = null;
    target.tvFollowCount = null;
    target.recommendIcon = null;
    target.followLL = null;
  }
}
