/*
 * Binds the optional titlebar view into BaseActivity.titleBar and clears it on unbind. A layout
 * without that id leaves the field null.
 */
package com.ralreren.camera.ui.component;

import android.view.View;

import butterknife.ButterKnife;

import com.ralreren.camera.ui.view.TitleBar;
import com.ralreren.geneliveman.R;

public class BaseActivity$$ViewBinder<T extends BaseActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findOptionalView(source, R.id.titlebar, null);
        target.titleBar = finder.castView(view, R.id.titlebar, "field 'titleBar'");
    }

    @Override
    public void unbind(T target) {
        target.titleBar = null;
    }
}
