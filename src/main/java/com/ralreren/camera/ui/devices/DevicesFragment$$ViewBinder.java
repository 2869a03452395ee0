/*
 * Connects a DevicesFragment to its inflated layout. bind looks up each required view by id, casts
 * it to the field's declared type and stores it on the fragment. It then attaches debounced click
 * listeners that forward taps on the retry, search, help and add views to the matching fragment
 * methods. unbind clears the six view fields so the fragment stops holding the old view tree.
 */
package com.ralreren.camera.ui.devices;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class DevicesFragment$$ViewBinder<T extends DevicesFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. findRequiredView fails when an id is missing from the
    // layout, and the quoted text names the field or method in that failure's message.
    View view;
    view = finder.findRequiredView(source, R.id.devices_v2_subtitle, "field 'devicesSubtitle'");
    target.devicesSubtitle = finder.castView(view, R.id.devices_v2_subtitle, "field 'devicesSubtitle'");
    view = finder.findRequiredView(source, R.id.devices_v2_list, "field 'devicesList'");
    target.devicesList = finder.castView(view, R.id.devices_v2_list, "field 'devicesList'");
    view = finder.findRequiredView(source, R.id.devices_progressbar, "field 'devices_progressbar'");
    target.devices_progressbar = finder.castView(view, R.id.devices_progressbar, "field 'devices_progressbar'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    // noDevice and searchinglayout are declared as plain View, so the found view is stored without
    // a cast.
    view = finder.findRequiredView(source, R.id.devices_nodevice, "field 'noDevice'");
    target.noDevice = view;
    view = finder.findRequiredView(source, R.id.devices_searchinglayout, "field 'searchinglayout'");
    target.searchinglayout = view;
    // Method bindings keep only the listener, not the view. DebouncingOnClickListener ignores
    // clicks that arrive before it re-enables itself, so a quick double tap calls retry once.
    view = finder.findRequiredView(source, R.id.devices_v2_retry, "method 'retry'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.retry();
      }
    });
    view = finder.findRequiredView(source, R.id.device_test, "method 'startSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startSearch();
      }
    });
    view = finder.findRequiredView(source, R.id.devices_help, "method 'help'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.help();
      }
    });
    view = finder.findRequiredView(source, R.id.devices_v2_add, "method 'addDevice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addDevice();
      }
    });
  }

  /**
   * Only the fields are cleared here; the click listeners set in bind stay on their views.
   */
  @Override
  public void unbind(T target) {
    target.devicesSubtitle = null;
    target.devicesList = null;
    target.devices_progressbar = null;
    target.refreshLayout = null;
    target.noDevice = null;
    target.searchinglayout = null;
  }
}
