/*
 * Fills a scan-dialog row holder. bind finds the required device_name and connect_device views and
 * casts them into deviceName and connetDevice, and unbind nulls both. Unlike the activity binder,
 * it has no parent binder to call first.
 */
package com.ralreren.camera.ui.devices;

import android.view.View;

import butterknife.ButterKnife;

import com.ralreren.geneliveman.R;

public class ScanDeviceDialog$DialogViewHold$$ViewBinder<T extends ScanDeviceDialog.DialogViewHold> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.device_name, "field 'deviceName'");
    target.deviceName = finder.castView(view, R.id.device_name, "field 'deviceName'");
    view = finder.findRequiredView(source, R.id.connect_device, "field 'connetDevice'");
    target.connetDevice = finder.castView(view, R.id.connect_device, "field 'connetDevice'");
  }

  @Override public void unbind(T target) {

    target.deviceName = null;
    target.connetDevice = null;
  }
}
