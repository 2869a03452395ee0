/*
 * After a fresh app token arrives, copies it from the "app_token" preference into SessionManager,
 * ignoring the message, and only then resends the login for the handler's phone, since
 * requestLogin reads the session token.
 */
package com.fendetia.facesdk.auth.flow;

import com.fendetia.facesdk.SdkConfig;
import com.fendetia.facesdk.common.PrefUtils;
import com.fendetia.facesdk.common.SessionManager;

/** Stores the new app token and repeats the login request. */
class PreloadRetrySuccessCallback implements SdkConfig.TokenCallback {

    final PreloadRetryCallback parent;

    PreloadRetrySuccessCallback(PreloadRetryCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onAuthSuccess(String message) {
        SessionManager.getInstance().appToken =
            PrefUtils.getString(parent.parent.task.activity, "app_token");
        parent.parent.task.requestLogin(parent.parent.phone);
    }
}
