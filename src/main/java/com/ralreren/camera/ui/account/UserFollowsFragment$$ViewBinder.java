/*
 * Binds the follows fragment's empty-state text view and its list to views found by id in the
 * inflated layout, and nulls both fields on unbind. Each view is looked up as required and then
 * cast to its field's type, so a missing id fails at bind time rather than later.
 */
package com.ralreren.camera.ui.account;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralreren.geneliveman.R;

// Generated code from Butter Knife. Do not modify!
public class UserFollowsFragment$$ViewBinder<T extends UserFollowsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_no_datas, "field 'tv_no_datas'");
    target.tv_no_datas = finder.castView(view, R.id.tv_no_datas, "field 'tv_no_datas'");
    view = finder.findRequiredView(source, R.id.listview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.listview, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields lets the views be collected while the fragment object itself lives on.
    target.tv_no_datas = null;
    target.recyclerView = null;
  }
}
