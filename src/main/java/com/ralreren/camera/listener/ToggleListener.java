/*
 * Text callback with setters for muted and fullscreen on/off states.
 */
package com.ralreren.camera.listener;

public interface ToggleListener extends BaseTextListener {

    void setMuted(boolean muted);

    void setFullscreen(boolean fullscreen);
}
