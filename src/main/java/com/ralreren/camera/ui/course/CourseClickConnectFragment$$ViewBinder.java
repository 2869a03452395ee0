/*
 * Attaches a CourseClickConnectFragment to its inflated views. bind finds each required view by id
 * in source, casts it to its field's type, stores it, and routes button taps to next(). unbind
 * nulls the same four fields.
 */
package com.ralreren.camera.ui.course;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class CourseClickConnectFragment$$ViewBinder<T extends com.ralreren.camera.ui.course.CourseClickConnectFragment>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The description string only labels the error raised when the id is absent from the
        // layout.
        target.tv_msg_one = finder.castView((View) finder.findRequiredView(source, R.id.tv_msg_one, "field 'tv_msg_one'"), R.id.tv_msg_one, "field 'tv_msg_one'");
        target.tv_title = finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'"), R.id.tv_title, "field 'tv_title'");
        target.iv_course = finder.castView((View) finder.findRequiredView(source, R.id.iv_course, "field 'iv_course'"), R.id.iv_course, "field 'iv_course'");
        View view;
        // Unlike the other steps' binders, this one also keeps the button in a field, because this
        // fragment changes its label.
        view = finder.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'next'");
        target.btn_next = finder.castView(view, R.id.btn_next, "field 'btn_next'");
        // The debouncing listener stops a burst of taps from running next() several times.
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
        // Dropping the references keeps the fragment from holding views that are no longer shown.
        // initViews must not run again until bind has refilled them.
        target.tv_msg_one = null;
        target.tv_title = null;
        target.iv_course = null;
        target.btn_next = null;
    }
}
