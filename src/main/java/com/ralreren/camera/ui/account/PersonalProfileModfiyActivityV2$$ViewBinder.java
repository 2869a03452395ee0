/*
 * Binds the profile edit field of PersonalProfileModfiyActivityV2 on top of the views its
 * BaseActivity parent binds.
 */
package com.ralreren.camera.ui.account;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

public class PersonalProfileModfiyActivityV2$$ViewBinder<T extends PersonalProfileModfiyActivityV2> extends BaseActivity$$ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The parent binds its views first; unbind clears the parent's fields before clearing
        // etProfile.
        super.bind(finder, target, source);
        target.etProfile = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.profile, "field 'etProfile'"), R.id.profile, "field 'etProfile'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.etProfile = null;
    }

}
