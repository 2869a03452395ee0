/*
 * Fetches the latest FirmwareInfo record from /vct/file/latFile, with type=3 fixed in the path. It
 * sends to its own host rather than the inherited base URL, and token attachment is off.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.FirmwareInfo;
import com.ralreren.camera.bean.Response;

import java.lang.reflect.Type;

public class LatestVctFileRequest extends ApiRequest<FirmwareInfo> {

    private static final Type responseType = new TypeToken<Response<FirmwareInfo>>() {
            }.getType();

    @Override
    protected String getPath() {
        return "/vct/file/latFile?type=3";
    }

    @Override
    protected Type getResponseType() {
        return responseType;
    }
    
    @Override
    protected boolean shouldAttachToken() {
        return false;
    }
    
    @Override
    protected String getBaseUrl() {
        return "http://firmware.vendor.example";
    }

}
