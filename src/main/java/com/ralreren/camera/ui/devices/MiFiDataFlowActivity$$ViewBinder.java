/*
 * Binds the views and click handlers of MiFiDataFlowActivity. bind calls the base binder first,
 * then looks up seven views by id and stores them in the activity's fields. It also attaches
 * debounced click listeners that call onclickLive and onClickSetting. unbind calls the base binder
 * first, then clears those same fields.
 */
package com.ralreren.camera.ui.devices;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

public class MiFiDataFlowActivity$$ViewBinder<T extends MiFiDataFlowActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with an exception that quotes the given description when the layout
    // lacks the id, so every one of these views must exist in the layout.
    view = finder.findRequiredView(source, R.id.wave, "field 'waveView'");
    target.waveView = finder.castView(view, R.id.wave, "field 'waveView'");
    view = finder.findRequiredView(source, R.id.unuesd_data, "field 'unUesdData'");
    target.unUesdData = finder.castView(view, R.id.unuesd_data, "field 'unUesdData'");
    view = finder.findRequiredView(source, R.id.total_data, "field 'totalData'");
    target.totalData = finder.castView(view, R.id.total_data, "field 'totalData'");
    view = finder.findRequiredView(source, R.id.mifi_ap, "field 'apText'");
    target.apText = finder.castView(view, R.id.mifi_ap, "field 'apText'");
    view = finder.findRequiredView(source, R.id.mifi_imei, "field 'imeiText'");
    target.imeiText = finder.castView(view, R.id.mifi_imei, "field 'imeiText'");
    // The live button gets both a field and a click handler, so the one looked-up view is cast for
    // the field and then given a listener.
    view = finder.findRequiredView(source, R.id.mifi_live, "field 'liveButton' and method 'onclickLive'");
    target.liveButton = finder.castView(view, R.id.mifi_live, "field 'liveButton'");
    // DebouncingOnClickListener drops further clicks until the current one has been handled, which
    // keeps a double tap from starting the next screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onclickLive();
      }
    });
    view = finder.findRequiredView(source, R.id.mifi_setting, "field 'settingButton' and method 'onClickSetting'");
    target.settingButton = finder.castView(view, R.id.mifi_setting, "field 'settingButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickSetting();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Clearing the fields drops the activity's references to its views once it is unbound.
    target.waveView = null;
    target.unUesdData = null;
    target.totalData = null;
    target.apText = null;
    target.imeiText = null;
    target.liveButton = null;
    target.settingButton = null;
  }
}
