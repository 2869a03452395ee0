/*
 * Resolves the user authorization reply into one of three success types or an error code. On
 * status 200, the data's phone is saved under phonefromtoken. Then an authorized value of true
 * gives type 1, while false removes the saved access_token and gives type 2. Error code 1003 gives
 * type 3, 1006 and 1016 pass through, and everything else becomes 1000.
 */
package com.fendetia.facesdk.network;

import org.json.JSONException;
import org.json.JSONObject;

import com.fendetia.facesdk.common.PrefUtils;

class UserAuthorizedResponseHandler implements ApiRequest.ResponseListener {
    final UserAuthorizedRequest request;
    final android.content.Context context;
    final UserAuthorizedRequest.SuccessCallback successCallback;
    final UserAuthorizedRequest.ErrorCallback errorCallback;

    UserAuthorizedResponseHandler(UserAuthorizedRequest userAuthorizedRequest, android.content.Context context, UserAuthorizedRequest.SuccessCallback successCallback, UserAuthorizedRequest.ErrorCallback errorCallback) {
        this.request = userAuthorizedRequest;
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
                // The phone is stored before authorized is checked, so it is kept in both
                // outcomes. A missing phone is saved as an empty string.
                PrefUtils.putStrings(this.context, new String[]{"phonefromtoken", optJSONObject.optString("phone")});
                // optBoolean is false when authorized is missing or not a boolean, which takes the
                // type 2 path.
                if (optJSONObject.optBoolean("authorized")) {
                    if (this.successCallback != null) {
                        this.successCallback.onSuccess(1);
                    }
                } else if (this.successCallback != null) {
                    // The access token is removed only when a success callback exists. If the
                    // callback is null, nothing is cleared.
                    PrefUtils.remove(this.context, "access_token");
                    this.successCallback.onSuccess(2);
                }
            } else {
                switch (jSONObject.optInt("error_code")) {
                    case 1003:
                        // 1003 goes to the success callback as type 3, not to the error callback.
                        if (this.successCallback != null) {
                            this.successCallback.onSuccess(3);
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
                        if (this.errorCallback != null) {
                            // Unlike the other handlers here, this one reports 1016 as 1016
                            // instead of converting it to 117.
                            this.errorCallback.onError(1016);
                            break;
                        }
                        break;
                    default:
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
