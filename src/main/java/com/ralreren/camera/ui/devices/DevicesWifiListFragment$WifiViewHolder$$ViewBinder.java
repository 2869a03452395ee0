/*
 * Binds one saved-Wi-Fi row into a WifiViewHolder: its name text, selection image and progress
 * bar. The holder calls ButterKnife.bind from its constructor, so these lookups run once for each
 * created row, not each time a position is bound. unbind clears the three references.
 */
package com.ralreren.camera.ui.devices;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralreren.geneliveman.R;

public class DevicesWifiListFragment$WifiViewHolder$$ViewBinder<T extends com.ralreren.camera.ui.devices.DevicesWifiListFragment.WifiViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_v2_devices_wifilist_name, "field 'name'");
    target.name = (TextView) finder.castView(view, R.id.item_v2_devices_wifilist_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.item_v2_devices_wifilist_select, "field 'select'");
    target.select = (ImageView) finder.castView(view, R.id.item_v2_devices_wifilist_select, "field 'select'");
    view = finder.findRequiredView(source, R.id.item_v2_devices_wifilist_status, "field 'status'");
    // The holder hides this progress bar at creation; after that, the adapter shows it only on the
    // row matching connectingIndex.
    target.status = (ProgressBar) finder.castView(view, R.id.item_v2_devices_wifilist_status, "field 'status'");
  }

  @Override
  public void unbind(T target) {
    target.name = null;
    target.select = null;
    target.status = null;
  }
}
