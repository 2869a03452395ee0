/*
 * Binds the device-list RecyclerView of GetWifiActivity after the base binder has bound the
 * inherited views. Unbind clears the field again.
 */
package com.ralreren.camera.ui.bluetooth;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

public class GetWifiActivity$$ViewBinder<T extends GetWifiActivity> extends BaseActivity$$ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    // findRequiredView fails on a missing id instead of returning null, and the description string
    // names the field in that failure.
    View view = finder.findRequiredView(source, R.id.rv_ble_devices, "field 'mRvBleDevices'");
    target.mRvBleDevices = (RecyclerView) finder.castView(view, R.id.rv_ble_devices, "field 'mRvBleDevices'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    target.mRvBleDevices = null;
  }
}
