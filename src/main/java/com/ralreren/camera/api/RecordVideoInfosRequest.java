/*
 * Requests recorded video information for one live from "/live/{liveId}/recordvideoinfos" through
 * ListRequest, parsed into RecordVideoInfos items.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.RecordVideoInfos;
import com.ralreren.camera.bean.Response;

import java.lang.reflect.Type;
import java.util.List;

public class RecordVideoInfosRequest extends ListRequest<RecordVideoInfos> {

    public static final Type RESPONSE_TYPE = new TypeToken<Response<List<RecordVideoInfos>>>(){}.getType();
    /**
     * Private and fixed at construction. A null id gives "/live/null/recordvideoinfos".
     */
    private String liveId;

    public RecordVideoInfosRequest(String liveId) {
        this.liveId = liveId;
    }

    @Override
    protected String getPath() {
        return "/live/"+ liveId + "/recordvideoinfos";
    }

    @Override
    protected Type getResponseType() {
        return RESPONSE_TYPE;
    }
}
