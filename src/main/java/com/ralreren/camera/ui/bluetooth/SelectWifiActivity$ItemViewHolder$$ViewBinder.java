/*
 * Fills the SSID and detail TextViews of a SelectWifiActivity list row from its inflated item
 * layout, and nulls both on unbind.
 */
package com.ralreren.camera.ui.bluetooth;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralreren.geneliveman.R;

public class SelectWifiActivity$ItemViewHolder$$ViewBinder<T extends SelectWifiActivity.ItemViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    // Each lookup fails on a missing id rather than leaving the field null.
    View view = finder.findRequiredView(source, R.id.item_wifi_ssid, "field 'ssid'");
    target.ssid = (TextView) finder.castView(view, R.id.item_wifi_ssid, "field 'ssid'");

    view = finder.findRequiredView(source, R.id.item_wifi_desc, "field 'desc'");
    target.desc = (TextView) finder.castView(view, R.id.item_wifi_desc, "field 'desc'");
  }

  @Override
  public void unbind(T target) {

    target.ssid = null;
    target.desc = null;
  }
}
