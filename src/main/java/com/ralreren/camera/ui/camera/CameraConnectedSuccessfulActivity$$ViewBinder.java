/*
 * Wires the three buttons of CameraConnectedSuccessfulActivity to its click methods, after letting
 * the BaseActivity binder do its own binding first. Each button is looked up as a required view,
 * so a layout that lacks one of these ids fails at bind time instead of on click.
 */
package com.ralreren.camera.ui.camera;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

public class CameraConnectedSuccessfulActivity$$ViewBinder<T extends CameraConnectedSuccessfulActivity>
        extends BaseActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.camera_view, "method 'cameraView'");
        // DebouncingOnClickListener drops a click that follows too closely on another, so a quick
        // double tap opens one screen, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cameraView();
            }
        });
        view = finder.findRequiredView(source, R.id.camera_setting, "method 'cameraSetting'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cameraSetting();
            }
        });
        view = finder.findRequiredView(source, R.id.camera_record, "method 'cameraRecord'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cameraRecord();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // There is nothing to clear here because only listeners were attached and no fields were
        // assigned.
        super.unbind(target);
    }
}
