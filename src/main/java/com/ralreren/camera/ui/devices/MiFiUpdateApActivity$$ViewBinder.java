/*
 * Binds the ap and pwd EditText fields of MiFiUpdateApActivity by id, each of which must exist in
 * the layout, and nulls both on unbind after the base binder has unbound its own; no click
 * handlers are attached here.
 */
package com.ralreren.camera.ui.devices;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

public class MiFiUpdateApActivity$$ViewBinder<T extends MiFiUpdateApActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.ap, "field 'ap'");
    target.ap = finder.castView(view, R.id.ap, "field 'ap'");
    view = finder.findRequiredView(source, R.id.pwd, "field 'pwd'");
    target.pwd = finder.castView(view, R.id.pwd, "field 'pwd'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.ap = null;
    target.pwd = null;
  }
}
