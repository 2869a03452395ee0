/*
 * Wraps a chat SDK client for live-room comments. It initializes the client once in the app's main
 * process, joins and leaves chat rooms, and turns text messages that hold JSON into LiveComment
 * objects. Each registered listener is kept in a field so the matching unregister call can remove
 * that same instance. Registering again overwrites the field, so only the latest listener of each
 * kind can be removed through this class. getInstance returns the most recently constructed
 * helper, because the constructor stores itself in the static field.
 */
package com.ralreren.camera.chat;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;
import com.ralreren.camera.bean.CommentMessage;
import com.ralreren.camera.bean.Commenter;
import com.ralreren.camera.bean.LiveComment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChatHelper {
	private static final String TAG = "HXSDKHelper";

	/**
	 * Set by every constructor call, so getInstance hands back whichever ChatHelper was created
	 * last.
	 */
	static private ChatHelper instance = null;

	protected EMConnectionListener connectionListener = null;
	protected EMMessageListener messageListener = null;
	protected EMChatRoomChangeListener roomChangeListener = null;

	private RoomChangeCallback roomCallback = null;

	protected String currentRoomId = null;
	protected String userName = null;

	protected Context context = null;

	/**
	 * EMChat SDK has been initialized
	 */
	private boolean initialized = false;

	public ChatHelper() {
		instance = this;
	}

	/**
	 * Creates a helper only when none exists yet; the constructor stores it, so later calls return
	 * that same object.
	 */
	synchronized static public ChatHelper getInstance() {
		if (instance != null) {
			return instance;
		} else {
			return new ChatHelper();
		}
	}

	/**
	 * this function will initialize the HuanXin SDK
	 * 
	 * @return boolean true if caller can continue to call
	 */
	public boolean init2(Context context) {
		// Setup runs only once, and the context is captured only on that run. After a successful
		// run, later calls return true at once. A failed run in another process leaves initialized
		// false, so a later call checks the process again.
		if (!initialized) {
			this.context = context;
			// 获取当前进程 id 并取得进程名
			String processName = getProcessName(Process.myPid());
			Log.d(TAG, "process app name : " + processName);
			/**
			 * 直接检测当前进程名称，如果不是主进程名称，则不进行初始化
			 */
			if (processName != null && processName.equalsIgnoreCase(this.context.getPackageName())) {
				EMOptions options = new EMOptions();
				// 初始化
				EMClient.getInstance().init(context, options);
				Log.d(TAG, "initialize EMClient SDK");
				initialized = true;
				return true;
			} else {
				Log.e(TAG, "enter the service process!");
				return false;
			}
		}
		return true;
	}

	@SuppressWarnings("deprecation")
	private String getProcessName(int pid) {
		// Scans the running app processes for the given pid and returns that process's name, or
		// null when none matches. The label lookup only acts as a check: if it throws for that
		// process name, the exception is swallowed, the loop moves on and the result stays null.
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> l = mActivityManager.getRunningAppProcesses();
		Iterator<RunningAppProcessInfo> i = l.iterator();
		PackageManager pm = this.context.getPackageManager();
		String processName = null;
		while (i.hasNext()) {
			RunningAppProcessInfo info = i.next();
			try {
				if (info.pid == pid) {
					pm.getApplicationLabel(
							pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
					processName = info.processName;
					break;
				}
			} catch (Exception e) {
				// skip processes whose application info cannot be read
			}
		}
		return processName;
	}

	public boolean isLoggedIn() {
		return EMClient.getInstance().isLoggedInBefore();
	}

	public void registerConnectionListener() {
		connectionListener = new EMConnectionListener() {
			@Override
			public void onDisconnected(int error) {
				// Disconnections are only logged. Account removal and a login on another device
				// each get an error line; any other code is ignored.
				if (error == EMError.USER_REMOVED) {
					Log.e(TAG, "USER_REMOVED!");
				} else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
					Log.e(TAG, "USER_LOGIN_ANOTHER_DEVICE!");
				}
			}

			@Override
			public void onConnected() {
			}
		};

		EMClient.getInstance().addConnectionListener(connectionListener);
	}

	public void registerMessageListener(final CommentListener listener) {
		messageListener = new EMMessageListener() {
			@Override
			public void onMessageReceived(List<EMMessage> messages) {
				Log.d(TAG, "receive message success! ");
				// Each delivered batch produces exactly one onComments call, with an empty list
				// when no message in it is a usable comment.
				ArrayList<LiveComment> comments = new ArrayList<LiveComment>();
				for (EMMessage message : messages) {
					if (message.getType() == EMMessage.Type.TXT) {
						EMTextMessageBody body = (EMTextMessageBody) message.getBody();
						CommentMessage cMessage = null;
						try {
							// A text body that is not valid JSON makes Gson throw; the message is
							// then logged and skipped rather than failing the whole batch.
							cMessage = new Gson().fromJson(body.getMessage(), CommentMessage.class);
						} catch (JsonParseException e) {
							Log.w(TAG, "message is not a comment", e);
						}
						Log.d(TAG, "message = " + body.getMessage());
						// Only type 1 messages, ordinary comments with a nickname, reach the
						// listener here. Other types, such as the type 2 tips that
						// getRecentComments keeps, are dropped.
						if (cMessage != null && cMessage.getType() == 1) {
							Log.d(TAG, "normal message!");
							LiveComment comment = new LiveComment();
							comment.setContent(cMessage.getBody());
							Commenter commenter = new Commenter();
							commenter.setNickName(cMessage.getNickname());
							comment.setCommenter(commenter);

							comments.add(comment);
						}
					}
				}
				Log.d(TAG, "message list end");
				listener.onComments(comments);
			}

			@Override
			public void onMessageDeliveryAckReceived(List<EMMessage> message) {
			}

			@Override
			public void onCmdMessageReceived(List<EMMessage> messages) {
			}

			@Override
			public void onMessageChanged(EMMessage message, Object change) {
			}

			@Override
			public void onMessageReadAckReceived(List<EMMessage> messages) {
			}
		};

		EMClient.getInstance().chatManager().addMessageListener(messageListener);
	}

	/**
	 * Removes the listener from the latest registerMessageListener call; before any registration
	 * it does nothing.
	 */
	public void unregisterMessageListener() {
		if (messageListener != null) {
			EMClient.getInstance().chatManager().removeMessageListener(messageListener);
		}
	}

	/**
	 * Started with retryCount 0, the join is retried once. The first error gives retry 1 and calls
	 * joinRoom again; the second error gives retry 2 and reports onJoinFailed. Starting at 1 or
	 * more fails on the first error.
	 */
	public void joinRoom(final String roomId, final JoinRoomCallback callback, final int retryCount) {
		EMClient.getInstance().chatroomManager().joinChatRoom(roomId, new EMValueCallBack() {

			@Override
			public void onSuccess(Object object) {
				// The SDK hands the joined room over as a plain Object, so it is cast before the
				// success is reported.
				EMChatRoom room = (EMChatRoom) object;
				handleJoinSuccess(room);
			}

			public void handleJoinSuccess(EMChatRoom room) {
				Log.d(TAG, "join chat room success");
				callback.onJoinSucceeded();
			}

			@Override
			public void onError(int error, String errorMsg) {
				int retry = retryCount + 1;
				if (retry >= 2) {
					callback.onJoinFailed();
				} else {
					joinRoom(roomId, callback, retry);
				}
			}

		});
	}

	public void leaveRoom(String roomId) {
		EMClient.getInstance().chatroomManager().leaveChatRoom(roomId);
	}

	/**
	 * Destroyed and kicked events are filtered to roomId. Member join and exit events are passed
	 * on for any room the client is in, whatever their room id.
	 */
	public void registerRoomChangeListener(final String roomId, final RoomChangeCallback callback) {
		roomChangeListener = new EMChatRoomChangeListener() {
			@Override
			public void onChatRoomDestroyed(String destroyRoomId, String destroyRoomName) {
				if (destroyRoomId.equals(roomId)) {
					callback.onRoomDestroyed();
				}
			}

			@Override
			public void onMemberJoined(String joinRoomId, String joinReaderName) {
				callback.onMemberJoined2(joinReaderName);
			}

			@Override
			public void onMemberExited(String exitRoomId, String roomName, String exitReaderName) {
				callback.onMemberExited2(exitReaderName);
			}

			@Override
			public void onMemberKicked(String kickRoomId, String roomName, String kickReaderRoomName) {
				if (kickRoomId.equals(roomId)) {
					callback.onKicked();
				}
			}

		};
		EMClient.getInstance().chatroomManager().addChatRoomChangeListener(roomChangeListener);
	}

	public void unregisterRoomChangeListener() {
		if (roomChangeListener != null) {
			EMClient.getInstance().chatroomManager().removeChatRoomChangeListener(roomChangeListener);
		}
	}

	/**
	 * Converts the room conversation's last 20 messages into comments. Returns null when the SDK
	 * has no conversation for the room, and an empty list when none of those messages parse.
	 */
	public ArrayList<LiveComment> getRecentComments(String roomId) {
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(roomId,
				EMConversation.EMConversationType.ChatRoom);
		ArrayList<LiveComment> list = null;
		if (conversation != null) {
			// Copying into a new list turns a null result from getAllMessages into an empty list,
			// so the size arithmetic below still works.
			List<EMMessage> messages = new ArrayList<EMMessage>();
			List<EMMessage> allMessages = conversation.getAllMessages();
			if (allMessages != null) {
				messages.addAll(allMessages);
			}
			list = new ArrayList<LiveComment>();
			// only the latest 20 messages are returned
			int start = messages.size() - 20;
			if (start < 0) {
				start = 0;
			}
			for (int i = start; i < messages.size(); i++) {
				EMMessage message = messages.get(i);
				// Skipped messages still count toward the 20, so fewer than 20 comments may come
				// back.
				if (message.getType() != EMMessage.Type.TXT) {
					continue;
				}
				EMTextMessageBody body = (EMTextMessageBody) message.getBody();
				CommentMessage cMessage = null;
				try {
					cMessage = new Gson().fromJson(body.getMessage(), CommentMessage.class);
				} catch (JsonParseException e) {
					Log.w(TAG, "message is not a comment", e);
				}
				Log.d(TAG, "message = " + body.getMessage());
				if (cMessage == null) {
					continue;
				}
				LiveComment comment = new LiveComment();
				comment.setContent(cMessage.getBody());
				// Unlike the live listener, every parsed message is kept here. Type 1 gets a
				// commenter with the nickname, type 2 is flagged as a tip, and other types keep
				// only their content.
				if (cMessage.getType() == 1) {
					Commenter commenter = new Commenter();
					commenter.setNickName(cMessage.getNickname());
					comment.setCommenter(commenter);
				} else if (cMessage.getType() == 2) {
					comment.setTip(true);
				}
				list.add(comment);
			}
		}
		return list;
	}

	/**
	 * Receives one list per delivered batch from the listener set up in registerMessageListener.
	 */
	public interface CommentListener {
		void onComments(ArrayList<LiveComment> comments);
	}

	public interface RoomChangeCallback {
		void onMemberExited2(String member);
		void onMemberJoined2(String member);
		void onRoomDestroyed();
		void onKicked();
	}

	public interface JoinRoomCallback {
		void onJoinFailed();
		void onJoinSucceeded();
	}
}
