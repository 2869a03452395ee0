/*
 * Binds the Wi-Fi name and password fields and routes taps on setting_wifi_connect to setWifi,
 * after the base binder has done its part. findRequiredView makes a missing id fail at bind time.
 * unbind clears only the two field references.
 */
package com.ralreren.camera.ui.camera;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

public class SettingWifiActivity$$ViewBinder<T extends com.ralreren.camera.ui.camera.SettingWifiActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.setting_wifi_name, "field 'wifiName'");
    target.wifiName = (EditText) finder.castView(view, R.id.setting_wifi_name, "field 'wifiName'");
    view = finder.findRequiredView(source, R.id.setting_wifi_password, "field 'password'");
    target.password = (EditText) finder.castView(view, R.id.setting_wifi_password, "field 'password'");
    // The button is not stored in a field. It is looked up here only to attach the debounced
    // listener, which stays on the view after unbind.
    view = finder.findRequiredView(source, R.id.setting_wifi_connect, "method 'setWifi'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.setWifi();
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.wifiName = null;
    target.password = null;
  }
}
