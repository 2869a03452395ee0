/*
 * Requests playback information for one panorama from "panorama/{panoramaId}/videoplayinfos",
 * parsed into a single VideoPlayInfo.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Response;
import com.ralreren.camera.bean.VideoPlayInfo;

import java.lang.reflect.Type;

public class PanoramaVideoInfosRequest extends ApiRequest<VideoPlayInfo> {

    public static final Type RESPONSE_TYPE = new TypeToken<Response<VideoPlayInfo>>(){}.getType();
    /**
     * Private and fixed at construction. A null id gives the segment "null" through string
     * concatenation.
     */
    private String panoramaId;

    public PanoramaVideoInfosRequest(String panoramaId) {
        this.panoramaId = panoramaId;
    }

    @Override
    protected String getPath() {
        return "panorama/"+ panoramaId + "/videoplayinfos";
    }

    @Override
    protected Type getResponseType() {
        return RESPONSE_TYPE;
    }
}
