/*
 * Pages through /live/list, parsing each page as Response<List<Live>>; requests must go through
 * requestPage, because the plain request returns null.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Live;
import com.ralreren.camera.bean.Response;

import java.lang.reflect.Type;
import java.util.List;

public class GetLiveListApi extends PageableApi<Live>{

    private static final Type RESPONSE_TYPE = new TypeToken<Response<List<Live>>>() {
    }.getType();

    @Override
    protected String getPath() {
        return "/live/list";
    }

    @Override
    protected Type getResponseType() {
        return RESPONSE_TYPE;
    }
}
