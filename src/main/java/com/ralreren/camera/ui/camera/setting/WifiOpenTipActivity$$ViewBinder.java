/*
 * Wires WifiOpenTipActivity's btn_next button: after the base binder runs, a debounced listener
 * calls doNextClick on each tap, so a quick double tap opens the next screen once. unbind only
 * passes on to the base binder, because this binder sets no field.
 */
package com.ralreren.camera.ui.camera.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

public class WifiOpenTipActivity$$ViewBinder<T extends WifiOpenTipActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.btn_next, "method 'doNextClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.doNextClick();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

  }
}
