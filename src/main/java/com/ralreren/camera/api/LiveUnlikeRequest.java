/*
 * POSTs an unlike for one live, mirroring LiveLikeRequest. customizeParams appends the live id and
 * unlike after the /live/ path.
 */
package com.ralreren.camera.api;

import io.teldalio.common.b.UrlBuilder;

public class LiveUnlikeRequest extends TextRequest {
    
    private String liveId;
    
    public LiveUnlikeRequest(String liveId) {
        this.liveId = liveId;
    }

    @Override
    protected String getPath() {
        return "/live/";
    }

    @Override
    protected void customizeParams(UrlBuilder builder) {
        super.customizeParams(builder);
        // The segments are added in order, so the id comes before unlike and the result is
        // /live/{liveId}/unlike.
        builder.addPath(liveId).addPath("unlike");
    }

    @Override
    protected io.teldalio.common.http.Request2.HttpMethod getMethod() {
        return io.teldalio.common.http.Request2.HttpMethod.POST;
    }
    
}
