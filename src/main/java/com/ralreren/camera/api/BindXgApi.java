/*
 * Builds the POST to /user/xinge/bind, sending the given token and a fixed type as form fields.
 */
package com.ralreren.camera.api;

import io.teldalio.common.http.Request;

import java.util.HashMap;

public class BindXgApi extends NoDataApi {
    /**
     * Never changed after construction, so every request sends type "2".
     */
    private int type = 2;
    private String token;

    public BindXgApi(String token) {
        this.token = token;
    }

    @Override
    protected String getPath() {
        return "/user/xinge/bind";
    }


    @Override
    protected Request.Method getHttpMethod() {
        return Request.Method.POST;
    }

    @Override
    protected void onBuildForm(HashMap<String, String> map) {
        super.onBuildForm(map);
        map.put("token", token);
        map.put("type", String.valueOf(type));
    }
}
