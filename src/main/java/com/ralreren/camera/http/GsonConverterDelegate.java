/*
 * Wraps the library Gson converter so that each raw response body is logged at info level under
 * the Api tag before it is parsed; serialization passes straight through.
 */
package com.ralreren.camera.http;

import android.util.Log;

import com.google.gson.Gson;

import io.teldalio.common.http.volley.GsonConverter;

import java.lang.reflect.Type;

/*
 * Description: 对GsonConverter做一个代理，方便添加一些其他的逻辑如：log
 */
public class GsonConverterDelegate extends GsonConverter{

    private static final String TAG = "Api";

    public GsonConverterDelegate(Gson gson) {
        super(gson);
    }

    @Override
    public String convertToString(Object obj) {
        return super.convertToString(obj);
    }

    @Override
    public <T> T convertToObject(String resp, Type type) {
        Log.i(TAG, resp);
        return super.convertToObject(resp, type);
    }

}
