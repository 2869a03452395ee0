/*
 * Connects CameraVideoPreviewFragment's view fields to the views in its layout. bind first lets
 * the parent binder fill the fields of CameraFilePreviewFragment. It then looks up each of five
 * views by id, casts it to the field's type and stores it on the target; a missing id makes the
 * lookup fail with the quoted field description. unbind mirrors this, clearing the parent's fields
 * first and then nulling the five fields here.
 */
package com.ralreren.camera.ui.camera;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ralreren.camera.ui.view.LoadingView;
import com.ralreren.camera.ui.view.VideoController;
import com.ralreren.camera.ui.view.VideoViewForAlbum;
import com.ralreren.geneliveman.R;

public class CameraVideoPreviewFragment$$ViewBinder<T extends CameraVideoPreviewFragment> extends CameraFilePreviewFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.preview_image, "field 'previewImageView'");
    target.previewImageView = (ImageView) finder.castView(view, R.id.preview_image, "field 'previewImageView'");
    view = finder.findRequiredView(source, R.id.play_button, "field 'playButton'");
    target.playButton = view;
    view = finder.findRequiredView(source, R.id.video_videw, "field 'videoView'");
    target.videoView = (VideoViewForAlbum) finder.castView(view, R.id.video_videw, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.video_controller, "field 'videoController'");
    target.videoController = (VideoController) finder.castView(view, R.id.video_controller, "field 'videoController'");
    // The loading view's id comes from the login SDK's R class, matching the @Bind on the
    // fragment's loading field.
    view = finder.findRequiredView(source, com.letv.loginsdk.R.id.loading, "field 'loading'");
    target.loading = (LoadingView) finder.castView(view, com.letv.loginsdk.R.id.loading, "field 'loading'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.previewImageView = null;
    target.playButton = null;
    target.videoView = null;
    target.videoController = null;
    target.loading = null;
  }
}
