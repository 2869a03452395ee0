/*
 * Builds the POST that follows a user, with the user id placed in the URL path and no response
 * data expected.
 */
package com.ralreren.camera.api;

import io.teldalio.common.http.Request;
import io.teldalio.common.utils.UrlBuilder;

public class FollowUserApi extends NoDataApi {
    private String userId;

    public FollowUserApi(String userId) {
        this.userId = userId;
    }

    @Override
    protected String getPath() {
        return "/user/";
    }

    protected void onBuildUrl(UrlBuilder urlBuilder) {
        super.onBuildUrl(urlBuilder);
        // The user id is appended as a segment before follow, after the /user/ base path.
        urlBuilder.appendPath(userId).appendPath("follow");
    }

    @Override
    protected Request.Method getHttpMethod() {
        return Request.Method.POST;
    }
}
