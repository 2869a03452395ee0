/*
 * Adds cursor paging to list requests. load and loadWithCallback store minId, maxId and size, then
 * run the base execute or executeWith, whose parameter hooks read those fields. execute itself is
 * overridden to return null without running, so the two loaders are the entry points. The fields
 * stay set between calls, and each load overwrites all three.
 */
package com.ralreren.camera.api;

import io.teldalio.common.Cancellable;
import io.teldalio.common.http.ListenerClient;
import io.teldalio.common.b.UrlBuilder;

import java.util.HashMap;

public abstract class PagedListRequest<T> extends ListRequest<T> {
    
    private String minId;
    private String maxId;
    private int size;

    
    public Cancellable load(String minId, String maxId, int size) {
        this.minId = minId;
        this.maxId = maxId;
        this.size = size;
        return super.execute();
    }

    public Cancellable loadWithCallback(String minId, String maxId, int size, ListenerClient cb) {
        this.minId = minId;
        this.maxId = maxId;
        this.size = size;
        return super.executeWith(cb);
    }

    @Override
    public Cancellable execute() {
        // Not Allowed, Call load() instead
        return null;
    }

    @Override
    protected void customizeParams(UrlBuilder builder) {
        super.customizeParams(builder);
        // minId and maxId are optional and left out when null. size is always added, so a size of
        // 0 goes out as "0".
        if (minId != null) {
            builder.addParam("minId", String.valueOf(minId));
        }
        if (maxId != null) {
            builder.addParam("maxId", String.valueOf(maxId));
        }
        
        builder.addParam("size", String.valueOf(size));
    }

    @Override
    protected void addParams(HashMap<String, String> params) {
        super.addParams(params);
        // The params map gets the ids under the same null rule, but it gets no size entry.
        if (minId != null) {
            params.put("minId", String.valueOf(minId));
        }
        if (maxId != null) {
            params.put("maxId", String.valueOf(maxId));
        }
    }

}
