/*
 * Reads /user/info with no parameters and parses the reply as Response<User>.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Response;
import com.ralreren.camera.bean.User;

import java.lang.reflect.Type;

public class GetUserInfoApi extends Api<User> {

    private static final Type RESPONSE_TYPE = new TypeToken<Response<User>>() {
    }.getType();

    @Override
    protected String getPath() {
        return "/user/info";
    }

    @Override
    protected Type getResponseType() {
        return RESPONSE_TYPE;
    }
}
