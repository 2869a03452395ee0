/*
 * Binds DevicesPairFragment by storing the required pairing list as devicesList and sending
 * debounced clicks on the cancel view to cancel. unbind clears only devicesList.
 */
package com.ralreren.camera.ui.devices;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class DevicesPairFragment$$ViewBinder<T extends DevicesPairFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.devices_pair_v2_list, "field 'devicesList'");
    target.devicesList = finder.castView(view, R.id.devices_pair_v2_list, "field 'devicesList'");
    // Only a listener is attached to the cancel view; no field keeps a reference to it.
    view = finder.findRequiredView(source, R.id.devices_pair_v2_cancel, "method 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.devicesList = null;
  }
}
