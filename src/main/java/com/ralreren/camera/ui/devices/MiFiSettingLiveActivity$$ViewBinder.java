/*
 * Binds the three ImageView fields of MiFiSettingLiveActivity by id and wires the connect view to
 * clickConnect through a debounced listener; unbind nulls the image fields after the base binder
 * has unbound its own.
 */
package com.ralreren.camera.ui.devices;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

public class MiFiSettingLiveActivity$$ViewBinder<T extends MiFiSettingLiveActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.hand_image, "field 'handImage'");
    target.handImage = finder.castView(view, R.id.hand_image, "field 'handImage'");
    view = finder.findRequiredView(source, R.id.text_image, "field 'textImage'");
    target.textImage = finder.castView(view, R.id.text_image, "field 'textImage'");
    view = finder.findRequiredView(source, R.id.circle_image, "field 'circleImage'");
    target.circleImage = finder.castView(view, R.id.circle_image, "field 'circleImage'");
    // The connect view has no field, only a click handler, so it is looked up and given a listener
    // but not stored, and unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.connect, "method 'clickConnect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickConnect();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.handImage = null;
    target.textImage = null;
    target.circleImage = null;
  }
}
