/*
 * Checked exception that registerCallback throws for a null callback.
 */
package com.letv.chat.Exception;

/**
 * Thrown when the chat client is given an argument it cannot use.
 */
public class IllegalArgException extends Exception {

	public IllegalArgException(String msg) {
		super(msg);
	}
}
