/*
 * Binds one device row of the devices list. bind finds each required view in the row, casts it and
 * stores seven fields on the DevicesViewHolder. It also routes debounced clicks on the control and
 * live layouts to the holder's control and live methods. unbind nulls those seven fields.
 */
package com.ralreren.camera.ui.devices;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class DevicesFragment$DevicesViewHolder$$ViewBinder<T extends DevicesFragment.DevicesViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.devices_v2_del, "field 'del'");
    target.del = finder.castView(view, R.id.devices_v2_del, "field 'del'");
    view = finder.findRequiredView(source, R.id.devices_v2_control, "field 'control'");
    target.control = finder.castView(view, R.id.devices_v2_control, "field 'control'");
    view = finder.findRequiredView(source, R.id.devices_v2_live, "field 'live'");
    target.live = finder.castView(view, R.id.devices_v2_live, "field 'live'");
    view = finder.findRequiredView(source, R.id.devices_v2_icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.devices_v2_icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.devices_v2_name, "field 'name'");
    target.name = finder.castView(view, R.id.devices_v2_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.devices_v2_ip, "field 'ip'");
    target.ip = finder.castView(view, R.id.devices_v2_ip, "field 'ip'");
    // bottomLine is a plain View field, so it is stored without a cast.
    view = finder.findRequiredView(source, R.id.devices_v2_bottom_line, "field 'bottomLine'");
    target.bottomLine = view;
    // The listeners go on the surrounding layouts, not on the control and live icons bound above,
    // so a tap anywhere in each layout reaches the holder.
    view = finder.findRequiredView(source, R.id.devices_v2_control_layout, "method 'control'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.control();
      }
    });
    view = finder.findRequiredView(source, R.id.devices_v2_live_layout, "method 'live'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.live();
      }
    });
  }

  /**
   * Only field references are cleared; the row's click listeners are left in place.
   */
  @Override
  public void unbind(T target) {
    target.del = null;
    target.control = null;
    target.live = null;
    target.icon = null;
    target.name = null;
    target.ip = null;
    target.bottomLine = null;
  }
}
