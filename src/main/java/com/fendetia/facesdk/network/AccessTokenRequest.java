/*
 * Requests a user access token with a multipart POST, and all of the work happens inside the
 * constructor. It hands ApiRequest the app token, request token, user id, info string and the
 * business flag from SdkConfig, with the image attached under the field name avatar.
 * AccessTokenResponseHandler receives the reply along with both callbacks. AccessTokenErrorHandler
 * receives transport failures along with the error callback.
 */
package com.fendetia.facesdk.network;

import android.content.Context;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import com.fendetia.facesdk.SdkConfig;
import com.fendetia.facesdk.network.http.request.HttpRequestMethod;

/**
 * 通过app_token和用户信息，获取用户的access_token
 */

public class AccessTokenRequest {

    public AccessTokenRequest(final Context context, final String appToken, final String requestToken, final String uid, final String info, final File img, final SuccessCallback successCallback, final ErrorCallback errorCallback) {
        new ApiRequest(context, HttpRequestMethod.Method.POST, "https://api.facesdk.example/v1/app/access_token", "avatar", img,
                new AccessTokenResponseHandler(this, successCallback, errorCallback), new AccessTokenErrorHandler(this, errorCallback),
                "app_token", appToken, "request_token", requestToken, "app_uid", uid, "info", info, "is_business", SdkConfig.getInstance().getBusinessFlag());
    }

    public interface SuccessCallback {
        void onSuccess(JSONObject jsonObject) throws JSONException;
    }

    public interface ErrorCallback {
        void onError(int type);
    }

}
