/*
 * Pages through /user/followids, parsing each page as a Response wrapping a list of id strings;
 * requests must go through requestPage.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Response;

import java.lang.reflect.Type;
import java.util.List;

public class GetFollowidsApi extends PageableApi<String>{

    private static final Type RESPONSE_TYPE = new TypeToken<Response<List<String>>>() {
    }.getType();

    @Override
    protected String getPath() {
        return "/user/followids";
    }

    @Override
    protected Type getResponseType() {
        return RESPONSE_TYPE;
    }
}
