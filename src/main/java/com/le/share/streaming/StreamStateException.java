/*
 * Unchecked exception that carries only a message string.
 */
package com.le.share.streaming;

public class StreamStateException extends RuntimeException {

	public StreamStateException(String message) {
		super(message);
	}

}
