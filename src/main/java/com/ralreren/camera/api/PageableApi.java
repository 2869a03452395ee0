/*
 * Base for requests that fetch a list one page at a time. requestPage stores minId, maxId and
 * size, then starts the real request, and the URL and form builders read those stored values. The
 * plain request is disabled, so each page must come from a requestPage call.
 */
package com.ralreren.camera.api;

import io.teldalio.common.Cancelable;
import io.teldalio.common.http.ListenerClient;
import io.teldalio.common.utils.UrlBuilder;

import java.util.HashMap;

/**
 * 返回分页数据的Api的基类
 *
 * @param <T>
 */
public abstract class PageableApi<T> extends ListApi<T> {
    private String minId;
    private String maxId;
    private int size;

    /**
     * Returns null and sends nothing, so callers that treat this like the other Api classes get no
     * request and no Cancelable.
     */
    @Override
    public Cancelable request() {
        //do nothing
        return null;
    }

    /**
     * All three fields are overwritten before the request, so values from an earlier page never
     * leak into the next one.
     */
    public Cancelable requestPage(String minId, String maxId, int size) {
        this.minId = minId;
        this.maxId = maxId;
        this.size = size;
        return super.request();
    }

    public Cancelable requestPage(String minId, String maxId, int size, ListenerClient listenerClient) {
        this.minId = minId;
        this.maxId = maxId;
        this.size = size;
        return super.request(listenerClient);
    }

    @Override
    protected void onBuildUrl(UrlBuilder builder) {
        super.onBuildUrl(builder);
        // Bounds go in only when non-null, but size is always sent: requestPage(null, "42", 10)
        // gives maxId=42&size=10, and a size of 0 is sent as size=0.
        if (minId != null) {
            builder.addQueryParameter("minId", String.valueOf(minId));
        }
        if (maxId != null) {
            builder.addQueryParameter("maxId", String.valueOf(maxId));
        }

        builder.addQueryParameter("size", String.valueOf(size));
    }

    @Override
    protected void onBuildForm(HashMap<String, String> map) {
        super.onBuildForm(map);
        // The same bounds also go into the form map, but size does not.
        if(minId!=null){
            map.put("minId", String.valueOf(minId));
        }
        if(maxId!=null){
            map.put("maxId", String.valueOf(maxId));
        }

    }
}
