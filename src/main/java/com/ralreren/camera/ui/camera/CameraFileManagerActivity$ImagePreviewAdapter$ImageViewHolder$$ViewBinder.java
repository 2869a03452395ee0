/*
 * Binds the five views of one grid cell to an ImageViewHolder: each id is looked up as required
 * inside the item view, cast to its field's type and stored. There is no base binder to call and
 * no click wiring here, because the adapter sets each cell's click listener when it binds a
 * position. unbind clears the same five fields.
 */
package com.ralreren.camera.ui.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralreren.geneliveman.R;

public class CameraFileManagerActivity$ImagePreviewAdapter$ImageViewHolder$$ViewBinder<T extends CameraFileManagerActivity.ImagePreviewAdapter.ImageViewHolder> implements ButterKnife.ViewBinder<T> {
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.img = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.img, "field 'img'"), R.id.img, "field 'img'");
        target.imgChoosed = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.img_choosed, "field 'imgChoosed'"), R.id.img_choosed, "field 'imgChoosed'");
        target.play = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.play, "field 'play'"), R.id.play, "field 'play'");
        target.downloaded = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.img_download, "field 'downloaded'"), R.id.img_download, "field 'downloaded'");
        target.videoDuration = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.video_duration, "field 'videoDuration'"), R.id.video_duration, "field 'videoDuration'");
    }

    public void unbind(T target) {
        target.img = null;
        target.imgChoosed = null;
        target.play = null;
        target.downloaded = null;
        target.videoDuration = null;
    }
}
