/*
 * Runs after a fresh app token was fetched: it ignores the message, reads the token from the
 * "app_token" preference into SessionManager, and only then resends the registration, because
 * requestRegisterWithPhone reads SessionManager's appToken.
 */
package com.fendetia.facesdk.auth.flow;

import com.fendetia.facesdk.SdkConfig;
import com.fendetia.facesdk.common.PrefUtils;
import com.fendetia.facesdk.common.SessionManager;

/** Stores the new app token and repeats the registration request. */
class PreloadAuthSuccessCallback implements SdkConfig.TokenCallback {

    final PreloadAuthCallback parent;

    PreloadAuthSuccessCallback(PreloadAuthCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onAuthSuccess(String message) {
        SessionManager.getInstance().appToken =
            PrefUtils.getString(parent.parent.task.activity, "app_token");
        parent.parent.task.requestRegisterWithPhone(
            parent.parent.phone, parent.parent.token
        );
    }
}
