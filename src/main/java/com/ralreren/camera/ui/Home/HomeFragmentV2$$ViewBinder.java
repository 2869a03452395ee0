/*
 * Connects HomeFragmentV2 to its layout. bind stores the pager, tab strip, three tab labels and
 * the no-network view on the fragment. It gives the three labels and the title view click
 * listeners that call showHot, showNew, showPano and goTopRefresh, and unbind clears the six
 * stored fields.
 */
package com.ralreren.camera.ui.Home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class HomeFragmentV2$$ViewBinder<T extends HomeFragmentV2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each lookup throws if the id is missing from source, and the quoted text names the field or
    // method in that error.
    target.pager = finder.castView(finder.findRequiredView(source, R.id.viewpager, "field 'pager'"), R.id.viewpager, "field 'pager'");
    target.tab = finder.castView(finder.findRequiredView(source, R.id.tabs, "field 'tab'"), R.id.tabs, "field 'tab'");
    View view;
    view = finder.findRequiredView(source, R.id.home_tab_tx1, "field 'hotText' and method 'showHot'");
    target.hotText = finder.castView(view, R.id.home_tab_tx1, "field 'hotText'");
    // These are ButterKnife's debouncing listeners, so a repeat click that arrives before clicks
    // are re-enabled on the main thread is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.showHot();
      }
    });
    view = finder.findRequiredView(source, R.id.home_tab_tx2, "field 'newText' and method 'showNew'");
    target.newText = finder.castView(view, R.id.home_tab_tx2, "field 'newText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.showNew();
      }
    });
    view = finder.findRequiredView(source, R.id.home_tab_tx3, "field 'panoText' and method 'showPano'");
    target.panoText = finder.castView(view, R.id.home_tab_tx3, "field 'panoText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.showPano();
      }
    });
    // The no-network item is stored as a plain View without a cast, since the fragment only
    // changes its visibility.
    target.noIntenetItem = finder.findRequiredView(source, R.id.no_network_item_v2_home, "field 'noIntenetItem'");
    // The title is looked up only to attach the refresh listener and has no field, which is why
    // unbind does not touch it.
    view = finder.findRequiredView(source, R.id.home_v2_title, "method 'goTopRefresh'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.goTopRefresh();
      }
    });
  }

  @Override public void unbind(T target) {
    target.pager = null;
    target.tab = null;
    target.hotText = null;
    target.newText = null;
    target.panoText = null;
    target.noIntenetItem = null;
  }
}
