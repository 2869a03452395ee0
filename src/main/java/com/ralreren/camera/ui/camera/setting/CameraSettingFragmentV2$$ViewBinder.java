/*
 * Connects CameraSettingFragmentV2's layout to the fragment. bind finds each required view by id,
 * casts it into the matching fragment field, and attaches check-change or click listeners that
 * call the fragment's no-argument handlers. It also loads two string resources. The listeners drop
 * the event arguments, so the handlers must read checkbox state or stored camera values
 * themselves. bind must run before any handler can fire, because the handlers use these fields.
 * unbind later clears the view fields; the listeners stay attached to the views.
 */
package com.ralreren.camera.ui.camera.setting;

import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

/**
 * T is bounded by CameraSettingFragmentV2 so bind can assign the fragment's package-level fields
 * and call its handlers without casting.
 */
public class CameraSettingFragmentV2$$ViewBinder<T extends CameraSettingFragmentV2> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // One lookup serves both the field cast and the listener, so a view that has a field and a
        // handler is searched only once.
        view = finder.findRequiredView(source, R.id.camera_setting_v2_cover, "field 'cameraSettingV2Cover' and method 'converChanged'");
        target.cameraSettingV2Cover = finder.castView(view, R.id.camera_setting_v2_cover, "field 'cameraSettingV2Cover'");
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.converChanged();
            }
        });
        view = finder.findRequiredView(source, R.id.camera_setting_v2_auto_turn, "field 'cameraSettingV2AutoTurn' and method 'autoTurnChanged'");
        target.cameraSettingV2AutoTurn = finder.castView(view, R.id.camera_setting_v2_auto_turn, "field 'cameraSettingV2AutoTurn'");
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.autoTurnChanged();
            }
        });
        view = finder.findRequiredView(source, R.id.camera_setting_v2_turn_180, "field 'cameraSettingV2Turn180' and method 'turn180Changed'");
        target.cameraSettingV2Turn180 = finder.castView(view, R.id.camera_setting_v2_turn_180, "field 'cameraSettingV2Turn180'");
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.turn180Changed();
            }
        });
        view = finder.findRequiredView(source, R.id.camera_setting_v2_prompt_tone, "field 'cameraSettingV2PromptTone' and method 'promptToneChanged'");
        target.cameraSettingV2PromptTone = finder.castView(view, R.id.camera_setting_v2_prompt_tone, "field 'cameraSettingV2PromptTone'");
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.promptToneChanged();
            }
        });
        view = finder.findRequiredView(source, R.id.camera_setting_v2_wifi_setting, "field 'cameraSettingV2WifiSetting' and method 'wifiSetting'");
        target.cameraSettingV2WifiSetting = finder.castView(view, R.id.camera_setting_v2_wifi_setting, "field 'cameraSettingV2WifiSetting'");
        // DebouncingOnClickListener filters rapid repeated clicks, so a quick double tap opens the
        // Wi-Fi screen only once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.wifiSetting();
                    }
                }
        );
        // These views are only displayed or toggled in visibility, so they get a field but no
        // listener.
        target.cameraSettingV2SyncTime = finder.castView((View) finder.findRequiredView(source, R.id.camera_setting_v2_sync_time, "field 'cameraSettingV2SyncTime'"), R.id.camera_setting_v2_sync_time, "field 'cameraSettingV2SyncTime'");
        target.cameraSettingV2CameraType = finder.castView((View) finder.findRequiredView(source, R.id.camera_setting_v2_camera_type, "field 'cameraSettingV2CameraType'"), R.id.camera_setting_v2_camera_type, "field 'cameraSettingV2CameraType'");
        target.cameraSettingV2CameraVersion = finder.castView((View) finder.findRequiredView(source, R.id.camera_setting_v2_camera_version, "field 'cameraSettingV2CameraVersion'"), R.id.camera_setting_v2_camera_version, "field 'cameraSettingV2CameraVersion'");
        target.cameraAutoLayout = finder.castView((View) finder.findRequiredView(source, R.id.camera_setting_v2_auto_layout, "field 'cameraAutoLayout'"), R.id.camera_setting_v2_auto_layout, "field 'cameraAutoLayout'");
        target.cameraName = finder.castView((View) finder.findRequiredView(source, R.id.camera_name, "field 'cameraName'"), R.id.camera_name, "field 'cameraName'");
        // The view id and the field name differ here; the fragment uses this text as the clickable
        // reboot tip.
        target.camera_reboot_tip = finder.castView((View) finder.findRequiredView(source, R.id.camera_reboot_wifi, "field 'camera_reboot_tip'"), R.id.camera_reboot_wifi, "field 'camera_reboot_tip'");
        // The video-standard row is both kept as a field and made clickable, opening the standard
        // picker.
        view = finder.findRequiredView(source, R.id.camera_setting_v3_video_standard, "field 'cameraVideoStandard' and method 'setCameraVideoStandard'");
        target.cameraVideoStandard = finder.castView(view, R.id.camera_setting_v3_video_standard, "field 'cameraVideoStandard'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.setCameraVideoStandard();
                    }
                }
        );
        target.cameraVideoStandardText = finder.castView((View) finder.findRequiredView(source, R.id.camera_setting_v3_video_standard_text, "field 'cameraVideoStandardText'"), R.id.camera_setting_v3_video_standard_text, "field 'cameraVideoStandardText'");
        // The rename, update, format, reset and sync-time rows need only a click handler, so the
        // view itself is not stored.
        view = finder.findRequiredView(source, R.id.camera_setting_rename, "method 'changeName'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.changeName();
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.camera_setting_v2_update, "method 'update'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.update();
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.camera_setting_v2_format, "method 'format'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.format();
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.camera_setting_v2_reset, "method 'reset'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.reset();
                    }
                }
        );
        // Taps on the sync-time row go to its enclosing layout, not to the cameraSettingV2SyncTime
        // text bound earlier.
        view = finder.findRequiredView(source, R.id.camera_setting_v2_sync_time_layout, "method 'syncTime'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.syncTime();
                    }
                }
        );
        // The strings come from the context of source, so they follow the current locale at bind
        // time; showRebootTip later searches one inside the other.
        Resources res = finder.getContext(source).getResources();
        target.str_reboot_tip = res.getString(R.string.camera_reboot_tip);
        target.str_reboot = res.getString(R.string.camera_reboot);
    }

    @Override
    public void unbind(T target) {
        target.cameraSettingV2Cover = null;
        target.cameraSettingV2AutoTurn = null;
        target.cameraSettingV2Turn180 = null;
        target.cameraSettingV2PromptTone = null;
        target.cameraSettingV2WifiSetting = null;
        target.cameraSettingV2SyncTime = null;
        target.cameraSettingV2CameraType = null;
        target.cameraSettingV2CameraVersion = null;
        target.cameraAutoLayout = null;
        target.cameraName = null;
        target.camera_reboot_tip = null;
        target.cameraVideoStandard = null;
        target.cameraVideoStandardText = null;
    }
}
