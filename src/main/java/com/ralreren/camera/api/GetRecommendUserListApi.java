/*
 * Reads the whole /user/recommendList in one request and parses it as Response<List<User>>, with
 * no paging parameters.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Response;
import com.ralreren.camera.bean.User;

import java.lang.reflect.Type;
import java.util.List;

public class GetRecommendUserListApi extends ListApi<User>{

    private static final Type PAGEABLE_TYPE = new TypeToken<Response<List<User>>>() {
    }.getType();


    @Override
    protected String getPath() {
        return "/user/recommendList";
    }

    @Override
    protected Type getResponseType() {
        return PAGEABLE_TYPE;
    }
}
