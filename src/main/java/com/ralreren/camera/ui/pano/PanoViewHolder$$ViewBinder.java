/*
 * Binds a PanoViewHolder's view fields to the views with matching ids under the source, and routes
 * debounced clicks on the cover image to play(). Each lookup goes through findRequiredView, so a
 * missing view fails the bind instead of leaving the field null. unbind clears every field that
 * bind set, dropping the holder's references to the row's views.
 */
package com.ralreren.camera.ui.pano;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class PanoViewHolder$$ViewBinder<T extends PanoViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pano_item_cover, "field 'cover' and method 'play'");
    target.cover = finder.castView(view, R.id.pano_item_cover, "field 'cover'");
    // view still holds the cover view at this point, so the click listener goes on the cover. It
    // must be attached before view is reassigned to the date view below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.play();
      }
    });
    view = finder.findRequiredView(source, R.id.pano_item_date, "field 'date'");
    target.date = finder.castView(view, R.id.pano_item_date, "field 'date'");
    view = finder.findRequiredView(source, R.id.pano_item_title, "field 'title'");
    target.title = finder.castView(view, R.id.pano_item_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.pano_item_desc, "field 'desc'");
    target.desc = finder.castView(view, R.id.pano_item_desc, "field 'desc'");
    view = finder.findRequiredView(source, R.id.pano_item_type, "field 'type_live'");
    target.type_live = finder.castView(view, R.id.pano_item_type, "field 'type_live'");
    view = finder.findRequiredView(source, R.id.pano_item_type_not_start, "field 'pano_item_type_not_start'");
    target.pano_item_type_not_start = finder.castView(view, R.id.pano_item_type_not_start, "field 'pano_item_type_not_start'");
    view = finder.findRequiredView(source, R.id.pano_item_type_back, "field 'pano_item_type_back'");
    target.pano_item_type_back = finder.castView(view, R.id.pano_item_type_back, "field 'pano_item_type_back'");
  }

  @Override
  public void unbind(T target) {
    // Each view reference bind assigned is set to null here, so a holder kept after unbinding no
    // longer holds the item's views.
    target.cover = null;
    target.date = null;
    target.title = null;
    target.desc = null;
    target.type_live = null;
    target.pano_item_type_not_start = null;
    target.pano_item_type_back = null;
  }
}
