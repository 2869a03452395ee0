/*
 * Unchecked exception that carries only a message string.
 */
package com.le.share.streaming;

public class CameraBusyException extends RuntimeException {

	public CameraBusyException(String message) {
		super(message);
	}

}
