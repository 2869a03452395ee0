/*
 * Binds a ProducerLiveBaseFragment's view fields and click handlers to views found in a source,
 * then clears those fields again on unbind. bind looks up each id through the Finder. Required
 * lookups pass a description naming the field, and the method when one exists. Optional lookups
 * pass null, and their listeners are attached only when a view was found. Each click listener is a
 * DebouncingOnClickListener that forwards to a method on the target, and unbind nulls the same
 * sixteen fields that bind sets.
 */
package com.ralreren.camera.ui.live;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class ProducerLiveBaseFragment$$ViewBinder<T extends ProducerLiveBaseFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Avatar, name and audience are required views: findRequiredView fails with the given
    // description when the layout lacks the id, so every layout used with this fragment must
    // contain them.
    view = finder.findRequiredView(source, R.id.producer_live_v2_avatar, "field 'producerLiveV2Avatar'");
    target.producerLiveV2Avatar = finder.castView(view, R.id.producer_live_v2_avatar, "field 'producerLiveV2Avatar'");
    view = finder.findRequiredView(source, R.id.producer_live_v2_name, "field 'producerLiveV2Name'");
    target.producerLiveV2Name = finder.castView(view, R.id.producer_live_v2_name, "field 'producerLiveV2Name'");
    view = finder.findRequiredView(source, R.id.producer_live_v2_audience, "field 'producerLiveV2Audience'");
    target.producerLiveV2Audience = finder.castView(view, R.id.producer_live_v2_audience, "field 'producerLiveV2Audience'");
    // Optional lookup: the view may be null. In that case the field stays null and the null check
    // skips the listener, so layouts without the beauty button still bind.
    view = finder.findOptionalView(source, R.id.preparelive_beauty_mode, null);
    target.prepareliveBeautyMode = finder.castView(view, R.id.preparelive_beauty_mode, "field 'prepareliveBeautyMode'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.beautyMode();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.preparelive_switch_camera, null);
    target.prepareliveSwitchCamera = finder.castView(view, R.id.preparelive_switch_camera, "field 'prepareliveSwitchCamera'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.switchCamera();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.preparelive_camera_electricity, null);
    target.preparelive_camera_electricity = finder.castView(view, R.id.preparelive_camera_electricity, "field 'preparelive_camera_electricity'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.showElectricity();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.producer_live_v2_hide, null);
    target.producerLiveV2Hide = finder.castView(view, R.id.producer_live_v2_hide, "field 'producerLiveV2Hide'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.hide();
        }
      });
    }
    view = finder.findRequiredView(source, R.id.producer_live_v2_preview, "field 'previewLayout'");
    target.previewLayout = finder.castView(view, R.id.producer_live_v2_preview, "field 'previewLayout'");
    view = finder.findRequiredView(source, R.id.producer_live_v2_comments_layout, "field 'commentsLayout'");
    // The field is declared as a plain View, so it is assigned without a cast.
    target.commentsLayout = view;
    view = finder.findRequiredView(source, R.id.producer_live_v2_like, "field 'like'");
    target.like = finder.castView(view, R.id.producer_live_v2_like, "field 'like'");
    // The description names both the field and the 'share' method because this one view gets the
    // field and the click handler. Since the view is required, the listener is attached without a
    // null check.
    view = finder.findRequiredView(source, R.id.producer_live_v2_share, "field 'producer_live_v2_share' and method 'share'");
    target.producer_live_v2_share = finder.castView(view, R.id.producer_live_v2_share, "field 'producer_live_v2_share'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.share();
      }
    });
    view = finder.findRequiredView(source, R.id.layout1, "field 'layout1'");
    target.layout1 = finder.castView(view, R.id.layout1, "field 'layout1'");
    view = finder.findRequiredView(source, R.id.ll_preparelive, "field 'll_preparelive'");
    target.ll_preparelive = finder.castView(view, R.id.ll_preparelive, "field 'll_preparelive'");
    // The guide overlay is stored as a plain View, and tapping it calls hideView, which hides the
    // overlay itself.
    view = finder.findRequiredView(source, R.id.layout_guide_electricity, "field 'v_tip' and method 'hideView'");
    target.v_tip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.hideView();
      }
    });
    // The close button only opens the confirmation dialog in close(); the live ends only after the
    // user confirms.
    view = finder.findRequiredView(source, R.id.producer_live_v2_close, "field 'mClose' and method 'close'");
    target.mClose = finder.castView(view, R.id.producer_live_v2_close, "field 'mClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.close();
      }
    });
    view = finder.findRequiredView(source, R.id.periscope, "field 'periscopeLayout'");
    target.periscopeLayout = finder.castView(view, R.id.periscope, "field 'periscopeLayout'");
  }

  /**
   * Every view field that bind assigned is reset to null. Unbind does not touch the click
   * listeners set during bind.
   */
  @Override public void unbind(T target) {
    target.producerLiveV2Avatar = null;
    target.producerLiveV2Name = null;
    target.producerLiveV2Audience = null;
    target.prepareliveBeautyMode = null;
    target.prepareliveSwitchCamera = null;
    target.preparelive_camera_electricity = null;
    target.producerLiveV2Hide = null;
    target.previewLayout = null;
    target.commentsLayout = null;
    target.like = null;
    target.producer_live_v2_share = null;
    target.layout1 = null;
    target.ll_preparelive = null;
    target.v_tip = null;
    target.mClose = null;
    target.periscopeLayout = null;
  }
}
