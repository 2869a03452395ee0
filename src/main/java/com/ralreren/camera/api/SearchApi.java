/*
 * Searches users through /user/search, passing the word as a query parameter and parsing the whole
 * result as Response<List<User>>, with no paging.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Response;
import com.ralreren.camera.bean.User;

import io.teldalio.common.utils.UrlBuilder;

import java.lang.reflect.Type;
import java.util.List;

public class SearchApi extends ListApi<User> {
    private String word;

    private static final Type RESPONSE_TYPE = new TypeToken<Response<List<User>>>() {
    }.getType();

    public SearchApi(String word) {
        this.word = word;
    }

    @Override
    protected String getPath() {
        return "/user/search";
    }

    @Override
    protected void onBuildUrl(UrlBuilder builder) {
        super.onBuildUrl(builder);
        // The word is added on every build with no null check, so the caller decides what to
        // search for.
        builder.addQueryParameter("word", word);
    }

    @Override
    protected Type getResponseType() {
        return RESPONSE_TYPE;
    }
}
