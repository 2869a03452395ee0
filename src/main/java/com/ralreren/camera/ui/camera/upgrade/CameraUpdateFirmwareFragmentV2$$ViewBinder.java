/*
 * Binds the fragment's views by resource id: each required view is looked up in the source and
 * cast into the matching field, and the install view gets a click listener calling
 * target.install(). The quoted labels are the descriptions ButterKnife reports when a required
 * view is missing. unbind clears the view fields so the fragment keeps no references to them.
 */
package com.ralreren.camera.ui.camera.upgrade;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class CameraUpdateFirmwareFragmentV2$$ViewBinder<T extends CameraUpdateFirmwareFragmentV2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, com.ralreren.geneliveman.R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, com.ralreren.geneliveman.R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.firmware_version, "field 'firmwareVersion'");
    target.firmwareVersion = finder.castView(view, R.id.firmware_version, "field 'firmwareVersion'");
    view = finder.findRequiredView(source, R.id.has_newversion, "field 'hasNewversion'");
    target.hasNewversion = finder.castView(view, R.id.has_newversion, "field 'hasNewversion'");
    view = finder.findRequiredView(source, R.id.current_version, "field 'currentVersionText'");
    target.currentVersionText = finder.castView(view, R.id.current_version, "field 'currentVersionText'");
    view = finder.findRequiredView(source, R.id.no_newversion, "field 'noNewversion'");
    target.noNewversion = finder.castView(view, R.id.no_newversion, "field 'noNewversion'");
    view = finder.findRequiredView(source, R.id.install, "method 'install'");
    // The debouncing listener drops a click that arrives before the previous one is processed, so
    // a double tap starts the install chain once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.install();
      }
    });
  }

  /**
   * Only the five view fields are cleared; the click listener set on the install view in bind is
   * not removed here.
   */
  @Override public void unbind(T target) {
    target.icon = null;
    target.firmwareVersion = null;
    target.hasNewversion = null;
    target.currentVersionText = null;
    target.noNewversion = null;
  }
}
