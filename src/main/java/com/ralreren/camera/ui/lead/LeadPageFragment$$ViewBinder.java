/*
 * ButterKnife ViewBinder for LeadPageFragment: bind finds the required page text view in the
 * source and assigns it to pageText, and unbind clears that field again.
 */
package com.ralreren.camera.ui.lead;

import android.view.View;

import com.ralreren.geneliveman.R;

public class LeadPageFragment$$ViewBinder<T extends com.ralreren.camera.ui.lead.LeadPageFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.page_textview, "field 'pageText'");
    target.pageText = finder.castView(view, R.id.page_textview, "field 'pageText'");
  }

  @Override public void unbind(T target) {
    target.pageText = null;
  }
}
