/*
 * Wires a HomeFragment.ViewHolder to its item layout under ButterKnife's ViewBinder contract. bind
 * looks up each view by id inside source, casts it to the holder field's type and stores it. It
 * also attaches debounced click listeners that forward to the holder's handlers. unbind later
 * clears the stored view fields.
 */
package com.ralreren.camera.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class HomeFragment$ViewHolder$$ViewBinder<T extends HomeFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from source; the quoted text names the field or
    // method in that error.
    view = finder.findRequiredView(source, R.id.live_image, "field 'liveImage'");
    target.liveImage = finder.castView(view, R.id.live_image, "field 'liveImage'");
    view = finder.findRequiredView(source, R.id.location, "field 'liveLocation'");
    target.liveLocation = finder.castView(view, R.id.location, "field 'liveLocation'");
    view = finder.findRequiredView(source, R.id.username, "field 'userName'");
    target.userName = finder.castView(view, R.id.username, "field 'userName'");
    view = finder.findRequiredView(source, R.id.live_title, "field 'liveTiele'");
    target.liveTiele = finder.castView(view, R.id.live_title, "field 'liveTiele'");
    // One lookup serves both the liverImage field and its click handler, so the listener goes on
    // the same view that was just cast.
    view = finder.findRequiredView(source, R.id.live_liver, "field 'liverImage' and method 'onClickLiver'");
    target.liverImage = finder.castView(view, R.id.live_liver, "field 'liverImage'");
    // A click that follows another before the debounce resets is dropped, so a double tap calls
    // onClickLiver once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickLiver();
      }
    });
    view = finder.findRequiredView(source, R.id.watching_count, "field 'watchingCount'");
    target.watchingCount = finder.castView(view, R.id.watching_count, "field 'watchingCount'");
    view = finder.findRequiredView(source, R.id.like_count, "field 'likeCount'");
    target.likeCount = finder.castView(view, R.id.like_count, "field 'likeCount'");
    view = finder.findRequiredView(source, R.id.comment_count, "field 'commentCount'");
    target.commentCount = finder.castView(view, R.id.comment_count, "field 'commentCount'");
    // The itemView id only carries a click handler, so the view is looked up but not stored.
    view = finder.findRequiredView(source, R.id.itemView, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick();
      }
    });
  }

  /**
   * Only the eight view fields are cleared; the listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.liveImage = null;
    target.liveLocation = null;
    target.userName = null;
    target.liveTiele = null;
    target.liverImage = null;
    target.watchingCount = null;
    target.likeCount = null;
    target.commentCount = null;
  }
}
