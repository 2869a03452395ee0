/*
 * Wires ProducerPhonePreviewFragment to its inflated layout. bind looks up each view by resource
 * id, casts it into the fragment's field, and attaches debounced click listeners that call
 * beautyMode and switchCamera. unbind clears only the two fields, and the listeners set in bind
 * stay on the views.
 */
package com.ralreren.camera.ui.live;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class ProducerPhonePreviewFragment$$ViewBinder<T extends ProducerPhonePreviewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the quoted description, when the id is missing from the
    // layout, so binding stops at the first absent view.
    view = finder.findRequiredView(source, R.id.producer_v2_phone_preview_surfaceview, "field 'phonePreviewSimpleView'");
    target.phonePreviewSimpleView = finder.castView(view, R.id.producer_v2_phone_preview_surfaceview, "field 'phonePreviewSimpleView'");
    view = finder.findRequiredView(source, R.id.preparelive_beauty_mode, "field 'ivBeauty' and method 'beautyMode'");
    target.ivBeauty = finder.castView(view, R.id.preparelive_beauty_mode, "field 'ivBeauty'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.beautyMode();
      }
    });
    // The camera-switch view is used only for its click, so no field receives it.
    view = finder.findRequiredView(source, R.id.preparelive_switch_camera, "method 'switchCamera'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.switchCamera();
      }
    });
  }

  @Override public void unbind(T target) {
    target.phonePreviewSimpleView = null;
    target.ivBeauty = null;
  }
}
