/*
 * Requests recorded videos as Video items from "/live/listvideos" through PagedListRequest,
 * without the account token.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Response;
import com.ralreren.camera.bean.Video;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 录像
 */
public class VideoListRequest extends PagedListRequest<Video> {

    private static final Type RESPONSE_TYPE = new TypeToken<Response<List<Video>>>(){}.getType();

    @Override
    protected String getPath() {
        return "/live/listvideos";
    }

    @Override
    protected Type getResponseType() {
        return RESPONSE_TYPE;
    }

    /**
     * No access_token is added to the query string or the form map for this request.
     */
    protected boolean shouldAttachToken() {
        return false;
    }


}
