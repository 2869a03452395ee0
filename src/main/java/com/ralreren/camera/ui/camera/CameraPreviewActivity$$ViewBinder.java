/*
 * ButterKnife view binder for the camera preview screen. bind() first lets the base binder attach
 * its own views, then finds each required view by resource ID, casts it into the matching public
 * field of the target, and wires debounced click listeners that forward to clickShoot, clickBrowse
 * and clickSetting. unbind() reverses only the field assignments, so it must be given the same
 * target that bind() filled.
 */
package com.ralreren.camera.ui.camera;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

import io.vov.vitamio.widget.VideoView;

public class CameraPreviewActivity$$ViewBinder<T extends CameraPreviewActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Calling the base binder first fills the inherited fields before any subclass field is
    // touched.
    super.bind(finder, target, source);

    View view;
    // The description string is what the finder reports if the view is absent from the layout or
    // cannot be cast.
    view = finder.findRequiredView(source, R.id.video_player, "field 'videoView'");
    target.videoView = (VideoView) finder.castView(view, R.id.video_player, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.tab_container, "field 'tabContainer'");
    target.tabContainer = (ViewGroup) finder.castView(view, R.id.tab_container, "field 'tabContainer'");
    // One lookup serves both the field and the click handler, so the same view gets assigned and
    // receives the listener.
    view = finder.findRequiredView(source, R.id.shoot, "field 'shootImageView' and method 'clickShoot'");
    target.shootImageView = (ImageView) finder.castView(view, R.id.shoot, "field 'shootImageView'");
    // The debouncing listener drops repeated taps that arrive in quick succession, so one rapid
    // double tap does not send two shoot commands.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickShoot();
      }
    });
    view = finder.findRequiredView(source, R.id.resolution_value, "field 'resolutionView'");
    target.resolutionView = (TextView) finder.castView(view, R.id.resolution_value, "field 'resolutionView'");
    view = finder.findRequiredView(source, R.id.capcity_label, "field 'capacityLabelView'");
    target.capacityLabelView = (TextView) finder.castView(view, R.id.capcity_label, "field 'capacityLabelView'");
    view = finder.findRequiredView(source, R.id.capcity_value, "field 'capacityView'");
    target.capacityView = (TextView) finder.castView(view, R.id.capcity_value, "field 'capacityView'");
    view = finder.findRequiredView(source, R.id.record_time, "field 'recordView'");
    target.recordView = (TextView) finder.castView(view, R.id.record_time, "field 'recordView'");
    view = finder.findRequiredView(source, R.id.timer, "field 'timerView'");
    target.timerView = (TextView) finder.castView(view, R.id.timer, "field 'timerView'");
    // Browse and setting are bound only as click targets; the activity keeps no field for them.
    view = finder.findRequiredView(source, R.id.browse, "method 'clickBrowse'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickBrowse();
      }
    });
    view = finder.findRequiredView(source, R.id.setting, "method 'clickSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickSetting();
      }
    });
  }

  /**
   * Only fields are cleared here; the click listeners stay attached to the views, which still hold
   * references to the target.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.videoView = null;
    target.tabContainer = null;
    target.shootImageView = null;
    target.resolutionView = null;
    target.capacityLabelView = null;
    target.capacityView = null;
    target.recordView = null;
    target.timerView = null;
  }
}
