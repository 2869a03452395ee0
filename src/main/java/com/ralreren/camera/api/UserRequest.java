/*
 * Requests one user's profile as a User from "/user/{userId}", with the default method and the
 * account token attached.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Response;
import com.ralreren.camera.bean.User;

import java.lang.reflect.Type;

public class UserRequest extends ApiRequest<User> {

    private static final Type RESPONSE_TYPE = new TypeToken<Response<User>>(){}.getType();
    /**
     * Concatenated into the path at build time; a null id produces "/user/null".
     */
    private String userId;

    public UserRequest(String userId) {
        this.userId = userId;
    }

    @Override
    protected String getPath() {
        return "/user/"+ userId;
    }

    @Override
    protected Type getResponseType() {
        return RESPONSE_TYPE;
    }
}
