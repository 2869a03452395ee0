/*
 * Uploads a crash report by POST with a fixed Android device type, the app token, device, date,
 * SDK and OS versions, the log text and extra info. No file is attached. CrashLogResponseHandler
 * passes the parsed reply to the success callback. CrashLogErrorHandler ignores failures.
 */
package com.fendetia.facesdk.network;

import android.content.Context;

import org.json.JSONObject;

import com.fendetia.facesdk.network.http.request.HttpRequestMethod;

public class CrashLogRequest {

    public interface SuccessCallback {
        void onSuccess(JSONObject jsonObject);
    }

    public interface ErrorCallback {
        void onError(JSONObject jsonObject);
    }

    public CrashLogRequest(Context context, String appToken, String device, String date, String sdk_version, String os_version, String log, String others, SuccessCallback successCallback, ErrorCallback errorCallback) {
        new ApiRequest(context, HttpRequestMethod.Method.POST, "https://api.facesdk.example/v1/logs/crash", null, null, new CrashLogResponseHandler(this, successCallback), new CrashLogErrorHandler(this), "device_type", "Android", "app_token", appToken, "device", device, "date", date, "sdk_version", sdk_version, "os_version", os_version, "log", log, "others", others);
    }
}
