/*
 * Attaches a CourseConnectWifiFragment to its inflated views. bind finds each required view by id
 * in source, casts it to its field's type, stores it, and routes button taps to next(). unbind
 * nulls the stored fields.
 */
package com.ralreren.camera.ui.course;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class CourseConnectWifiFragment$$ViewBinder<T extends com.ralreren.camera.ui.course.CourseConnectWifiFragment>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.tv_msg_one = finder.castView((View) finder.findRequiredView(source, R.id.tv_msg_one, "field 'tv_msg_one'"), R.id.tv_msg_one, "field 'tv_msg_one'");
        // Only this step's binder looks up tv_msg_two. Its layout must contain that id or binding
        // fails.
        target.tv_msg_two = finder.castView((View) finder.findRequiredView(source, R.id.tv_msg_two, "field 'tv_msg_two'"), R.id.tv_msg_two, "field 'tv_msg_two'");
        target.tv_title = finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'"), R.id.tv_title, "field 'tv_title'");
        target.iv_course = finder.castView((View) finder.findRequiredView(source, R.id.iv_course, "field 'iv_course'"), R.id.iv_course, "field 'iv_course'");
        View view;
        // The button is looked up only to receive the listener. No field keeps it, so unbind has
        // nothing to clear for it.
        view = finder.findRequiredView(source, R.id.btn_next, "method 'next'");
        // Debouncing stops repeated taps from each pushing another password step onto the back
        // stack.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.next();
                    }
                });
    }

    @Override
    public void unbind(T target) {
        // The references are cleared so nothing touches the old views until bind runs again.
        target.tv_msg_one = null;
        target.tv_msg_two = null;
        target.tv_title = null;
        target.iv_course = null;
    }
}
