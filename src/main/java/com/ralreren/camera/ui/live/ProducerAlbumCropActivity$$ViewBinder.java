/*
 * ButterKnife view binder for the crop screen. bind runs the base binder first, then looks up the
 * two required views by ID, casts them into the activity's fields and sends clicks on the toggle
 * button to cropChange. unbind clears those same fields after the base unbind.
 */
package com.ralreren.camera.ui.live;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

public class ProducerAlbumCropActivity$$ViewBinder<T extends ProducerAlbumCropActivity>
        extends BaseActivity$$ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.cropImageView, "field 'cropImageView'");
        target.cropImageView = finder.castView(view, R.id.cropImageView, "field 'cropImageView'");
        view = finder.findRequiredView(source, R.id.cropChange, "field 'cropChange' and method 'cropChange'");
        target.cropChange = finder.castView(view, R.id.cropChange, "field 'cropChange'");
        // ButterKnife's debouncing listener ignores rapid repeat clicks, so one tap toggles the
        // crop mode once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.cropChange();
            }
        });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.cropImageView = null;
        target.cropChange = null;
    }
}
