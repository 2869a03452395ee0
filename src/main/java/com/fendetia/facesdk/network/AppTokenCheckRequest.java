/*
 * Checks an app token with a POST that carries the token, a fixed SDK version string and the
 * device info. No file is attached, hence the two null arguments. AppTokenCheckResponseHandler
 * parses the reply, and AppTokenCheckErrorHandler reports transport failures.
 */
package com.fendetia.facesdk.network;

import android.content.Context;

import org.json.JSONObject;

import com.fendetia.facesdk.network.http.request.HttpRequestMethod;

public class AppTokenCheckRequest {

    public interface SuccessCallback {
        void onSuccess(JSONObject jsonObject);
    }

    public interface ErrorCallback {
        void onError();
    }

    public AppTokenCheckRequest(Context context, String appToken, String deviceInfo, SuccessCallback successCallback, ErrorCallback errorCallback) {
        new ApiRequest(context, HttpRequestMethod.Method.POST, "https://api.facesdk.example/v1/check/app_token", null, null, new AppTokenCheckResponseHandler( this,successCallback, errorCallback), new AppTokenCheckErrorHandler(this,errorCallback), "app_token", appToken, "sdk_version", "20160620", "device_info", deviceInfo);
    }
}
