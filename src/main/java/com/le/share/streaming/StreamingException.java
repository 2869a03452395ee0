package com.le.share.streaming;

import java.io.IOException;

/**
 * IOException subtype, so stream failures travel through existing IOException handling.
 */
public final class StreamingException extends IOException {

	public StreamingException(String message) {
		super(message);
	}
	
}
