/*
 * Requests one live's details as a Content object from "/live/{liveId}", using the default method
 * and token handling.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Content;
import com.ralreren.camera.bean.Response;

import java.lang.reflect.Type;

/**
 * 直播详情
 */
public class LiveDetailRequest extends ApiRequest<Content> {

    private static final Type RESPONSE_TYPE = new TypeToken<Response<Content>>(){}.getType();
    /**
     * Package-private and read on every build. A null id produces the path "/live/null".
     */
    String liveId;
    @Override
    protected String getPath() {
        return "/live/"+ liveId;
    }

    public LiveDetailRequest(String liveId) {
        this.liveId = liveId;
    }

    @Override
    protected Type getResponseType() {
        return RESPONSE_TYPE;
    }
}
