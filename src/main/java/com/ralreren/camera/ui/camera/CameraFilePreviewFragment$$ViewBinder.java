/*
 * Binds CameraFilePreviewFragment's text, image, layout and progress views by id and wires the
 * download, cancel and delete taps to its methods; unbind nulls the stored views.
 */
package com.ralreren.camera.ui.camera;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class CameraFilePreviewFragment$$ViewBinder<T extends CameraFilePreviewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.imgSize = finder.castView(finder.findRequiredView(source, R.id.img_size, "field 'imgSize'"), R.id.img_size, "field 'imgSize'");
    target.time = finder.castView(finder.findRequiredView(source, R.id.img_time, "field 'time'"), R.id.img_time, "field 'time'");
    target.name = finder.castView(finder.findRequiredView(source, R.id.img_name, "field 'name'"), R.id.img_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.download, "field 'download' and method 'download'");
    target.download = finder.castView(view, R.id.download, "field 'download'");
    // Debounced, so a quick double tap calls download once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.download();
      }
    });
    // cancel_ll is optional: when the layout lacks it the field is null and no cancel listener is
    // attached, which is why the listener sits inside the null check.
    view = finder.findOptionalView(source, R.id.cancel_ll, null);
    target.cancel_ll = finder.castView(view, R.id.cancel_ll, "field 'cancel_ll'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.cancelDownload();
        }
      });
    }
    target.progressBar = finder.castView(finder.findRequiredView(source, R.id.progress, "field 'progressBar'"), R.id.progress, "field 'progressBar'");
    // The delete button is only wired, not kept in a field.
    view = finder.findRequiredView(source, R.id.delete, "method 'clickDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickDelete();
      }
    });
  }

  /**
   * Every stored view field is cleared; the delete button never had one.
   */
  @Override public void unbind(T target) {
    target.imgSize = null;
    target.time = null;
    target.name = null;
    target.download = null;
    target.cancel_ll = null;
    target.progressBar = null;
  }
}
