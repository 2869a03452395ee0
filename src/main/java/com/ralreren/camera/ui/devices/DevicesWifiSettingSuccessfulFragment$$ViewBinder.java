/*
 * Binds the live button of DevicesWifiSettingSuccessfulFragment by id and routes its clicks
 * through a debouncing listener to startLive(). unbind only clears the live field; the click
 * listener stays set on the view.
 */
package com.ralreren.camera.ui.devices;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class DevicesWifiSettingSuccessfulFragment$$ViewBinder<T extends DevicesWifiSettingSuccessfulFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.devices_pair_v2_successful_live, "field 'live' and method 'startLive'");
    target.live = finder.castView(view, R.id.devices_pair_v2_successful_live, "field 'live'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startLive();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.live = null;
  }
}
