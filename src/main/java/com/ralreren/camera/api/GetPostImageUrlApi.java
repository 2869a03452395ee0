/*
 * Reads /user/genHeadImgUrl with no parameters and parses the reply as Response<HeadIcon>.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.HeadIcon;
import com.ralreren.camera.bean.Response;

import java.lang.reflect.Type;

public class GetPostImageUrlApi extends Api<HeadIcon>{

    public static final Type RESPONSE_TYPE = new TypeToken<Response<HeadIcon>>() {}.getType();

    @Override
    protected String getPath() {
        return "/user/genHeadImgUrl";
    }

    protected Type getResponseType() {
        return RESPONSE_TYPE;
    }

}
