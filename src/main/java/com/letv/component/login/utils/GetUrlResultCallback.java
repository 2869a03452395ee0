/*
 * One-method callback that hands back a request's result as an untyped Object, possibly null.
 */
package com.letv.component.login.utils;

public interface GetUrlResultCallback {
    public void response(Object result);
}
