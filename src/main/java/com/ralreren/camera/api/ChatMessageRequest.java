/*
 * Sends one chat message, with every value carried in the path string that getPath appends to a
 * base URL taken from CommentsFragmentV2. Instances come from the constructors, or from
 * buildRequest followed by the chained setters, which each return this. All fields must therefore
 * be set before the request runs. customizeRequest attaches a listener that only logs the outcome.
 */
package com.ralreren.camera.api;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ralreren.camera.ui.common.CommentsFragmentV2;

import io.teldalio.common.http.HttpException;
import io.teldalio.common.http.Listener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ChatMessageRequest extends TextRequest {

    String message;  // 聊天内容，url encode

    String roomId;  // 房间号

    String vtKey;

    String ssoToken;

    /**
     * Empty by default, which leaves the remark parameter out of the path. Any non-empty value is
     * encoded with Uri.encode, so a space becomes %20.
     */
    String remark = "";

    /**
     * Private, so no-arg instances are made only through buildRequest.
     */
    private ChatMessageRequest() {}

    public ChatMessageRequest(String roomId,
                              String ssoToken, String vtKey) {
        this.roomId = roomId;
        this.ssoToken = ssoToken;
        this.vtKey = vtKey;
    }

    public ChatMessageRequest(String roomId, String message,
                              String ssoToken, String vtKey) {
        this.roomId = roomId;
        this.message = message;
        this.ssoToken = ssoToken;
        this.vtKey = vtKey;
    }

    /**
     * Returns a new instance on every call. The setters change only the state of that instance.
     */
    public static ChatMessageRequest buildRequest() {
        return new ChatMessageRequest();
    }

    public ChatMessageRequest setMessage(String message) {
        this.message = message;
        return this;
    }

    public ChatMessageRequest setRoomId(String roomId) {
        this.roomId = roomId;
        return this;
    }

    public ChatMessageRequest setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
        return this;
    }

    public ChatMessageRequest setVtKey(String vtKey) {
        this.vtKey = vtKey;
        return this;
    }

    public ChatMessageRequest setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    private static class Holder {
        private static ChatMessageRequest INSTANCE = new ChatMessageRequest();
    }

    @Override
    protected String getBaseUrl() {
        return CommentsFragmentV2.MESSAGE_API_URL + "/chat";
    }

    @Override
    protected String getPath() {
        // message and remark (a JSON text) are URL-encoded. roomId, vtKey and ssoToken are joined
        // in as they are. A null one becomes the text "null".
        String path = "message?roomId=" + roomId + "&vtkey=" + vtKey + "&version=2.0" +
                "&sso_tk=" + ssoToken +
                (TextUtils.isEmpty(remark) ? "" : "&remark=" + Uri.encode(remark))+ "&message=";
        // Worked example: roomId r1, vtKey k, ssoToken t, an empty remark and the message "hi
        // there" give message?roomId=r1&vtkey=k&version=2.0&sso_tk=t&message=hi+there, because
        // URLEncoder turns a space into +. A null message makes URLEncoder throw, so the message
        // must be set first.
        try {
            path += URLEncoder.encode(message, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return path;
    }

    @Override
    protected void customizeRequest(io.teldalio.common.http.Request2.RequestBuilder2 builder) {
        // The listener only logs. Success prints the response's toString, and an error prints the
        // error type's message followed by the exception message, both at error level.
        builder.listener(new Listener<Object>() {

            @Override
            public void onSuccess(Object o) {
                Log.e("chatroom......OK", o.toString());
            }

            @Override
            public void onError(HttpException exception) {
                Log.e("chatroom......Error", exception.getErrorType().message + "......"
                + exception.getMessage());
            }
        });
    }

    @Override
    protected boolean shouldAttachToken() {
        return false;
    }

}
