/*
 * POSTs to /live/{liveId}/end with the id joined straight into the path. The reply is read as
 * text.
 */
package com.ralreren.camera.api;

public class LiveEndRequest extends TextRequest {
    
    private String liveId;
    
    public LiveEndRequest(String liveId){
        this.liveId = liveId;
    }

    @Override
    protected String getPath() {
        return "/live/" + liveId + "/end";
    }

    @Override
    protected io.teldalio.common.http.Request2.HttpMethod getMethod() {
        return io.teldalio.common.http.Request2.HttpMethod.POST;
    }

}
