/*
 * Asks /user/isblocked/{userId} for a Boolean, parsed from Response<Boolean>.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Response;

import java.lang.reflect.Type;

public class IsBlockedRequest extends ApiRequest<Boolean> {

    private static final Type responseType = new TypeToken<Response<Boolean>>() {
            }.getType();;
            
    String userId;
    
    public IsBlockedRequest(String userId) {
        this.userId = userId;
    }
    
    @Override
    protected String getPath() {
        // The id is concatenated straight into the path, so a null id yields /user/isblocked/null.
        return "/user/isblocked/" + userId;
    }
    
    @Override
    protected Type getResponseType() {
        return responseType;
    }

}
