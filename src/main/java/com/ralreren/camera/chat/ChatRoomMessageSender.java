/*
 * Sends a user's comment to a chat room as a text message. The body is a small JSON object
 * carrying the account nickname, a numeric type and the text. onAttach and onSent do nothing here.
 */
package com.ralreren.camera.chat;

import android.content.Context;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import com.ralreren.camera.ui.account.AccountHelper;

public class ChatRoomMessageSender {

    public void onAttach(Context context) {
    }

    public void onSent(String msg, String chatRoomId) {
    }

    /**
     * 发送文本评论消息
     */
    public void sendCommentMessage(Context context, String msg, String roomId, int msgType) {
        // 构造消息体: 文本消息
        String jsonMessage = buildCommentJson(context, msg, msgType);
        // The JSON string is the text payload. ChatHelper parses it back into a CommentMessage,
        // where type 1 becomes a comment and type 2 a tip.
        EMMessage message = EMMessage.createTxtSendMessage(jsonMessage, roomId);
        // 设置消息类型
        message.setChatType(EMMessage.ChatType.ChatRoom);
        // 发送消息
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    private String buildCommentJson(Context context, String msg, int msgType) {
        // nickname and body are JSON-encoded so quotes in user text keep the message valid
        Gson gson = new Gson();
        return "{\"nickname\":" + gson.toJson(AccountHelper.getNickName(context)) + ",\"type\":"
                + msgType + ",\"body\":" + gson.toJson(msg) + "}";
    }
}
