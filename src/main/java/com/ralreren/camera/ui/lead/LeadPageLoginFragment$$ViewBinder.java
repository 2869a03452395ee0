/*
 * ButterKnife ViewBinder for LeadPageLoginFragment that wires two required views to click
 * handlers: the login view calls login and the register view calls register. Each uses a
 * debouncing listener, so a second tap that arrives right after the first is dropped. unbind has
 * nothing to clear because no fields are bound.
 */
package com.ralreren.camera.ui.lead;

import android.view.View;

import com.ralreren.geneliveman.R;

public class LeadPageLoginFragment$$ViewBinder<T extends com.ralreren.camera.ui.lead.LeadPageLoginFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lead_login_view, "method 'login'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.login();
      }
    });
    view = finder.findRequiredView(source, R.id.lead_register_view, "method 'register'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.register();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
