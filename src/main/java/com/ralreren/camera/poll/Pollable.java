package com.ralreren.camera.poll;

/**
 * setListener takes another Pollable, whose onPollTick receives each tick.
 */
public interface Pollable {
	void setListener(Pollable listener);
	void start();
	void stop();
	void onPollTick();
	boolean isRunning();
}
