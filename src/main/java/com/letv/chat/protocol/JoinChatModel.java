/*
 * JSON body the client sends to join a room. fastjson derives the keys from the getters, so
 * renaming a getter renames its key on the wire.
 */
package com.letv.chat.protocol;

/**
 * Body of the join request (cmd 261).
 */
public class JoinChatModel {

	/**
	 * The getter getcType has a lowercase c, which yields the key cType.
	 */
	private int cType;
	private String cVersion;
	private int roomId;
	private int groupMode;

	public int getcType() {
		return cType;
	}

	public void setcType(int cType) {
		this.cType = cType;
	}

	public String getcVersion() {
		return cVersion;
	}

	public void setcVersion(String cVersion) {
		this.cVersion = cVersion;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public int getGroupMode() {
		return groupMode;
	}

	public void setGroupMode(int groupMode) {
		this.groupMode = groupMode;
	}
}
