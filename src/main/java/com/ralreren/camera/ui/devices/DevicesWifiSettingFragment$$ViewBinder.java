/*
 * Connects DevicesWifiSettingFragment to its layout: bind looks up the SSID and password fields
 * and the connect button by id, and hooks the connect and saved-network buttons to connect() and
 * connectSaved(). ButterKnife's findRequiredView fails with the given description if an id is
 * missing, and DebouncingOnClickListener drops repeat clicks that come too close together. unbind
 * clears only the three fields, so the saved-network button keeps its listener.
 */
package com.ralreren.camera.ui.devices;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class DevicesWifiSettingFragment$$ViewBinder<T extends DevicesWifiSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.devices_v2_wifi_ssid, "field 'ssid'");
    target.ssid = finder.castView(view, R.id.devices_v2_wifi_ssid, "field 'ssid'");
    view = finder.findRequiredView(source, R.id.devices_v2_wifi_password, "field 'password'");
    target.password = finder.castView(view, R.id.devices_v2_wifi_password, "field 'password'");
    view = finder.findRequiredView(source, R.id.devices_v2_wifi_connect, "field 'connectButton' and method 'connect'");
    target.connectButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.connect();
      }
    });
    view = finder.findRequiredView(source, R.id.devices_v2_wifi_connect_saved, "method 'connectSaved'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.connectSaved();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.ssid = null;
    target.password = null;
    target.connectButton = null;
  }
}
