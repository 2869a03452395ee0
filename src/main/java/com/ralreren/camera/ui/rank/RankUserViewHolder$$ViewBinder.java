/*
 * Attaches the ranking row views to a RankUserViewHolder after the parent UserViewHolder binder
 * has run. Every lookup is optional, so a missing id leaves its field null instead of failing.
 * This lets the same binder serve the top-three layout, which has none of these row ids. A click
 * listener is added to the follow button only when that view exists, and it calls follow. unbind
 * clears the five fields after the parent releases its own.
 */
package com.ralreren.camera.ui.rank;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.common.UserViewHolder$$ViewBinder;
import com.ralreren.geneliveman.R;

public class RankUserViewHolder$$ViewBinder<T extends RankUserViewHolder> extends UserViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Passing null as the description is allowed because an optional lookup never reports a
    // missing view.
    target.num = finder.castView((View) finder.findOptionalView(source, R.id.rank_num, null), R.id.rank_num, "field 'num'");
    target.name = finder.castView((View) finder.findOptionalView(source, R.id.rank_name, null), R.id.rank_name, "field 'name'");
    target.head = finder.castView((View) finder.findOptionalView(source, R.id.rank_head, null), R.id.rank_head, "field 'head'");
    target.like_num = finder.castView((View) finder.findOptionalView(source, R.id.rank_like_num, null), R.id.rank_like_num, "field 'like_num'");
    view = finder.findOptionalView(source, R.id.rank_followed, null);
    target.followed = finder.castView(view, R.id.rank_followed, "field 'followed'");
    // This guard is needed because, in layouts without rank_followed, view is null here and
    // setting a listener on it would throw.
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.follow();
        }
      });
    }
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.num = null;
    target.name = null;
    target.head = null;
    target.like_num = null;
    target.followed = null;
  }
}
