/*
 * Connects the add-device screen's views to AddSelfieStickActivity. bind() first lets the base
 * class binder run, then finds each required view by resource id, casts it into the matching
 * activity field, and attaches debounced click listeners that call openSystemBluetooth() and
 * bleSearchAgain(). unbind() calls the base class and then sets the same nine fields to null, so
 * the activity keeps no view references after unbinding.
 */
package com.ralreren.camera.ui.devices;

import android.view.View;

import com.ralreren.geneliveman.R;

//Generated code from Butter Knife. Do not modify!
public class AddSelfieStickActivity$$ViewBinder<T extends com.ralreren.camera.ui.devices.AddSelfieStickActivity> extends com.ralreren.camera.ui.component.BaseActivity$$ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // A single lookup serves both the field and the click handler. The description string names
    // both, so the error raised for a missing view says which field and method needed it.
    view = finder.findRequiredView(source, R.id.tv_open_system_bluetooth, "field 'tv_open_system_bluetooth' and method 'openSystemBluetooth'");
    target.tv_open_system_bluetooth = finder.castView(view, R.id.tv_open_system_bluetooth, "field 'tv_open_system_bluetooth'");
    // The debouncing listener ignores repeated rapid taps, so a quick double tap opens the
    // settings screen only once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.openSystemBluetooth();
      }
    });
    target.content = finder.castView((View) finder.findRequiredView(source, R.id.content, "field 'content'"), R.id.content, "field 'content'");
    target.layout_notice = finder.castView((View) finder.findRequiredView(source, R.id.layout_notice, "field 'layout_notice'"), R.id.layout_notice, "field 'layout_notice'");
    target.layout_search_ble_failur = finder.castView((View) finder.findRequiredView(source, R.id.layout_search_ble_failur, "field 'layout_search_ble_failur'"), R.id.layout_search_ble_failur, "field 'layout_search_ble_failur'");
    target.tv_add_bluetooth_notice = finder.castView((View) finder.findRequiredView(source, R.id.tv_add_bluetooth_notice, "field 'tv_add_bluetooth_notice'"), R.id.tv_add_bluetooth_notice, "field 'tv_add_bluetooth_notice'");
    target.rl_search_ble_layout = finder.castView((View) finder.findRequiredView(source, R.id.rl_search_ble_layout, "field 'rl_search_ble_layout'"), R.id.rl_search_ble_layout, "field 'rl_search_ble_layout'");
    target.wave_bluetooth = finder.castView((View) finder.findRequiredView(source, R.id.wave_bluetooth, "field 'wave_bluetooth'"), R.id.wave_bluetooth, "field 'wave_bluetooth'");
    target.layout_swiperefresh = finder.castView((View) finder.findRequiredView(source, R.id.layout_swiperefresh, "field 'layout_swiperefresh'"), R.id.layout_swiperefresh, "field 'layout_swiperefresh'");
    target.recycler_view = finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'recycler_view'"), R.id.recycler_view, "field 'recycler_view'");
    // This view has no field. It is looked up only to attach the retry click handler, which is why
    // unbind() has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.tv_search_ble_device_again, "method 'bleSearchAgain'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.bleSearchAgain();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Fields are cleared after the base unbind. Activity code that reads these fields after
    // unbinding will see null.
    target.tv_open_system_bluetooth = null;
    target.content = null;
    target.layout_notice = null;
    target.layout_search_ble_failur = null;
    target.tv_add_bluetooth_notice = null;
    target.rl_search_ble_layout = null;
    target.wave_bluetooth = null;
    target.layout_swiperefresh = null;
    target.recycler_view = null;
  }
}
