/*
 * Requests panoramas as Pano items through PagedListRequest. It adds its own page and size query
 * parameters, which customizeParams reads from fields that loadPage sets before calling load.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Pano;
import com.ralreren.camera.bean.Response;

import io.teldalio.common.Cancellable;
import io.teldalio.common.b.UrlBuilder;

import java.lang.reflect.Type;
import java.util.List;

public class PanoramaListRequest extends PagedListRequest<Pano> {

    public static final Type RESPONSE_TYPE = new TypeToken<Response<List<Pano>>>(){}.getType();
    /**
     * Defaults to 0 until loadPage sets it.
     */
    int page;
    /**
     * Starts at 20 and keeps the last size passed to the two-argument loadPage.
     */
    int size2 = 20;

    @Override
    protected String getPath() {
        return "panorama/list";
    }

    @Override
    protected Type getResponseType() {
        return RESPONSE_TYPE;
    }

    /**
     * Keeps the previous size. Example: loadPage(2, 10) followed by loadPage(3) sends page=3 and
     * size=10.
     */
    public Cancellable loadPage(int page) {
        this.page = page;
        return load(null, null, size2);
    }

    public Cancellable loadPage(int page, int size) {
        this.page = page;
        this.size2 = size;
        return load(null, null, size2);
    }

    /**
     * Reads page and size2 at build time, so they must be set before load is reached.
     */
    protected void customizeParams(UrlBuilder builder) {
        super.customizeParams(builder);
        builder.addParam("page", String.valueOf(page));
        builder.addParam("size", String.valueOf(size2));
    }
}
