/*
 * Binds the saved-Wi-Fi layout into DevicesWifiListFragment: the RecyclerView, the connect button
 * and the add-new text. Each of the two clickable views gets its own debouncing listener, one
 * calling connect and the other addNewWifi, and unbind nulls all three fields.
 */
package com.ralreren.camera.ui.devices;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class DevicesWifiListFragment$$ViewBinder<T extends com.ralreren.camera.ui.devices.DevicesWifiListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.devices_v2_wifi_list, "field 'devicesV2WifiList'");
    target.devicesV2WifiList = (RecyclerView) finder.castView(view, R.id.devices_v2_wifi_list, "field 'devicesV2WifiList'");
    // The listener is on the same button stored in devicesV2WifiConnect, so disabling that button
    // with setEnabled(false) also blocks these clicks.
    view = finder.findRequiredView(source, R.id.devices_v2_wifi_connect, "field 'devicesV2WifiConnect' and method 'connect'");
    target.devicesV2WifiConnect = (Button) finder.castView(view, R.id.devices_v2_wifi_connect, "field 'devicesV2WifiConnect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.connect();
      }
    });
    // The add-new view is a TextView; setOnClickListener makes it clickable, so taps still reach
    // addNewWifi.
    view = finder.findRequiredView(source, R.id.devices_v2_wifi_addnew, "field 'devicesV2WifiAddnew' and method 'addNewWifi'");
    target.devicesV2WifiAddnew = (TextView) finder.castView(view, R.id.devices_v2_wifi_addnew, "field 'devicesV2WifiAddnew'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addNewWifi();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // After unbind, the fragment must not call setProgressVisible, since it uses
    // devicesV2WifiConnect.
    target.devicesV2WifiList = null;
    target.devicesV2WifiConnect = null;
    target.devicesV2WifiAddnew = null;
  }
}
