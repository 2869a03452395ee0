/*
 * ButterKnife binder that wires PermissionCheckActivity's views. Each required view is looked up
 * by id and stored in the activity's field where one is declared, then given a debouncing click
 * listener that calls the matching activity method. unbind clears the two fields but leaves the
 * listeners on the views.
 */
package com.ralreren.camera.ui.live;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class PermissionCheckActivity$$ViewBinder<T extends PermissionCheckActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and method and is used in the error raised when the
    // view is absent.
    view = (View) finder.findRequiredView(source, R.id.permission_voice, "field 'mVoiceView' and method 'grantVoice'");
    target.mVoiceView = finder.castView(view, R.id.permission_voice, "field 'mVoiceView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.grantVoice();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.permission_camera, "field 'mCameraView' and method 'grantCamera'");
    target.mCameraView = finder.castView(view, R.id.permission_camera, "field 'mCameraView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.grantCamera();
      }
    });
    // The close button gets only a click handler, so no field is assigned for it.
    view = (View) finder.findRequiredView(source, R.id.dialog_permission_close, "method 'closeDialog'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeDialog();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mVoiceView = null;
    target.mCameraView = null;
  }
}
