/*
 * Reports transport failures of the fake id lookup to the caller as error code 1000. A null
 * callback drops them.
 */
package com.fendetia.facesdk.network;

class FakeIdErrorHandler implements ApiRequest.ErrorListener {
    final FakeIdRequest request;
    final FakeIdRequest.ErrorCallback errorCallback;

    FakeIdErrorHandler(FakeIdRequest fakeIdRequest, FakeIdRequest.ErrorCallback errorCallback) {
        this.request = fakeIdRequest;
        this.errorCallback = errorCallback;
    }

    @Override
    public void onError() {
        if (this.errorCallback != null) {
            this.errorCallback.onError(1000);
        }
    }
}
