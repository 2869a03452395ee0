/*
 * Generic holder pairing an integer status code and a text description with a typed payload. The
 * values are set through setters and printed by toString, and nothing here checks or limits them.
 */
package io.teldalio.common.a;

public class Response2<T> {
	private int code;
	private String description;
	private T payload;
	
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public T getPayload() {
		return payload;
	}

	public void setPayload(T payload) {
		this.payload = payload;
	}
	
	@Override
	public String toString() {
		return "Response [code=" + code + ", description=" + description + ", payload=" + payload + "]";
	}
	
}
