/*
 * Retry action in the registration flow: confirming requests a fresh app token, after which
 * PreloadAuthSuccessCallback stores it and resends the phone registration; a failed token request
 * and a cancel do nothing.
 */
package com.fendetia.facesdk.auth.flow;

import com.fendetia.facesdk.SdkConfig;

/** Fetches a new app token, then repeats the registration request. */
class PreloadAuthCallback implements AuthTaskBase.ActionCallback {

    final AuthState parent;

    PreloadAuthCallback(AuthState parent) {
        this.parent = parent;
    }

    @Override
    public void onConfirm() {
        SdkConfig.requestAppToken(
            parent.task.activity,
            new PreloadAuthSuccessCallback(this),
            new PreloadAuthErrorCallback(this)
        );
    }

    @Override
    public void onCancel() {
        // no-op
    }
}
