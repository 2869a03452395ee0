/*
 * Base for requests whose reply carries no useful payload; it supplies one shared Response<String>
 * type so subclasses need only a path and method.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Response;

import java.lang.reflect.Type;

/**
 * 不返回数据的Api的基类
 *
 */
public abstract class NoDataApi extends Api<String> {
    /**
     * Shared by every subclass that does not override getResponseType.
     */
    public static final Type RESPONSE_TYPE = new TypeToken<Response<String>>() {
    }.getType();

    @Override
    protected Type getResponseType() {
        return RESPONSE_TYPE;
    }
}
