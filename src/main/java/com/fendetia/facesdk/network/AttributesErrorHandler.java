/*
 * Reports any transport failure of the attributes request to the caller as the generic code 1000.
 * This is the same code the response handler uses for unrecognised errors.
 */
package com.fendetia.facesdk.network;

class AttributesErrorHandler implements ApiRequest.ErrorListener {
    final AttributesRequest request;
    final AttributesRequest.ErrorCallback errorCallback;

    AttributesErrorHandler(AttributesRequest attributesRequest, AttributesRequest.ErrorCallback errorCallback) {
        this.request = attributesRequest;
        this.errorCallback = errorCallback;
    }

    @Override
    public void onError() {
        if (this.errorCallback != null) {
            this.errorCallback.onError(1000);
        }
    }
}
