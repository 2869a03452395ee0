/*
 * Binds SelectWifiActivity's WiFi list and wires the get_ip view to doGetIp, after the base binder
 * has bound the inherited views. Unbind clears only the list field, because the click listener is
 * attached to the view and not stored on the activity.
 */
package com.ralreren.camera.ui.bluetooth;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

public class SelectWifiActivity$$ViewBinder<T extends SelectWifiActivity> extends BaseActivity$$ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view = finder.findRequiredView(source, R.id.rv_wifi_list, "field 'mRvWifiList'");
    target.mRvWifiList = (RecyclerView) finder.castView(view, R.id.rv_wifi_list, "field 'mRvWifiList'");
    view = finder.findRequiredView(source, R.id.get_ip, "method 'doGetIp'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a fast double tap calls doGetIp once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.doGetIp();
        }
      });
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    target.mRvWifiList = null;
  }
}
