/*
 * Handles the attributes reply. A 200 status with non-empty data saves the data's resource_id
 * through PrefUtils and hands data to the success callback. Other replies are turned into int
 * codes for the error callback. The Context is kept for that preference write.
 */
package com.fendetia.facesdk.network;

import org.json.JSONException;
import org.json.JSONObject;

import com.fendetia.facesdk.common.PrefUtils;

class AttributesResponseHandler implements ApiRequest.ResponseListener {
    final AttributesRequest request;
    final android.content.Context context;
    final AttributesRequest.SuccessCallback successCallback;
    final AttributesRequest.ErrorCallback errorCallback;

    AttributesResponseHandler(AttributesRequest attributesRequest, android.content.Context context, AttributesRequest.SuccessCallback successCallback, AttributesRequest.ErrorCallback errorCallback) {
        this.request = attributesRequest;
        this.context = context;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jSONObject = new JSONObject(response);
            int optInt = jSONObject.optInt("status");
            // optString returns an empty string when data is absent, so a 200 reply without data
            // is treated as an error and mapped by error_code.
            if (optInt == 200 && !jSONObject.optString("data").equals("")) {
                PrefUtils.putStrings(this.context, new String[]{"resource_id", jSONObject.optJSONObject("data").optString("resource_id")});
                if (this.successCallback != null) {
                    this.successCallback.onSuccess(jSONObject.optJSONObject("data"));
                } else if (this.errorCallback != null) {
                    this.errorCallback.onError(1000);
                }
            } else if (this.errorCallback != null) {
                // Only 1006 and 1016 pass through unchanged. Every other code, including a missing
                // one read as 0, becomes 1000.
                switch (jSONObject.optInt("error_code")) {
                    case 1006:
                        this.errorCallback.onError(1006);
                        break;
                    case 1016:
                        this.errorCallback.onError(1016);
                        break;
                    default:
                        this.errorCallback.onError(1000);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
