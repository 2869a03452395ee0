/*
 * Requests the list of Live items for one live id under the path "/live/{liveId}/lives", building
 * on PagedListRequest with Live as the element type.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Live;
import com.ralreren.camera.bean.Response;

import java.lang.reflect.Type;
import java.util.List;

public class ChannelLivesRequest extends PagedListRequest<Live> {

    /**
     * Built once from a TypeToken so that the generic arguments of Response<List<Live>> survive
     * erasure at runtime.
     */
    private static final Type RESPONSE_TYPE = new TypeToken<Response<List<Live>>>(){}.getType();
    private String liveId;

    public ChannelLivesRequest(String liveId) {
        this.liveId = liveId;
    }

    @Override
    protected String getPath() {
        return "/live/"+ liveId + "/lives";
    }

    @Override
    protected Type getResponseType() {
        return RESPONSE_TYPE;
    }

}
