/*
 * Reads /live/{liveId}/playUrl with the base Api's default HTTP method and parses the reply as
 * Response<PlayUrl>.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.PlayUrl;
import com.ralreren.camera.bean.Response;

import io.teldalio.common.utils.UrlBuilder;

import java.lang.reflect.Type;

public class GetPlayUrl extends Api<PlayUrl> {

    /**
     * Public, so other classes can parse the same Response<PlayUrl> shape.
     */
    public static final Type RESPONSE_TYPE = new TypeToken<Response<PlayUrl>>() {
    }.getType();
    private String liveId;

    /**
     * 获取播放URL
     *
     * @param liveId
     */
    public GetPlayUrl(String liveId) {
        this.liveId = liveId;
    }

    @Override
    protected String getPath() {
        return "/live/";
    }

    @Override
    protected Type getResponseType() {
        return RESPONSE_TYPE;
    }

    @Override
    protected void onBuildUrl(UrlBuilder builder) {
        super.onBuildUrl(builder);
        // The live id goes in before playUrl, giving the path /live/{liveId}/playUrl.
        builder.appendPath(liveId).appendPath("playUrl");
    }
}
