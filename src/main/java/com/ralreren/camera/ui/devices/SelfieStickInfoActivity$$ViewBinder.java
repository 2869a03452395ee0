/*
 * Wires the selfie-stick info screen's views onto SelfieStickInfoActivity. bind lets the parent
 * binder run first, then finds each required view in the source and stores it in the target field
 * of the same name. It also attaches debounced click handlers that call checkUpDate and
 * startUpdate. unbind reverses this by clearing every field after the parent has cleared its own,
 * so the fields hold views only between bind and unbind.
 */
package com.ralreren.camera.ui.devices;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

/**
 * The type bound T lets one binder serve SelfieStickInfoActivity and any subclass. Extending the
 * base binder keeps the base activity's own views bound as well.
 */
public class SelfieStickInfoActivity$$ViewBinder<T extends SelfieStickInfoActivity> extends BaseActivity$$ViewBinder<T>{


    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Parent binding runs first, so fields declared by the base activity are set before this
        // class fills its own.
        super.bind(finder, target, source);

        View view;
        // findRequiredView fails with this description if the id is absent, so every view listed
        // here must exist in the inflated layout. The same view instance is then reused for the
        // field cast and for the click listener.
        view = (View) finder.findRequiredView(source, R.id.tv_check_out_update, "field 'tv_check_out_update' and method 'checkUpDate'");
        target.tv_check_out_update = finder.castView(view, R.id.tv_check_out_update, "field 'tv_check_out_update'");
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled, so one tap triggers checkUpDate once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.checkUpDate();
            }
        });

        // castView checks the found view against the field's declared type, which is why each call
        // passes the id and description a second time.
        target.tv_bluetooth_device_version = finder.castView((View) finder.findRequiredView(
                source, R.id.tv_bluetooth_device_version, "field 'tv_bluetooth_device_version'"), R.id.tv_bluetooth_device_version, "field 'tv_bluetooth_device_version'");
        target.tv_bluetooth_device_mac = finder.castView((View) finder.findRequiredView(
                source, R.id.tv_bluetooth_device_mac, "field 'tv_bluetooth_device_mac'"), R.id.tv_bluetooth_device_mac, "field 'tv_bluetooth_device_mac'");
        target.tv_bluetooth_name = finder.castView((View) finder.findRequiredView(
                source, R.id.tv_bluetooth_name, "field 'tv_bluetooth_name'"), R.id.tv_bluetooth_name, "field 'tv_bluetooth_name'");
        target.tv_update_notice = finder.castView((View) finder.findRequiredView(
                source, R.id.tv_update_notice, "field 'tv_update_notice'"), R.id.tv_update_notice, "field 'tv_update_notice'");
        target.rl_content = finder.castView((View) finder.findRequiredView(
                source, R.id.rl_content, "field 'rl_content'"), R.id.rl_content, "field 'rl_content'");
        target.rl_content1 = finder.castView((View) finder.findRequiredView(
                source, R.id.rl_content1, "field 'rl_content1'"), R.id.rl_content1, "field 'rl_content1'");
        target.layout_selfie_stick_update = finder.castView((View) finder.findRequiredView(
                source, R.id.layout_selfie_stick_update, "field 'layout_selfie_stick_update'"), R.id.layout_selfie_stick_update, "field 'layout_selfie_stick_update'");
        target.layout_selfie_stick_update_success = finder.castView((View) finder.findRequiredView(
                source, R.id.layout_selfie_stick_update_success, "field 'layout_selfie_stick_update_success'"), R.id.layout_selfie_stick_update_success, "field 'layout_selfie_stick_update_success'");
        target.iv_selfie_stick_animation = finder.castView((View) finder.findRequiredView(
                source, R.id.iv_selfie_stick_animation, "field 'iv_selfie_stick_animation'"), R.id.iv_selfie_stick_animation, "field 'iv_selfie_stick_animation'");
        target.tv_update_dec = finder.castView((View) finder.findRequiredView(
                source, R.id.tv_update_dec, "field 'tv_update_dec'"), R.id.tv_update_dec, "field 'tv_update_dec'");
        // Same pattern as the first view: tv_update_now is both stored and made to call
        // startUpdate, which begins the update flow.
        view = (View) finder.findRequiredView(source, R.id.tv_update_now, "field 'tv_update_now' and method 'startUpdate'");
        target.tv_update_now = finder.castView(view, R.id.tv_update_now, "field 'tv_update_now'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.startUpdate();
            }
        });
        target.iv_success = finder.castView((View) finder.findRequiredView(
                source, R.id.iv_success, "field 'iv_success'"), R.id.iv_success, "field 'iv_success'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        // The fields cleared here are the same set bind filled. After unbind every one is null, so
        // any later code that dereferences them would fail.
        target.tv_check_out_update = null;
        target.tv_bluetooth_device_version = null;
        target.tv_bluetooth_device_mac = null;
        target.tv_bluetooth_name = null;
        target.tv_update_notice = null;
        target.rl_content = null;
        target.rl_content1 = null;
        target.layout_selfie_stick_update = null;
        target.layout_selfie_stick_update_success = null;
        target.iv_selfie_stick_animation = null;
        target.tv_update_dec = null;
        target.tv_update_now = null;
        target.iv_success = null;

    }
}
