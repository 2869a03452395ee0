/*
 * Requests the user ranking as a RankUserList from "/user/top". Paging is cursor-style: loadPage
 * stores a minId and a size, and customizeParams sends them as query parameters.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.RankUserList;
import com.ralreren.camera.bean.Response;

import io.teldalio.common.Cancellable;
import io.teldalio.common.b.UrlBuilder;

import java.lang.reflect.Type;

/**
 * 视频直播排行榜
 */
public class RankUserListRequest extends ApiRequest<RankUserList> {

    public static final Type RESPONSE_TYPE = new TypeToken<Response<RankUserList>>(){}.getType();


    /**
     * Null until loadPage sets it; while null, no minId parameter is sent.
     */
    private String minId;

    int size = 20;

    @Override
    protected String getPath() {
        return "/user/top";
    }

    /**
     * Stores both values and executes. Passing null for minId leaves the cursor out of the query.
     */
    public Cancellable loadPage(String minId, int size) {
        this.minId = minId;
        this.size = size;
        return super.execute();
    }

    @Override
    protected Type getResponseType() {
        return RESPONSE_TYPE;
    }



    protected void customizeParams(UrlBuilder builder) {
        super.customizeParams(builder);
        // Example: loadPage(null, 20) sends only size=20, while loadPage("55", 20) sends minId=55
        // and size=20.
        if (minId != null) {
            builder.addParam("minId", String.valueOf(minId));
        }
        builder.addParam("size", String.valueOf(size));
    }
}
