/*
 * Wraps the library's Gson converter so each raw response string is logged under tag "Api" before
 * it is parsed, but only while ApiRequest.DEBUG is on. Serialization passes through unchanged.
 */
package com.ralreren.camera.api2;

import android.util.Log;

import com.google.gson.Gson;

import io.teldalio.common.http.volley.GsonConverter;

import com.ralreren.camera.api.ApiRequest;

import java.lang.reflect.Type;

public class GsonDataConverter extends GsonConverter {

    private static final String TAG = "Api";

    public GsonDataConverter(Gson gson) {
        super(gson);
    }

    @Override
    public String convertToString(Object data) {

        return super.convertToString(data);
    }

    @Override
    public <T> T convertToObject(String response, Type type) {
        // Logs the whole body, which may be large.
        if (ApiRequest.DEBUG) {
            Log.i(TAG, response);
        }
        return super.convertToObject(response, type);
    }
}
