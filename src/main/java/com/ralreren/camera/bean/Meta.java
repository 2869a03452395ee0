/*
 * Read-only status of a reply, except the error message, which callers may overwrite after the
 * reply is read.
 */
package com.ralreren.camera.bean;

/**
 * Status part of the reply envelope; code 200 means success.
 */
public class Meta {

    private int code;
    private String error_type;
    private String error_message;

    public int getCode() {
        return code;
    }

    public String getError_type() {
        return error_type;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }
}
