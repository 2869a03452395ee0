/*
 * Builds the POST to /live/begin, sending end time, title, scope and location as form fields and
 * parsing the reply as Response<Live>.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Live;
import com.ralreren.camera.bean.Response;

import io.teldalio.common.http.Request;

import java.lang.reflect.Type;
import java.util.HashMap;

public class BeginLiveApi extends Api<Live> {
    /**
     * The anonymous TypeToken subclass keeps the generic Response<Live> type that erasure would
     * drop, and is built once for all instances.
     */
    private static final Type RESPONSE_TYPE = new TypeToken<Response<Live>>() {
    }.getType();

    private long endTime;
    private String title;
    private String scope;
    private String location;
    private String[] tags;


    /**
     * endTime is taken in milliseconds, since onBuildForm divides it by 1000.
     */
    public BeginLiveApi(long endTime, String title, String scope, String location, String[] tags) {
        this.endTime = endTime;
        this.title = title;
        this.scope = scope;
        this.location = location;
        this.tags = tags;
    }

    @Override
    protected String getPath() {
        return "/live/begin";
    }

    @Override
    protected Type getResponseType() {
        return RESPONSE_TYPE;
    }


    @Override
    protected Request.Method getHttpMethod() {
        return Request.Method.POST;
    }

    @Override
    protected void onBuildForm(HashMap<String, String> map) {
        // super runs first, so a base field with the same key is overwritten by these fields. The
        // server takes the end time in seconds.
        super.onBuildForm(map);
        // Integer division truncates, so 1500999 ms is sent as "1500".
        map.put("endTime", String.valueOf(endTime / 1000L));
        map.put("title", title);
        map.put("scope", scope);
        map.put("location", location);
    }
}
