/*
 * Retry action ResultErrorHandler offers on login error 1006: confirming shows loading, then
 * requests a fresh app token whose success callback resends the login; the error callback and
 * cancel do nothing.
 */
package com.fendetia.facesdk.auth.flow;

import com.fendetia.facesdk.SdkConfig;

/** Fetches a new app token, then repeats the login request. */
class PreloadRetryCallback implements AuthTaskBase.ActionCallback {

    final ResultErrorHandler parent;

    PreloadRetryCallback(ResultErrorHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onConfirm() {
        parent.task.view.showLoading("");
        SdkConfig.requestAppToken(
            parent.task.activity,
            new PreloadRetrySuccessCallback(this),
            new PreloadRetryErrorCallback(this)
        );
    }

    @Override
    public void onCancel() {
        // no-op
    }
}
