/*
 * Checks a request token against the secure email endpoint by POSTing it with the app token,
 * without a file. SecureEmailCheckResponseHandler returns the data object or a mapped error code.
 * SecureEmailCheckErrorHandler turns transport failures into 1000.
 */
package com.fendetia.facesdk.network;

import android.content.Context;

import org.json.JSONObject;

import com.fendetia.facesdk.network.http.request.HttpRequestMethod;

public class SecureEmailCheckRequest {
    public interface ErrorCallback {
        void onError(int type);
    }

    public interface SuccessCallback {
        void onSuccess(JSONObject jsonObject);
    }

    public SecureEmailCheckRequest(Context context, String appToken, String requestToken, SuccessCallback successCallback, ErrorCallback errorCallback) {
        new ApiRequest(context, HttpRequestMethod.Method.POST, "https://api.facesdk.example/v1/user/secure_email/check", null, null, new SecureEmailCheckResponseHandler(this, successCallback, errorCallback), new SecureEmailCheckErrorHandler(this, errorCallback), "app_token", appToken, "request_token", requestToken);
    }
}
