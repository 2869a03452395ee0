/*
 * JSON body of the acknowledgement; it carries only the room id.
 */
package com.letv.chat.protocol;

/**
 * Body of the room message acknowledgement (cmd 1026).
 */
public class RoomMsgAckModel {

	private int roomId;

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}
}
