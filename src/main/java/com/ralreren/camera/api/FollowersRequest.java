/*
 * Fetches a page of users from /user/followers, parsed as Response<List<User>>. The paging
 * parameters come from PagedListRequest, and the constructor taking an id narrows the query to
 * that user.
 */
package com.ralreren.camera.api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Response;
import com.ralreren.camera.bean.User;

import io.teldalio.common.b.UrlBuilder;

import java.lang.reflect.Type;
import java.util.List;

public class FollowersRequest extends PagedListRequest<User> {

    String otherUserId;

    private static final Type responseType = new TypeToken<Response<List<User>>>() {
    }.getType();

    public FollowersRequest() {
    }

    public FollowersRequest(String otherUserId) {
        this.otherUserId = otherUserId;
    }

    @Override
    protected String getPath() {
        return "/user/followers";
    }

    @Override
    protected void customizeParams(UrlBuilder builder) {
        super.customizeParams(builder);
        // TextUtils.isEmpty covers both null and "". With either, no otherUserId parameter is sent
        // and only the inherited paging values remain.
        if (!TextUtils.isEmpty(otherUserId)) {
            builder.addParam("otherUserId", otherUserId);
        }
    }

    @Override
    protected Type getResponseType() {
        return responseType;
    }
}
