/*
 * Builds the POST that ends a live, with the live id placed in the URL path and no response data
 * expected.
 */
package com.ralreren.camera.api;

import io.teldalio.common.http.Request;
import io.teldalio.common.utils.UrlBuilder;

public class EndLiveApi extends NoDataApi {

    private String liveId;

    public EndLiveApi(String liveId) {
        this.liveId = liveId;
    }

    @Override
    protected String getPath() {
        return "/live/";
    }

    protected void onBuildUrl(UrlBuilder urlBuilder) {
        super.onBuildUrl(urlBuilder);
        // The live id is appended as a segment before end, after the /live/ base path.
        urlBuilder.appendPath(liveId).appendPath("end");
    }

    @Override
    protected Request.Method getHttpMethod() {
        return Request.Method.POST;
    }
}
