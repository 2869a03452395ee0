package com.fendetia.facesdk.auth.flow;

import com.fendetia.facesdk.SdkConfig;

/** Ignores a failed app token request inside the login flow. */
class PreloadRetryErrorCallback implements SdkConfig.ErrorCallback {

    final PreloadRetryCallback parent;

    PreloadRetryErrorCallback(PreloadRetryCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onAuthError() {
        // no-op
    }
}
