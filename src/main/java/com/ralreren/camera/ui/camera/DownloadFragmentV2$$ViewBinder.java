/*
 * Binds DownloadFragmentV2's two header controls and its list to the fragment's fields, and routes
 * header clicks to controlAll. Each view is found by id and cast to its field's type; a missing id
 * fails with the quoted description. unbind nulls the three fields.
 */
package com.ralreren.camera.ui.camera;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class DownloadFragmentV2$$ViewBinder<T extends DownloadFragmentV2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.control_all_icon, "field 'controlAllIcon' and method 'controlAll'");
    target.controlAllIcon = (ImageView) finder.castView(view, R.id.control_all_icon, "field 'controlAllIcon'");
    // Both the icon and the text call controlAll through a debouncing listener, so taps delivered
    // before the main thread runs its re-enable step are ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.controlAll();
      }
    });
    view = finder.findRequiredView(source, R.id.control_all_text, "field 'controlAllText' and method 'controlAll'");
    target.controlAllText = (TextView) finder.castView(view, R.id.control_all_text, "field 'controlAllText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.controlAll();
      }
    });
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.controlAllIcon = null;
    target.controlAllText = null;
    target.recyclerView = null;
  }
}
