/*
 * Adds a modal progress dialog to response handling. The caller opens it with showLoading, passing
 * the request's Cancellable; the text is the given message or the default "requesting" string.
 * onFinish closes and forgets the dialog, and the base class calls it after every success and
 * error. Error toasts are turned on here. When the user cancels the dialog, the request is
 * cancelled too.
 */
package com.ralreren.camera.api2;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.ralreren.camera.bean.Meta;
import com.ralreren.geneliveman.R;

import io.teldalio.common.Cancellable;
import io.teldalio.common.http.HttpException;

public abstract class LoadingResponseListener<T> extends BaseResponseListener<T> {
    private boolean cancelable = true;
    private Context context;
    private CharSequence message;
    private MaterialDialog progressDialog;

    public LoadingResponseListener(Context context) {
        this.context = context;
    }

    public LoadingResponseListener(Context context, CharSequence message) {
        this(context);
        this.message = message;
    }

    public void showLoading(Cancellable cancellable) {
        // A null or empty message falls back to the default string.
        if (TextUtils.isEmpty(message)) {
            showLoadingDialog(cancellable, context.getString(R.string.requesting));
        } else {
            showLoadingDialog(cancellable, message);
        }
    }

    @Override
    public void onError(HttpException e) {
        super.onError(e);
    }

    @Override
    protected void showError(Meta meta) {
        super.showError(meta);
    }

    public void showLoadingDialog(final Cancellable cancellable, CharSequence message) {
        progressDialog = new MaterialDialog.Builder(context)
                .theme(Theme.DARK)
                .content(message)
                .progress(true, 0)
                .cancelable(false)
                .show();
        // The builder's non-cancelable setting is replaced here by isCancelable, which subclasses
        // can override.
        progressDialog.setCancelable(isCancelable());
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // With a null Cancellable only the dialog closes, and onFinish is not called from
                // here.
                if (cancellable != null) {
                    cancellable.cancel();
                    onFinish();
                }
            }
        });
    }

    @Override
    public void onFinish() {
        if (null != progressDialog) {
            // Using cancel rather than dismiss also fires the cancel listener, so the request's
            // Cancellable is cancelled even after it finished. The nested onFinish does nothing
            // because the field is cleared next.
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    protected boolean isCancelable() {
        return cancelable;
    }

    @Override
    public boolean shouldShowError() {
        return true;
    }
}
