/*
 * JSON body decoded from the join answer; it holds the same three values that onJoinChat takes as
 * parameters.
 */
package com.letv.chat.protocol;

/**
 * Body of the join answer (cmd 262).
 */
public class JoinChatAckModel {

	private int code;
	private String msg;
	private String vtkey;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getVtkey() {
		return vtkey;
	}

	public void setVtkey(String vtkey) {
		this.vtkey = vtkey;
	}
}
