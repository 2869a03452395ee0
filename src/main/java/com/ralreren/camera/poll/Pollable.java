package com.ralreren.camera.poll;

/**
 * setListener takes another Pollable, whose onTick2 receives each tick.
 */
public interface Pollable {
	void setListener(Pollable listener);
	void start();
	void stop();
	void onTick2();
	boolean isRunning();
}
