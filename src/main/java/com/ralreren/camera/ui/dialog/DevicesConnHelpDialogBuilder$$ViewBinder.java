/*
 * Wires the help dialog's views into a DevicesConnHelpDialogBuilder: bind looks up eight views by
 * id in the inflated content and stores each in the matching field, and unbind clears those same
 * eight fields. The builder's show() runs bind through ButterKnife.bind before setInitialState
 * touches any field, so that order must hold.
 */
package com.ralreren.camera.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.ralreren.geneliveman.R;

public class DevicesConnHelpDialogBuilder$$ViewBinder<T extends DevicesConnHelpDialogBuilder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the layout, naming the field from the
    // quoted text, and castView fails the same way when the view is not of the field's type, so a
    // mismatched layout fails here rather than with a later null field.
    view = finder.findRequiredView(source, R.id.main_v2_device, "field 'main_v2_device'");
    target.main_v2_device = finder.castView(view, R.id.main_v2_device, "field 'main_v2_device'");
    view = finder.findRequiredView(source, R.id.iv_livedevice, "field 'iv_livedevice'");
    target.iv_livedevice = finder.castView(view, R.id.iv_livedevice, "field 'iv_livedevice'");
    view = finder.findRequiredView(source, R.id.iv_photograph_device, "field 'iv_photograph_device'");
    target.iv_photograph_device = finder.castView(view, R.id.iv_photograph_device, "field 'iv_photograph_device'");
    view = finder.findRequiredView(source, R.id.devices_help, "field 'devices_help'");
    target.devices_help = finder.castView(view, R.id.devices_help, "field 'devices_help'");
    view = finder.findRequiredView(source, R.id.ll_camera_layer, "field 'll_camera_layer'");
    target.ll_camera_layer = finder.castView(view, R.id.ll_camera_layer, "field 'll_camera_layer'");
    view = finder.findRequiredView(source, R.id.rl_device_help, "field 'rl_device_help'");
    target.rl_device_help = finder.castView(view, R.id.rl_device_help, "field 'rl_device_help'");
    view = finder.findRequiredView(source, R.id.devices_live_layer, "field 'devices_live_layer'");
    target.devices_live_layer = finder.castView(view, R.id.devices_live_layer, "field 'devices_live_layer'");
    view = finder.findRequiredView(source, R.id.devices_nodevice_layer, "field 'devices_nodevice_layer'");
    target.devices_nodevice_layer = finder.castView(view, R.id.devices_nodevice_layer, "field 'devices_nodevice_layer'");
  }

  /**
   * Only the fields are nulled; click listeners that the builder set on these views stay attached
   * to the views themselves.
   */
  @Override public void unbind(T target) {
    target.main_v2_device = null;
    target.iv_livedevice = null;
    target.iv_photograph_device = null;
    target.devices_help = null;
    target.ll_camera_layer = null;
    target.rl_device_help = null;
    target.devices_live_layer = null;
    target.devices_nodevice_layer = null;
  }
}
