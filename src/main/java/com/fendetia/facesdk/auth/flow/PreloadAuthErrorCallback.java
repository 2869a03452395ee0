package com.fendetia.facesdk.auth.flow;

import com.fendetia.facesdk.SdkConfig;

/** Ignores a failed app token request inside the registration flow. */
class PreloadAuthErrorCallback implements SdkConfig.ErrorCallback {

    final PreloadAuthCallback parent;

    PreloadAuthErrorCallback(PreloadAuthCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onAuthError() {
        // no-op
    }
}
