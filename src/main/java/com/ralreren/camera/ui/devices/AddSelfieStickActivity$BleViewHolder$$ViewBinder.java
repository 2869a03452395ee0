/*
 * Connects one device row's four views to BleViewHolder fields by resource id and clears them on
 * unbind. Unlike the activity binder, it has no superclass binder and no click handlers. The
 * holder's constructor runs it through ButterKnife.bind(this, itemView).
 */
package com.ralreren.camera.ui.devices;

import android.view.View;

import butterknife.ButterKnife;

import com.ralreren.geneliveman.R;

//Generated code from Butter Knife. Do not modify!
public class AddSelfieStickActivity$BleViewHolder$$ViewBinder<T extends com.ralreren.camera.ui.devices.AddSelfieStickActivity.BleViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {

    target.tv_device_name = finder.castView((View) finder.findRequiredView(source, R.id.tv_device_name, "field 'tv_device_name'"), R.id.tv_device_name, "field 'tv_device_name'");
    target.tv_device_mac = finder.castView((View) finder.findRequiredView(source, R.id.tv_device_mac, "field 'tv_device_mac'"), R.id.tv_device_mac, "field 'tv_device_mac'");
    target.tv_device_conn = finder.castView((View) finder.findRequiredView(source, R.id.tv_device_conn, "field 'tv_device_conn'"), R.id.tv_device_conn, "field 'tv_device_conn'");
    // view_line is declared as a plain View, so the result is only cast to View and does not go
    // through castView.
    target.view_line = (View) finder.findRequiredView(source, R.id.view_line, "field 'view_line'");
  }

  @Override public void unbind(T target) {
    target.tv_device_name = null;
    target.tv_device_mac = null;
    target.tv_device_conn = null;
    target.view_line = null;
  }
}
