/*
 * POSTs to /user/{userId}/unblock, the counterpart of BlockUserRequest. The id is joined into the
 * path as given, and the reply is read as text.
 */
package com.ralreren.camera.api;

public class UnblockUserRequest extends TextRequest {
    
    private String userId;
    
    public UnblockUserRequest(String userId) {
        this.userId = userId;
    }

    @Override
    protected String getPath() {
        return "/user/" + userId + "/unblock";
    }
    
    @Override
    protected io.teldalio.common.http.Request2.HttpMethod getMethod() {
        return io.teldalio.common.http.Request2.HttpMethod.POST;
    }

}
