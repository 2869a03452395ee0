/*
 * Requests popular content as a List<HomeItem2> from "/live/popularContentList". Paging is done
 * here rather than through PagedListRequest: loadPage stores page and size and then executes, and
 * customizeParams sends both as query parameters.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.HomeItem2;
import com.ralreren.camera.bean.Response;

import io.teldalio.common.Cancellable;
import io.teldalio.common.b.UrlBuilder;
import io.teldalio.common.http.Request2;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 热点页面，会有分页
 */
public class PopularContentListRequest extends ApiRequest<List<HomeItem2>> {

    private static final Type RESPONSE_TYPE = new TypeToken<Response<List<HomeItem2>>>(){}.getType();

    @Override
    protected String getPath() {
        return "/live/popularContentList";

    }

    @Override
    protected Type getResponseType() {
        return RESPONSE_TYPE;
    }

    /**
     * Defaults used when execute is called directly: page 0 with 20 entries.
     */
    int page = 0;
    int size = 20;

    protected void customizeRequest(Request2.RequestBuilder2 builder) {
        super.customizeRequest(builder);
    }

    /**
     * Adds size before page. Both are read from the fields at build time.
     */
    protected void customizeParams(UrlBuilder builder) {
        super.customizeParams(builder);
        builder.addParam("size", String.valueOf(size));
        builder.addParam("page", String.valueOf(page));
    }

    /**
     * Both values persist on the object, so a later plain execute repeats the last page and size.
     * Example: loadPage(1, 30) sends size=30 and page=1.
     */
    public Cancellable loadPage(int page, int size) {
        this.page = page;
        this.size = size;
        return super.execute();
    }
}
