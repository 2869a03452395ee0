/*
 * Attaches the twelve views of the top-three ranking block to a RankTopViewHolder and connects
 * their clicks, after the parent binder has bound the list-row views. Each rank slot has four
 * views. The head and name both call jump, and the follow button calls follow_. The like counter
 * gets no listener. unbind first releases the parent's views, then clears every field set here, so
 * the holder keeps no view references after it is released.
 */
package com.ralreren.camera.ui.rank;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

/**
 * The type parameter is bounded by RankTopViewHolder so that a binder for a further subclass can
 * extend this one and still reach these fields.
 */
public class RankTopViewHolder$$ViewBinder<T extends RankTopViewHolder> extends RankUserViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent runs first so the optional row fields and any listeners it sets up exist before
    // the top-slot views are bound.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the quoted description if the layout lacks the id. Unlike the
    // parent's optional lookups, every top-slot view must therefore be present in the layout this
    // holder inflates.
    view = finder.findRequiredView(source, R.id.rank_top_1_head, "field 'top1_head' and method 'jump'");
    target.top1_head = finder.castView(view, R.id.rank_top_1_head, "field 'top1_head'");
    // The debouncing listener drops a repeat click that arrives while an earlier click is still
    // being handled, so a fast double tap on a head opens the profile once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.jump(p0);
      }
    });
    // The follow button is kept in view so the same instance receives the listener that routes to
    // follow_, which tells the three slots apart by view id.
    view = finder.findRequiredView(source, R.id.rank_top_1_followed, "field 'top1_followed' and method 'follow_'");
    target.top1_followed = finder.castView(view, R.id.rank_top_1_followed, "field 'top1_followed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.follow_(p0);
      }
    });
    // The like counter is display-only, so it is looked up and cast in one step with no listener.
    target.top1_likes = finder.castView((View) finder.findRequiredView(source, R.id.rank_top_1_like, "field 'top1_likes'"), R.id.rank_top_1_like, "field 'top1_likes'");
    view = finder.findRequiredView(source, R.id.rank_top_1_name, "field 'top1_name' and method 'jump'");
    target.top1_name = finder.castView(view, R.id.rank_top_1_name, "field 'top1_name'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.jump(p0);
      }
    });
    // The second and third slots repeat the first slot's pattern with their own ids. jump and
    // follow_ rely on these exact ids to choose which stored user to act on.
    view = finder.findRequiredView(source, R.id.rank_top_2_head, "field 'top2_head' and method 'jump'");
    target.top2_head = finder.castView(view, R.id.rank_top_2_head, "field 'top2_head'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.jump(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rank_top_2_followed, "field 'top2_followed' and method 'follow_'");
    target.top2_followed = finder.castView(view, R.id.rank_top_2_followed, "field 'top2_followed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.follow_(p0);
      }
    });
    target.top2_likes = finder.castView((View) finder.findRequiredView(source, R.id.rank_top_2_like, "field 'top2_likes'"), R.id.rank_top_2_like, "field 'top2_likes'");
    view = finder.findRequiredView(source, R.id.rank_top_2_name, "field 'top2_name' and method 'jump'");
    target.top2_name = finder.castView(view, R.id.rank_top_2_name, "field 'top2_name'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.jump(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rank_top_3_head, "field 'top3_head' and method 'jump'");
    target.top3_head = finder.castView(view, R.id.rank_top_3_head, "field 'top3_head'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.jump(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rank_top_3_followed, "field 'top3_followed' and method 'follow_'");
    target.top3_followed = finder.castView(view, R.id.rank_top_3_followed, "field 'top3_followed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.follow_(p0);
      }
    });
    target.top3_likes = finder.castView((View) finder.findRequiredView(source, R.id.rank_top_3_like, "field 'top3_likes'"), R.id.rank_top_3_like, "field 'top3_likes'");
    view = finder.findRequiredView(source, R.id.rank_top_3_name, "field 'top3_name' and method 'jump'");
    target.top3_name = finder.castView(view, R.id.rank_top_3_name, "field 'top3_name'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.jump(p0);
      }
    });
  }

  /**
   * Call this only after bind. Clearing the fields lets the released views be collected, and any
   * later access to them through the holder will fail.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.top1_head = null;
    target.top1_followed = null;
    target.top1_likes = null;
    target.top1_name = null;
    target.top2_head = null;
    target.top2_followed = null;
    target.top2_likes = null;
    target.top2_name = null;
    target.top3_head = null;
    target.top3_followed = null;
    target.top3_likes = null;
    target.top3_name = null;
  }
}
