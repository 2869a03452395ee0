/*
 * Fetches a list of Focus items from photo/focuspic, parsed as Response<List<Focus>>. The path has
 * no paging and no parameters of its own.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Focus;
import com.ralreren.camera.bean.Response;

import java.lang.reflect.Type;
import java.util.List;

public class FocusPicsRequest extends ListRequest<Focus> {

    private static final Type responseType =
            new TypeToken<Response<List<Focus>>>() {
    }.getType();


    @Override
    protected String getPath() {
        return "photo/focuspic";
    }

    @Override
    protected Type getResponseType() {
        return responseType;
    }

    /**
     * Returns true, whereas the firmware, file and chat requests return false from this hook.
     */
    @Override
    protected boolean shouldAttachToken() {
        return true;
    }
}
