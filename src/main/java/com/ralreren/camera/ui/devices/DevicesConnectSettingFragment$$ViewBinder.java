/*
 * Binds DevicesConnectSettingFragment's views and clicks. bind looks up each view by id, stores
 * the two buttons in the target's fields, and attaches debounced listeners that call the target's
 * methods. unbind clears only those two fields. Two different views, the Wi-Fi settings button and
 * a second Wi-Fi settings view, both call wifiSetting().
 */
package com.ralreren.camera.ui.devices;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class DevicesConnectSettingFragment$$ViewBinder<T extends DevicesConnectSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, using the given description, if the id is absent, so every id here
    // must exist in the layout the fragment inflates.
    view = finder.findRequiredView(source, R.id.wifi_setting_button, "field 'wifiSetting' and method 'wifiSetting'");
    target.wifiSetting = finder.castView(view, R.id.wifi_setting_button, "field 'wifiSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wifiSetting();
      }
    });
    view = finder.findRequiredView(source, R.id.camera_control_button, "field 'cameraControl' and method 'cameraControl'");
    target.cameraControl = finder.castView(view, R.id.camera_control_button, "field 'cameraControl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cameraControl();
      }
    });
    // This view gets a listener but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.ll_course, "method 'course'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.course();
      }
    });
    view = finder.findRequiredView(source, R.id.wifi_setting, "method 'wifiSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wifiSetting();
      }
    });
  }

  @Override public void unbind(T target) {
    target.wifiSetting = null;
    target.cameraControl = null;
  }
}
