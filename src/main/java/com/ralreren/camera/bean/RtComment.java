/*
 * Read-only snapshot of three counters of a running live: audience, comments and likes.
 */
package com.ralreren.camera.bean;

/**
 * Live counters polled while a live runs.
 */
public class RtComment {

    private int audienceNum;
    private int commentNum;
    private int likeNum;

    public int getAudienceNum() {
        return audienceNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getLikeNum() {
        return likeNum;
    }
}
