/*
 * Has getters only, so its values come from whatever parser fills it.
 */
package com.ralreren.camera.bean;

/**
 * Chat room text message {"nickname":..,"type":..,"body":..}; type 1 is a normal comment.
 */
public class CommentMessage {

    private String nickname;
    private int type;
    private String body;

    public String getNickname() {
        return nickname;
    }

    public int getType() {
        return type;
    }

    public String getBody() {
        return body;
    }
}
