/*
 * Requests the newest content entries as HomeItem2 items from "/live/newContentList" through
 * PagedListRequest.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.HomeItem2;
import com.ralreren.camera.bean.Response;

import java.lang.reflect.Type;
import java.util.List;

public class NewContentListRequest extends PagedListRequest<HomeItem2> {

    private static final Type RESPONSE_TYPE = new TypeToken<Response<List<HomeItem2>>>(){}.getType();
    @Override
    protected String getPath() {
        return "/live/newContentList";
    }

    @Override
    protected Type getResponseType() {
        return RESPONSE_TYPE;
    }


}
