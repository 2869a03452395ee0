/*
 * Connects DeviceSearchListActivity to its layout for ButterKnife. bind finds the title and list
 * views by id, and findRequiredView throws when either is missing. It then sends list item taps to
 * connectWifi with the tapped position, and retry clicks, debounced, to reScan. unbind clears only
 * the two view fields.
 */
package com.ralreren.camera.ui.devices;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class DeviceSearchListActivity$$ViewBinder<T extends DeviceSearchListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_connect_title, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.dialog_connect_title, "field 'mTitleView'");
    view = finder.findRequiredView(source, R.id.dialog_connect_list, "field 'mWifiListView' and method 'connectWifi'");
    target.mWifiListView = finder.castView(view, R.id.dialog_connect_list, "field 'mWifiListView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
          target.connectWifi(position);
        }
      });
    // The retry view has no field on the activity, so it is looked up only to attach the debounced
    // click listener.
    view = finder.findRequiredView(source, R.id.dialog_connect_retry, "method 'reScan'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.reScan();
        }
      });
  }

  /**
   * The listeners set in bind stay on the views; only the activity's references to them are
   * cleared.
   */
  @Override public void unbind(T target) {
    target.mTitleView = null;
    target.mWifiListView = null;
  }
}
