/*
 * Wires DeviceAddActivity to its layout. bind stores the no-network view in noIntenetItem and
 * points four device-choice views at the single onClick handler, passing in the clicked view so
 * the handler can switch on its id. unbind only clears the stored field.
 */
package com.ralreren.camera.ui.devices;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

public class DeviceAddActivity$$ViewBinder<T extends DeviceAddActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // No cast is needed because the field is a plain View.
    view = finder.findRequiredView(source, R.id.no_network_item_device_add, "field 'noIntenetItem'");
    target.noIntenetItem = view;
    view = finder.findRequiredView(source, R.id.device_add_m1_layout, "method 'onClick'");
    // Each listener filters out rapid repeat taps before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.device_add_c1_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.device_add_mifi_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.device_add_s1_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * The click listeners stay on their views; only the field reference is released, after the base
   * binder's own unbind.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.noIntenetItem = null;
  }
}
