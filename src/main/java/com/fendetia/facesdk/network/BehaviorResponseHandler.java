/*
 * Processes the behaviour reply and keeps the stored access token state in step with it. A 200
 * status saves access_token_expired through PrefUtils and reports 200. Other statuses are mapped
 * from error_code to caller codes, and token rejections also delete the saved access_token and
 * access_token_expired. GetAttributesRequest reads that saved expiry before it sends anything.
 */
package com.fendetia.facesdk.network;

import org.json.JSONException;
import org.json.JSONObject;

import com.fendetia.facesdk.common.PrefUtils;

class BehaviorResponseHandler implements ApiRequest.ResponseListener {
    final BehaviorRequest request;
    final android.content.Context context;
    final BehaviorRequest.SuccessCallback successCallback;
    final BehaviorRequest.ErrorCallback errorCallback;

    BehaviorResponseHandler(BehaviorRequest behaviorRequest, android.content.Context context, BehaviorRequest.SuccessCallback successCallback, BehaviorRequest.ErrorCallback errorCallback) {
        this.request = behaviorRequest;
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
                // A reply without access_token_expired stores 0, which GetAttributesRequest treats
                // as already expired.
                PrefUtils.putInt(this.context, "access_token_expired", jSONObject.optInt("access_token_expired"));
                if (this.successCallback != null) {
                    this.successCallback.onSuccess(200);
                }
            } else {
                switch (jSONObject.optInt("error_code")) {
                    // Code 1002 depends on the message. An invalid access token clears the saved
                    // token pair and gives 116, an invalid app token gives 115, and any other
                    // message reports nothing.
                    case 1002:
                        // The token pair is removed only when an error callback exists, so passing
                        // null leaves the saved values in place.
                        if (this.errorCallback != null) {
                            if (jSONObject.optString("message").equals("invalid \"access_token\"")) {
                                PrefUtils.remove(this.context, new String[]{"access_token", "access_token_expired"});
                                this.errorCallback.onError(116);
                                break;
                            } else if (jSONObject.optString("message").equals("invalid \"app_token\"")) {
                                this.errorCallback.onError(115);
                                break;
                            }
                        }
                        break;
                    case 1006:
                        if (this.errorCallback != null) {
                            this.errorCallback.onError(1006);
                            break;
                        }
                        break;
                    // 1007 also clears the saved token pair before being reported unchanged.
                    case 1007:
                        if (this.errorCallback != null) {
                            PrefUtils.remove(this.context, new String[]{"access_token", "access_token_expired"});
                            this.errorCallback.onError(1007);
                            break;
                        }
                        break;
                    case 1016:
                        // 1016 is reported as 117, not as itself.
                        if (this.errorCallback != null) {
                            this.errorCallback.onError(117);
                            break;
                        }
                        break;
                    default:
                        // Every unlisted code becomes 1000, including 0 when error_code is
                        // missing.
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
