/*
 * Fetches a page of users from /user/blockers, parsed as Response<List<User>>. The paging values
 * come from PagedListRequest, so callers start it with load rather than execute.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Response;
import com.ralreren.camera.bean.User;

import java.lang.reflect.Type;
import java.util.List;

public class BlockersRequest extends PagedListRequest<User> {

    /**
     * Gson needs the full generic type, so this type token is built once per class and lets the
     * reply parse as Response<List<User>>.
     */
    private static final Type responseType =
            new TypeToken<Response<List<User>>>() {
            }.getType();

    @Override
    protected String getPath() {
        return "/user/blockers";
    }

    @Override
    protected Type getResponseType() {
        return responseType;
    }

}
