/*
 * Binds the settings screen's views and clicks after the base activity binding. bind looks up four
 * required views by id and casts them into the target's title, album, progressBar and uploadPic
 * fields. It then attaches debounced click listeners to the next and pic_lay views, which call
 * clickNext and clickUploadPic. unbind first calls the parent's unbind and then nulls only those
 * four fields.
 */
package com.ralreren.camera.ui.devices;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

public class MifiSettingTitleAndPicture$$ViewBinder<T extends MifiSettingTitleAndPicture> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder gets the same finder, target and source before this screen's own lookups
    // run.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.live_title, "field 'title'");
    target.title = finder.castView(view, R.id.live_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.image, "field 'album'");
    target.album = finder.castView(view, R.id.image, "field 'album'");
    view = finder.findRequiredView(source, R.id.loadProgressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.loadProgressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.upload_pic, "field 'uploadPic'");
    target.uploadPic = finder.castView(view, R.id.upload_pic, "field 'uploadPic'");
    view = finder.findRequiredView(source, R.id.next, "method 'clickNext'");
    // DebouncingOnClickListener collapses rapid repeated taps, so a double tap does not run
    // clickNext twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clickNext();
      }
    });
    view = finder.findRequiredView(source, R.id.pic_lay, "method 'clickUploadPic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clickUploadPic();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // The click listeners set in bind stay on their views; only the field references are dropped
    // here.
    target.title = null;
    target.album = null;
    target.progressBar = null;
    target.uploadPic = null;
  }
}
