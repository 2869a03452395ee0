/*
 * Fetches a page of user id strings from /user/followids, parsed as Response<List<String>>. The
 * paging values come from PagedListRequest.load, and an optional otherUserId is added on top of
 * them.
 */
package com.ralreren.camera.api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Response;

import io.teldalio.common.b.UrlBuilder;

import java.lang.reflect.Type;
import java.util.List;

public class FollowIdsRequest extends PagedListRequest<String> {

    private static final Type responseType = new TypeToken<Response<List<String>>>() {
    }.getType();

    String otherUserId;
    public FollowIdsRequest() {
    }

    public FollowIdsRequest(String otherUserId) {
        this.otherUserId = otherUserId;
    }

    @Override
    protected String getPath() {
        return "/user/followids";
    }

    @Override
    protected void customizeParams(UrlBuilder builder) {
        super.customizeParams(builder);
        // Adds otherUserId only when it is neither null nor empty. The no-arg constructor and an
        // empty id therefore give the same query, carrying the paging parameters only.
        if (!TextUtils.isEmpty(otherUserId)) {
            builder.addParam("otherUserId", otherUserId);
        }
    }

    @Override
    protected Type getResponseType() {
        return responseType;
    }
}
