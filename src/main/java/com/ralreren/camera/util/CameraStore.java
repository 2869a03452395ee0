/*
 * One process-wide instance holds the pending per-camera settings in memory only, so they are gone
 * when the process ends. The getters return the live collections, so callers read and change them
 * in place. No access is synchronized.
 */
package com.ralreren.camera.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Settings changed on the settings screen that the remote screen applies when it comes back, keyed
 * by camera mac: values hold the video standard, extras the loop recording, tags the cameras with
 * a pending rename; the current id is the camera that was asked to reboot.
 */
public class CameraStore {

    private static final CameraStore instance = new CameraStore();

    private final Map<String, String> values = new HashMap<>();
    private final Map<String, String> extras = new HashMap<>();
    private final Set<String> tags = new HashSet<>();
    /**
     * Starts as the empty string, so it stays non-null until a caller sets null.
     */
    private String currentId = "";

    public static CameraStore getInstance() {
        return instance;
    }

    public Map<String, String> getValues() {
        return values;
    }

    public void putValue(String mac, String value) {
        values.put(mac, value);
    }

    /**
     * Removing a mac that is not present does nothing.
     */
    public void removeValue(String mac) {
        values.remove(mac);
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void putExtra(String mac, String value) {
        extras.put(mac, value);
    }

    public void removeExtra(String mac) {
        extras.remove(mac);
    }

    /**
     * The returned set is the only way to add a tag, because the class has no add method.
     */
    public Set<String> getTags() {
        return tags;
    }

    public void removeTag(String mac) {
        tags.remove(mac);
    }

    public String getCurrentId() {
        return currentId;
    }

    public void setCurrentId(String currentId) {
        this.currentId = currentId;
    }
}
