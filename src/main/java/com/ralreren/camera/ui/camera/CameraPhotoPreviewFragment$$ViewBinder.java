/*
 * Extends the base preview fragment's binding by looking up the required image view and casting it
 * into the fragment's imageView field, then clears that field again after the base unbind.
 */
package com.ralreren.camera.ui.camera;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ralreren.geneliveman.R;

public class CameraPhotoPreviewFragment$$ViewBinder<T extends CameraPhotoPreviewFragment> extends CameraFilePreviewFragment$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);
        target.imageView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.img, "field 'imageView'"), R.id.img, "field 'imageView'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.imageView = null;
    }
}
