/*
 * Requests one panorama's details as a Pano from "panorama/{panoramaId}". Subclasses reuse its
 * response type and id field and override only getPath.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Pano;
import com.ralreren.camera.bean.Response;

import java.lang.reflect.Type;

/**
 * 全景站详情
 */
public class PanoramaRequest extends ApiRequest<Pano> {

    public static final Type RESPONSE_TYPE = new TypeToken<Response<Pano>>(){}.getType();
    /**
     * Package-private so subclasses such as PanoramaPlayUrlRequest can build their own paths from
     * it.
     */
    String panoramaId;

    public PanoramaRequest(String panoramaId) {
        this.panoramaId = panoramaId;
    }

    @Override
    protected String getPath() {
        return "panorama/"+ panoramaId;
    }

    @Override
    protected Type getResponseType() {
        return RESPONSE_TYPE;
    }
}
