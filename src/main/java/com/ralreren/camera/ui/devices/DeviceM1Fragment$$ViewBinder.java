/*
 * Binds the fragment's viewpager field to the view with id viewpager, failing with the field name
 * in the message if that view is missing, and sets the field back to null on unbind.
 */
package com.ralreren.camera.ui.devices;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.ralreren.geneliveman.R;

public class DeviceM1Fragment$$ViewBinder<T extends DeviceM1Fragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
  }

  @Override public void unbind(T target) {
    target.viewpager = null;
  }
}
