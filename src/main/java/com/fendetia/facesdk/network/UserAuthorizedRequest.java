/*
 * Checks whether a phone number's user has authorized the app by sending a GET with the app token,
 * the phone and the access token under the parameter name token. UserAuthorizedResponseHandler
 * stores the phone and resolves the result type. UserAuthorizedErrorHandler reports failures as
 * 1000.
 */
package com.fendetia.facesdk.network;

import android.content.Context;

import com.fendetia.facesdk.network.http.request.HttpRequestMethod;

public class UserAuthorizedRequest {

    public interface ErrorCallback {
        void onError(int type);
    }

    public interface SuccessCallback {
        void onSuccess(int type);
    }

    public UserAuthorizedRequest(Context context, String appToken, String phone, String accessToken, SuccessCallback successCallback, ErrorCallback errorCallback) {
        new ApiRequest(context, HttpRequestMethod.Method.GET, "https://api.facesdk.example/v1/app/user_authorized", null, null, new UserAuthorizedResponseHandler( this, context, successCallback, errorCallback), new UserAuthorizedErrorHandler( this, errorCallback), "app_token", appToken, "phone", phone, "token", accessToken);
    }
}
