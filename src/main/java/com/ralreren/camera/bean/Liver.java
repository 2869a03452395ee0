/*
 * Read-only profile of a live's host as received: nickname, head image address and a description,
 * with getters and no setters.
 */
package com.ralreren.camera.bean;

/**
 * Host of a live as shown in the old home list.
 */
public class Liver {

    private String nickName;
    private String headImageUrl;
    private String desc;

    public String getNickName() {
        return nickName;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getDesc() {
        return desc;
    }
}
