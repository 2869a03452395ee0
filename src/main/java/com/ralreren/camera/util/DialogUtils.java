/*
 * Builds and shows a dark-themed progress dialog with an indeterminate spinner.
 */
package com.ralreren.camera.util;

import android.app.Dialog;
import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

public class DialogUtils {

    /** Shows a dialog with a spinner and the message, which back does not close. */
    public static Dialog showWaitDialog(Context context, String message) {
        // The dialog is already showing when it is returned and the user cannot close it, so the
        // caller has to dismiss it.
        return new MaterialDialog.Builder(context).theme(Theme.DARK).content(message)
                .progress(true, 0).cancelable(false).show();
    }
}
