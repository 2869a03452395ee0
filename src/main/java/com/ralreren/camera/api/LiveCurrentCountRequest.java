/*
 * Polls /live/{liveId}/currentCount and parses the reply as a full Live object through
 * Response<Live>. Unlike most siblings, its type token is public.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Live;
import com.ralreren.camera.bean.Response;

import java.lang.reflect.Type;

/**
 * 获取直播当前状态
 */
public class LiveCurrentCountRequest extends ApiRequest<Live> {

    public static final Type responseType =
            new TypeToken<Response<Live>>() {
            }.getType();

    private String liveId;
    
    public LiveCurrentCountRequest(String liveId) {
        this.liveId = liveId;
    }

    @Override
    protected String getPath() {
        return "/live/" + liveId + "/currentCount";
    }
    
    @Override
    protected Type getResponseType() {
        return responseType;
    }
}
