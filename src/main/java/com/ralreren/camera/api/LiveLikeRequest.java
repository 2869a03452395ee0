/*
 * POSTs a like for one live. The path starts as /live/, and customizeParams then appends the live
 * id and like as separate segments.
 */
package com.ralreren.camera.api;

import io.teldalio.common.b.UrlBuilder;

public class LiveLikeRequest extends TextRequest {
    
    private String liveId;
    
    public LiveLikeRequest(String liveId) {
        this.liveId = liveId;
    }

    @Override
    protected String getPath() {
        return "/live/";
    }

    @Override
    protected void customizeParams(UrlBuilder builder) {
        super.customizeParams(builder);
        builder.addPath(liveId).addPath("like");
    }

    @Override
    protected io.teldalio.common.http.Request2.HttpMethod getMethod() {
        return io.teldalio.common.http.Request2.HttpMethod.POST;
    }
    
}
