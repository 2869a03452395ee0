/*
 * POSTs to close a live. getPath gives only /live/, and customizeParams appends the live id and
 * then close as path segments once the base hook has run.
 */
package com.ralreren.camera.api;

import io.teldalio.common.b.UrlBuilder;

public class LiveCloseRequest extends TextRequest {
    
    private String liveId;
    
    public LiveCloseRequest(String liveId){
        this.liveId = liveId;
    }

    @Override
    protected String getPath() {
        return "/live/";
    }

    @Override
    protected void customizeParams(UrlBuilder builder) {
        super.customizeParams(builder);
        builder.addPath(liveId).addPath("close");
    }

    @Override
    protected io.teldalio.common.http.Request2.HttpMethod getMethod() {
        return io.teldalio.common.http.Request2.HttpMethod.POST;
    }

}
