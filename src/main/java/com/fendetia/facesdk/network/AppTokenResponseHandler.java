/*
 * Parses the app token reply. Status 200 hands the data object to the success callback. Any other
 * status logs a hint for two known rejection messages and then fires the error callback.
 */
package com.fendetia.facesdk.network;

import org.json.JSONException;
import org.json.JSONObject;

import com.fendetia.facesdk.common.LogUtils;

class AppTokenResponseHandler implements ApiRequest.ResponseListener {
    final AppTokenRequest request;
    final AppTokenRequest.SuccessCallback successCallback;
    final AppTokenRequest.ErrorCallback errorCallback;

    AppTokenResponseHandler(AppTokenRequest appTokenRequest, AppTokenRequest.SuccessCallback successCallback, AppTokenRequest.ErrorCallback errorCallback) {
        this.request = appTokenRequest;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int status = jsonObject.optInt("status");
            if (status == 200) {
                if (this.successCallback != null) {
                    // optJSONObject returns null if data is missing or not an object, so the
                    // callback may receive null.
                    this.successCallback.onSuccess(jsonObject.optJSONObject("data"));
                }
            } else {
                // The messages are matched exactly, including the quotes. Any other wording skips
                // the hint but still reaches the error callback.
                if (jsonObject.optString("message").equals("invalid \"android_key\"")) {
                    LogUtils.logError("请检查应用MD5签名是否有误");
                }
                if (jsonObject.optString("message").equals("invalid \"android_package\"")) {
                    LogUtils.logError("请检查应用包名是否跟在示例开发者后台填写的一致");
                }
                if (this.errorCallback != null) {
                    this.errorCallback.onError();
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed, and neither callback fires.
            e.printStackTrace();
        }
    }
}
