/*
 * Wires the reconnect and reason views of MifiConnectFailActivity to clickReconnect and
 * clickReason through debounced listeners, and each view must exist in the layout; no fields are
 * bound, so unbind does nothing beyond the base binder.
 */
package com.ralreren.camera.ui.devices;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

public class MifiConnectFailActivity$$ViewBinder<T extends MifiConnectFailActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.reconnect, "method 'clickReconnect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickReconnect();
      }
    });
    // Debouncing keeps a quick double tap from opening the reason screen twice.
    view = finder.findRequiredView(source, R.id.reason, "method 'clickReason'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickReason();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

  }
}
