/*
 * Wires a CameraControlFragmentV2's layout into its fields and click handlers. bind looks up each
 * view id in the source, stores the view in the target's field (cast where the field is narrower
 * than View) and attaches debounced click listeners that forward to the fragment's handler
 * methods. unbind nulls those same fields. Required lookups name the field and method they feed.
 * The quick-setting views and the preview container are optional, and their listeners are attached
 * only when the view was found. bind must run before the fragment touches any bound field; after
 * unbind those fields are null again.
 */
package com.ralreren.camera.ui.camera;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

/**
 * Generic over T so any subclass of the fragment binds through the same code. It writes the
 * target's package-visible fields and calls its handler methods directly, so those members must
 * keep the names and types used here.
 */
public class CameraControlFragmentV2$$ViewBinder<T extends CameraControlFragmentV2> implements ButterKnife.ViewBinder<T> {
  /**
   * One local view is reused for every lookup. Each listener closes over the final target rather
   * than over view, so reassigning view for the next lookup does not change what an earlier
   * listener calls.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the click method. It is used in the failure
    // ButterKnife raises when the inflated layout lacks this required id.
    view = finder.findRequiredView(source, R.id.camera_control_v2_settings, "field 'camera_control_v2_settings' and method 'settings'");
    // castView narrows the found View to the field's declared type, here an ImageView.
    target.camera_control_v2_settings = finder.castView(view, R.id.camera_control_v2_settings, "field 'camera_control_v2_settings'");
    // The debouncing listener drops clicks that arrive in quick succession, shared across all
    // debounced views, before forwarding the tap to settings.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.settings();
      }
    });
    // videoView starts out as the bound preview. The fragment later replaces this field with
    // preview views it builds itself, and unbind clears whichever one is current.
    view = finder.findRequiredView(source, R.id.camera_control_v2_videoview, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.camera_control_v2_videoview, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.camera_control_v2_videotime, "field 'recordView'");
    target.recordView = finder.castView(view, R.id.camera_control_v2_videotime, "field 'recordView'");
    // The gallery thumbnail is both a field, which the fragment loads images into, and a click
    // target that opens the file list.
    view = finder.findRequiredView(source, R.id.camera_control_v2_gallery, "field 'cameraControlV2Gallery' and method 'gallery'");
    target.cameraControlV2Gallery = finder.castView(view, R.id.camera_control_v2_gallery, "field 'cameraControlV2Gallery'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.gallery();
      }
    });
    // caputre is declared as a plain View, so no cast is needed. All four mode buttons forward the
    // clicked view to operationSelect, which tells them apart by id.
    view = finder.findRequiredView(source, R.id.camera_control_v2_capture, "field 'caputre' and method 'operationSelect'");
    target.caputre = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.operationSelect(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_control_v2_record, "field 'record' and method 'operationSelect'");
    target.record = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.operationSelect(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_control_v2_fastcapture, "field 'fastcaputre' and method 'operationSelect'");
    target.fastcaputre = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.operationSelect(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_control_v2_timercapture, "field 'timercaputre' and method 'operationSelect'");
    target.timercaputre = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.operationSelect(p0);
      }
    });
    // The operator button forwards to operate, which acts on the fragment's current mode rather
    // than on the view that was clicked.
    view = finder.findRequiredView(source, R.id.camera_control_v2_operator, "field 'operator' and method 'operate'");
    target.operator = finder.castView(view, R.id.camera_control_v2_operator, "field 'operator'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.operate();
      }
    });
    // The quick-settings panel has no listener of its own. captureSettings shows and hides it in
    // response to the iv_quick_setting button bound below.
    view = finder.findRequiredView(source, R.id.camera_control_v2_capture_settingview, "field 'captureSettingView'");
    target.captureSettingView = view;
    view = finder.findRequiredView(source, R.id.camera_control_v2_info, "field 'info'");
    target.info = finder.castView(view, R.id.camera_control_v2_info, "field 'info'");
    view = finder.findRequiredView(source, R.id.camera_control_v2_battery_text, "field 'batteryText'");
    target.batteryText = finder.castView(view, R.id.camera_control_v2_battery_text, "field 'batteryText'");
    view = finder.findRequiredView(source, R.id.camera_control_v2_battery, "field 'batteryImage'");
    target.batteryImage = finder.castView(view, R.id.camera_control_v2_battery, "field 'batteryImage'");
    view = finder.findRequiredView(source, R.id.camera_control_v2_prepare, "field 'prepareView'");
    target.prepareView = finder.castView(view, R.id.camera_control_v2_prepare, "field 'prepareView'");
    // toast is a TextView in the layout, not an Android Toast; the fragment shows it, hides it and
    // schedules its hiding itself.
    view = finder.findRequiredView(source, R.id.toast, "field 'toast'");
    target.toast = finder.castView(view, R.id.toast, "field 'toast'");
    view = finder.findRequiredView(source, R.id.camera_control_v2_capture_setting, "field 'iv_quick_setting' and method 'captureSettings'");
    target.iv_quick_setting = finder.castView(view, R.id.camera_control_v2_capture_setting, "field 'iv_quick_setting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.captureSettings();
      }
    });
    // Optional lookups pass no description and may return null when the layout lacks the id. The
    // matching fragment fields are marked @Nullable for that reason.
    view = finder.findOptionalView(source, R.id.camera_control_v2_capture_quick_setting, null);
    target.capture_quick_setting = finder.castView(view, R.id.camera_control_v2_capture_quick_setting, "field 'capture_quick_setting'");
    view = finder.findOptionalView(source, R.id.camera_control_v2_video_quick_setting, null);
    target.video_quick_setting = finder.castView(view, R.id.camera_control_v2_video_quick_setting, "field 'video_quick_setting'");
    view = finder.findOptionalView(source, R.id.camera_control_v2_timercapture_quick_setting, null);
    target.timercapture_quick_setting = finder.castView(view, R.id.camera_control_v2_timercapture_quick_setting, "field 'timercapture_quick_setting'");
    view = finder.findOptionalView(source, R.id.camera_control_v2_capture_quick_setting_3200, null);
    target.capture_quick_3200 = finder.castView(view, R.id.camera_control_v2_capture_quick_setting_3200, "field 'capture_quick_3200'");
    // The listener is attached only when the optional view exists. The three size items share one
    // handler, which picks the photo size from the clicked id.
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onCaptureQuickItemSelected(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.camera_control_v2_capture_quick_setting_4000, null);
    target.capture_quick_4000 = finder.castView(view, R.id.camera_control_v2_capture_quick_setting_4000, "field 'capture_quick_4000'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onCaptureQuickItemSelected(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.camera_control_v2_capture_quick_setting_4608, null);
    target.capture_quick_4608 = finder.castView(view, R.id.camera_control_v2_capture_quick_setting_4608, "field 'capture_quick_4608'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onCaptureQuickItemSelected(p0);
        }
      });
    }
    // The resolution and fps rows get no listeners here. The fragment fills them with items at
    // runtime and sets a listener on each item.
    view = finder.findOptionalView(source, R.id.camera_control_v2_video_quick_resolution, null);
    target.video_quick_resolutions = finder.castView(view, R.id.camera_control_v2_video_quick_resolution, "field 'video_quick_resolutions'");
    view = finder.findOptionalView(source, R.id.camera_control_v2_video_quick_fps, null);
    target.video_quick_fps = finder.castView(view, R.id.camera_control_v2_video_quick_fps, "field 'video_quick_fps'");
    view = finder.findOptionalView(source, R.id.camera_control_v2_timercapture_quick_setting_3, null);
    target.timercapture_quick_setting_3 = finder.castView(view, R.id.camera_control_v2_timercapture_quick_setting_3, "field 'timercapture_quick_setting_3'");
    // The timer items likewise share onTimercaptureQuickItemSelected, attached only to those items
    // present in the layout.
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onTimercaptureQuickItemSelected(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.camera_control_v2_timercapture_quick_setting_5, null);
    target.timercapture_quick_setting_5 = finder.castView(view, R.id.camera_control_v2_timercapture_quick_setting_5, "field 'timercapture_quick_setting_5'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onTimercaptureQuickItemSelected(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.camera_control_v2_timercapture_quick_setting_10, null);
    target.timercapture_quick_setting_10 = finder.castView(view, R.id.camera_control_v2_timercapture_quick_setting_10, "field 'timercapture_quick_setting_10'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onTimercaptureQuickItemSelected(p0);
        }
      });
    }
    // Optional container; replacePreviewView checks it for null before swapping the preview in.
    view = finder.findOptionalView(source, R.id.camera_preview_container, null);
    target.camera_preview_container = finder.castView(view, R.id.camera_preview_container, "field 'camera_preview_container'");
    // close and fullscreen have no field. The view is still required, but it is looked up only to
    // attach its listener.
    view = finder.findRequiredView(source, R.id.camera_control_v2_close, "method 'close'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.close();
      }
    });
    view = finder.findRequiredView(source, R.id.camera_control_fullscreen, "method 'fullscreen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.fullscreen();
      }
    });
    // Both strings are read from the source's resources once per bind. unbind leaves them set.
    Resources res = finder.getContext(source).getResources();
    target.strPrepare = res.getString(R.string.camera_preview_prepare);
    target.strError = res.getString(R.string.camera_preview_error);
  }

  /**
   * Clears every view field that bind assigned, so the fragment holds no views once its layout is
   * gone. The listeners stay on the views themselves, and the two string fields keep their values.
   */
  @Override public void unbind(T target) {
    target.camera_control_v2_settings = null;
    target.videoView = null;
    target.recordView = null;
    target.cameraControlV2Gallery = null;
    target.caputre = null;
    target.record = null;
    target.fastcaputre = null;
    target.timercaputre = null;
    target.operator = null;
    target.captureSettingView = null;
    target.info = null;
    target.batteryText = null;
    target.batteryImage = null;
    target.prepareView = null;
    target.toast = null;
    target.iv_quick_setting = null;
    target.capture_quick_setting = null;
    target.video_quick_setting = null;
    target.timercapture_quick_setting = null;
    target.capture_quick_3200 = null;
    target.capture_quick_4000 = null;
    target.capture_quick_4608 = null;
    target.video_quick_resolutions = null;
    target.video_quick_fps = null;
    target.timercapture_quick_setting_3 = null;
    target.timercapture_quick_setting_5 = null;
    target.timercapture_quick_setting_10 = null;
    target.camera_preview_container = null;
  }
}
