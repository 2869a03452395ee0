/*
 * Attaches debounced click listeners for the retry and connect-after-market views to
 * DevicesErrorFragment. No fields are bound, so there is nothing to clear.
 */
package com.ralreren.camera.ui.devices;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class DevicesErrorFragment$$ViewBinder<T extends DevicesErrorFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.devices_error_v2_retry, "method 'retry'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retry();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_connect_after_market, "method 'connectAfterMarket'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.connectAfterMarket();
      }
    });
  }

  /**
   * Empty because bind stores nothing on the target; the listeners stay on the views.
   */
  @Override public void unbind(T target) {
  }
}
