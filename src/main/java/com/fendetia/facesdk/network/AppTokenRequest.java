/*
 * Fetches an app token by POSTing the app id and secret, device type, package name and key, device
 * name and info, plus a fixed SDK version and a fixed channel string. No file is attached.
 * AppTokenResponseHandler checks the reply status and logs hints when the package or key is
 * rejected. AppTokenErrorHandler relays transport failures.
 */
package com.fendetia.facesdk.network;

import android.content.Context;

import org.json.JSONObject;

import com.fendetia.facesdk.network.http.request.HttpRequestMethod;

public class AppTokenRequest {

    public interface SuccessCallback {
        void onSuccess(JSONObject jsonObject);
    }

    public interface ErrorCallback {
        void onError();
    }

    public AppTokenRequest(final Context context, final String appId, final String appSecret, final String deviceType, final String androidPackage, final String androidKey,
                           final String deviceName, final String deviceInfo, final SuccessCallback successCallback,
                           final ErrorCallback errorCallback) {
        new ApiRequest(context, HttpRequestMethod.Method.POST, "https://api.facesdk.example/v1/token/sdk_get_app_token", null, null,new AppTokenResponseHandler( this,successCallback, errorCallback), new AppTokenErrorHandler(this,errorCallback), "app_id", appId, "app_secret", appSecret, "device_type", deviceType, "android_package", androidPackage, "android_key", androidKey, "sdk_version", "20160620", "device_name", deviceName, "device_info", deviceInfo, "channel", "106Points");
    }
}
