/*
 * Binds MainActivity's views by id into its fields and attaches click handlers that call its
 * methods, then clears those fields again in unbind. Each lookup uses findRequiredView, so a
 * layout without one of these ids makes binding fail instead of leaving a field null; the text
 * argument names the field or method for that failure's message. Every click goes through
 * DebouncingOnClickListener, which filters out rapid repeat clicks before calling the target
 * method.
 */
package com.ralreren.camera.ui;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

public class MainActivity$$ViewBinder<T extends MainActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first so the fields BaseActivity declares are set before this subclass
    // binds its own.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    // castView converts the found View to the field's declared type, here DrawerLayout; a view of
    // another type fails here rather than at first use.
    target.drawerLayout = finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.main_navi_recommend, "field 'recommend' and method 'recommend'");
    target.recommend = finder.castView(view, R.id.main_navi_recommend, "field 'recommend'");
    // The same view fills a field and gets a listener, so one lookup serves both.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.recommend();
      }
    });
    view = finder.findRequiredView(source, R.id.main_navi_side, "field 'side'");
    target.side = finder.castView(view, R.id.main_navi_side, "field 'side'");
    view = finder.findRequiredView(source, R.id.main_navi_login, "field 'login' and method 'login'");
    target.login = finder.castView(view, R.id.main_navi_login, "field 'login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.login();
      }
    });
    view = finder.findRequiredView(source, R.id.main_navi_capture, "field 'capture' and method 'capture'");
    target.capture = finder.castView(view, R.id.main_navi_capture, "field 'capture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.capture();
      }
    });
    // dialogLayout is a plain View field, so it is assigned without a cast; tapping this backdrop
    // closes the capture menu.
    view = finder.findRequiredView(source, R.id.dialog_layout, "field 'dialogLayout' and method 'dismissMenu'");
    target.dialogLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.dismissMenu();
      }
    });
    // The view with id root is stored as the dialog field, the panel that MainActivity animates in
    // and out.
    view = finder.findRequiredView(source, R.id.root, "field 'dialog'");
    target.dialog = view;
    // The three menu entries from here on are bound only for clicks; no field keeps a reference to
    // them.
    view = finder.findRequiredView(source, R.id.control_camera, "method 'cameraControl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.cameraControl();
      }
    });
    view = finder.findRequiredView(source, R.id.capture_camera, "method 'cameraCapture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.cameraCapture();
      }
    });
    view = finder.findRequiredView(source, R.id.capture_cellphone, "method 'phoneCapture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.phoneCapture();
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the seven fields are set to null; the click listeners stay attached to their views.
    super.unbind(target);

    target.drawerLayout = null;
    target.recommend = null;
    target.side = null;
    target.login = null;
    target.capture = null;
    target.dialogLayout = null;
    target.dialog = null;
  }
}
