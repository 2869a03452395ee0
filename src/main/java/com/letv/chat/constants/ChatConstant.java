/*
 * Shared constants and one static logger that tags every chat log line the same way.
 */
package com.letv.chat.constants;

import android.util.Log;

/**
 * Constants of the chat client: the join result code, the client type and the log.
 */
public class ChatConstant {

	/**
	 * Result code that counts as a successful join.
	 */
	public static final int JOIN_CHAT_SUCCESS = 200;

	public static final int PHONE_TYPE = 2;

	/**
	 * One shared instance whose methods only forward to android.util.Log with TAG.
	 */
	public static final ChatLogger sLogger = new ChatLogger();

	public static class ChatLogger {
		private static final String TAG = "LetvChat";

		public void d(String msg) {
			Log.d(TAG, msg);
		}

		public void i(String msg) {
			Log.i(TAG, msg);
		}

		public void e(String msg) {
			Log.e(TAG, msg);
		}
	}
}
