/*
 * The base for requests whose reply payload is a plain String. It supplies one shared
 * Response<String> type token to every subclass.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Response;

import java.lang.reflect.Type;

public abstract class TextRequest extends ApiRequest<String> {

    public static final Type responseType = new TypeToken<Response<String>>() {
    }.getType();

    @Override
    protected Type getResponseType() {
        return responseType;
    }
}
