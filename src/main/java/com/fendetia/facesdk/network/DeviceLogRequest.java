/*
 * Records device activation by POSTing the app token and a fixed channel string.
 * DeviceLogResponseHandler gets the active-log callback for the reply.
 * DeviceLogSilentErrorCallback takes transport failures, so callers hear nothing when the request
 * fails.
 */
package com.fendetia.facesdk.network;

import android.content.Context;

import org.json.JSONObject;

import com.fendetia.facesdk.network.http.request.HttpRequestMethod;

public class DeviceLogRequest {

    public interface ActiveLogCallback {
        void onSuccess(JSONObject jsonObject);
    }

    public interface LogCallback {
        void onSuccess(JSONObject jsonObject);
    }

    public DeviceLogRequest(Context context, String appToken, ActiveLogCallback activeLogCallback, LogCallback callback) {
        new ApiRequest(context, HttpRequestMethod.Method.POST, "https://api.facesdk.example/v1/logs/active", null, null, new DeviceLogResponseHandler(this, activeLogCallback), new DeviceLogSilentErrorCallback(this), "app_token", appToken, "channel", "106Points");
    }
}
