/*
 * Binds the options list of CameraSettingOptionsActivity after the base binder runs, failing at
 * bind time if the layout has no listview id, and clears the field again on unbind.
 */
package com.ralreren.camera.ui.camera;

import android.view.View;

import butterknife.ButterKnife;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.camera.ui.view.ReadonlyListView;
import com.ralreren.geneliveman.R;

public class CameraSettingOptionsActivity$$ViewBinder<T extends CameraSettingOptionsActivity>
        extends
        BaseActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
        // castView checks that the found view fits the ReadonlyListView field type.
        target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.listView = null;
    }
}
