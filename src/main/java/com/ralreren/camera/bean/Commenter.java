/*
 * Holds only the nickname, and the setter lets callers build one by hand.
 */
package com.ralreren.camera.bean;

/**
 * Author of a live comment.
 */
public class Commenter {

    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
