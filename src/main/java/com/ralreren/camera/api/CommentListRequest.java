/*
 * Requests chat-room data for one live as a single RtComment. getPath gives only the "/live/"
 * prefix, and customizeParams appends the liveId and "currentCount" segments when the request is
 * built. The liveId can be changed through setLiveId before execute, because the path is assembled
 * at build time.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Response;
import com.ralreren.camera.bean.RtComment;

import io.teldalio.common.b.UrlBuilder;

import java.lang.reflect.Type;

/**
 * 聊天室消息
 */
public class CommentListRequest extends ApiRequest<RtComment> {

    private String liveId;

    /**
     * The response is a single RtComment wrapped in Response, not a list.
     */
    private static final Type RESPONSE_TYPE = new TypeToken<Response<RtComment>>(){}.getType();
    private String minId;
    private String maxId;
    private int pageSize = 20;

    public  CommentListRequest (String liveId) {
        this.liveId = liveId;
    }

    public String getLiveId() {
        return liveId;
    }

    /**
     * Takes effect on the next execute, since customizeParams reads liveId each time a request is
     * built.
     */
    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getMinId() {
        return minId;
    }

    public void setMinId(String minId) {
        this.minId = minId;
    }


    public String getMaxId() {
        return maxId;
    }

    public void setMaxId(String maxId) {
        this.maxId = maxId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Only the prefix; the live-specific segments are added in customizeParams.
     */
    @Override
    protected String getPath() {
        return "/live/";
    }

    @Override
    protected Type getResponseType() {
        return RESPONSE_TYPE;
    }

    /**
     * Appends liveId, then "currentCount", after the "/live/" prefix. With liveId "7", the
     * segments after the base are live, 7 and currentCount.
     */
    protected void customizeParams(UrlBuilder builder) {
        super.customizeParams(builder);
        builder.addPath(liveId).addPath("currentCount");
    }



}
