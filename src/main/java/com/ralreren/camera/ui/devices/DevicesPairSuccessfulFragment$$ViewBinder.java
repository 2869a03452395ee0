/*
 * Connects the pair-success layout's live button to DevicesPairSuccessfulFragment. bind looks up
 * the required view, stores it in the fragment's live field and sends its clicks to startLive.
 * unbind clears the field so the fragment no longer holds the view.
 */
package com.ralreren.camera.ui.devices;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class DevicesPairSuccessfulFragment$$ViewBinder<T extends com.ralreren.camera.ui.devices.DevicesPairSuccessfulFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.devices_pair_v2_successful_live, "field 'live' and method 'startLive'");
    target.live = finder.castView(view, R.id.devices_pair_v2_successful_live, "field 'live'");
    // ButterKnife's debouncing listener drops clicks that arrive while one is still being handled,
    // so startLive is not run twice for one quick double tap.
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
