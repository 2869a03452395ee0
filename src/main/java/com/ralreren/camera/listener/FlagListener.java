/*
 * Extends the text callback with a setter for a paused state.
 */
package com.ralreren.camera.listener;

public interface FlagListener extends BaseTextListener {

    void setPaused(boolean paused);
}
