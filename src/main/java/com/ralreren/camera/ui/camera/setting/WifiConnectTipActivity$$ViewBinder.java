/*
 * Binds WifiConnectTipActivity's views: bind first lets the base binder handle BaseActivity's
 * views, then finds the btn_wifi_control button and stores it in mBtControl. unbind clears the
 * base fields first and then mBtControl.
 */
package com.ralreren.camera.ui.camera.setting;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

public class WifiConnectTipActivity$$ViewBinder<T extends WifiConnectTipActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.btn_wifi_control, "field 'mBtControl'");
    target.mBtControl = finder.castView(view, R.id.btn_wifi_control, "field 'mBtControl'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mBtControl = null;
  }
}
