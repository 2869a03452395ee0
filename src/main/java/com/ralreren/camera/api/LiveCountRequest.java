/*
 * Requests a count for one live from "/live/{liveId}/countlives/", returned as a String in a
 * Response.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Response;

import java.lang.reflect.Type;

public class LiveCountRequest extends ApiRequest<String> {

    private static final Type RESPONSE_TYPE = new TypeToken<Response<String>>(){}.getType();
    /**
     * Concatenated into the path at build time; a null id gives the segment "null" through string
     * concatenation.
     */
    String liveId;
    @Override
    protected String getPath() {
        return "/live/"+ liveId + "/countlives/";
    }

    public LiveCountRequest(String liveId) {
        this.liveId = liveId;
    }

    @Override
    protected Type getResponseType() {
        return RESPONSE_TYPE;
    }
}
