/*
 * Wires FirstLaunchActivity's layout to the activity. It looks up the video view and stores it in
 * the activity's field, then attaches debounced click listeners that call login, register and home
 * from their buttons. The parent binder runs first in both bind and unbind.
 */
package com.ralreren.camera.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

public class FirstLaunchActivity$$ViewBinder<T extends FirstLaunchActivity> extends BaseActivity$$ViewBinder<T> {
    /**
     * Each findRequiredView throws with its quoted description if the id is not found in source,
     * so all four ids must exist in the layout.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.videoView, "field 'videoView'");
        target.videoView = finder.castView(view, R.id.videoView, "field 'videoView'");
        view = finder.findRequiredView(source, R.id.login, "method 'login'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.login();
            }
        });
        view = finder.findRequiredView(source, R.id.register, "method 'register'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.register();
            }
        });
        view = finder.findRequiredView(source, R.id.home, "method 'home'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.home();
            }
        });
    }

    /**
     * Only the stored view field is cleared; the three click listeners set in bind stay attached
     * to their views.
     */
    @Override public void unbind(T target) {
        super.unbind(target);

        target.videoView = null;
    }
}
