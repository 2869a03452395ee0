/*
 * Builds the POST to /user/update, sending head image URL, nickname and description as form
 * fields.
 */
package com.ralreren.camera.api;

import io.teldalio.common.http.Request;

import java.util.HashMap;

public class UpdateUserApi extends NoDataApi {
    private String url;


    private String nickName;
    private String desc;

    /**
     * Leaves nickName and desc null.
     */
    public UpdateUserApi(String url) {
        this.url = url;
    }

    public UpdateUserApi(String url,String nickName,String desc){
        this.url = url;
        this.nickName= nickName;
        this.desc = desc;
    }

    @Override
    protected String getPath() {
        return "/user/update";
    }


    @Override
    protected void onBuildForm(HashMap<String, String> map) {
        super.onBuildForm(map);
        // All three keys are put even when they are null; how a null value is sent depends on the
        // base Api.
        map.put("headImageUrl", url);
        map.put("nickName", nickName);
        map.put("desc", desc);
    }

    @Override
    protected Request.Method getHttpMethod() {
        return Request.Method.POST;
    }
}
