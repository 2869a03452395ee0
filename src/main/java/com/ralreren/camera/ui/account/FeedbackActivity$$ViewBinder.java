/*
 * Binds FeedbackActivity's feedback text and email input fields by id, on top of the base binder's
 * bindings. Unbind nulls both after the base fields are released.
 */
package com.ralreren.camera.ui.account;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.ralreren.camera.ui.component.BaseActivity$$ViewBinder;
import com.ralreren.geneliveman.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> extends BaseActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T activity, Object source) {
        super.bind(finder, activity, source);
        // A missing id, or a view that is not an EditText, fails here at bind time rather than
        // later when the field is used.
        activity.content = (EditText)finder.castView((View)finder.findRequiredView(source, R.id.feedback_input, "field 'content'"), R.id.feedback_input, "field 'content'");
        activity.email = (EditText)finder.castView((View)finder.findRequiredView(source, R.id.feedback_email, "field 'email'"), R.id.feedback_email, "field 'email'");
    }

    @Override
    public void unbind(T activity) {
        super.unbind(activity);
        activity.content = null;
        activity.email = null;
    }
}
