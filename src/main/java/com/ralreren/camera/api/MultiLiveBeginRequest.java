/*
 * Starts a multi-stream live with a POST to /live/beginwithmulti, parsed as Response<Live>. title,
 * liveType and liveNum are sent as form values from addParams, after the base values.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Live;
import com.ralreren.camera.bean.Response;

import java.lang.reflect.Type;
import java.util.HashMap;

public class MultiLiveBeginRequest extends ApiRequest<Live> {

    private static final Type responseType =
            new TypeToken<Response<Live>>() {
            }.getType();

    private String title;
    private int liveType;
    private int liveNum;

    private String type="2";

    /**
     * Note the argument order: liveNum comes first, then title, then liveType.
     */
    public MultiLiveBeginRequest(int liveNum, String title, int liveType)
        {
            this.title = title;
            this.liveNum = liveNum;
            this.liveType = liveType;
        }


    @Override
    protected String getPath() {
        return "/live/beginwithmulti";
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
        params.put("title", title);
        // Both ints are sent as decimal strings, so liveNum 3 becomes "3". A null title is still
        // stored under its key.
        params.put("liveType", String.valueOf(liveType));
        params.put("liveNum",String.valueOf(liveNum));
    }
}
