/*
 * Binds MainActivityV2's five bottom-bar TextViews by id after the base binder has run, and gives
 * each one a debounced click listener. The home, personal, device and rank views call onClickTab
 * with the clicked view, and the live view calls live() with no argument. unbind runs the base
 * unbind and then nulls the same five fields. Each findRequiredView call gets a description naming
 * the field and method the view serves.
 */
package com.ralreren.camera.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

public class MainActivityV2$$ViewBinder<T extends MainActivityV2> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first, so the fields it handles are set before the ones below.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.main_v2_home, "field 'home' and method 'onClickTab'");
    target.home = finder.castView(view, R.id.main_v2_home, "field 'home'");
    // DebouncingOnClickListener filters rapid repeated clicks before doClick forwards them to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickTab(v);
      }
    });
    view = finder.findRequiredView(source, R.id.main_v2_live, "field 'live' and method 'live'");
    target.live = finder.castView(view, R.id.main_v2_live, "field 'live'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.live();
      }
    });
    view = finder.findRequiredView(source, R.id.main_v2_personal, "field 'personal' and method 'onClickTab'");
    target.personal = finder.castView(view, R.id.main_v2_personal, "field 'personal'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickTab(v);
      }
    });
    view = finder.findRequiredView(source, R.id.main_v2_device, "field 'device' and method 'onClickTab'");
    target.device = finder.castView(view, R.id.main_v2_device, "field 'device'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickTab(v);
      }
    });
    view = finder.findRequiredView(source, R.id.main_v2_rank, "field 'rank' and method 'onClickTab'");
    target.rank = finder.castView(view, R.id.main_v2_rank, "field 'rank'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickTab(v);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling the fields after unbind stops the activity from keeping references to views once the
    // binding ends.
    target.home = null;
    target.live = null;
    target.personal = null;
    target.device = null;
    target.rank = null;
  }
}
