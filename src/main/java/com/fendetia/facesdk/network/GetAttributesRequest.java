/*
 * Fetches a user's face attributes by uploading a face image with the app token, access token,
 * format and position. Before sending, it compares the expiry that BehaviorResponseHandler saved,
 * in seconds, with the current time. If the token has expired, it reports 1007 instead of calling
 * ApiRequest.
 */
package com.fendetia.facesdk.network;

import android.content.Context;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import com.fendetia.facesdk.common.PrefUtils;
import com.fendetia.facesdk.network.http.request.HttpRequestMethod;

public class GetAttributesRequest {

    public interface ErrorCallback {
        void onError(int type);
    }

    public interface SuccessCallback {
        void onSuccess(JSONObject jsonObject) throws JSONException;
    }

    public GetAttributesRequest(final Context context, final String appToken, final String accessToken, final File img, final String format, final String position, final SuccessCallback successCallback, final ErrorCallback errorCallback) {
        // The stored access token has already expired: report 1007 without sending a request
        if (PrefUtils.getInt(context, "access_token_expired", 0) < System.currentTimeMillis() / 1000) {
            // With no error callback, an expired token ends the call silently. Example: a stored
            // expiry of 0 (the default when none was saved) is always below the current second
            // count, so nothing is sent until a real expiry is stored.
            if (errorCallback != null) {
                errorCallback.onError(1007);
                return;
            }
            return;
        }
        new ApiRequest(context, HttpRequestMethod.Method.POST, "https://api.facesdk.example/v1/user/get_attributes", "face", img, new GetAttributesResponseHandler( this, context, successCallback, errorCallback), new GetAttributesErrorHandler( this, errorCallback), "app_token", appToken, "access_token", accessToken, "format", format, "position", position);
    }
}
