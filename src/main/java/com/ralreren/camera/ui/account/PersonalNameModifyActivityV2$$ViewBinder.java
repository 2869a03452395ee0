/*
 * Binds the nickname edit field of PersonalNameModifyActivityV2 on top of the views its
 * BaseActivity parent binds.
 */
package com.ralreren.camera.ui.account;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

public class PersonalNameModifyActivityV2$$ViewBinder<T extends PersonalNameModifyActivityV2> extends BaseActivity$$ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The parent binds its views first. In unbind, the parent likewise clears its fields
        // before this field is cleared.
        super.bind(finder, target, source);
        target.personalName = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.personal_name, "field 'personalName'"), R.id.personal_name, "field 'personalName'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.personalName = null;
    }

}
