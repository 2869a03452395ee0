/*
 * Requests the status of one live as an Integer from "/live/{liveId}/liveStatus".
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Response;

import java.lang.reflect.Type;

/**
 * 获取liveStatus
 */
public class LiveStatusRequest extends ApiRequest<Integer> {

    private static final Type RESPONSE_TYPE = new TypeToken<Response<Integer>>(){}.getType();
    /**
     * Read into the path on each build; a null id gives "/live/null/liveStatus".
     */
    String liveId;

    public LiveStatusRequest(String liveId) {
        this.liveId = liveId;
    }

    @Override
    protected String getPath() {
        return "/live/"+ liveId + "/liveStatus";
    }

    @Override
    protected Type getResponseType() {
        return RESPONSE_TYPE;
    }
}
