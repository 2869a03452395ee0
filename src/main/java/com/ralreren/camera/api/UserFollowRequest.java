/*
 * POSTs a follow for one user. customizeParams appends the id and follow as path segments after
 * /user/, and the reply is read as text.
 */
package com.ralreren.camera.api;

import io.teldalio.common.b.UrlBuilder;

public class UserFollowRequest extends TextRequest {
    
    private String userId;
    
    public UserFollowRequest(String userId) {
        this.userId = userId;
    }

    @Override
    protected String getPath() {
        return "/user/";
    }

    @Override
    protected void customizeParams(UrlBuilder builder) {
        super.customizeParams(builder);
        // The order matters: the id segment must come before follow to form /user/{userId}/follow.
        builder.addPath(userId).addPath("follow");
    }

    @Override
    protected io.teldalio.common.http.Request2.HttpMethod getMethod() {
        return io.teldalio.common.http.Request2.HttpMethod.POST;
    }

}
