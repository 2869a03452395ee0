/*
 * A floating dialog that asks the user to confirm a block or unblock and reports the choice to a
 * ConfirmCallback. The caller sets the listener and the unblock flag before the dialog is shown.
 * onCreateDialog builds an undimmed, slightly translucent window, binds the title and buttons, and
 * swaps in the unblock title when the flag is set. showMessage can replace the title afterwards.
 */
package com.ralreren.camera.ui.account;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralreren.geneliveman.R;

public class BlockConfirmDialog extends DialogFragment {
    /**
     * Must be set before either button is tapped, because cancel() and ok() call it without a null
     * check.
     */
    ConfirmCallback listener;
    @Bind(R.id.block_title)
    TextView content;
    /**
     * Read only in onCreateDialog, so changing it after the dialog is built has no effect.
     */
    boolean unblock = false;

    public void setListener(ConfirmCallback listener) {
        this.listener = listener;
    }

    public void setUnblock(boolean unblock) {
        this.unblock = unblock;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(this.getContext());
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.dimAmount = 0.0F;
        attributes.alpha = 0.9F;
        window.requestFeature(1);
        window.setBackgroundDrawableResource(com.letv.loginsdk.R.color.transparent);
        window.setGravity(1);
        dialog.setContentView(R.layout.dialog_block_user);
        ButterKnife.bind(this, dialog);
        content = (TextView)dialog.findViewById(R.id.block_title);
        if (unblock) {
            content.setText(R.string.dialog_unblock_title);
        }
        return dialog;
    }

    @OnClick(2131689961)
    void cancel() {
        listener.onCancel();
    }

    @OnClick(2131689962)
    void ok() {
        listener.onConfirm();
    }

    public void showMessage(String message) {
        // A null or empty message keeps the current title. content exists only after
        // onCreateDialog has run.
        if (!TextUtils.isEmpty(message)) {
            content.setText(message);
        }
    }

    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }
}
