/*
 * Fetches a chat room's message history and hands the parsed LeChatRoom to a ChatRoomListener. The
 * query string is built from the room id, and the body is decoded with chatRoomType.
 * customizeRequest installs a transport listener that relays success, errors and the selected
 * server. setListener has to be called before the request runs, because both callbacks call
 * listener2 directly.
 */
package com.ralreren.camera.api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ralreren.camera.bean.LeChatRoom;
import io.teldalio.common.http.HttpException;
import io.teldalio.common.http.Listener;
import io.teldalio.common.http.Request2.RequestBuilder2;

import java.lang.reflect.Type;

/**
 * 历史消息
 */
public class ChatHistoryRequest extends ApiRequest<LeChatRoom> {

    /**
     * Gson type token that decodes the body straight into LeChatRoom, with no Response wrapper,
     * unlike the other requests here.
     */
    public static final Type chatRoomType = new TypeToken<LeChatRoom>() {}.getType();

    public interface ChatRoomListener {
        void onRoomLoaded(LeChatRoom room);
        void onError(String reason);
        /**
         * currentServerCount is always passed as 0 by the callback in this class.
         */
        void onServerSelected(String currentServer, int currentServerCount);
    }

    String roomId;
    String historyUrl = "http://api.camera-vendor.example/chat/history";
    private ChatRoomListener listener2;

    public ChatHistoryRequest(String roomId) {
        this.roomId = roomId;
    }

    public ApiRequest<LeChatRoom> setListener(ChatRoomListener listener) {
        this.listener2 = listener;
        return this;
    }

    @Override
    protected String getBaseUrl() {
        return historyUrl;
    }

    @Override
    protected String getPath() {
        // Forms the whole query after the base URL; roomId "42" gives "?roomId=42&version=2.0",
        // and roomId is not URL-encoded.
        return "?" + "roomId=" + roomId + "&version=2.0";
    }

    @Override
    protected Type getResponseType() {
        return chatRoomType;
    }

    @Override
    protected void customizeRequest(RequestBuilder2 builder) {
        builder.listener(new Listener<LeChatRoom>() {
            @Override
            public void onSuccess(LeChatRoom chatRoom) {
                listener2.onRoomLoaded(chatRoom);
                // The server is reported only when data, result and a non-empty server string are
                // all present; onRoomLoaded has already fired in either case.
                if (chatRoom.getData() != null && chatRoom.getData().getResult() != null) {
                    String currentServer = chatRoom.getData().getResult().getServer();
                    if (!TextUtils.isEmpty(currentServer)) {
                        listener2.onServerSelected(currentServer, 0);
                    }
                }
            }

            @Override
            public void onError(HttpException error) {
                listener2.onError(error.getMessage());
            }
        });
    }
}
