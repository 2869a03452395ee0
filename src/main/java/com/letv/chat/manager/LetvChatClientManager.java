/*
 * Every call forwards to the single ChatConnectServerHandler instance, so several managers share
 * one connection and whichever callback was set last. The constructor only keeps the callback,
 * while registerCallback also installs it on the handler.
 */
package com.letv.chat.manager;

import com.letv.chat.Exception.IllegalArgException;
import com.letv.chat.callback.IChatIOCallback;
import com.letv.chat.handler.ChatConnectServerHandler;

/**
 * The chat client's entry point: connects to a room on the chat server through
 * {@link ChatConnectServerHandler} and reports to its callback.
 */
public class LetvChatClientManager {

	private IChatIOCallback callback;

	public LetvChatClientManager(IChatIOCallback callback) {
		this.callback = callback;
	}

	public void registerCallback(IChatIOCallback callback) throws IllegalArgException {
		if (callback == null) {
			throw new IllegalArgException("callback is null");
		}
		this.callback = callback;
		// Written straight into the handler's field, replacing any callback another manager set.
		ChatConnectServerHandler.getInstance().chatIOCallback = callback;
	}

	public void unRegisterCallback() {
		callback = null;
		// Also calls clean() on the shared handler, which affects every manager using it.
		ChatConnectServerHandler.getInstance().clean();
	}

	public boolean isConnected() {
		return ChatConnectServerHandler.getInstance().isConnected();
	}

	public void startConnectServer(String host, int port, String roomId, int cType, String cVersion) {
		// Passes this manager's own callback, which is null after unRegisterCallback; the handler
		// takes roomId after cVersion, and the last argument here is always 0.
		ChatConnectServerHandler.getInstance().startConnection(host, port, cType, cVersion, roomId, callback, 0);
	}

	public void disConnectServer() {
		ChatConnectServerHandler.getInstance().disConnectServer();
	}
}
