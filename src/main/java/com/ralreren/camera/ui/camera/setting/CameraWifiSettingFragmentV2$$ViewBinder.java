/*
 * Connects CameraWifiSettingFragmentV2's layout to its fields: bind looks up five views by id,
 * casts each into the matching fragment field, and routes taps on the modify view to modify().
 * unbind nulls the same fields, so the fragment no longer holds those views.
 */
package com.ralreren.camera.ui.camera.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class CameraWifiSettingFragmentV2$$ViewBinder<T extends CameraWifiSettingFragmentV2>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the field if the id is absent, so every id used
    // here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.ssid, "field 'ssid'");
    target.ssid = finder.castView(view, R.id.ssid, "field 'ssid'");
    view = finder.findRequiredView(source, R.id.originPassword, "field 'originPassword'");
    target.originPassword = finder.castView(view, R.id.originPassword, "field 'originPassword'");
    view = finder.findRequiredView(source, R.id.newPassword, "field 'newPassword'");
    target.newPassword = finder.castView(view, R.id.newPassword, "field 'newPassword'");
    view = finder.findRequiredView(source, R.id.newPasswordConfirm, "field 'newPasswordConfirm'");
    target.newPasswordConfirm = finder.castView(view, R.id.newPasswordConfirm, "field 'newPasswordConfirm'");
    view = finder.findRequiredView(source, R.id.modify, "field 'modify' and method 'modify'");
    target.modify = finder.castView(view, R.id.modify, "field 'modify'");
    // The debouncing listener drops rapid repeat taps, so a quick double tap starts a single
    // modify() call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.modify();
      }
    });
  }

  @Override public void unbind(T target) {
    target.ssid = null;
    target.originPassword = null;
    target.newPassword = null;
    target.newPasswordConfirm = null;
    target.modify = null;
  }
}
