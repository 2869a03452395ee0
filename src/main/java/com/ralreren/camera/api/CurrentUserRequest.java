/*
 * Fetches one User from /user/info and takes no arguments. Gson reads the reply as Response<User>
 * through a type token built once per class.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Response;
import com.ralreren.camera.bean.User;

import java.lang.reflect.Type;

public class CurrentUserRequest extends ApiRequest<User> {

    private static final Type responseType = new TypeToken<Response<User>>() {
            }.getType();
    
    @Override
    protected String getPath() {
        return "/user/info";
    }

    @Override
    protected Type getResponseType() {
        return responseType;
    }

}
