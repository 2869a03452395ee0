/*
 * Connects ApiRequest's error listener to the caller's AppTokenCheckRequest.ErrorCallback. It
 * forwards a failure with no code or details, and a null callback means the failure is dropped.
 */
package com.fendetia.facesdk.network;

class AppTokenCheckErrorHandler implements ApiRequest.ErrorListener {
    final AppTokenCheckRequest request;
    final AppTokenCheckRequest.ErrorCallback errorCallback;

    AppTokenCheckErrorHandler(AppTokenCheckRequest appTokenCheckRequest, AppTokenCheckRequest.ErrorCallback errorCallback) {
        this.request = appTokenCheckRequest;
        this.errorCallback = errorCallback;
    }

    @Override
    public void onError() {
        if (this.errorCallback != null) {
            this.errorCallback.onError();
        }
    }
}
