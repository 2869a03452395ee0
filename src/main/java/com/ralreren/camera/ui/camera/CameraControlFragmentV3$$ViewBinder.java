/*
 * Binds the views and click handlers declared on CameraControlFragmentV3 to its inflated layout
 * and clears them again. bind finds each view by id, casts it to the field's type and stores it,
 * attaches debounced click listeners that call the fragment's handler methods, and reads three
 * strings from resources. unbind nulls every view field so the fragment keeps no views; the
 * strings are left in place.
 */
package com.ralreren.camera.ui.camera;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class CameraControlFragmentV3$$ViewBinder<T extends CameraControlFragmentV3> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root being searched; finder hides whether that is a view, an activity or a
   * dialog, and supplies the context used for resources.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Required lookups throw when the id is absent, and the quoted description names the field and
    // method in that error message.
    view = finder.findRequiredView(source, R.id.camera_control_v3_settings, "field 'camera_control_v3_settings' and method 'settings'");
    target.camera_control_v3_settings = finder.castView(view, R.id.camera_control_v3_settings, "field 'camera_control_v3_settings'");
    // Debounced listener: a tap arriving while an earlier one is still being handled is dropped,
    // so settings does not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.settings();
      }
    });
    // Views without a click method are looked up and cast in one step.
    target.recordView = finder.castView(finder.findRequiredView(source, R.id.camera_control_v3_videotime, "field 'recordView'"), R.id.camera_control_v3_videotime, "field 'recordView'");
    view = finder.findRequiredView(source, R.id.camera_control_v3_gallery, "field 'cameraControlv3Gallery' and method 'gallery'");
    target.cameraControlv3Gallery = finder.castView(view, R.id.camera_control_v3_gallery, "field 'cameraControlv3Gallery'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.gallery();
      }
    });
    view = finder.findRequiredView(source, R.id.camera_control_v3_close, "field 'iv_back' and method 'close'");
    target.iv_back = finder.castView(view, R.id.camera_control_v3_close, "field 'iv_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.close();
      }
    });
    target.batteryImage = finder.castView(finder.findRequiredView(source, R.id.camera_control_v3_battery, "field 'batteryImage'"), R.id.camera_control_v3_battery, "field 'batteryImage'");
    target.prepareView = finder.castView(finder.findRequiredView(source, R.id.camera_control_v3_prepare, "field 'prepareView'"), R.id.camera_control_v3_prepare, "field 'prepareView'");
    target.toast = finder.castView(finder.findRequiredView(source, R.id.toast, "field 'toast'"), R.id.toast, "field 'toast'");
    view = finder.findRequiredView(source, R.id.camera_control_v3_operator, "field 'operator' and method 'CameraOperactor'");
    target.operator = finder.castView(view, R.id.camera_control_v3_operator, "field 'operator'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.CameraOperactor();
      }
    });
    target.videoView = finder.castView(finder.findRequiredView(source, R.id.camera_control_v3_videoview, "field 'videoView'"), R.id.camera_control_v3_videoview, "field 'videoView'");
    target.camera_mode = finder.castView(finder.findRequiredView(source, R.id.camera_mode, "field 'camera_mode'"), R.id.camera_mode, "field 'camera_mode'");
    // The only optional view: when the layout lacks it the field becomes null, and code using it
    // must check for that.
    target.camera_preview_container = finder.castView(finder.findOptionalView(source, R.id.camera_preview_container, null), R.id.camera_preview_container, "field 'camera_preview_container'");
    target.cameraParamSelector = finder.castView(finder.findRequiredView(source, R.id.camera_param_info, "field 'cameraParamSelector'"), R.id.camera_param_info, "field 'cameraParamSelector'");
    target.cameraFpsSelector = finder.castView(finder.findRequiredView(source, R.id.camera_param_fps, "field 'cameraFpsSelector'"), R.id.camera_param_fps, "field 'cameraFpsSelector'");
    target.tvTimer = finder.castView(finder.findRequiredView(source, R.id.take_photo_timer, "field 'tvTimer'"), R.id.take_photo_timer, "field 'tvTimer'");
    target.cameraParamContioner = finder.castView(finder.findRequiredView(source, R.id.layout1, "field 'cameraParamContioner'"), R.id.layout1, "field 'cameraParamContioner'");
    target.container = finder.castView(finder.findRequiredView(source, R.id.container, "field 'container'"), R.id.container, "field 'container'");
    // This view only gets a listener and is not kept in a field, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.camera_control_fullscreen, "method 'fullscreen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.fullscreen();
      }
    });
    // The strings are resolved once, with the configuration in effect at bind time.
    Resources res = finder.getContext(source).getResources();
    target.strPrepare = res.getString(R.string.camera_preview_prepare);
    target.strError = res.getString(R.string.camera_preview_error);
    target.str720P = res.getString(R.string.camera_preview_720p_tip);
  }

  /**
   * Only view fields are reset; the three strings keep their values.
   */
  @Override public void unbind(T target) {
    target.camera_control_v3_settings = null;
    target.recordView = null;
    target.cameraControlv3Gallery = null;
    target.iv_back = null;
    target.batteryImage = null;
    target.prepareView = null;
    target.toast = null;
    target.operator = null;
    target.videoView = null;
    target.camera_mode = null;
    target.camera_preview_container = null;
    target.cameraParamSelector = null;
    target.cameraFpsSelector = null;
    target.tvTimer = null;
    target.cameraParamContioner = null;
    target.container = null;
  }
}
