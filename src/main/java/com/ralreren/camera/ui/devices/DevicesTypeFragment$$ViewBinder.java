/*
 * Binds three views of the device-type layout into DevicesTypeFragment: the name text, the confirm
 * button and the horizontal scroll view. Confirm-button clicks go through a debouncing listener to
 * addDevice, which drops clicks that arrive while one is still being handled.
 */
package com.ralreren.camera.ui.devices;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class DevicesTypeFragment$$ViewBinder<T extends com.ralreren.camera.ui.devices.DevicesTypeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.devices_type_v2_name, "field 'typeName'");
    target.typeName = (TextView) finder.castView(view, R.id.devices_type_v2_name, "field 'typeName'");
    // The description names both the field and the method, so a missing id reports every binding
    // that depends on it.
    view = finder.findRequiredView(source, R.id.devices_type_v2_confirm, "field 'addDevice' and method 'addDevice'");
    target.addDevice = (Button) finder.castView(view, R.id.devices_type_v2_confirm, "field 'addDevice'");
    // The listener is set on the same view stored in addDevice, so both the field and the click
    // target refer to one button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addDevice();
      }
    });
    view = finder.findRequiredView(source, R.id.devices_type_v2_scroll, "field 'scrollView'");
    target.scrollView = (HorizontalScrollView) finder.castView(view, R.id.devices_type_v2_scroll, "field 'scrollView'");
  }

  @Override
  public void unbind(T target) {
    // All three references are cleared so the fragment stops holding the destroyed view hierarchy.
    target.typeName = null;
    target.addDevice = null;
    target.scrollView = null;
  }
}
