/*
 * Binds the wave animation view, the state text and the connected icon of MiFiConnectActivity by
 * id, with no click handlers. Unlike the MiFiConnectAp binder it has no base binder to call, and
 * unbind nulls the same three fields.
 */
package com.ralreren.camera.ui.devices;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralreren.camera.ui.view.WaveExpendViewBluetooth;
import com.ralreren.geneliveman.R;

public class MiFiConnectActivity$$ViewBinder<T extends MiFiConnectActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wave, "field 'waveExpendView'");
    target.waveExpendView = finder.castView(view, R.id.wave, "field 'waveExpendView'");
    view = finder.findRequiredView(source, R.id.mifi_state, "field 'stateText'");
    target.stateText = finder.castView(view, R.id.mifi_state, "field 'stateText'");
    view = finder.findRequiredView(source, R.id.mifi_connected_ic, "field 'mifiConnectedIc'");
    target.mifiConnectedIc = finder.castView(view, R.id.mifi_connected_ic, "field 'mifiConnectedIc'");
  }

  @Override
  public void unbind(T target) {
    target.waveExpendView = null;
    target.stateText = null;
    target.mifiConnectedIc = null;
  }
}
