/*
 * Swallows transport failures of the crash log upload. onError does nothing, so callers get no
 * notice of the failure.
 */
package com.fendetia.facesdk.network;

class CrashLogErrorHandler implements ApiRequest.ErrorListener {
    final CrashLogRequest request;

    CrashLogErrorHandler(CrashLogRequest crashLogRequest) {
        this.request = crashLogRequest;
    }

    @Override
    public void onError() {
    }
}
