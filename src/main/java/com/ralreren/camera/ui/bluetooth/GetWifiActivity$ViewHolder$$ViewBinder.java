/*
 * Fills the three TextViews of a GetWifiActivity device row from the inflated item layout, and
 * nulls all three on unbind. It has no parent binder to chain to, so it implements ViewBinder
 * directly instead of extending the base activity binder.
 */
package com.ralreren.camera.ui.bluetooth;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralreren.geneliveman.R;

public class GetWifiActivity$ViewHolder$$ViewBinder<T extends GetWifiActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    // Each lookup fails on a missing id rather than leaving the field null.
    View view = finder.findRequiredView(source, R.id.item_ble_name, "field 'name'");
    target.name = (TextView) finder.castView(view, R.id.item_ble_name, "field 'name'");

    view = finder.findRequiredView(source, R.id.item_ble_sn, "field 'sn'");
    target.sn = (TextView) finder.castView(view, R.id.item_ble_sn, "field 'sn'");

    view = finder.findRequiredView(source, R.id.item_ble_connect, "field 'connect'");
    target.connect = (TextView) finder.castView(view, R.id.item_ble_connect, "field 'connect'");
  }

  @Override
  public void unbind(T target) {

    target.name = null;
    target.sn = null;
    target.connect = null;
  }
}
