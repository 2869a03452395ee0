/*
 * Searches users by keyword at /user/search and returns one unpaged List<User>, parsed from
 * Response<List<User>>.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Response;
import com.ralreren.camera.bean.User;

import io.teldalio.common.b.UrlBuilder;

import java.lang.reflect.Type;
import java.util.List;

public class UserSearchRequest extends ListRequest<User> {
    
    private static final Type responseType =
            new TypeToken<Response<List<User>>>() {
            }.getType();
    
    private String keyword;
    
    public UserSearchRequest(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected String getPath() {
        return "/user/search";
    }

    @Override
    protected void customizeParams(UrlBuilder builder) {
        super.customizeParams(builder);
        // The keyword goes out under the name word. It is added even when empty or null, unlike
        // the optional otherUserId in the follow requests.
        builder.addParam("word", keyword);
    }

    @Override
    protected Type getResponseType() {
        return responseType;
    }

}
