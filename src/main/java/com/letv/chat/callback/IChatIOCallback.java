/*
 * The user implements this; registerCallback hands it to ChatConnectServerHandler, which reports
 * events through it.
 */
package com.letv.chat.callback;

/**
 * What the chat client reports to its user: the join result, the exit, and the messages of the room.
 */
public interface IChatIOCallback {

	void onJoinChat(int code, String msg, String vtKey);

	void onExitJoinChat(boolean success);

	void onRecevieChatMsg(String msg);

	void onReceiveBroadcastMsg();
}
