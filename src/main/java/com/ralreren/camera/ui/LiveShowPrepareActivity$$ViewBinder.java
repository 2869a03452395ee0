/*
 * Binds LiveShowPrepareActivity's layout. It stores the video stub, the name field and the start
 * button, and hooks debounced listeners so start, stop, location, share and scope call clickStart,
 * clickCancel, clickLocation, clickShare and clickScope. The start button is looked up once and
 * used both as a field and as a click source. The base binder runs first, and unbind clears only
 * the three stored fields.
 */
package com.ralreren.camera.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

public class LiveShowPrepareActivity$$ViewBinder<T extends LiveShowPrepareActivity> extends BaseActivity$$ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Any of the seven ids missing from source throws with its quoted description.
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.video_stub, "field 'videoStub'");
        target.videoStub = finder.castView(view, R.id.video_stub, "field 'videoStub'");
        view = finder.findRequiredView(source, R.id.live_name, "field 'liveNameView'");
        target.liveNameView = finder.castView(view, R.id.live_name, "field 'liveNameView'");
        view = finder.findRequiredView(source, R.id.start, "field 'startButton' and method 'clickStart'");
        target.startButton = finder.castView(view, R.id.start, "field 'startButton'");
        // The debounced listener ignores further taps until the current one has been handled,
        // which keeps clickStart from running twice on a quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.clickStart();
            }
        });
        view = finder.findRequiredView(source, R.id.stop, "method 'clickCancel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.clickCancel();
            }
        });
        view = finder.findRequiredView(source, R.id.location, "method 'clickLocation'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.clickLocation();
            }
        });
        view = finder.findRequiredView(source, R.id.share, "method 'clickShare'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.clickShare();
            }
        });
        view = finder.findRequiredView(source, R.id.scope, "method 'clickScope'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.clickScope();
            }
        });
    }

    /**
     * The five click listeners are left on their views; only the references the activity holds are
     * dropped.
     */
    @Override public void unbind(T target) {
        super.unbind(target);

        target.videoStub = null;
        target.liveNameView = null;
        target.startButton = null;
    }
}
