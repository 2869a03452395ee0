/*
 * Binds the two FrameLayout slots of ProducerCompositePreviewFragment. bind finds container1 and
 * container2 as required views in source, casts them and assigns them to the fragment's fields.
 * unbind clears both fields to null.
 */
package com.ralreren.camera.ui.live;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.ralreren.geneliveman.R;

public class ProducerCompositePreviewFragment$$ViewBinder<T extends ProducerCompositePreviewFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.container1, "field 'container1'");
        target.container1 = (FrameLayout) finder.castView(view, R.id.container1, "field 'container1'");
        view = (View) finder.findRequiredView(source, R.id.container2, "field 'container2'");
        target.container2 = (FrameLayout) finder.castView(view, R.id.container2, "field 'container2'");
    }

    @Override
    public void unbind(T target) {
        // After unbind the fragment's slot fields are null, so previews can only be added to them
        // while they are bound.
        target.container1 = null;
        target.container2 = null;
    }
}
