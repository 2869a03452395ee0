/*
 * fastjson fills the fields through the setters by key name, so a key missing from the reply
 * leaves the default: 0 for the ints and null for the strings and listing. Being Serializable lets
 * a Response travel inside an Intent or a Bundle. Callers decide what to do with each field by
 * msg_id.
 */
package com.ralreren.geneliveman.wifi.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * A camera reply or notification (msg_id 7), read with fastjson. options and listing keep the JSON
 * text / array the camera sends.
 */
public class Response implements Serializable {

    private int rval;
    private int msg_id;
    private String param;
    private String type;
    /**
     * Kept as raw text, so callers parse it themselves when they need it.
     */
    private String options;
    /**
     * Typed Object because the value may be an array or another JSON value, and fastjson stores
     * its own JSON types here.
     */
    private Object listing;
    private int size;
    private String thumb_file;
    private String duration;
    private String resolution;

    public int getRval() {
        return rval;
    }

    public void setRval(int rval) {
        this.rval = rval;
    }

    public int getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public Object getListing() {
        return listing;
    }

    public void setListing(Object listing) {
        this.listing = listing;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getThumb_file() {
        return thumb_file;
    }

    public void setThumb_file(String thumb_file) {
        this.thumb_file = thumb_file;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    @Override
    public String toString() {
        // Serializes the current field values again, so the text may differ from what the camera
        // sent in key order and in keys that were dropped.
        return JSON.toJSONString(this);
    }
}
