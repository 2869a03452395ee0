/*
 * Implements ButterKnife's ViewBinder for LeadActivity. bind looks up four required views by id in
 * the source and casts each one into its matching target field; unbind sets the same four fields
 * back to null. If a required view is missing from the layout, findRequiredView fails, and the
 * quoted field name appears in its message.
 */
package com.ralreren.camera.ui.lead;

import android.view.View;

import com.ralreren.geneliveman.R;

public class LeadActivity$$ViewBinder<T extends com.ralreren.camera.ui.lead.LeadActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_view, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.video_view, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.lead_viewpager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.lead_viewpager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.circle_container, "field 'circleContainer'");
    target.circleContainer = finder.castView(view, R.id.circle_container, "field 'circleContainer'");
    view = finder.findRequiredView(source, R.id.page_nextview, "field 'pageNextView'");
    target.pageNextView = finder.castView(view, R.id.page_nextview, "field 'pageNextView'");
  }

  @Override public void unbind(T target) {
    target.videoView = null;
    target.mPager = null;
    target.circleContainer = null;
    target.pageNextView = null;
  }
}
