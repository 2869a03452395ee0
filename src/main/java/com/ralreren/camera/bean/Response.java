/*
 * Generic reply envelope: meta carries the status and data the payload of type T.
 */
package com.ralreren.camera.bean;

/**
 * Envelope of every API reply: {"meta":{...},"data":...}.
 */
public class Response<T> {

    private Meta meta;
    private T data;

    public Meta getMeta() {
        return meta;
    }

    public T getData() {
        return data;
    }
}
