/*
 * POSTs an unfollow for one user, mirroring UserFollowRequest. The path is /user/ plus the id and
 * unfollow, and the reply is read as text.
 */
package com.ralreren.camera.api;

import io.teldalio.common.b.UrlBuilder;

public class UserUnfollowRequest extends TextRequest {
    
    private String userId;
    
    public UserUnfollowRequest(String userId) {
        this.userId = userId;
    }

    @Override
    protected String getPath() {
        return "/user/";
    }

    @Override
    protected void customizeParams(UrlBuilder builder) {
        super.customizeParams(builder);
        // The id segment is appended first, then unfollow, giving /user/{userId}/unfollow.
        builder.addPath(userId).addPath("unfollow");
    }

    @Override
    protected io.teldalio.common.http.Request2.HttpMethod getMethod() {
        return io.teldalio.common.http.Request2.HttpMethod.POST;
    }

}
