/*
 * Uploads a face image under the field name face, together with the app token, device id, format
 * and position, to fetch face attributes. The file length is logged first, then ApiRequest is
 * given the POST. AttributesResponseHandler stores the returned resource_id and maps error codes,
 * while AttributesErrorHandler reports failures as code 1000.
 */
package com.fendetia.facesdk.network;

import android.content.Context;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import com.fendetia.facesdk.common.LogUtils;
import com.fendetia.facesdk.network.http.request.HttpRequestMethod;

public class AttributesRequest {

    public interface ErrorCallback {
        void onError(int type);
    }

    public interface SuccessCallback {
        void onSuccess(JSONObject jsonObject) throws JSONException;
    }

    public AttributesRequest(final Context context, final String appToken, final String deviceId, final File img, final String format, final String position, final SuccessCallback successCallback, final ErrorCallback errorCallback) {
        LogUtils.logInfo(">>>file>>>>>" + img.length());
        new ApiRequest(context, HttpRequestMethod.Method.POST, "https://api.facesdk.example/v1/app/get_attributes", "face", img, new AttributesResponseHandler(this, context, successCallback, errorCallback), new AttributesErrorHandler(this, errorCallback), "app_token", appToken, "device_id", deviceId, "format", format, "position", position);
    }
}
