/*
 * Shows a live room's chat as a scrolling comment list and keeps it in step with a socket chat
 * server. loadChatHistory fetches the room history over HTTP. handleHistory then reads the chat
 * server address from that reply, connects the chat client, and turns earlier text messages into
 * list rows. After a join, ChatIoListener stores vtKey, sets up chatReporter and posts incoming
 * messages through handler, so onReceiveMessage adds text rows or join/leave tips on the handler's
 * thread. Every path appends to the shared comments list, which the adapter methods render, and
 * sendMessage uses the roomId and vtKey left by the history and join steps.
 */
package com.ralreren.camera.ui.common;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.ralreren.camera.GeneCamera;
import com.ralreren.camera.bean.ChatAllMsg;
import com.ralreren.camera.bean.ChatMsg;
import com.ralreren.camera.bean.Commenter;
import com.ralreren.camera.bean.LiveComment;
import com.ralreren.camera.bean.RemarkBean;
import com.ralreren.camera.api.ChatMessageRequest;
import com.ralreren.camera.ui.account.AccountHelper;
import com.ralreren.camera.ui.component.ListFragmentBottom;
import com.ralreren.geneliveman.R;
import com.letv.chat.Exception.IllegalArgException;
import com.letv.chat.callback.IChatIOCallback;
import com.letv.chat.constants.ChatConstant;
import com.letv.chat.manager.LetvChatClientManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class CommentsFragmentV2 extends ListFragmentBottom {
   
	private static final String CHAT_LOG_TAG = "chatroom";
	/**
	 * The what codes used on handler; join, exit and receive events are posted under these so they
	 * are logged and handled there.
	 */
	private static final int MSG_JOIN_OK = 0;
	private static final int MSG_JOIN_FAIL = 1;
	private static final int MSG_EXIT_OK = 2;
	private static final int MSG_EXIT_FAIL = 3;
	private static final int MSG_RECEIVE = 4;

	private String ownerId;
	private String roomId;
	private String vtKey;
	private String roomName;

	/** Chat history and message hosts; runs point them at the local replacement. */
	public static String CHAT_API_URL = "http://api.chat.example";
	public static String MESSAGE_API_URL = "http://api.message.example";

	/**
	 * Default chat socket host and port. handleHistory overwrites both from the server address in
	 * the history reply before connectChatServer uses them. A reply without a port keeps chatPort
	 * at its prior value, which is 80 on first use.
	 */
	private String chatHost = "http://api.chat.example";

	private int chatPort = 80;
	/**
	 * The same listener is passed to the client here and registered again in connectChatServer.
	 */
	private IChatIOCallback chatCallback = new ChatIoListener();
	public LetvChatClientManager chatClient = new LetvChatClientManager(
			chatCallback);

	/**
	 * Backing rows for the list. History, own, received and tip comments are all appended here,
	 * and getListItemCount and bindComment read it by position.
	 */
	private List<LiveComment> comments = new ArrayList<>();

	/**
	 * Built once, then set up on join with room, vtKey and token; onResume refreshes its token.
	 */
	private ChatMessageRequest chatReporter = ChatMessageRequest.buildRequest();

	private ChatAllMsg chatHistory;

	/**
	 * Remark payload sent with reported messages. For example, formatting with notice and nickname
	 * nick gives {"TYPE" : "notice","NICKNAME" : "nick"}, which history and received messages
	 * parse back into RemarkBean.
	 */
	private String noticeFormat = "{\"TYPE\" : \"%s\",\"NICKNAME\" : \"%s\"}";

	private String noticeType = "notice"; // 加入离开房间通知

	private String textType = "text"; // 聊天内容

	private Gson gson = new Gson();

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the fragment. Chat callbacks pass through it so that list changes happen on that thread and
	 * not on the callback's thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_JOIN_OK:
				Log.d(CHAT_LOG_TAG, "ON_JOIN_CHAT_OK: 加入了聊天室。。。。。。成功");

				break;
			case MSG_JOIN_FAIL:
				Log.d(CHAT_LOG_TAG, "ON_JOIN_CHAT_FAIL: 加入了聊天室。。。。。。失败");
				break;
			case MSG_EXIT_OK:
				Log.d(CHAT_LOG_TAG, "ON_EXIT_CHAT_OK: 离开了聊天室。。。。。。成功");
				break;
			case MSG_EXIT_FAIL:
				Log.d(CHAT_LOG_TAG, "ON_EXIT_CHAT_FAIL: 离开了聊天室。。。。。。失败");
				break;
			case MSG_RECEIVE:
				Log.d(CHAT_LOG_TAG, "ON_RECEIVE_MSG: 收到消息。。。。。。" + msg.obj);
				// Passes the raw message JSON to onReceiveMessage, which parses it and appends it.
				CommentsFragmentV2.this.onReceiveMessage((String) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void bindItem(RecyclerView.ViewHolder holder, int position) {

		// Every holder comes from createCommentsViewHolder, so the cast holds.
		bindComment((CommentsViewHolder) holder, position);
	}

	@Override
	protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent,
			int viewType) {
		return createCommentsViewHolder(parent, viewType);
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	protected CommentsViewHolder createCommentsViewHolder(ViewGroup parent, int position) {

		// Inflates without attaching to parent, because RecyclerView adds the row itself.
		return new CommentsViewHolder(LayoutInflater.from(GeneCamera.getInstance())
				.inflate(R.layout.activity_multi_live_commentlist_item, parent,
						false));

	}

	protected void bindComment(CommentsViewHolder holder, int position) {
		holder.bindComment(comments.get(position));
		Log.e(CHAT_LOG_TAG, "onBindViewHolder......" + comments.get(position).getContent());

	}

	@Override
	protected int getListItemCount() {
		return comments.size();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the token each time the fragment resumes, so later reports use the current
		// login.
		chatReporter.setSsoToken(AccountHelper.getToken(GeneCamera.getInstance()));

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the chat connection and detaches the listener when the fragment is destroyed.
		chatClient.disConnectServer();
		chatClient.unRegisterCallback();
	}
	public void setRoomName(String roomName) {
		// Only the first call sets the name; later calls are ignored.
		if (this.roomName == null) {
			this.roomName = roomName;
		}
	}

	public void loadChatHistory(String roomId) {
		// As with setRoomName, the first room id sticks, so a later call with another id still
		// queries, and then connects to, the first room.
		if (this.roomId == null) {
			this.roomId = roomId;
		}

		// The room id is URI-encoded; for example, a b becomes roomId=a%20b.
		final String url = CHAT_API_URL + "/chat/history?roomId=" + Uri.encode(this.roomId)
				+ "&version=2.0&protocol=socket";

		JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url,
				(JSONObject) null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						handleResponse(response);
					}

					public void handleResponse(JSONObject response) {
						Log.i(CHAT_LOG_TAG, "onSuccess: --->" + response.toString());

						handleHistory(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

		Volley.newRequestQueue(getContext()).add(req);

	}

	private void handleHistory(JSONObject response) {
		chatHistory = new Gson().fromJson(response.toString(), ChatAllMsg.class);
		// Acts only when code is 200 and a server entry exists. It connects to the server address
		// first, then converts the history list.
		if (chatHistory != null && chatHistory.getCode() == 200) {
			if (chatHistory.getData() != null
					&& chatHistory.getData().getResult() != null
					&& chatHistory.getData().getResult().getServer() != null) {

				String[] host = chatHistory.getData().getResult().getServer()
						.getServer().split("//");
				// Without // there is no host part, so no connection is attempted, but the history
				// is still read.
				if (host.length > 1) {
					String[] serAndPort = host[1].split(":");
					chatHost = serAndPort[0];
					if (serAndPort.length > 1) {
						chatPort = Integer.parseInt(serAndPort[1]);
					}
					Log.e("HOST", chatHost + "......" + chatPort);

					connectChatServer();
				}

				if (chatHistory != null && chatHistory.getData() != null
						&& chatHistory.getData().getResult() != null
						&& chatHistory.getData().getResult().getList() != null
						&& chatHistory.getData().getResult().getList().size() > 0) {
					List<ChatAllMsg.DataBean.ResultBean.ListBean> list = chatHistory.getData().getResult()
							.getList();
					for (int i = 0; i < list.size(); i++) {
						LiveComment comment = new LiveComment();
						Commenter commenter = new Commenter();
						ChatAllMsg.DataBean.ResultBean.ListBean bean = list.get(i);
						// Remarks without TYPE are not parsed, which leaves RemarkBean null so the
						// entry is skipped below.
						if (bean.getExtend() != null
								&& !TextUtils.isEmpty(bean.getExtend().getRemark())
								&& bean.getExtend().getRemark().contains("TYPE")) {
							bean.setRemarkBean(gson.fromJson(bean.getExtend()
									.getRemark(), RemarkBean.class));
						}
						// Only text entries become rows; join and leave notices in the history are
						// not shown as tips.
						if (bean != null && bean.getRemarkBean() != null
								&& this.textType.equals(bean.getRemarkBean().getTYPE())) {

							comment.setContent(bean.getMessage());
							commenter.setNickName(bean.getRemarkBean().getNICKNAME());
							comment.setCommenter(commenter);
							comment.setTip(false);
							comments.add(comment);
						}
					}
					layoutManager.refresh();

				}
			}
		}

	}

	/**
	 * Connects only when the client is not yet connected, so repeated history loads do not open a
	 * second session. A failed registration is printed and the connect still goes ahead.
	 */
	private void connectChatServer() {
		try {
			this.chatClient.registerCallback(this.chatCallback);
		} catch (IllegalArgException e) {
			e.printStackTrace();
		}
		if (!chatClient.isConnected()) {
			chatClient.startConnectServer(chatHost, chatPort, roomId,
					ChatConstant.PHONE_TYPE, "V1.0");
		}
	}

	private class ChatIoListener implements IChatIOCallback {

		@Override
		public void onJoinChat(int code, String arg0, String vtKey) {
			Log.d(CHAT_LOG_TAG, "onJoinChat:code==" + code + "....." + arg0 + "......"
					+ vtKey);
			CommentsFragmentV2.this.vtKey = vtKey;
			chatReporter.setRoomId(roomId).setVtKey(vtKey).setSsoToken(AccountHelper.getToken(GeneCamera.getInstance()));
			if (!TextUtils.isEmpty(ownerId)
					&& ownerId.equals(AccountHelper.getUserId(GeneCamera.getInstance())) ) {
				return;
			}
			if (ChatConstant.JOIN_CHAT_SUCCESS == code) {
				handler.sendEmptyMessage(MSG_JOIN_OK);

				// The message is join plus one random digit from 0 to 9, such as join7.
				// onReceiveMessage matches it with a lower-cased contains("join"), so the digit
				// does not change what is shown.
				chatReporter
						.setMessage("join" + new Random().nextInt(10))
						.setRemark(String.format(noticeFormat,
								noticeType, AccountHelper.getUser(GeneCamera.getInstance()).getNickName())).execute();
			} else {
				handler.sendEmptyMessage(MSG_JOIN_FAIL);
			}

		}

		@Override
		public void onExitJoinChat(boolean arg0) {
			Log.d(CHAT_LOG_TAG, "onExitJoinChat:" + arg0);
		}

		@Override
		public void onRecevieChatMsg(String arg0) {
			// Wraps the raw text in a MSG_RECEIVE message so that handling moves to handler's
			// thread.
			Message message=handler.obtainMessage();
			message.obj=arg0;
			message.what=MSG_RECEIVE;
			handler.sendMessage(message);

		}

		@Override
		public void onReceiveBroadcastMsg() {

		}

	}

	/**
	 * Shows the user's own message at once under the account nickname, and ignores empty or null
	 * text. onReceiveMessage drops echoes that carry this nickname, so this is the only row for
	 * the message.
	 */
	public void addSelfComment(String message) {
		if (!TextUtils.isEmpty(message)) {
			LiveComment comment = new LiveComment();
			comment.setContent(message);
			Commenter commenter = new Commenter();
			commenter.setNickName(AccountHelper.getUser(
					GeneCamera.getInstance()).getNickName());
			comment.setCommenter(commenter);
			comments.add(comment);
			layoutManager.refresh();
			getAdapter().notifyDataSetChanged();
			// Scrolls to the last index so the newest row is visible; the list holds at least one
			// row here.
			getListView().scrollToPosition(comments.size() - 1);
		}

	}

	/**
	 * Parses the message and reads its remark only when the remark mentions TYPE, then acts on
	 * TYPE. Text becomes a normal row, notice becomes a tip, and any other type or a missing
	 * remark is dropped.
	 */
	public void onReceiveMessage(String msg) {
		LiveComment comment = new LiveComment();
		Commenter commenter = new Commenter();
		ChatMsg msgBean = gson.fromJson(msg, ChatMsg.class);

		if (msgBean.getExtend() != null
				&& !TextUtils.isEmpty(msgBean.getExtend().getRemark())
				&& msgBean.getExtend().getRemark().contains("TYPE")) {
			msgBean.setRemarkBean(gson.fromJson(msgBean.getExtend().getRemark(),
					RemarkBean.class));
		}
		if (msgBean != null && msgBean.getRemarkBean() != null
				&& this.textType.equals(msgBean.getRemarkBean().getTYPE())) {
			// 自己发的消息 不可重复显示
			if (msgBean
					.getRemarkBean()
					.getNICKNAME()
					.equals(AccountHelper.getUser(GeneCamera.getInstance())
							.getNickName())) {
				return;
			}
			comment.setContent(msgBean.getMessage());
			commenter.setNickName(msgBean.getRemarkBean().getNICKNAME());
			comment.setCommenter(commenter);
			comment.setTip(false);

		} else if (msgBean != null && msgBean.getRemarkBean() != null
				&& this.noticeType.equals(msgBean.getRemarkBean().getTYPE())) {
			String content = "";
			// Mapping for notice text: any message containing join after lower-casing, such as
			// JOIN3, shows the joined string. Only an exact exit, in any case, shows the left
			// string, so exit2 is shown as it is.
			if (msgBean.getMessage().toLowerCase().contains("join")) {
				content = getString(R.string.sb_add_to_chat);
			} else if ("exit".equals(msgBean.getMessage().toLowerCase())) {
				content = getContext().getString(R.string.sb_leave_chat);
			} else {
				content = msgBean.getMessage();
			}
			// Tips are prefixed with the sender's nickname and a colon, for example nick: followed
			// by the joined text.
			addTipComment(msgBean.getRemarkBean().getNICKNAME() + ":" + content);
			return;
		} else {
			return;
		}
		// Reached only from the text branch, because the notice and unknown branches return
		// earlier.
		comments.add(comment);
		layoutManager.refresh();
		getAdapter().notifyDataSetChanged();
		getListView().scrollToPosition(comments.size() - 1);
	}

	/**
	 * Appends a coloured tip row. An exception from the adapter update or the scroll is logged
	 * instead of thrown, and the row stays in comments for the next refresh.
	 */
	public void addTipComment(String message) {
		LiveComment comment = new LiveComment();
		comment.setContent(message);
		comment.setTip(true);
		comments.add(comment);
		layoutManager.refresh();
		try {
			getAdapter().notifyDataSetChanged();
			getListView().scrollToPosition(comments.size() - 1);
		} catch (Exception e) {
			Log.e(CHAT_LOG_TAG, "refreshTipComment: e--->" + e.getMessage());
		}
	}

	/**
	 * Reports through chatReporter, so it uses the room, vtKey and token set in onJoinChat; the
	 * remark carries the user's nickname through noticeFormat.
	 */
	public void sendNoticeMessage(String message) {

		chatReporter.setMessage(message)
				.setRemark(String.format(noticeFormat, textType, AccountHelper.getUser(GeneCamera.getInstance()).getNickName())).execute();
	}

	private String remark = "";

	/**
	 * A null remark reuses the one kept from the previous call in the remark field, and an empty
	 * one sends an empty remark parameter. Every query value is URI-encoded.
	 */
	public void sendMessage(String message, String remark) {
		if (remark != null) {
			this.remark = remark;
		}

		final String url = MESSAGE_API_URL + "/chat/message?roomId="
				+ Uri.encode(roomId) + "&message=" + Uri.encode(message) + "&vtkey=" + Uri.encode(vtKey)
				+ "&version=2.0&remark="
				+ (TextUtils.isEmpty(this.remark) ? "" : Uri.encode(this.remark))
				+ "&sso_tk="
				+ Uri.encode(AccountHelper.getToken(GeneCamera.getInstance()));

		JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url,
				(JSONObject) null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						handleResponse(response);
					}

					public void handleResponse(JSONObject response) {
						Log.e(CHAT_LOG_TAG,
								"sendMsg......onSuccess: --->"
										+ response.toString());

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});

		// Stops Volley from answering an identical GET from its response cache.
		req.setShouldCache(false);

		Volley.newRequestQueue(getContext()).add(req);
	}

	/**
	 * Builds a string of lenth characters. rd.nextInt(1) is always 0, so each character comes from
	 * the first case: Math.round(random*25 + 65) lies in 65 to 90, that is A to Z.
	 */
	public static String randomString(int lenth) {
		Random rd = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < lenth; i++) {
			switch (rd.nextInt(1)) {
			case 0:
				sb.append(String.valueOf((char) Math.round(Math.random() * 25
						+ 65)));
				break;
			case 1:
				sb.append(String.valueOf((char) Math.round(Math.random() * 25
						+ 97)));
				break;
			case 2:
				sb.append(String.valueOf(new Random().nextInt(10)));
				break;
			}
		}

		return sb.toString();
	}

}
