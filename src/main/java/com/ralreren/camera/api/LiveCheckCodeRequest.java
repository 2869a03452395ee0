/*
 * Fetches a string check code for one live from /live/{liveId}/checkCode, parsed as
 * Response<String>. The id is concatenated as given, so a null id yields /live/null/checkCode.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Response;

import java.lang.reflect.Type;

public class LiveCheckCodeRequest extends ApiRequest<String> {

    private static final Type responseType =
            new TypeToken<Response<String>>() {
            }.getType();
    
    private String liveId;
 
    public LiveCheckCodeRequest(String liveId) {
        this.liveId = liveId;
    }

    @Override
    protected String getPath() {
        return "/live/" + liveId + "/checkCode";
    }
    
    @Override
    protected Type getResponseType() {
        return responseType;
    }

}
