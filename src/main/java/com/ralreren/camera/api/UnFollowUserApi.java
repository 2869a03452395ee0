/*
 * Builds the POST that unfollows a user, with the user id placed in the URL path and no response
 * data expected.
 */
package com.ralreren.camera.api;

import io.teldalio.common.http.Request;
import io.teldalio.common.utils.UrlBuilder;

public class UnFollowUserApi extends NoDataApi {

    private String userId;

    public UnFollowUserApi(String userId) {
        this.userId = userId;
    }

    @Override
    protected String getPath() {
        return "/user/";
    }

    protected void onBuildUrl(UrlBuilder builder) {
        super.onBuildUrl(builder);
        // The user id is appended as a segment before unfollow, after the /user/ base path.
        builder.appendPath(userId).appendPath("unfollow");
    }

    @Override
    protected Request.Method getHttpMethod() {
        return Request.Method.POST;
    }
}
