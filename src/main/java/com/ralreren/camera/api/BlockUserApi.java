/*
 * Builds the POST that blocks a user, with the user id placed in the URL path and no response data
 * expected.
 */
package com.ralreren.camera.api;

import io.teldalio.common.http.Request;
import io.teldalio.common.utils.UrlBuilder;

public class BlockUserApi extends NoDataApi {
    private String userId;

    public BlockUserApi(String userId) {
        this.userId = userId;
    }

    @Override
    protected String getPath() {
        return "/user/";
    }

    protected void onBuildUrl(UrlBuilder urlBuilder) {
        super.onBuildUrl(urlBuilder);
        // The user id is appended as a segment before block, after the /user/ base path.
        urlBuilder.appendPath(userId).appendPath("block");
    }

    @Override
    protected Request.Method getHttpMethod() {
        return Request.Method.POST;
    }
}
