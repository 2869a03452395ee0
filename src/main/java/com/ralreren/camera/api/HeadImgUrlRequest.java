/*
 * Requests a generated head-image URL from "/user/genHeadImgUrl" and parses it into a HeadIcon,
 * using every default of ApiRequest.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.HeadIcon;
import com.ralreren.camera.bean.Response;

import java.lang.reflect.Type;

/**
 * 头像生成器
 */
public class HeadImgUrlRequest extends ApiRequest<HeadIcon> {

    /**
     * Public, so other code can parse the same Response<HeadIcon> shape.
     */
    public static final Type RESPONSE_TYPE = new TypeToken<Response<HeadIcon>>(){}.getType();

    @Override
    protected String getPath() {
        return "/user/genHeadImgUrl";
    }

    @Override
    protected Type getResponseType() {
        return RESPONSE_TYPE;
    }
}
