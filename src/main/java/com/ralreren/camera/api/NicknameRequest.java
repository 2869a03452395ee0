/*
 * Requests a nickname as a String from "/user/nickname". The easemobId given to the constructor is
 * sent as a query parameter when present.
 */
package com.ralreren.camera.api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Response;

import io.teldalio.common.b.UrlBuilder;

import java.lang.reflect.Type;

public class NicknameRequest extends ApiRequest<String> {

    public NicknameRequest(String easemobId) {
        this.easemobId = easemobId;
    }

    public static final Type RESPONSE_TYPE = new TypeToken<Response<String>>(){}.getType();
    /**
     * Package-private and read at build time. A null or empty value leaves the request without the
     * easemobId parameter.
     */
    String easemobId;
    @Override
    protected String getPath() {
        return "/user/nickname";
    }

    @Override
    protected Type getResponseType() {
        return RESPONSE_TYPE;
    }

    /**
     * Uses TextUtils.isEmpty, so both null and "" skip the parameter rather than sending
     * "easemobId=" or "easemobId=null".
     */
    protected void customizeParams(UrlBuilder builder) {
        super.customizeParams(builder);
        if (!TextUtils.isEmpty(easemobId)) {
            builder.addParam("easemobId", easemobId);
        }
    }
}
