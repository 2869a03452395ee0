/*
 * Wires AirkissConnectionVideoActivity to its layout. bind looks up each required view by id,
 * stores it in the matching field of the target, and attaches click handlers that call
 * connectDevice and cameraStateLink. unbind clears the stored fields after the base binder has
 * done its own work, so the activity holds no view references afterwards.
 */
package com.ralreren.camera.ui.devices;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

public class AirkissConnectionVideoActivity$$ViewBinder<T extends AirkissConnectionVideoActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first, so the fields it owns are set before this activity's own views.
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws with this description when the id is missing from the layout, so a
    // layout change shows up at bind time.
    view = finder.findRequiredView(source, R.id.video_view, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.video_view, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.step_text, "field 'step_text'");
    target.step_text = finder.castView(view, R.id.step_text, "field 'step_text'");
    view = finder.findRequiredView(source, R.id.step_tip, "field 'stepTip'");
    target.stepTip = finder.castView(view, R.id.step_tip, "field 'stepTip'");
    view = finder.findRequiredView(source, R.id.device_state_link, "field 'deviceStateLink' and method 'cameraStateLink'");
    target.deviceStateLink = finder.castView(view, R.id.device_state_link, "field 'deviceStateLink'");
    // The debouncing listener drops clicks that come too soon after an earlier one, so a quick
    // double tap is handled once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cameraStateLink();
      }
    });
    view = finder.findRequiredView(source, R.id.device_line_view, "field 'lineView'");
    target.lineView = finder.castView(view, R.id.device_line_view, "field 'lineView'");
    // This view gets a click handler but no field, which is why unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.connect_device, "method 'connectDevice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.connectDevice();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.videoView = null;
    target.step_text = null;
    target.stepTip = null;
    target.deviceStateLink = null;
    target.lineView = null;
  }
}
