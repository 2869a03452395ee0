/*
 * Starts a live session with a POST to /live/begin and parses the reply as Response<Live>. The
 * constructor values are only stored. addParams turns them into form values after the base
 * parameters have been added.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Live;
import com.ralreren.camera.bean.Response;

import java.lang.reflect.Type;
import java.util.HashMap;

public class LiveBeginRequest extends ApiRequest<Live> {

    private static final Type responseType =
            new TypeToken<Response<Live>>() {
            }.getType();
    
    /**
     * 直播结束时间,单位毫秒
     */
    private long endTime;
    private String title;
    /**
     * Stays 0 when the five-argument constructor is used, and is then sent as "0".
     */
    private int liveType;
    private String category;
    private String location;
    private String[] tags;
    
    public LiveBeginRequest(long endTime, String title, String category,
                            String location, String[] tags){
        this.endTime = endTime;
        this.title = title;
        this.category = category;
        this.location = location;
        this.tags = tags;
    }

    /**
     * 开启直播时添加liveType
     */
    public LiveBeginRequest(long endTime, String title, String category,
                            String location, String[] tags, int liveType) {
        this.endTime = endTime;
        this.title = title;
        this.category = category;
        this.location = location;
        this.tags = tags;
        this.liveType = liveType;
    }


    @Override
    protected String getPath() {
        return "/live/begin";
    }

    @Override
    protected Type getResponseType() {
        return responseType;
    }
    @Override
    protected io.teldalio.common.http.Request2.HttpMethod getMethod() {
        return io.teldalio.common.http.Request2.HttpMethod.POST;
    }
    
    @Override
    protected void addParams(HashMap<String, String> params) {
        super.addParams(params);
        // endTime is held in milliseconds but sent as whole seconds through integer division:
        // 90500 ms becomes "90" and 999 ms becomes "0".
        params.put("endTime", String.valueOf(endTime / 1000L));
        // title and location are put in unchanged, null included, since a HashMap accepts null
        // values.
        params.put("title", title);
        // The category value travels under the key scope.
        params.put("scope", category);
        params.put("location", location);
        params.put("liveType", String.valueOf(liveType));
    }
}
