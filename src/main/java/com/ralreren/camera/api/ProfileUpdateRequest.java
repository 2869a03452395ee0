/*
 * POSTs profile changes to /user/update as the form values headImageUrl, nickName and desc. The
 * reply is read as text.
 */
package com.ralreren.camera.api;

import java.util.HashMap;

public class ProfileUpdateRequest extends TextRequest {

    private String headImageUrl;
    private String description;
    private String nickName;
    
    /**
     * Leaves nickName and description null, yet addParams still puts those keys, with null values.
     */
    public ProfileUpdateRequest(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public ProfileUpdateRequest(String headImageUrl, String nickName, String description) {
        this.headImageUrl = headImageUrl;
        this.nickName = nickName;
        this.description = description;
    }
    
    @Override
    protected String getPath() {
        return "/user/update";
    }
    
    @Override
    protected void addParams(HashMap<String, String> params) {
        super.addParams(params);
        params.put("headImageUrl", headImageUrl);
        params.put("nickName", nickName);
        // The description field is sent under the shorter key desc.
        params.put("desc", description);
    }

    @Override
    protected io.teldalio.common.http.Request2.HttpMethod getMethod() {
        return io.teldalio.common.http.Request2.HttpMethod.POST;
    }

}
