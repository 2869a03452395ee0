/*
 * Builds a POST to /user/{userId}/block and reads the reply as text through TextRequest. The id is
 * joined into the path as given, so a null id gives /user/null/block.
 */
package com.ralreren.camera.api;

public class BlockUserRequest extends TextRequest {
    
    private String userId;
    
    public BlockUserRequest(String userId) {
        this.userId = userId;
    }

    @Override
    protected String getPath() {
        return "/user/" + userId + "/block";
    }
    
    @Override
    protected io.teldalio.common.http.Request2.HttpMethod getMethod() {
        return io.teldalio.common.http.Request2.HttpMethod.POST;
    }

}
