/*
 * Fetches a single AdBean from /startuppage/getinfo, parsed as Response<AdBean> through a public
 * type token built once per class.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.AdBean;
import com.ralreren.camera.bean.Response;

import java.lang.reflect.Type;

public class StartupAdRequest extends ApiRequest<AdBean> {

    public static final Type responseType =
            new TypeToken<Response<AdBean>>() {
            }.getType();
    
    @Override
    protected String getPath() {
        return "/startuppage/getinfo";
    }

    @Override
    protected Type getResponseType() {
        return responseType;
    }

}
