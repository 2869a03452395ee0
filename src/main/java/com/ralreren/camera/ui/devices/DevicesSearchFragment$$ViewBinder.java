/*
 * Binds the search layout's count-down text and radar view into DevicesSearchFragment's mTimeView
 * and mRadarView. findRequiredView fails if either id is absent from the inflated layout. unbind
 * nulls both fields, so the fragment must not touch them after unbinding.
 */
package com.ralreren.camera.ui.devices;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralreren.camera.ui.view.RadarScanView;
import com.ralreren.geneliveman.R;

public class DevicesSearchFragment$$ViewBinder<T extends com.ralreren.camera.ui.devices.DevicesSearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_count_down, "field 'mTimeView'");
    target.mTimeView = (TextView) finder.castView(view, R.id.search_count_down, "field 'mTimeView'");
    view = finder.findRequiredView(source, R.id.search_rotate_img, "field 'mRadarView'");
    target.mRadarView = (RadarScanView) finder.castView(view, R.id.search_rotate_img, "field 'mRadarView'");
  }

  @Override
  public void unbind(T target) {
    target.mTimeView = null;
    target.mRadarView = null;
  }
}
