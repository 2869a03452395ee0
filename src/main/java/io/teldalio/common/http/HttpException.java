/*
 * Checked exception for HTTP failures that carries an ErrorType alongside the usual message and
 * cause. The four constructors cover each mix of message and cause, and the error type is final
 * once set.
 */
package io.teldalio.common.http;

public class HttpException extends Exception {
	private final ErrorType errorType;
	
	public HttpException(ErrorType errorType) {
		this.errorType = errorType;
	}

	public HttpException(ErrorType errorType, String message) {
		super(message);
		this.errorType = errorType;
	}

	public HttpException(ErrorType errorType, String message, Throwable cause) {
		super(message, cause);
		this.errorType = errorType;
	}

	public HttpException(ErrorType errorType, Throwable cause) {
		super(cause);
		this.errorType = errorType;
	}

	public ErrorType getErrorType() {
		return errorType;
	}

}
