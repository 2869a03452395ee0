/*
 * Binds DevicesForgetPassActivity's views. It first lets the base activity binder bind its views,
 * then binds the notice icon and text and a click handler on the OK view that calls close().
 * unbind likewise clears the base views before the two fields here.
 */
package com.ralreren.camera.ui.devices;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

public class DevicesForgetPassActivity$$ViewBinder<T extends DevicesForgetPassActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.pass_icon, "field 'mIconView'");
    // The icon field is typed View, so the found view is assigned without castView.
    target.mIconView = view;
    view = finder.findRequiredView(source, R.id.pass_text, "field 'mTextView'");
    target.mTextView = finder.castView(view, R.id.pass_text, "field 'mTextView'");
    view = finder.findRequiredView(source, R.id.pass_ok, "method 'close'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mIconView = null;
    target.mTextView = null;
  }
}
