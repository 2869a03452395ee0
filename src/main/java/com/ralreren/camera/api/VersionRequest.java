/*
 * Asks the server for the latest app version, decoded as a Response wrapping VersionBean. It
 * always sends the app type and sends the caller's current version code only when that code is not
 * -1.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Response;
import com.ralreren.camera.bean.VersionBean;
import io.teldalio.common.b.UrlBuilder;

import java.lang.reflect.Type;

/**
 * 版本检查请求
 */
public class VersionRequest extends ApiRequest<VersionBean> {

    private static final Type versionType = new TypeToken<Response<VersionBean>>() {
    }.getType();

    /**
     * Fixed app type sent with every check.
     */
    int appType = 1;

    int versionCode;

    public VersionRequest(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    protected String getPath() {
        return "/version/latest";
    }

    @Override
    protected Type getResponseType() {
        return versionType;
    }

    @Override
    protected void customizeParams(UrlBuilder urlBuilder) {
        super.customizeParams(urlBuilder);
        urlBuilder.addParam("appType", String.valueOf(appType));
        // -1 leaves the parameter out, so new VersionRequest(-1) sends only appType=1, while new
        // VersionRequest(37) also sends versionCode=37.
        if (versionCode != -1)
            urlBuilder.addParam("versionCode", String.valueOf(versionCode));
    }
}
