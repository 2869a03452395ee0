/*
 * Binds the connection failure screen on top of the base activity's binding. After the parent
 * binds, it sets three view fields from their ids and wires the reason and reconnect views to
 * gotoConnectionReason and gotoQRCode. unbind clears the three fields, and the click listeners
 * stay on their views.
 */
package com.ralreren.camera.ui.devices;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

public class DeviceConnectionFailActivity$$ViewBinder<T extends DeviceConnectionFailActivity> extends BaseActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.reselect_wifi, "field 'reSelectWifiText'");
        target.reSelectWifiText = finder.castView(view, R.id.reselect_wifi, "field 'reSelectWifiText'");
        view = finder.findRequiredView(source, R.id.text, "field 'wifiText'");
        target.wifiText = finder.castView(view, R.id.text, "field 'wifiText'");
        view = finder.findRequiredView(source, R.id.image, "field 'typeImageView'");
        target.typeImageView = finder.castView(view, R.id.image, "field 'typeImageView'");
        // These two views are found but not stored. DebouncingOnClickListener ignores further taps
        // until the main thread has handled the first, so a quick double tap calls the method
        // once.
        view = finder.findRequiredView(source, R.id.reason, "method 'gotoConnectionReason'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.gotoConnectionReason();
            }
        });
        view = finder.findRequiredView(source, R.id.reconnect, "method 'gotoQRCode'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.gotoQRCode();
            }
        });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.reSelectWifiText = null;
        target.wifiText = null;
        target.typeImageView = null;
    }
}
