/*
 * Reads one user from /user/{userId} and parses the reply as Response<User>.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Response;
import com.ralreren.camera.bean.User;

import io.teldalio.common.utils.UrlBuilder;

import java.lang.reflect.Type;

public class GetSingleUserApi extends Api<User>{

    private static final Type RESPONSE_TYPE = new TypeToken<Response<User>>() {
    }.getType();

    private String userId;

    public GetSingleUserApi(String userId){
        this.userId = userId;
    }

    @Override
    protected String getPath() {
        return "/user/";
    }

    @Override
    protected Type getResponseType() {
        return RESPONSE_TYPE;
    }

    @Override
    protected void onBuildUrl(UrlBuilder builder) {
        super.onBuildUrl(builder);
        // Only the user id is appended, so the path is /user/{userId}, with no further segment.
        builder.appendPath(userId);
    }
}
