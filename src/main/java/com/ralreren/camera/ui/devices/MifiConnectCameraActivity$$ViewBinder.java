/*
 * Attaches debounced click listeners that call clickNext and clickHelp on
 * MifiConnectCameraActivity, and both views must exist in the layout; no fields are bound, so
 * unbind only delegates to the base binder.
 */
package com.ralreren.camera.ui.devices;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

public class MifiConnectCameraActivity$$ViewBinder<T extends MifiConnectCameraActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Views that are bound only for clicks are not stored, so nothing is cleared for them later.
    view = finder.findRequiredView(source, R.id.next, "method 'clickNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickNext();
      }
    });
    view = finder.findRequiredView(source, R.id.mifi_camera_help, "method 'clickHelp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickHelp();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

  }
}
