/*
 * Wires the views of one home list row into a HomeFragment.ViewHolder. bind looks up each required
 * view by id in the row, casts it to the field's type and stores it on the holder. It also routes
 * taps on the live image and the like button to the holder's onItemClick, and unbind clears the
 * same seven fields.
 */
package com.ralreren.camera.ui.Home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class HomeFragment$ViewHolder$$ViewBinder<T extends HomeFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when the id is absent from source, and the quoted text names the field
   * or method in that error, so a layout missing any of these ids fails here rather than leaving a
   * null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.liveHeadImg = finder.castView(finder.findRequiredView(source, R.id.live_item_head_img, "field 'liveHeadImg'"), R.id.live_item_head_img, "field 'liveHeadImg'");
    target.liveNickName = finder.castView(finder.findRequiredView(source, R.id.live_item_nick_name, "field 'liveNickName'"), R.id.live_item_nick_name, "field 'liveNickName'");
    View view;
    view = finder.findRequiredView(source, R.id.live_item_live_image, "field 'liveImage' and method 'onItemClick'");
    target.liveImage = finder.castView(view, R.id.live_item_live_image, "field 'liveImage'");
    // Both click listeners pass the clicked view itself, and onItemClick switches on its id to
    // tell the image from the like button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    target.livingType = finder.castView(finder.findRequiredView(source, R.id.live_item_type_living, "field 'livingType'"), R.id.live_item_type_living, "field 'livingType'");
    view = finder.findRequiredView(source, R.id.live_item_like_img, "field 'liveLikeImage' and method 'onItemClick'");
    target.liveLikeImage = finder.castView(view, R.id.live_item_like_img, "field 'liveLikeImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    target.liveLikeNum = finder.castView(finder.findRequiredView(source, R.id.live_item_like_num, "field 'liveLikeNum'"), R.id.live_item_like_num, "field 'liveLikeNum'");
    target.periscopeLayout = finder.castView(finder.findRequiredView(source, R.id.live_item_periscope, "field 'periscopeLayout'"), R.id.live_item_periscope, "field 'periscopeLayout'");
  }

  /**
   * Clears the fields set in bind, one for one, so the holder stops referencing the row's views.
   */
  @Override public void unbind(T target) {
    target.liveHeadImg = null;
    target.liveNickName = null;
    target.liveImage = null;
    target.livingType = null;
    target.liveLikeImage = null;
    target.liveLikeNum = null;
    target.periscopeLayout = null;
  }
}
