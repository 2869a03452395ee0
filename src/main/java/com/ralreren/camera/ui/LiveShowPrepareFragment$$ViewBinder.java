/*
 * Connects LiveShowPrepareFragment to its inflated layout. bind looks up each view by resource id,
 * stores three of them in the fragment's fields, and attaches click listeners that forward taps on
 * the start, location, share and scope views to the fragment's matching methods. ButterKnife.bind
 * in the fragment's onViewCreated reaches this class, so those fields stay null until then. unbind
 * clears only the three fields and leaves the listeners attached.
 */
package com.ralreren.camera.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class LiveShowPrepareFragment$$ViewBinder<T extends LiveShowPrepareFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent from source, and the quoted description
        // names the missing member in that error.
        view = finder.findRequiredView(source, R.id.video_stub, "field 'videoStub'");
        target.videoStub = finder.castView(view, R.id.video_stub, "field 'videoStub'");
        view = finder.findRequiredView(source, R.id.live_name, "field 'liveNameView'");
        target.liveNameView = finder.castView(view, R.id.live_name, "field 'liveNameView'");
        // One lookup serves the start view both as the startButton field and as the clickStart
        // target.
        view = finder.findRequiredView(source, R.id.start, "field 'startButton' and method 'clickStart'");
        target.startButton = finder.castView(view, R.id.start, "field 'startButton'");
        // The debouncing listener drops a second click that arrives before the first has been
        // dispatched, so a double tap calls clickStart once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickStart();
            }
        });
        view = finder.findRequiredView(source, R.id.location, "method 'clickLocation'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLocation();
            }
        });
        view = finder.findRequiredView(source, R.id.share, "method 'clickShare'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickShare();
            }
        });
        view = finder.findRequiredView(source, R.id.scope, "method 'clickScope'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickScope();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.videoStub = null;
        target.liveNameView = null;
        target.startButton = null;
    }
}
