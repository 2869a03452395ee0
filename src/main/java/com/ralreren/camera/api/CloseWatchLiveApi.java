/*
 * Builds the POST that closes a watched live, with the live id placed in the URL path and no
 * response data expected.
 */
package com.ralreren.camera.api;

import io.teldalio.common.http.Request;
import io.teldalio.common.utils.UrlBuilder;

public class CloseWatchLiveApi extends NoDataApi {

    private String liveId;

    public CloseWatchLiveApi(String liveId) {
        this.liveId = liveId;
    }

    @Override
    protected String getPath() {
        return "/live/";
    }

    @Override
    protected void onBuildUrl(UrlBuilder builder) {
        super.onBuildUrl(builder);
        // The live id is appended as a segment before close, after the /live/ base path.
        builder.appendPath(liveId).appendPath("close");
    }

    @Override
    protected Request.Method getHttpMethod() {
        return Request.Method.POST;
    }
}
