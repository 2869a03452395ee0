/*
 * Requests Content items from "/live/mifilist" through ListRequest, parsed as
 * Response<List<Content>>.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Content;
import com.ralreren.camera.bean.Response;

import java.lang.reflect.Type;
import java.util.List;

public class MifiListRequest extends ListRequest<Content> {

    private static final Type RESPONSE_TYPE = new TypeToken<Response<List<Content>>>(){}.getType();

    @Override
    protected String getPath() {
        return "/live/mifilist";
    }

    @Override
    protected Type getResponseType() {
        return RESPONSE_TYPE;
    }
}
