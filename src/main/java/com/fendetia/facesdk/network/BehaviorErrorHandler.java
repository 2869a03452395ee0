/*
 * Turns any transport failure of the behaviour report into the generic error code 1000 for the
 * caller. Without a callback, nothing is reported.
 */
package com.fendetia.facesdk.network;

class BehaviorErrorHandler implements ApiRequest.ErrorListener {
    final BehaviorRequest request;
    final BehaviorRequest.ErrorCallback errorCallback;

    BehaviorErrorHandler(BehaviorRequest behaviorRequest, BehaviorRequest.ErrorCallback errorCallback) {
        this.request = behaviorRequest;
        this.errorCallback = errorCallback;
    }

    @Override
    public void onError() {
        if (this.errorCallback != null) {
            this.errorCallback.onError(1000);
        }
    }
}
