/*
 * Fetches an unpaged list of Live records from /live/interruptlives. It has no parameters of its
 * own, and the result parses as Response<List<Live>> through a type token built once per class.
 */
package com.ralreren.camera.api;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.Live;
import com.ralreren.camera.bean.Response;

import java.lang.reflect.Type;
import java.util.List;

public class InterruptedLivesRequest extends ListRequest<Live> {

    private static final Type responseType =
            new TypeToken<Response<List<Live>>>() {
            }.getType();;
            
    @Override
    protected String getPath() {
        return "/live/interruptlives";
    }

    @Override
    protected Type getResponseType() {
        return responseType;
    }

}
