/*
 * Connects the settings screen's layout to CameraParamsSettingActivity. bind looks up each
 * required view in the source and stores the display views in the activity's fields. It also
 * attaches listeners that pass checkbox changes and row taps to the activity's handler methods.
 * unbind later clears those fields again. The base binder runs first in both calls, so fields
 * declared by the parent activity are handled before these ones.
 */
package com.ralreren.camera.ui.camera;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

/**
 * Typed to the activity subclass so the binder can write its package-private fields and call its
 * handler methods directly.
 */
public class CameraParamsSettingActivity$$ViewBinder<T extends CameraParamsSettingActivity> extends BaseActivity$$ViewBinder<T> {
  /**
   * Every lookup goes through the finder against source. The quoted description names the field or
   * method that needed the view, and is what a failed lookup reports.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Parent bindings are applied before any of this class's fields, so the base activity's views
    // are already set when these are assigned.
    super.bind(finder, target, source);

    // Holds each looked-up view only until the next cast or listener assignment.
    View view;
    // findRequiredView fails instead of returning null when the id is absent from the layout, so
    // every binding below assumes the layout defines all these ids.
    view = finder.findRequiredView(source, R.id.video_resolution_value, "field 'videoResolutionValue'");
    // castView converts the found view to the declared field type, which is a TextView for this
    // field.
    target.videoResolutionValue = finder.castView(view, R.id.video_resolution_value, "field 'videoResolutionValue'");
    view = finder.findRequiredView(source, R.id.viewangle_value, "field 'videoViewAngleValue'");
    target.videoViewAngleValue = finder.castView(view, R.id.viewangle_value, "field 'videoViewAngleValue'");
    view = finder.findRequiredView(source, R.id.preview_quality_value, "field 'videoPreviewQualityValue'");
    target.videoPreviewQualityValue = finder.castView(view, R.id.preview_quality_value, "field 'videoPreviewQualityValue'");
    view = finder.findRequiredView(source, R.id.photo_resolution_value, "field 'photoResolutionValue'");
    target.photoResolutionValue = finder.castView(view, R.id.photo_resolution_value, "field 'photoResolutionValue'");
    view = finder.findRequiredView(source, R.id.fast_shoot_value, "field 'fastShootValue'");
    target.fastShootValue = finder.castView(view, R.id.fast_shoot_value, "field 'fastShootValue'");
    view = finder.findRequiredView(source, R.id.continus_shoot_value, "field 'continusShootValue'");
    target.continusShootValue = finder.castView(view, R.id.continus_shoot_value, "field 'continusShootValue'");
    view = finder.findRequiredView(source, R.id.timer_shoot_value, "field 'timerShootValue'");
    target.timerShootValue = finder.castView(view, R.id.timer_shoot_value, "field 'timerShootValue'");
    // This view is both a field and a listener target, which is why its description names both the
    // field and the method.
    view = finder.findRequiredView(source, R.id.video_cover_value, "field 'videoCoverValue' and method 'videoCoverChanged'");
    target.videoCoverValue = finder.castView(view, R.id.video_cover_value, "field 'videoCoverValue'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        // Only the new checked state is passed on. The button argument is ignored because the
        // target already holds this view in a field.
        @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.videoCoverChanged(p1);
        }
      });
    // Uses the same pattern as the loop checkbox: the view is stored in a field, then checked
    // changes are forwarded as a boolean to imageRotateChanged.
    view = finder.findRequiredView(source, R.id.image_rotate_value, "field 'imageRotateValue' and method 'imageRotateChanged'");
    target.imageRotateValue = finder.castView(view, R.id.image_rotate_value, "field 'imageRotateValue'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.imageRotateChanged(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.tip_sound_value, "field 'tipSoundValue'");
    target.tipSoundValue = finder.castView(view, R.id.tip_sound_value, "field 'tipSoundValue'");
    view = finder.findRequiredView(source, R.id.stat_light_value, "field 'statLightValue'");
    target.statLightValue = finder.castView(view, R.id.stat_light_value, "field 'statLightValue'");
    view = finder.findRequiredView(source, R.id.show_lyric_value, "field 'showLyricValue'");
    target.showLyricValue = finder.castView(view, R.id.show_lyric_value, "field 'showLyricValue'");
    view = finder.findRequiredView(source, R.id.output_format_value, "field 'outputFormatValue'");
    target.outputFormatValue = finder.castView(view, R.id.output_format_value, "field 'outputFormatValue'");
    view = finder.findRequiredView(source, R.id.dv_language_value, "field 'dvLanValue'");
    target.dvLanValue = finder.castView(view, R.id.dv_language_value, "field 'dvLanValue'");
    // The model and firmware views are display-only, so no listener is attached to them.
    view = finder.findRequiredView(source, R.id.model_value, "field 'modeValue'");
    target.modeValue = finder.castView(view, R.id.model_value, "field 'modeValue'");
    view = finder.findRequiredView(source, R.id.firemware_value, "field 'firmwareValue'");
    target.firmwareValue = finder.castView(view, R.id.firemware_value, "field 'firmwareValue'");
    // From here the row containers are looked up only for their click handlers and get no field.
    // Their ids differ from the value views above, so tapping anywhere on a row, not just its
    // value, runs the handler.
    view = finder.findRequiredView(source, R.id.video_resolution, "method 'clickVideoResolution'");
    // DebouncingOnClickListener sends clicks to doClick and drops a further tap that arrives
    // before the previous one has been handled. This keeps a quick double tap from opening two
    // option screens or sending two commands.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // The clicked view is not passed on, because each row maps to one handler that takes no
          // arguments.
          target.clickVideoResolution();
        }
      });
    view = finder.findRequiredView(source, R.id.video_viewangle, "method 'clickVideoViewAngle'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickVideoViewAngle();
        }
      });
    view = finder.findRequiredView(source, R.id.video_preview_quality, "method 'clickVideoPreviewQuality'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickVideoPreviewQuality();
        }
      });
    view = finder.findRequiredView(source, R.id.photo_resolution, "method 'clickPhotoResolution'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickPhotoResolution();
        }
      });
    view = finder.findRequiredView(source, R.id.fast_shoot, "method 'clickFastShoot'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickFastShoot();
        }
      });
    view = finder.findRequiredView(source, R.id.continus_shoot, "method 'clickContinusShoot'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickContinusShoot();
        }
      });
    view = finder.findRequiredView(source, R.id.timer_shoot, "method 'clickTimerShoot'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickTimerShoot();
        }
      });
    view = finder.findRequiredView(source, R.id.tip_sound, "method 'clickTipSound'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickTipSound();
        }
      });
    view = finder.findRequiredView(source, R.id.stat_light, "method 'clickStatLight'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickStatLight();
        }
      });
    view = finder.findRequiredView(source, R.id.show_lyric, "method 'clickShowLyric'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickShowLyric();
        }
      });
    view = finder.findRequiredView(source, R.id.output_format, "method 'clickOutputFormat'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickOutputFormat();
        }
      });
    view = finder.findRequiredView(source, R.id.dv_language, "method 'clickDvLanguage'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickDvLanguage();
        }
      });
    // The format, recovery and Wi-Fi rows also only trigger handlers. Format and recovery ask for
    // confirmation inside the activity before anything is sent.
    view = finder.findRequiredView(source, R.id.setting_format, "method 'clickFormat'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickFormat();
        }
      });
    view = finder.findRequiredView(source, R.id.setting_recovery, "method 'clickRecovery'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickRecovery();
        }
      });
    view = finder.findRequiredView(source, R.id.setting_wifi, "method 'clickWifiSetting'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickWifiSetting();
        }
      });
  }

  /**
   * Drops the view references set in bind so the activity no longer holds its views. Listeners
   * that bind attached to the views are not removed here.
   */
  @Override public void unbind(T target) {
    // The parent's fields are cleared first, matching the order used in bind.
    super.unbind(target);

    // Only the sixteen fields assigned in bind are cleared, since the click-only rows were never
    // stored.
    target.videoResolutionValue = null;
    target.videoViewAngleValue = null;
    target.videoPreviewQualityValue = null;
    target.photoResolutionValue = null;
    target.fastShootValue = null;
    target.continusShootValue = null;
    target.timerShootValue = null;
    target.videoCoverValue = null;
    target.imageRotateValue = null;
    target.tipSoundValue = null;
    target.statLightValue = null;
    target.showLyricValue = null;
    target.outputFormatValue = null;
    target.dvLanValue = null;
    target.modeValue = null;
    target.firmwareValue = null;
  }
}
