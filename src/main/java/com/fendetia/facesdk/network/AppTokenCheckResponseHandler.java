/*
 * Turns the JSON reply of the app token check into a callback. A status of 200 passes the data
 * object to the success callback, and any other status fires the error callback.
 */
package com.fendetia.facesdk.network;

import org.json.JSONException;
import org.json.JSONObject;

class AppTokenCheckResponseHandler implements ApiRequest.ResponseListener {
    final AppTokenCheckRequest request;
    final AppTokenCheckRequest.SuccessCallback successCallback;
    final AppTokenCheckRequest.ErrorCallback errorCallback;

    AppTokenCheckResponseHandler(AppTokenCheckRequest appTokenCheckRequest, AppTokenCheckRequest.SuccessCallback successCallback, AppTokenCheckRequest.ErrorCallback errorCallback) {
        this.request = appTokenCheckRequest;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optInt yields 0 when status is missing or not numeric, so such a reply takes the
            // error path.
            int status = jsonObject.optInt("status");
            if (status == 200) {
                if (this.successCallback != null) {
                    this.successCallback.onSuccess(jsonObject.optJSONObject("data"));
                }
            } else if (this.errorCallback != null) {
                // The server message is printed only when an error callback exists.
                this.errorCallback.onError();
                System.err.println(jsonObject.optString("message"));
            }
        } catch (JSONException e) {
            // A body that is not valid JSON ends here, and neither callback fires.
            e.printStackTrace();
        }
    }
}
