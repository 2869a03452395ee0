/*
 * POSTs a token to /user/xinge/bind with the form values token and type. The reply is read as
 * text.
 */
package com.ralreren.camera.api;

import java.util.HashMap;

public class XingeBindRequest extends TextRequest {

    private String token;
    /**
     * Fixed at 2 and never changed, so every bind sends type=2.
     */
    private int type = 2;

    public XingeBindRequest(String token) {
        this.token = token;
    }

    @Override
    protected String getPath() {
        return "/user/xinge/bind";
    }
    
    @Override
    protected io.teldalio.common.http.Request2.HttpMethod getMethod() {
        return io.teldalio.common.http.Request2.HttpMethod.POST;
    }
    
    @Override
    protected void addParams(HashMap<String, String> params) {
        super.addParams(params);
        params.put("token", token);
        params.put("type", String.valueOf(type));
    }
    

}
