/*
 * Fetches VideoPlayInfo for a video and a live from /mobilelive/videoplayinfos, parsed as
 * Response<VideoPlayInfo>. Both identifiers travel as query parameters.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Response;
import com.ralreren.camera.bean.VideoPlayInfo;

import io.teldalio.common.b.UrlBuilder;

import java.lang.reflect.Type;

public class VideoPlayInfoRequest extends ApiRequest<VideoPlayInfo> {

    private static final Type responseType = new TypeToken<Response<VideoPlayInfo>>() {
    }.getType();

    private String videoUnique;
    private String liveId;

    public VideoPlayInfoRequest(String videoUnique, String liveId)  {
        this.videoUnique = videoUnique;
        this.liveId = liveId;
    }

    @Override
    protected String getPath() {
        return "/mobilelive/videoplayinfos";
    }

    @Override
    protected Type getResponseType() {
        return responseType;
    }

    @Override
    protected void customizeParams(UrlBuilder builder) {
        super.customizeParams(builder);
        // Both values are always added after the base parameters, with no empty check, so a null
        // or empty id is passed to the builder unchanged.
        builder.addParam("videoUnique", videoUnique);
        builder.addParam("liveId", liveId);
    }
}
