/*
 * Binds MiFiConnectAp's views after the base binder has bound whatever BaseActivity declares: the
 * hand, text and circle images, the current-network text, and debounced clicks on the connect and
 * help buttons that call connectAP() and helpMifi(). unbind likewise lets the base clear its
 * fields first, then nulls the four fields set here. The two buttons have no fields, so nothing of
 * theirs is cleared and their listeners stay on the views.
 */
package com.ralreren.camera.ui.devices;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

public class MiFiConnectAp$$ViewBinder<T extends MiFiConnectAp> extends BaseActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.hand_image, "field 'handImage'");
    target.handImage = finder.castView(view, R.id.hand_image, "field 'handImage'");
    view = finder.findRequiredView(source, R.id.text_image, "field 'textImage'");
    target.textImage = finder.castView(view, R.id.text_image, "field 'textImage'");
    view = finder.findRequiredView(source, R.id.circle_image, "field 'circleImage'");
    target.circleImage = finder.castView(view, R.id.circle_image, "field 'circleImage'");
    view = finder.findRequiredView(source, R.id.ap, "field 'apText'");
    target.apText = finder.castView(view, R.id.ap, "field 'apText'");
    view = finder.findRequiredView(source, R.id.connect, "method 'connectAP'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.connectAP();
      }
    });
    view = finder.findRequiredView(source, R.id.help, "method 'helpMifi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.helpMifi();
      }
    });
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);
    target.handImage = null;
    target.textImage = null;
    target.circleImage = null;
    target.apText = null;
  }
}
