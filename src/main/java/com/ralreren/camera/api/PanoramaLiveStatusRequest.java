/*
 * Requests the live status of one panorama as an Integer from "panorama/{liveId}/livestatus".
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Response;

import java.lang.reflect.Type;

public class PanoramaLiveStatusRequest extends ApiRequest<Integer> {

    public static final Type RESPONSE_TYPE = new TypeToken<Response<Integer>>(){}.getType();
    public PanoramaLiveStatusRequest(String liveId) {
        this.liveId = liveId;
    }
    /**
     * Concatenated into the path when the request is built; a null id yields
     * "panorama/null/livestatus".
     */
    String liveId;

    @Override
    protected String getPath() {
        return "panorama/"+ liveId + "/livestatus";
    }

    @Override
    protected Type getResponseType() {
        return RESPONSE_TYPE;
    }
}
