/*
 * Posts a behaviour record made of the app token, device id, a tag and a data string, with no file
 * attached. BehaviorResponseHandler saves the token expiry or clears stored tokens.
 * BehaviorErrorHandler maps failures to 1000.
 */
package com.fendetia.facesdk.network;

import android.content.Context;

import com.fendetia.facesdk.network.http.request.HttpRequestMethod;

public class BehaviorRequest {

    public interface ErrorCallback {
        void onError(int type);
    }

    public interface SuccessCallback {
        void onSuccess(int type);
    }

    public BehaviorRequest(Context context, String appToken, String deviceId, String tag, String data, SuccessCallback successCallback, ErrorCallback errorCallback) {
        new ApiRequest(context, HttpRequestMethod.Method.POST, "https://api.facesdk.example/v1/app/behavior", null, null, new BehaviorResponseHandler(this, context, successCallback, errorCallback), new BehaviorErrorHandler(this, errorCallback), "app_token", appToken, "device_id", deviceId, "tag", tag, "data", data);
    }
}
