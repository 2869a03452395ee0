/*
 * Looks up a user by app token and app user id with a GET and no file. FakeIdResponseHandler saves
 * the returned tokens and maps status codes. FakeIdErrorHandler reports transport failures as
 * 1000.
 */
package com.fendetia.facesdk.network;

import android.content.Context;

import com.fendetia.facesdk.network.http.request.HttpRequestMethod;

public class FakeIdRequest {

    public interface ErrorCallback {
        void onError(int type);
    }

    public interface SuccessCallback {
        void onSuccess(int type);
    }

    public FakeIdRequest(final Context context, final String appToken, final String appUId, final SuccessCallback successCallback, final ErrorCallback errorCallback) {
        new ApiRequest(context, HttpRequestMethod.Method.GET, "https://api.facesdk.example/v1/user/fake_id", null, null, new FakeIdResponseHandler(this, context, successCallback, errorCallback), new FakeIdErrorHandler(this,errorCallback), "app_token", appToken, "app_uid", appUId);
    }
}
