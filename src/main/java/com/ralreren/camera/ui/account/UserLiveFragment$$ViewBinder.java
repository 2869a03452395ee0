/*
 * Binds the fragment's no-data TextView from its inflated layout into the fragment's field when
 * the view is created, and clears that field again on unbind.
 */
package com.ralreren.camera.ui.account;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralreren.geneliveman.R;

public class UserLiveFragment$$ViewBinder<T extends com.ralreren.camera.ui.account.UserLiveFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the layout lacks this id, so the
    // fragment layout must contain it.
    view = finder.findRequiredView(source, R.id.tv_no_datas, "field 'tv_no_datas'");
    target.tv_no_datas = finder.castView(view, R.id.tv_no_datas, "field 'tv_no_datas'");
  }

  @Override
  public void unbind(T target) {
    target.tv_no_datas = null;
  }
}
