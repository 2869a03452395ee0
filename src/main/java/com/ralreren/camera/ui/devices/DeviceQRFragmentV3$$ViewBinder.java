/*
 * A generated ButterKnife binder that fills the fragment's view fields by resource id, attaches
 * its click handlers and loads one string, while unbind clears the view fields again. bind has to
 * run after the fragment's layout is inflated, because every lookup here is required.
 */
package com.ralreren.camera.ui.devices;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class DeviceQRFragmentV3$$ViewBinder<T extends com.ralreren.camera.ui.devices.DeviceQRFragmentV3> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the quoted field when the id is absent. castView
    // then casts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.device_title, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.device_title, "field 'mTitleView'");
    view = finder.findRequiredView(source, R.id.device_add, "field 'mAddView' and method 'add'");
    target.mAddView = finder.castView(view, R.id.device_add, "field 'mAddView'");
    // DebouncingOnClickListener drops a second click that arrives before the main thread handles
    // its next message, so a double tap runs add once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.add(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.device_refresh_sf, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.device_refresh_sf, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.device_camera_lv, "field 'mDeviceListView'");
    target.mDeviceListView = finder.castView(view, R.id.device_camera_lv, "field 'mDeviceListView'");
    // One lookup serves both the field and the item-click handler attached below.
    view = finder.findRequiredView(source, R.id.device_parts_lv, "field 'mPartsListView' and method 'enterMifi'");
    target.mPartsListView = finder.castView(view, R.id.device_parts_lv, "field 'mPartsListView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the row position is forwarded. The adapter view, the row view and the row id are
          // dropped here.
          target.enterMifi(p2
          );
        }
      });
    view = finder.findRequiredView(source, R.id.device_list_ll, "field 'mDeviceView'");
    target.mDeviceView = finder.castView(view, R.id.device_list_ll, "field 'mDeviceView'");
    view = finder.findRequiredView(source, R.id.devices_nodevice_ll, "field 'mNoDeviceView'");
    target.mNoDeviceView = finder.castView(view, R.id.devices_nodevice_ll, "field 'mNoDeviceView'");
    view = finder.findRequiredView(source, R.id.devices_first_ll, "field 'mFirstView'");
    target.mFirstView = finder.castView(view, R.id.devices_first_ll, "field 'mFirstView'");
    view = finder.findRequiredView(source, R.id.device_camera_tv, "field 'mCameraText'");
    target.mCameraText = finder.castView(view, R.id.device_camera_tv, "field 'mCameraText'");
    view = finder.findRequiredView(source, R.id.device_parts_tv, "field 'mPartsText'");
    target.mPartsText = finder.castView(view, R.id.device_parts_tv, "field 'mPartsText'");
    // These icon fields are declared as plain View, so they are assigned directly without a cast.
    view = finder.findRequiredView(source, R.id.devices_icon_mifi, "field 'mifiView'");
    target.mifiView = view;
    view = finder.findRequiredView(source, R.id.devices_icon_m1, "field 'm1View'");
    target.m1View = view;
    view = finder.findRequiredView(source, R.id.devices_icon_c1, "field 'c1View'");
    target.c1View = view;
    view = finder.findRequiredView(source, R.id.devices_icon_stick, "field 'stickView'");
    target.stickView = view;
    view = finder.findRequiredView(source, R.id.no_network_item_qr3, "field 'noIntenetItem'");
    target.noIntenetItem = view;
    // device_help and devices_add_btn have no field, so only their clicks are bound.
    // devices_add_btn shares add with device_add, and add tells the two apart by the view it
    // receives.
    view = finder.findRequiredView(source, R.id.device_help, "method 'help'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.help();
      }
    });
    view = finder.findRequiredView(source, R.id.devices_add_btn, "method 'add'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.add(p0);
      }
    });
    // The string resource is read once, at bind time, from the context the finder supplies for the
    // source.
    Resources res = finder.getContext(source).getResources();
    target.mDeviceTitle = res.getString(R.string.device_title);
  }

  /**
   * Only view fields are cleared. mDeviceTitle keeps its string, and the click listeners stay
   * attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.mTitleView = null;
    target.mAddView = null;
    target.mRefreshLayout = null;
    target.mDeviceListView = null;
    target.mPartsListView = null;
    target.mDeviceView = null;
    target.mNoDeviceView = null;
    target.mFirstView = null;
    target.mCameraText = null;
    target.mPartsText = null;
    target.mifiView = null;
    target.m1View = null;
    target.c1View = null;
    target.stickView = null;
    target.noIntenetItem = null;
  }
}
