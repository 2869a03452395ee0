/*
 * Parses the crash log reply and passes the whole JSON object, whatever its status, to the success
 * callback. A body that is not valid JSON is only printed, and no callback runs.
 */
package com.fendetia.facesdk.network;

import org.json.JSONException;
import org.json.JSONObject;

class CrashLogResponseHandler implements ApiRequest.ResponseListener {
    final CrashLogRequest request;
    final CrashLogRequest.SuccessCallback successCallback;

    CrashLogResponseHandler(CrashLogRequest crashLogRequest, CrashLogRequest.SuccessCallback successCallback) {
        this.request = crashLogRequest;
        this.successCallback = successCallback;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jSONObject = new JSONObject(response);
            if (this.successCallback != null) {
                this.successCallback.onSuccess(jSONObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
