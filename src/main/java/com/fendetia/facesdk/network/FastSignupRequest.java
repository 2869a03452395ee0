/*
 * Signs up a user in one POST. The request sends a map of images along with the app token, phone,
 * position, app user id, info, the device id read from DeviceUtils and the business flag from
 * SdkConfig. Unlike the single-file requests, ApiRequest gets the image map in place of a field
 * name and a file. FastSignupResponseHandler and FastSignupErrorHandler receive the callbacks.
 */
package com.fendetia.facesdk.network;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.fendetia.facesdk.SdkConfig;
import com.fendetia.facesdk.common.DeviceUtils;
import com.fendetia.facesdk.network.http.request.HttpRequestMethod;

public class FastSignupRequest {

    public interface SuccessCallback {
        void onSuccess(JSONObject jsonObject) throws JSONException;
    }

    public interface ErrorCallback {
        void onError(JSONObject jsonObject);
    }

    public FastSignupRequest(final Context context, Map imgs, final String appToken, final String phone, final String position, final String appUID, String info, final SuccessCallback successCallback, final ErrorCallback errorCallback) {
        new ApiRequest(context, HttpRequestMethod.Method.POST, "https://api.facesdk.example/v1/user/fast_signup", imgs, new FastSignupResponseHandler( this, successCallback, errorCallback), new FastSignupErrorHandler( this, errorCallback), "app_token", appToken, "phone", phone, "device_id", DeviceUtils.getDeviceId(context), "position", position, "app_uid", appUID, "info", info, "is_business", SdkConfig.getInstance().getBusinessFlag());
    }
}
