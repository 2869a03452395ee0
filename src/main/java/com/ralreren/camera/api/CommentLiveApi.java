/*
 * Builds the POST that adds a comment to a live, with the live id written into the path and the
 * text sent as the content form field.
 */
package com.ralreren.camera.api;

import io.teldalio.common.http.Request;
import io.teldalio.common.utils.UrlBuilder;

import java.util.HashMap;

public class CommentLiveApi extends NoDataApi {

    private String liveId;
    private String content;

    public CommentLiveApi(String liveId, String content) {
        this.liveId = liveId;
        this.content = content;
    }

    @Override
    protected String getPath() {
        // The id is concatenated directly instead of appended, so a null liveId yields
        // /live/null/comment.
        return "/live/" + liveId + "/comment";
    }

    @Override
    protected void onBuildUrl(UrlBuilder builder) {
        // Adds nothing to the base URL, since getPath already holds the live id.
        super.onBuildUrl(builder);
    }


    @Override
    protected void onBuildForm(HashMap<String, String> map) {
        super.onBuildForm(map);
        map.put("content", content);
    }

    @Override
    protected Request.Method getHttpMethod() {
        return Request.Method.POST;
    }
}
