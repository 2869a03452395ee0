/*
 * Getter-only contract for display data: image URLs, title, time, status, counts, nickname, user
 * ID and a follow flag.
 */
package com.ralreren.camera.bean;

public interface HomeItem {

    String getLiveImageUrl();
    String getTitle();
    long getTime();
    String getHeadImageUrl();
    int getStatus();
    int getAudienceNum();
    String getNickName();
    boolean getFollowed();
    String getUserId();
    int getLikeNum();
}
