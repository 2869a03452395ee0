/*
 * Wires the two buttons of the connect screen to the activity's methods, after the base binder has
 * run. buy_liveman calls buyLiveman and start_link_liveman calls startConnect.
 * DebouncingOnClickListener ignores clicks that arrive right after one has been handled, so a
 * quick double tap triggers the action once.
 */
package com.ralreren.camera.ui.camera;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

public class ConnectCameraForLiveActivity$$ViewBinder<T extends com.ralreren.camera.ui.camera.ConnectCameraForLiveActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.buy_liveman, "method 'buyLiveman'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.buyLiveman();
        }
      });
    view = finder.findRequiredView(source, R.id.start_link_liveman, "method 'startConnect'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.startConnect();
        }
      });
  }

  /**
   * No fields are assigned in bind, so only the base binder's work is undone here.
   */
  @Override public void unbind(T target) {
    super.unbind(target);
  }
}
