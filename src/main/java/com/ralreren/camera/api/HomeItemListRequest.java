/*
 * Requests one page of the latest content items, decoded as a Response wrapping a list of
 * HomeItem2. Paging parameters come from PagedListRequest through super.customizeParams, and a
 * status filter is added after them.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.HomeItem2;
import com.ralreren.camera.bean.Response;
import io.teldalio.common.b.UrlBuilder;

import java.lang.reflect.Type;
import java.util.List;

public class HomeItemListRequest extends PagedListRequest<HomeItem2> {

    private static final Type homeItemListType = new TypeToken<Response<List<HomeItem2>>>() {
    }.getType();

    /**
     * Sent as the status query parameter; it stays 2 unless setStatus is called before the
     * parameters are built.
     */
    private int status = 2;
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    protected String getPath() {
        return "/live/latestcontentlist";
    }

    @Override
    protected Type getResponseType() {
        return homeItemListType;
    }

    @Override
    protected void customizeParams(UrlBuilder urlBuilder) {
        // Keeps the parent's paging parameters before appending status.
        super.customizeParams(urlBuilder);
        urlBuilder.addParam("status", String.valueOf(status));
    }
}
