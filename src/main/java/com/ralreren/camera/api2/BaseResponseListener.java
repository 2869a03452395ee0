/*
 * Turns the library's callbacks into the app's Response envelope. A success counts only when the
 * meta is present with code 200, and then onData gets the payload. Anything else goes to
 * showError, and so do network failures, which first log and optionally toast a message for their
 * error type. onFinish runs last on every path. By default shouldShowError is false, so no toasts
 * appear unless a subclass turns them on.
 */
package com.ralreren.camera.api2;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ralreren.camera.GeneCamera;
import com.ralreren.camera.bean.Meta;
import com.ralreren.camera.bean.Response;
import com.ralreren.geneliveman.R;

import io.teldalio.common.http.HttpException;
import io.teldalio.common.http.Listener;

public abstract class BaseResponseListener<T> implements Listener<Response<T>> {
    private static final String TAG = "ResponseListener";

    @Override
    public void onError(HttpException e) {

        Log.i(TAG, "onErrorResponse :" + e.getErrorType(), e);
        if (shouldShowError()) {
            // When errors are shown, this path can toast twice: once here with the mapped message
            // and again from showError below.
            Toast.makeText(GeneCamera.getInstance(), ErrorMessages.getMessage(e.getErrorType()), Toast.LENGTH_SHORT).show();
        }

        // Wraps the exception message in a Meta so subclasses handle transport and server errors
        // through the same showError hook.
        Meta meta =  new Meta();
        meta.setError_message(e.getMessage());

        showError(meta);
        onFinish();
    }


    @Override
    public void onSuccess(Response<T> response) {
        Meta meta = response.getMeta();
        // A missing meta or any other code fails. For example, code 401 goes to showError, and a
        // null meta reaches showErrorToast, which shows nothing.
        if (null != meta && meta.getCode() == 200) {
            Log.i(TAG, "==onResponse==>:" + response.getData());
            onData(response.getData());
        } else {
            showError(meta);
        }
        onFinish();
    }

    protected void showError(Meta meta) {
        if (shouldShowError()) {
            showErrorToast(GeneCamera.getInstance(), meta);
        }
    }

    protected void onFinish() {

    }

    protected abstract void onData(T data);

    public boolean shouldShowError() {
        return false;
    }

    /**
     * Only the error type "UrlAuthException" asks the user to log in. Every other type, including
     * null, gets the generic request-error text. A null meta shows no toast.
     */
    public static void showErrorToast(Context context, Meta meta) {
        if (null != meta) {
            String errorType = meta.getError_type();
            if ("UrlAuthException".equals(errorType)) {
                Toast.makeText(context, R.string.login_first, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.error_request, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
