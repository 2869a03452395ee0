/*
 * Unchecked exception that carries only a message string.
 */
package com.le.share.streaming;

public class StreamStartException extends RuntimeException {

	public StreamStartException(String message) {
		super(message);
	}

}
