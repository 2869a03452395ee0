/*
 * Binds the connect-help activity's tab views, indicators and container, and routes four clickable
 * views to onClickTab. Each lookup is required, so a missing id fails during bind. The two
 * indicators are stored as plain Views without a cast. The two close controls get only a click
 * listener and no field. unbind nulls the five fields and leaves the listeners attached.
 */
package com.ralreren.camera.ui.devices;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class DevicesConnectHelpActivity$$ViewBinder<T extends DevicesConnectHelpActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.device_tab_tx1, "field 'device_m1_tab' and method 'onClickTab'");
    target.device_m1_tab = finder.castView(view, R.id.device_tab_tx1, "field 'device_m1_tab'");
    // Both tabs and both close controls share one debounced handler, which tells them apart by
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickTab(v);
      }
    });
    view = finder.findRequiredView(source, R.id.device_tab_tx1_indicator, "field 'device_tab_tx1_indicator'");
    target.device_tab_tx1_indicator = view;
    view = finder.findRequiredView(source, R.id.device_tab_tx2, "field 'device_c1_tab' and method 'onClickTab'");
    target.device_c1_tab = finder.castView(view, R.id.device_tab_tx2, "field 'device_c1_tab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickTab(v);
      }
    });
    view = finder.findRequiredView(source, R.id.device_tab_tx2_indicator, "field 'device_tab_tx2_indicator'");
    target.device_tab_tx2_indicator = view;
    view = finder.findRequiredView(source, R.id.fl_devices_conn_help_layout, "field 'fl_devices_conn_help_layout'");
    target.fl_devices_conn_help_layout = finder.castView(view, R.id.fl_devices_conn_help_layout, "field 'fl_devices_conn_help_layout'");
    // This view is needed only for its click, so no field is assigned.
    view = finder.findRequiredView(source, R.id.iv_devices_close, "method 'onClickTab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickTab(v);
      }
    });
    view = finder.findRequiredView(source, R.id.devices_conn_help_close, "method 'onClickTab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickTab(v);
      }
    });
  }

  /**
   * The close views have no fields, so only the five bound fields are cleared here.
   */
  @Override public void unbind(T target) {
    target.device_m1_tab = null;
    target.device_tab_tx1_indicator = null;
    target.device_c1_tab = null;
    target.device_tab_tx2_indicator = null;
    target.fl_devices_conn_help_layout = null;
  }
}
