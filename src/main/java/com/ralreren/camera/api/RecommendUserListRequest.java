/*
 * Requests recommended users as User items from "/user/recommendList" through PagedListRequest.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Response;
import com.ralreren.camera.bean.User;

import java.lang.reflect.Type;
import java.util.List;

public class RecommendUserListRequest extends PagedListRequest<User> {

    private static final Type RESPONSE_TYPE = new TypeToken<Response<List<User>>>(){}.getType();

    @Override
    protected String getPath() {
        return "/user/recommendList";
    }

    @Override
    protected Type getResponseType() {
        return RESPONSE_TYPE;
    }
}
