/*
 * Copies a user row's views into a UserViewHolder and sends taps on the follow view to its
 * follow() method. bind looks up each of the four views by id, and unbind clears the same four
 * fields.
 */
package com.ralreren.camera.ui.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class UserViewHolder$$ViewBinder<T extends UserViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Every lookup is optional, so a layout that lacks one of these ids leaves the matching
        // field null instead of failing.
        view = finder.findOptionalView(source, R.id.recommend_icon, null);
        target.icon = finder.castView(view, R.id.recommend_icon, "field 'icon'");
        view = finder.findOptionalView(source, R.id.recommend_username, null);
        target.username = finder.castView(view, R.id.recommend_username, "field 'username'");
        view = finder.findOptionalView(source, R.id.recommend_profile, null);
        target.profile = finder.castView(view, R.id.recommend_profile, "field 'profile'");
        view = finder.findOptionalView(source, R.id.recommend_follow, null);
        target.follow = finder.castView(view, R.id.recommend_follow, "field 'follow'");
        // The listener is attached only when the follow view exists. The debouncing listener
        // ignores taps that arrive in quick succession.
        if (view != null) {
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(
                    View v
                ) {
                    target.follow();
                }
            });
        }
    }

    @Override
    public void unbind(T target) {
        target.icon = null;
        target.username = null;
        target.profile = null;
        target.follow = null;
    }
}
