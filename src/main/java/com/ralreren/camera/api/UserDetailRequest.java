/*
 * Fetches one User by id, parsed as Response<User>. getPath supplies /user/, and customizeParams
 * appends the id as a path segment.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Response;
import com.ralreren.camera.bean.User;

import io.teldalio.common.b.UrlBuilder;

import java.lang.reflect.Type;

public class UserDetailRequest extends ApiRequest<User> {

    private static final Type responseType =
            new TypeToken<Response<User>>() {
            }.getType();;
    
    private String userId;
    
    public UserDetailRequest(String userId) {
        this.userId = userId;
    }

    @Override
    protected String getPath() {
        return "/user/";
    }

    @Override
    protected Type getResponseType() {
        return responseType;
    }
    
    @Override
    protected void customizeParams(UrlBuilder builder) {
        super.customizeParams(builder);
        // The id becomes a path segment through the builder, not through string concatenation as
        // in IsBlockedRequest.
        builder.addPath(userId);
    }

}
