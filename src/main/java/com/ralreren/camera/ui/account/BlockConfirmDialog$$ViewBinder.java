/*
 * Binds the block dialog's title text view and connects its cancel and OK buttons by id to the
 * dialog's cancel() and ok() methods. Clicks go through debouncing listeners, so a burst of rapid
 * taps counts as one. Unbind clears only the text field; the click listeners stay on the button
 * views.
 */
package com.ralreren.camera.ui.account;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralreren.geneliveman.R;

public class BlockConfirmDialog$$ViewBinder<T extends BlockConfirmDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T dialog, Object source) {
        dialog.content = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.block_title, "field 'content'"), R.id.block_title, "field 'content'");
        ((View)finder.findRequiredView(source, R.id.dialog_cancel, "method 'cancel'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The dialog parameter is final so these anonymous listeners can capture it.
                dialog.cancel();
            }
        });
        ((View)finder.findRequiredView(source, R.id.dialog_ok, "method 'ok'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                dialog.ok();
            }
        });
    }

    @Override
    public void unbind(T dialog) {
        dialog.content = null;
    }
}
