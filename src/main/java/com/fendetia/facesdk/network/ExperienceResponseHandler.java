/*
 * Parses the experience log reply and hands the full JSON object to the callback without checking
 * its status. If the body is not valid JSON, the exception is printed and the callback is skipped.
 */
package com.fendetia.facesdk.network;

import org.json.JSONException;
import org.json.JSONObject;

class ExperienceResponseHandler implements ApiRequest.ResponseListener {
    final ExperienceLogRequest request;
    final ExperienceLogRequest.ExperienceCallback callback;

    ExperienceResponseHandler(ExperienceLogRequest experienceLogRequest, ExperienceLogRequest.ExperienceCallback experienceCallback) {
        this.request = experienceLogRequest;
        this.callback = experienceCallback;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jSONObject = new JSONObject(response);
            if (this.callback != null) {
                this.callback.onSuccess(jSONObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
