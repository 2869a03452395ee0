/*
 * Builds the POST that likes a live, with the live id placed in the URL path and no response data
 * expected.
 */
package com.ralreren.camera.api;

import io.teldalio.common.http.Request;
import io.teldalio.common.utils.UrlBuilder;

public class LikeApi extends NoDataApi {

    private String liveId;

    public LikeApi(String liveId) {
        this.liveId = liveId;
    }

    @Override
    protected String getPath() {
        return "/live/";
    }

    protected void onBuildUrl(UrlBuilder builder) {
        super.onBuildUrl(builder);
        // The live id is appended as a segment before like, after the /live/ base path.
        builder.appendPath(liveId).appendPath("like");
    }

    @Override
    protected Request.Method getHttpMethod() {
        return Request.Method.POST;
    }
}
