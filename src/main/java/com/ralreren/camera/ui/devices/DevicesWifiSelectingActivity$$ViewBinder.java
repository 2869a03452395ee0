/*
 * Binds DevicesWifiSelectingActivity's annotated views and click handlers to the layout. bind
 * first lets the base binder run, then looks up each required view by id and casts it into the
 * matching target field. It attaches debounced click listeners that call connectWifi, selectWifi
 * and liveWifiCf. unbind reverses the field assignments after the base class clears its own.
 */
package com.ralreren.camera.ui.devices;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

public class DevicesWifiSelectingActivity$$ViewBinder<T extends DevicesWifiSelectingActivity> extends BaseActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The base class binds its own views first, so a subclass field lookup never runs against
        // a half-bound parent.
        super.bind(finder, target, source);

        View view;
        // The description string passed to findRequiredView and castView appears in the error
        // raised when the id is missing from the layout or holds a view of another type.
        view = finder.findRequiredView(source, R.id.ssid, "field 'wifiSsidEditText'");
        target.wifiSsidEditText = finder.castView(view, R.id.ssid, "field 'wifiSsidEditText'");
        view = finder.findRequiredView(source, R.id.wifi_pwd, "field 'wifiPwdEditText'");
        target.wifiPwdEditText = finder.castView(view, R.id.wifi_pwd, "field 'wifiPwdEditText'");
        view = finder.findRequiredView(source, R.id.connect_wifi, "field 'connectWifiButton' and method 'connectWifi'");
        target.connectWifiButton = finder.castView(view, R.id.connect_wifi, "field 'connectWifiButton'");
        // A DebouncingOnClickListener suppresses clicks that arrive in quick succession, so a
        // rapid double tap starts connectWifi once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.connectWifi();
            }
        });
        view = finder.findRequiredView(source, R.id.wifi_list, "field 'wifiListButton' and method 'selectWifi'");
        target.wifiListButton = finder.castView(view, R.id.wifi_list, "field 'wifiListButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.selectWifi();
            }
        });
        view = finder.findRequiredView(source, R.id.pwd_error, "field 'pwdErrortext'");
        target.pwdErrortext = finder.castView(view, R.id.pwd_error, "field 'pwdErrortext'");
        view = finder.findRequiredView(source, R.id.image, "field 'typeImageView'");
        target.typeImageView = finder.castView(view, R.id.image, "field 'typeImageView'");
        // live_wifi is bound only for its click handler and has no field, so unbind has nothing to
        // clear for it.
        view = finder.findRequiredView(source, R.id.live_wifi, "method 'liveWifiCf'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.liveWifiCf();
            }
        });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        // Nulling each bound field lets the activity stop holding references to its views once
        // unbound.
        target.wifiSsidEditText = null;
        target.wifiPwdEditText = null;
        target.connectWifiButton = null;
        target.wifiListButton = null;
        target.pwdErrortext = null;
        target.typeImageView = null;

    }
}
