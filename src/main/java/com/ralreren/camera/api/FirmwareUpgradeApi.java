/*
 * Requests firmware information as Response<FirmwareInfo> from a separate base URL. It uses the
 * base Api's default HTTP method and returns false from the attachToken hook.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.FirmwareInfo;
import com.ralreren.camera.bean.Response;

import java.lang.reflect.Type;

public class FirmwareUpgradeApi extends Api<FirmwareInfo> {

    private static final Type RESPONSE_TYPE = new TypeToken<Response<FirmwareInfo>>() {
    }.getType();

    @Override
    protected String getPath() {
        // The query string is part of the path itself, so type=3 is sent on every request.
        return "/vct/file/latFile?type=3";
    }

    @Override
    protected Type getResponseType() {
        return RESPONSE_TYPE;
    }

    @Override
    protected boolean attachToken() {
        return false;
    }

    @Override
    protected String getBaseUrl() {
        // Overrides the base host, so this request goes to a different server from the other Api
        // classes.
        return "https://firmware.example";
    }
}
