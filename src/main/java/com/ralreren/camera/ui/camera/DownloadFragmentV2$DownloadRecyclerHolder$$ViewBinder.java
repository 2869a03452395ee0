/*
 * Fills the eight view fields of one download row holder from the row view passed as source.
 * DownloadRecyclerHolder's constructor calls ButterKnife.bind(this, itemView), so this runs once
 * per inflated row, before the holder's bind method touches any of these fields. Each lookup is by
 * id followed by a cast to the field's type. If the row layout lacks an id, the lookup fails with
 * the quoted field description instead of leaving a null field.
 */
package com.ralreren.camera.ui.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralreren.geneliveman.R;

public class DownloadFragmentV2$DownloadRecyclerHolder$$ViewBinder<T extends DownloadFragmentV2.DownloadRecyclerHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once per holder; the holder then reuses these same views for every task it is bound to.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.download_preview_icon, "field 'downloadPreviewIcon'");
    target.downloadPreviewIcon = (ImageView) finder.castView(view, R.id.download_preview_icon, "field 'downloadPreviewIcon'");
    view = finder.findRequiredView(source, R.id.download_status_text, "field 'downloadStatusText'");
    target.downloadStatusText = (TextView) finder.castView(view, R.id.download_status_text, "field 'downloadStatusText'");
    view = finder.findRequiredView(source, R.id.download_status_icon, "field 'downloadStatusIcon'");
    target.downloadStatusIcon = (ImageView) finder.castView(view, R.id.download_status_icon, "field 'downloadStatusIcon'");
    view = finder.findRequiredView(source, R.id.download_state_text, "field 'downloadStateText'");
    target.downloadStateText = (TextView) finder.castView(view, R.id.download_state_text, "field 'downloadStateText'");
    view = finder.findRequiredView(source, R.id.download_state_image, "field 'downloadStateImage'");
    target.downloadStateImage = (ImageView) finder.castView(view, R.id.download_state_image, "field 'downloadStateImage'");
    view = finder.findRequiredView(source, R.id.download_progress_text, "field 'downloadProgressText'");
    target.downloadProgressText = (TextView) finder.castView(view, R.id.download_progress_text, "field 'downloadProgressText'");
    view = finder.findRequiredView(source, R.id.download_progress_bar, "field 'downloadProgressBar'");
    target.downloadProgressBar = (ProgressBar) finder.castView(view, R.id.download_progress_bar, "field 'downloadProgressBar'");
    // The view with id download_cancel is stored in downLoadCancelView, where the holder sets a
    // delete listener for each task it binds.
    view = finder.findRequiredView(source, R.id.download_cancel, "field 'downLoadCancelView'");
    target.downLoadCancelView = (ImageView) finder.castView(view, R.id.download_cancel, "field 'downLoadCancelView'");
  }

  /**
   * Drops the holder's references to all eight row views.
   */
  @Override public void unbind(T target) {
    target.downloadPreviewIcon = null;
    target.downloadStatusText = null;
    target.downloadStatusIcon = null;
    target.downloadStateText = null;
    target.downloadStateImage = null;
    target.downloadProgressText = null;
    target.downloadProgressBar = null;
    target.downLoadCancelView = null;
  }
}
