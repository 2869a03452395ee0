/*
 * Minimal start, stop and status contract for a stream; start may throw IllegalStateException or
 * IOException.
 */
package com.le.share.streaming;

import java.io.IOException;

public interface Streamable {
	
	void start() throws IllegalStateException, IOException;
	
	void stop();
	
	boolean isStreaming();
	
}
