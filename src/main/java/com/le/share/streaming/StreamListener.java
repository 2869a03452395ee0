package com.le.share.streaming;

/**
 * Listener handed to the stream controller and to the GL view's capture and test hooks.
 */
public interface StreamListener {
}
