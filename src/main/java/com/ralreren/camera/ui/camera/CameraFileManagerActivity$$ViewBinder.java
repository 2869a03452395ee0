/*
 * Attaches the activity's views and tap handlers once the base binder has run. Each view is looked
 * up by id as required, cast to the field's type and stored on the target. Three of the views get
 * debounced listeners that call enterDownloadManager, download(View) and delete(View) on the
 * activity. bind needs the layout to be set first, because a missing id fails the lookup. unbind
 * first lets the base class clear its fields, then sets the same ten fields of this class to null.
 */
package com.ralreren.camera.ui.camera;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

import eightbitlab.com.blurview.BlurView;

public class CameraFileManagerActivity$$ViewBinder<T extends CameraFileManagerActivity> extends BaseActivity$$ViewBinder<T> {
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The base binder runs first, so inherited fields are bound before this class binds its
        // own.
        super.bind(finder, target, source);
        target.operateDownload = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.operate_download, "field 'operateDownload'"), R.id.operate_download, "field 'operateDownload'");
        target.operateDelete = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.operate_delete, "field 'operateDelete'"), R.id.operate_delete, "field 'operateDelete'");
        // The view is looked up once and kept so the same instance fills the field and gets the
        // click listener; the description string names both uses for the lookup error message.
        View view = (View) finder.findRequiredView(source, R.id.operate_download_manager, "field 'operateDownloadManager' and method 'enterDownloadManager'");
        target.operateDownloadManager = (TextView) finder.castView(view, R.id.operate_download_manager, "field 'operateDownloadManager'");
        // ButterKnife's debouncing listener ignores further taps until the current one has been
        // handled, so a double tap opens the download screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.enterDownloadManager();
            }
        });
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
        // operateLayout is declared as a plain View, so no cast step is needed.
        target.operateLayout = (View) finder.findRequiredView(source, R.id.operate_layout, "field 'operateLayout'");
        target.downloadProgressBar = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.download_progress, "field 'downloadProgressBar'"), R.id.download_progress, "field 'downloadProgressBar'");
        target.downloadStatus = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.download_status, "field 'downloadStatus'"), R.id.download_status, "field 'downloadStatus'");
        target.blurView = (BlurView) finder.castView((View) finder.findRequiredView(source, R.id.blurView, "field 'blurView'"), R.id.blurView, "field 'blurView'");
        target.downText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.down_size, "field 'downText'"), R.id.down_size, "field 'downText'");
        target.deleteText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.delete_size, "field 'deleteText'"), R.id.delete_size, "field 'deleteText'");
        ((View) finder.findRequiredView(source, R.id.down_lay, "method 'download'")).setOnClickListener(new DebouncingOnClickListener() {
            // The tapped view is passed on, matching the View parameter of download and delete.
            public void doClick(View p0) {
                target.download(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.delete_lay, "method 'delete'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.delete(p0);
            }
        });
    }

    /**
     * Only the field references are dropped; the click listeners set in bind stay attached to the
     * views themselves.
     */
    public void unbind(T target) {
        super.unbind(target);
        target.operateDownload = null;
        target.operateDelete = null;
        target.operateDownloadManager = null;
        target.recyclerView = null;
        target.operateLayout = null;
        target.downloadProgressBar = null;
        target.downloadStatus = null;
        target.blurView = null;
        target.downText = null;
        target.deleteText = null;
    }
}
