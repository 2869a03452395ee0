/*
 * Reads /live/{liveId}/currentCount with the base Api's default HTTP method and parses the reply
 * as Response<Live>.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Live;
import com.ralreren.camera.bean.Response;

import io.teldalio.common.utils.UrlBuilder;

import java.lang.reflect.Type;

public class GetCurrentCountApi extends Api<Live> {

    /**
     * Public, unlike most response types here, so other classes can reuse it to parse the same
     * Response<Live> shape.
     */
    public static final Type RESPONSE_TYPE = new TypeToken<Response<Live>>() {}.getType();
    private String liveId;

    public GetCurrentCountApi(String liveId) {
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

    protected void onBuildUrl(UrlBuilder urlBuilder) {
        super.onBuildUrl(urlBuilder);
        // The live id goes in before currentCount, giving the path /live/{liveId}/currentCount.
        urlBuilder.appendPath(liveId).appendPath("currentCount");
    }
}
