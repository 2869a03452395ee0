/*
 * Error listener for the activation log whose onError is empty, so failures are dropped without
 * notice.
 */
package com.fendetia.facesdk.network;

class DeviceLogSilentErrorCallback implements ApiRequest.ErrorListener {
    final DeviceLogRequest request;

    DeviceLogSilentErrorCallback(DeviceLogRequest deviceLogRequest) {
        this.request = deviceLogRequest;
    }

    @Override
    public void onError() {
    }
}
