/*
 * Builds a POST to /user/update that carries only whatever form fields the base Api adds.
 */
package com.ralreren.camera.api;

import io.teldalio.common.http.Request;

public class UpdateUserInfoApi extends NoDataApi {

    @Override
    protected String getPath() {
        return "/user/update";
    }

    @Override
    protected Request.Method getHttpMethod() {
        return Request.Method.POST;
    }
}
