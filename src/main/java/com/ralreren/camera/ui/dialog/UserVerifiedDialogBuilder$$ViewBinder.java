/*
 * Connects a UserVerifiedDialogBuilder to its layout: the two buttons are stored in fields and
 * call the methods of the same names, and the close view calls exitDialog() without being stored.
 */
package com.ralreren.camera.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class UserVerifiedDialogBuilder$$ViewBinder<T extends UserVerifiedDialogBuilder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Throws if the id is missing from the layout; the quoted text names the field and method for
    // the error.
    view = finder.findRequiredView(source, R.id.btn_verified_now, "field 'btn_verified_now' and method 'btn_verified_now'");
    target.btn_verified_now = finder.castView(view, R.id.btn_verified_now, "field 'btn_verified_now'");
    // Debounced, so a rapid second tap is ignored until the main thread re-enables clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.btn_verified_now();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_verified_later, "field 'btn_verified_later' and method 'btn_verified_later'");
    target.btn_verified_later = finder.castView(view, R.id.btn_verified_later, "field 'btn_verified_later'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.btn_verified_later();
      }
    });
    view = finder.findRequiredView(source, R.id.close, "method 'exitDialog'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.exitDialog();
      }
    });
  }

  /**
   * Clears the two button fields; the click listeners remain set on the views.
   */
  @Override public void unbind(T target) {
    target.btn_verified_now = null;
    target.btn_verified_later = null;
  }
}
