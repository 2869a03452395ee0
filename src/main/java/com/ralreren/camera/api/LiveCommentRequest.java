/*
 * POSTs a comment to /live/{liveId}/comment, with the text sent as the content parameter from
 * addParams. The reply is read as text.
 */
package com.ralreren.camera.api;

import io.teldalio.common.b.UrlBuilder;

import java.util.HashMap;

public class LiveCommentRequest extends TextRequest {
    
    private String liveId;
    private String content;
    
    public LiveCommentRequest(String liveId, String content) {
        this.liveId = liveId;
        this.content = content;
    }

    @Override
    protected String getPath() {
        return "/live/" + liveId + "/comment";
    }

    @Override
    protected void customizeParams(UrlBuilder builder) {
        super.customizeParams(builder);
    }
    
    @Override
    protected void addParams(HashMap<String, String> params) {
        super.addParams(params);
        // content is put as given, so a null comment is still stored under the key.
        params.put("content", content);
    }

    @Override
    protected io.teldalio.common.http.Request2.HttpMethod getMethod() {
        return io.teldalio.common.http.Request2.HttpMethod.POST;
    }

}
