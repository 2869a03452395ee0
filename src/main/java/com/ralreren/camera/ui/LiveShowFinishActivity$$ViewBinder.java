/*
 * Connects LiveShowFinishActivity's layout to its fields. These are five text views for the show
 * name, the like, comment and audience counts and the city, plus the snapshot image. The home
 * button is routed through a debounced listener to onHomeBtnClick. The base binder's bind and
 * unbind run before this class's own work, so inherited fields are handled first.
 */
package com.ralreren.camera.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

public class LiveShowFinishActivity$$ViewBinder<T extends LiveShowFinishActivity> extends BaseActivity$$ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // A missing id throws with the quoted description, so the layout must contain all seven
        // ids used below.
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.live_name, "field 'liveNameView'");
        target.liveNameView = finder.castView(view, R.id.live_name, "field 'liveNameView'");
        view = finder.findRequiredView(source, R.id.like_count, "field 'likeCountView'");
        target.likeCountView = finder.castView(view, R.id.like_count, "field 'likeCountView'");
        view = finder.findRequiredView(source, R.id.comment_count, "field 'commentCountView'");
        target.commentCountView = finder.castView(view, R.id.comment_count, "field 'commentCountView'");
        view = finder.findRequiredView(source, R.id.audience_num, "field 'audienceNumView'");
        target.audienceNumView = finder.castView(view, R.id.audience_num, "field 'audienceNumView'");
        view = finder.findRequiredView(source, R.id.city, "field 'cityView'");
        target.cityView = finder.castView(view, R.id.city, "field 'cityView'");
        view = finder.findRequiredView(source, R.id.surface, "field 'surface'");
        target.surface = finder.castView(view, R.id.surface, "field 'surface'");
        view = finder.findRequiredView(source, R.id.ib_home, "method 'onHomeBtnClick'");
        // The debounced listener ignores further taps until the current one has been handled, so a
        // quick double tap sends ACTION_FINISH only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onHomeBtnClick();
            }
        });
    }

    /**
     * Clears the six view fields so the activity no longer holds its views after unbinding; the
     * home listener stays on its view.
     */
    @Override public void unbind(T target) {
        super.unbind(target);

        target.liveNameView = null;
        target.likeCountView = null;
        target.commentCountView = null;
        target.audienceNumView = null;
        target.cityView = null;
        target.surface = null;
    }
}
