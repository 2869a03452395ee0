/*
 * Reads a live's comments from /live/{liveId}/comments and parses the reply as one
 * Response<RtComment>. Optional minId and maxId bounds are sent as query parameters. It keeps its
 * own bounds and setters instead of using PageableApi, so the setters must be called before the
 * request builds its URL.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Response;
import com.ralreren.camera.bean.RtComment;

import io.teldalio.common.utils.UrlBuilder;

import java.lang.reflect.Type;

public class GetLiveCommentsApi extends Api<RtComment> {

    private static final Type RESPONSE_TYPE = new TypeToken<Response<RtComment>>() {}.getType();

    private String liveId;
    private String minId;
    private String maxId;
    /**
     * Defaults to 20.
     */
    private int size = 20;

    public String getLiveId() {
        return liveId;
    }

    /**
     * onBuildUrl reads these fields when the URL is built, so a change made after a request only
     * affects later requests.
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

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public GetLiveCommentsApi(String liveId) {
        this.liveId =liveId;
    }

    @Override
    protected String getPath() {
        return "/live/";
    }

    @Override
    protected Type getResponseType() {
        return RESPONSE_TYPE;
    }

    @Override
    protected void onBuildUrl(UrlBuilder builder) {
        super.onBuildUrl(builder);
        builder.appendPath(liveId).appendPath("comments");
        // Each bound is sent only when set, so with both null the URL carries no query parameters;
        // with maxId "50" it ends in comments?maxId=50.
        if (minId != null) {
            builder.addQueryParameter("minId", String.valueOf(minId));
        }
        if (maxId != null) {
            builder.addQueryParameter("maxId", String.valueOf(maxId));
        }
    }
}
