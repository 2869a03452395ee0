/*
 * Binds DevicesControlSettingFragment's control button field and attaches debounced listeners for
 * three click handlers; unbind clears only the control field.
 */
package com.ralreren.camera.ui.devices;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class DevicesControlSettingFragment$$ViewBinder<T extends DevicesControlSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The control view is both stored in the field and wired to control(), so the fragment's
    // receiver can enable or disable the same button that launches camera control.
    view = finder.findRequiredView(source, R.id.devices_control_setting_v2_control, "field 'control' and method 'control'");
    target.control = finder.castView(view, R.id.devices_control_setting_v2_control, "field 'control'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.control();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_course, "method 'course'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.course();
      }
    });
    // Only this Wi-Fi view is bound; the fragment has no separate Wi-Fi button field.
    view = finder.findRequiredView(source, R.id.wifi_setting, "method 'wifiSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wifiSetting();
      }
    });
  }

  @Override public void unbind(T target) {
    target.control = null;
  }
}
