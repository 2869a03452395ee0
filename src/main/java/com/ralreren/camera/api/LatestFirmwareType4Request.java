/*
 * Fetches the latest FirmwareInfo2 from /version/latest with appType=4 fixed in the path, parsed
 * as Response<FirmwareInfo2>. Only that query value separates it from the Type2 and Type3
 * requests.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.FirmwareInfo2;
import com.ralreren.camera.bean.Response;

import java.lang.reflect.Type;

public class LatestFirmwareType4Request extends ApiRequest<FirmwareInfo2> {

    private static final Type responseType = new TypeToken<Response<FirmwareInfo2>>() {
            }.getType();
    
    @Override
    protected String getPath() {
        return "/version/latest?appType=4";
    }

    @Override
    protected Type getResponseType() {
        return responseType;
    }
    
    @Override
    protected boolean shouldAttachToken() {
        return false;
    }

}
