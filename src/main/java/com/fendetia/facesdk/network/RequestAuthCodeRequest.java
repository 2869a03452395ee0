/*
 * POSTs the app token and a phone number to the auth code endpoint, with no file.
 * RequestAuthCodeResponseHandler and RequestAuthCodeErrorHandler receive the caller's callbacks,
 * both of which deliver int codes.
 */
package com.fendetia.facesdk.network;

import android.content.Context;

import com.fendetia.facesdk.network.http.request.HttpRequestMethod;

public class RequestAuthCodeRequest {
    public interface ErrorCallback {
        void onError(int type);
    }

    public interface SuccessCallback {
        void onSuccess(int type);
    }

    public RequestAuthCodeRequest(Context context, String appToken, String phone, SuccessCallback successCallback, ErrorCallback errorCallback) {
        new ApiRequest(context, HttpRequestMethod.Method.POST, "https://api.facesdk.example/v1/user/request_auth_code", null, null, new RequestAuthCodeResponseHandler(this, successCallback, errorCallback), new RequestAuthCodeErrorHandler(this, errorCallback), "app_token", appToken, "phone", phone);
    }
}
