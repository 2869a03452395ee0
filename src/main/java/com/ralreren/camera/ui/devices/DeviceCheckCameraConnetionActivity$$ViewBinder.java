/*
 * Adds this screen's bindings to the base activity's binding. After the parent binds its own
 * views, it finds the four views the connection check screen needs by id and casts each into the
 * matching field of the target; unbind clears the parent's fields first and then these four.
 */
package com.ralreren.camera.ui.devices;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

public class DeviceCheckCameraConnetionActivity$$ViewBinder<T extends DeviceCheckCameraConnetionActivity> extends BaseActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The parent binding runs first so its fields are set before these are added; a missing
        // required id makes findRequiredView fail.
        super.bind(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.device_connection_wifi_tip, "field 'wifiText'");
        target.wifiText = finder.castView(view, R.id.device_connection_wifi_tip, "field 'wifiText'");
        view = finder.findRequiredView(source, R.id.connection_state, "field 'stateText'");
        target.stateText = finder.castView(view, R.id.connection_state, "field 'stateText'");
        view = finder.findRequiredView(source, R.id.timerview, "field 'timer'");
        target.timer = finder.castView(view, R.id.timerview, "field 'timer'");
        view = finder.findRequiredView(source, R.id.video_view, "field 'videoView'");
        target.videoView = finder.castView(view, R.id.video_view, "field 'videoView'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.wifiText = null;
        target.stateText = null;
        target.timer = null;
        target.videoView = null;
    }
}
