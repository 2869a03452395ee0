/*
 * Requests a live's play address as a PlayUrl. getPath gives only "/live/", and customizeParams
 * appends the liveId and "playUrl" segments, so the full path is assembled at build time from the
 * id given to the constructor.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.PlayUrl;
import com.ralreren.camera.bean.Response;

import io.teldalio.common.b.UrlBuilder;

import java.lang.reflect.Type;

/**
 * 获取播放地址
 */
public class PlayUrlRequest extends ApiRequest<PlayUrl> {

    private static final Type RESPONSE_TYPE = new TypeToken<Response<PlayUrl>>(){}.getType();
    /**
     * Private and only set by the constructor, so each live needs its own request object.
     */
    private String liveId;

    public PlayUrlRequest(String liveId) {
        this.liveId = liveId;
    }

    @Override
    protected String getPath() {
        return "/live/";
    }

    @Override
    protected Type getResponseType() {
        return RESPONSE_TYPE;
    }

    /**
     * Adds two segments after the prefix. With liveId "9", these are 9 and playUrl.
     */
    protected void customizeParams(UrlBuilder builder) {
        super.customizeParams(builder);
        builder.addPath(liveId).addPath("playUrl");
    }
}
