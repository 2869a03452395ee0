/*
 * Forwards a failed app token request to AppTokenRequest's ErrorCallback without any code or
 * detail. Nothing happens if no callback was given.
 */
package com.fendetia.facesdk.network;

class AppTokenErrorHandler implements ApiRequest.ErrorListener {
    final AppTokenRequest request;
    final AppTokenRequest.ErrorCallback errorCallback;

    AppTokenErrorHandler(AppTokenRequest appTokenRequest, AppTokenRequest.ErrorCallback errorCallback) {
        this.request = appTokenRequest;
        this.errorCallback = errorCallback;
    }

    @Override
    public void onError() {
        if (this.errorCallback != null) {
            this.errorCallback.onError();
        }
    }
}
