/*
 * Connects the clicks in CaptureSelectDialog's layout to its methods. bind finds five required
 * views by id in the source and gives each a debouncing listener that calls dismiss, close,
 * cameraControl, cameraCapture or phoneCapture on the target. ButterKnife.bind in the dialog
 * drives bind, and ButterKnife.unbind reaches unbind.
 */
package com.ralreren.camera.ui.capture;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class CaptureSelectDialog$$ViewBinder<T extends CaptureSelectDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the inflated layout, and the quoted text
    // names the method that needed that view.
    view = (View) finder.findRequiredView(source, R.id.root, "method 'dismiss'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.dismiss();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.close, "method 'close'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.close();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.control_camera, "method 'cameraControl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.cameraControl();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.capture_camera, "method 'cameraCapture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.cameraCapture();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.capture_cellphone, "method 'phoneCapture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.phoneCapture();
      }
    });
  }

  /**
   * bind stores nothing in fields, so there is nothing to clear here, and the listeners stay on
   * their views.
   */
  @Override public void unbind(T target) {
  }
}
