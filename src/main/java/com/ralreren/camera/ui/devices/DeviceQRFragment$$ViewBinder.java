/*
 * Binds the fragment's swipeRefreshLayout field to the refreshLayout view and sends clicks on the
 * devices_help view to the fragment's help method through ButterKnife's debouncing click listener.
 * Both views are required, so a missing one makes the bind fail. Unbind clears only the field; the
 * click listener stays on the view.
 */
package com.ralreren.camera.ui.devices;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class DeviceQRFragment$$ViewBinder<T extends DeviceQRFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.refreshLayout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.devices_help, "method 'help'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.help();
      }
    });
  }

  @Override public void unbind(T target) {
    target.swipeRefreshLayout = null;
  }
}
