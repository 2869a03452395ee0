/*
 * Interprets the fake id reply. On status 200 it writes the data's access_token and open_id
 * through PrefUtils and reports success type 1. On error it maps error_code: 1003 still counts as
 * success with type 2, and the other codes become error codes.
 */
package com.fendetia.facesdk.network;

import org.json.JSONException;
import org.json.JSONObject;

import com.fendetia.facesdk.common.PrefUtils;

class FakeIdResponseHandler implements ApiRequest.ResponseListener {
    final FakeIdRequest request;
    final android.content.Context context;
    final FakeIdRequest.SuccessCallback successCallback;
    final FakeIdRequest.ErrorCallback errorCallback;

    FakeIdResponseHandler(FakeIdRequest fakeIdRequest, android.content.Context context, FakeIdRequest.SuccessCallback successCallback, FakeIdRequest.ErrorCallback errorCallback) {
        this.request = fakeIdRequest;
        this.context = context;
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
                // Tokens are saved before the callback runs, so the callback can already read
                // them. An absent field is saved as an empty string.
                PrefUtils.putStrings(this.context, "access_token", optJSONObject.optString("access_token"), "open_id", optJSONObject.optString("open_id"));
                if (this.successCallback != null) {
                    this.successCallback.onSuccess(1);
                }
            } else {
                switch (jSONObject.optInt("error_code")) {
                    case 1002:
                        // 1002 is reported as 115 only for the exact invalid app_token message.
                        // Any other 1002 message reports nothing.
                        if (this.errorCallback != null && jSONObject.optString("message").equals("invalid \"app_token\"")) {
                            this.errorCallback.onError(115);
                            break;
                        }
                        break;
                    case 1003:
                        // 1003 goes to the success callback with type 2, so callers must tell
                        // types 1 and 2 apart rather than treat success as one outcome.
                        if (this.successCallback != null) {
                            this.successCallback.onSuccess(2);
                            break;
                        }
                        break;
                    case 1006:
                        if (this.errorCallback != null) {
                            this.errorCallback.onError(1006);
                            break;
                        }
                        break;
                    case 1016:
                        // 1016 is reported as 117, matching BehaviorResponseHandler and
                        // SecureEmailCheckResponseHandler.
                        if (this.errorCallback != null) {
                            this.errorCallback.onError(117);
                            break;
                        }
                        break;
                    default:
                        // Any other code becomes 1000, including 0 when error_code is absent.
                        if (this.errorCallback != null) {
                            this.errorCallback.onError(1000);
                            break;
                        }
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
