/*
 * Looks up AboutActivity's two text views by id in the inflated layout, after the base binder has
 * bound the inherited views. Unbind clears both, so the activity keeps no view references after
 * teardown.
 */
package com.ralreren.camera.ui.account;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> extends BaseActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T activity, Object source) {
        super.bind(finder, activity, source);
        // findRequiredView fails with the quoted field description if the id is missing from the
        // layout, and castView checks that the view really is a TextView.
        activity.aboutVersion = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.about_version, "field 'aboutVersion'"), R.id.about_version, "field 'aboutVersion'");
        activity.companyUrl = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.about_company_url, "field 'companyUrl'"), R.id.about_company_url, "field 'companyUrl'");
    }

    @Override
    public void unbind(T activity) {
        super.unbind(activity);
        activity.aboutVersion = null;
        activity.companyUrl = null;
    }
}
