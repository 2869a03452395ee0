/*
 * Maps the secure email check reply to callbacks. Status 200 passes the data object to the success
 * callback, and that object is null if data is absent. Any other status is converted from
 * error_code to an int for the error callback. The mapping matches FakeIdResponseHandler, except
 * that 1011 passes through and there is no 1003 success case.
 */
package com.fendetia.facesdk.network;

import org.json.JSONException;
import org.json.JSONObject;

class SecureEmailCheckResponseHandler implements ApiRequest.ResponseListener {
    final SecureEmailCheckRequest request;
    final SecureEmailCheckRequest.SuccessCallback successCallback;
    final SecureEmailCheckRequest.ErrorCallback errorCallback;

    SecureEmailCheckResponseHandler(SecureEmailCheckRequest secureEmailCheckRequest, SecureEmailCheckRequest.SuccessCallback successCallback, SecureEmailCheckRequest.ErrorCallback errorCallback) {
        this.request = secureEmailCheckRequest;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jSONObject = new JSONObject(response);
            int optInt = jSONObject.optInt("status");
            if (optInt == 200) {
                JSONObject optJSONObject = jSONObject.optJSONObject("data");
                if (this.successCallback != null) {
                    this.successCallback.onSuccess(optJSONObject);
                }
            } else {
                switch (jSONObject.optInt("error_code")) {
                    case 1002:
                        // 1002 becomes 115 only when the message is exactly invalid app_token,
                        // quotes included. Other 1002 messages produce no callback.
                        if (this.errorCallback != null && jSONObject.optString("message").equals("invalid \"app_token\"")) {
                            this.errorCallback.onError(115);
                            break;
                        }
                        break;
                    case 1006:
                        if (this.errorCallback != null) {
                            this.errorCallback.onError(1006);
                            break;
                        }
                        break;
                    case 1011:
                        // 1011 is passed on unchanged, like 1006.
                        if (this.errorCallback != null) {
                            this.errorCallback.onError(1011);
                            break;
                        }
                        break;
                    case 1016:
                        // 1016 is renamed to 117 for the caller.
                        if (this.errorCallback != null) {
                            this.errorCallback.onError(117);
                            break;
                        }
                        break;
                    default:
                        // Unknown codes become 1000, including 0 when error_code is missing.
                        if (this.errorCallback != null) {
                            this.errorCallback.onError(1000);
                            break;
                        }
                        break;
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is printed, and neither callback fires.
            e.printStackTrace();
        }
    }
}
