/*
 * fastjson serializes this class through its public getters. The annotation excludes getTimeout,
 * null param and type are dropped, and msg_id and token are always written.
 */
package com.ralreren.geneliveman.wifi.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * A command to the camera: {"msg_id":..,"token":..,"param":..,"type":..}. Null param and type are
 * left out. The timeout is local and is not sent.
 */
public class Request {

    public int msg_id;
    protected String param;
    /**
     * Zero until setToken is called, and it is sent as it is, so 0 goes out when unset.
     */
    protected int token;
    private String type;
    private long timeout;

    public Request(int msg_id) {
        this.msg_id = msg_id;
    }

    public Request(int msg_id, String param, String type) {
        this.msg_id = msg_id;
        this.param = param;
        this.type = type;
    }

    public int getMsg_id() {
        return msg_id;
    }

    public String getParam() {
        return param;
    }

    public int getToken() {
        return token;
    }

    public void setToken(int token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Keeps the local wait time out of the JSON the camera receives.
     */
    @JSONField(serialize = false)
    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public String toJson() {
        return JSON.toJSONString(this);
    }

    @Override
    public String toString() {
        return toJson();
    }
}
