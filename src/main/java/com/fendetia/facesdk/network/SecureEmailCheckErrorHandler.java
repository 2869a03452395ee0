/*
 * Reports transport failures of the secure email check as the generic code 1000. This is the same
 * code SecureEmailCheckResponseHandler uses for unrecognised error codes. Without a callback,
 * nothing is reported.
 */
package com.fendetia.facesdk.network;

class SecureEmailCheckErrorHandler implements ApiRequest.ErrorListener {
    final SecureEmailCheckRequest request;
    final SecureEmailCheckRequest.ErrorCallback errorCallback;

    SecureEmailCheckErrorHandler(SecureEmailCheckRequest secureEmailCheckRequest, SecureEmailCheckRequest.ErrorCallback errorCallback) {
        this.request = secureEmailCheckRequest;
        this.errorCallback = errorCallback;
    }

    @Override
    public void onError() {
        if (this.errorCallback != null) {
            this.errorCallback.onError(1000);
        }
    }
}
