/*
 * Categories of HTTP failure, each with a fixed readable message. HttpException stores one, so
 * callers can branch on the kind of failure.
 */
package io.teldalio.common.http;

public enum ErrorType {
	UNKNOWN_ERROR("unknown error"),
	NETWORK_ERROR("network error"),
	NO_CONNECTION_ERROR("no network connection error"),
	PARSE_ERROR("parse response data error"),
	SERVER_ERROR("server error"),
	TIMEOUT_ERROR("timeout error"),
	AUTH_FAILURE_ERROR("auth failure error"),
	INTERRUPTED_ERROR("Interrupted error"),
	BAD_REQUEST_ERROR("bad request error"),
	;
	
	public final String message;
	
	private ErrorType(String message) {
		this.message = message;
	}
}
