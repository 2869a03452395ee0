/*
 * POSTs to /user/update with no parameters of its own. ProfileUpdateRequest uses the same path and
 * adds its fields.
 */
package com.ralreren.camera.api;

public class UserUpdateRequest extends TextRequest {

    public UserUpdateRequest() {}

    @Override
    protected String getPath() {
        return "/user/update";
    }

    @Override
    protected io.teldalio.common.http.Request2.HttpMethod getMethod() {
        return io.teldalio.common.http.Request2.HttpMethod.POST;
    }

}
