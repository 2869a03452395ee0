/*
 * Uploads experience events by POST with a fixed Android device type, the app token, device, SDK
 * and OS versions, an events string and extra info. No file is attached. ExperienceResponseHandler
 * delivers the parsed reply to the ExperienceCallback, and ExperienceErrorHandler ignores
 * failures.
 */
package com.fendetia.facesdk.network;

import android.content.Context;

import org.json.JSONObject;

import com.fendetia.facesdk.network.http.request.HttpRequestMethod;

public class ExperienceLogRequest {

    public interface LogCallback {
        void onSuccess(JSONObject jsonObject);
    }

    public interface ExperienceCallback {
        void onSuccess(JSONObject jsonObject);
    }

    public ExperienceLogRequest(Context context, String appToken, String device, String sdk_version, String os_version, String events, String others, ExperienceCallback experienceCallback, LogCallback callback) {
        new ApiRequest(context, HttpRequestMethod.Method.POST, "https://api.facesdk.example/v1/logs/experiences", null, null, new ExperienceResponseHandler(this, experienceCallback), new ExperienceErrorHandler(this), "device_type", "Android", "app_token", appToken, "device", device, "sdk_version", sdk_version, "os_version", os_version, "events", events, "others", others);
    }
}
