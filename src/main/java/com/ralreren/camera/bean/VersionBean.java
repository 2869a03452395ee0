/*
 * Read-only description of the newest app release as received: its code and name, where to fetch
 * it, release notes, and how strongly the update is pressed.
 */
package com.ralreren.camera.bean;

/**
 * Latest app version. updateType 2 = optional, 3 = forced.
 */
public class VersionBean {

    private int versionCode;
    private String versionName;
    private String appUrl;
    private String desc;
    private int updateType;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getDesc() {
        return desc;
    }

    public int getUpdateType() {
        return updateType;
    }
}
