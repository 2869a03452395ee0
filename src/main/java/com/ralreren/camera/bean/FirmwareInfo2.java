/*
 * Both fields are strings, including versionCode, and only getters exist.
 */
package com.ralreren.camera.bean;

/**
 * Latest firmware of a device type.
 */
public class FirmwareInfo2 {

    private String appUrl;
    private String versionCode;

    public String getAppUrl() {
        return appUrl;
    }

    public String getVersionCode() {
        return versionCode;
    }
}
