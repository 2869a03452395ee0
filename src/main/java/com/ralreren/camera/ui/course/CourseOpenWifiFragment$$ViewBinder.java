/*
 * Attaches a CourseOpenWifiFragment to its inflated views. bind finds the title, first message and
 * image by id in source, casts and stores them, and routes button taps to next(). unbind nulls
 * those three fields.
 */
package com.ralreren.camera.ui.course;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class CourseOpenWifiFragment$$ViewBinder<T extends com.ralreren.camera.ui.course.CourseOpenWifiFragment>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // A missing id makes findRequiredView fail. The quoted name says which field could not be
        // bound.
        target.tv_msg_one = finder.castView((View) finder.findRequiredView(source, R.id.tv_msg_one, "field 'tv_msg_one'"), R.id.tv_msg_one, "field 'tv_msg_one'");
        target.tv_title = finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'"), R.id.tv_title, "field 'tv_title'");
        target.iv_course = finder.castView((View) finder.findRequiredView(source, R.id.iv_course, "field 'iv_course'"), R.id.iv_course, "field 'iv_course'");
        View view;
        // The button is fetched only to receive the listener and is not stored.
        view = finder.findRequiredView(source, R.id.btn_next, "method 'next'");
        // Debouncing stops a double tap from pushing the connect-Wi-Fi step twice.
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
        // Nulling the fields releases the views once this fragment's view is discarded.
        target.tv_msg_one = null;
        target.tv_title = null;
        target.iv_course = null;
    }
}
