/*
 * data is read differently for each type, so handlers must check type first; a type not listed has
 * no meaning here.
 */
package com.ralreren.camera.bean;

/**
 * Home banner entry. type 1 = web page, 2 = user, 3 = live, 4 = panorama; data is the url or id.
 */
public class Focus {

    private int type;
    private String data;
    private String title;
    private String picurl;

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public String getPicurl() {
        return picurl;
    }
}
