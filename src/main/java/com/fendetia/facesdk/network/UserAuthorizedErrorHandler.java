/*
 * Converts any transport failure of the user authorization check into error code 1000 for the
 * caller. This matches the response handler's fallback for unknown codes. A null callback drops
 * the failure.
 */
package com.fendetia.facesdk.network;

class UserAuthorizedErrorHandler implements ApiRequest.ErrorListener {
    final UserAuthorizedRequest request;
    final UserAuthorizedRequest.ErrorCallback errorCallback;

    UserAuthorizedErrorHandler(UserAuthorizedRequest userAuthorizedRequest, UserAuthorizedRequest.ErrorCallback errorCallback) {
        this.request = userAuthorizedRequest;
        this.errorCallback = errorCallback;
    }

    @Override
    public void onError() {
        if (this.errorCallback != null) {
            this.errorCallback.onError(1000);
        }
    }
}
