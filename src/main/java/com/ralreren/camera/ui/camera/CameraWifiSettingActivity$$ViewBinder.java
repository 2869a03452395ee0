/*
 * Binds the five views of the Wi-Fi settings screen onto the activity's fields, after the base
 * binder has bound its own, and nulls them again on unbind. Each lookup goes through
 * findRequiredView, so a layout lacking any of these ids fails at bind time instead of leaving a
 * null field. castView then checks that each view has the field's type.
 */
package com.ralreren.camera.ui.camera;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

public class CameraWifiSettingActivity$$ViewBinder<T extends com.ralreren.camera.ui.camera.CameraWifiSettingActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first, so the fields declared in BaseActivity are ready before these
    // are set.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.cur_ssid, "field 'curSsid'");
    target.curSsid = (TextView) finder.castView(view, R.id.cur_ssid, "field 'curSsid'");
    view = finder.findRequiredView(source, R.id.new_ssid, "field 'newSsid'");
    target.newSsid = (EditText) finder.castView(view, R.id.new_ssid, "field 'newSsid'");
    view = finder.findRequiredView(source, R.id.cur_pass, "field 'curPass'");
    target.curPass = (EditText) finder.castView(view, R.id.cur_pass, "field 'curPass'");
    view = finder.findRequiredView(source, R.id.new_pass, "field 'newPass'");
    target.newPass = (EditText) finder.castView(view, R.id.new_pass, "field 'newPass'");
    view = finder.findRequiredView(source, R.id.verify_pass, "field 'verifyPass'");
    target.verifyPass = (EditText) finder.castView(view, R.id.verify_pass, "field 'verifyPass'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // After unbind, any code that still reads these fields sees null, so nothing may touch the
    // views past this point.
    target.curSsid = null;
    target.newSsid = null;
    target.curPass = null;
    target.newPass = null;
    target.verifyPass = null;
  }
}
