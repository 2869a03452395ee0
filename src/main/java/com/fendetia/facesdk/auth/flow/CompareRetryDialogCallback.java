package com.fendetia.facesdk.auth.flow;

import com.fendetia.facesdk.SdkConfig;

/** Fetches a new app token after the compare retry dialog is confirmed. */
class CompareRetryDialogCallback implements AuthTaskBase.ActionCallback {

    final VerifyResponseHandler parent;

    CompareRetryDialogCallback(VerifyResponseHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onConfirm() {
        // No loading is shown before the token fetch. Whatever follows is left to the token
        // callbacks.
        SdkConfig.requestAppToken(
            parent.task.activity,
            new CompareTokenSuccessCallback(this),
            new CompareTokenErrorCallback(this)
        );
    }

    @Override
    public void onCancel() {
        // no-op
    }
}
