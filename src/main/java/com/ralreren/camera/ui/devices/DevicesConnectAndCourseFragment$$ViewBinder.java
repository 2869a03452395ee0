/*
 * Wires the fragment's widgets from its layout and routes clicks to its methods. bind looks up
 * each view by id with a required lookup, so a layout missing one of these ids fails at bind time,
 * not later with a null field. It casts each view to its field type and attaches debounced click
 * listeners to the Wi-Fi icon and the retry button. unbind only nulls the five fields and leaves
 * the listeners on the views.
 */
package com.ralreren.camera.ui.devices;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class DevicesConnectAndCourseFragment$$ViewBinder<T extends DevicesConnectAndCourseFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only appears in the error raised when the id is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.vp_connect, "field 'vp_connect'");
    target.vp_connect = finder.castView(view, R.id.vp_connect, "field 'vp_connect'");
    view = finder.findRequiredView(source, R.id.iv_wifi, "field 'iv_wifi' and method 'connectWifi'");
    target.iv_wifi = finder.castView(view, R.id.iv_wifi, "field 'iv_wifi'");
    // A DebouncingOnClickListener drops rapid repeat taps, so one tap opens Wi-Fi settings only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.connectWifi();
      }
    });
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'pb_loading'");
    target.pb_loading = finder.castView(view, R.id.pb_loading, "field 'pb_loading'");
    view = finder.findRequiredView(source, R.id.btn_try_again, "field 'btn_try_again' and method 'tryAgain'");
    target.btn_try_again = finder.castView(view, R.id.btn_try_again, "field 'btn_try_again'");
    // The retry button gets the same debouncing, so a double tap does not start two checks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.tryAgain();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_tip_connect_wifi, "field 'tv_tip_connect_wifi'");
    target.tv_tip_connect_wifi = finder.castView(view, R.id.tv_tip_connect_wifi, "field 'tv_tip_connect_wifi'");
  }

  @Override public void unbind(T target) {
    target.vp_connect = null;
    target.iv_wifi = null;
    target.pb_loading = null;
    target.btn_try_again = null;
    target.tv_tip_connect_wifi = null;
  }
}
