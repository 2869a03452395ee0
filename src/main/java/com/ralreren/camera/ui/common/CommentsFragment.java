/*
 * Shows a chat room's comments in a list and sends the viewer's own. The first non-null setGroupId
 * joins the room through ChatHelper and registers listeners. Incoming comments are appended on the
 * UI thread. Member join and exit events go through messageHandler, which looks up a nickname with
 * NicknameRequest and posts the result back to itself as a tip line. onDestroy leaves the room and
 * tears ChatHelper down.
 */
package com.ralreren.camera.ui.common;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralreren.camera.bean.Commenter;
import com.ralreren.camera.bean.LiveComment;
import com.ralreren.camera.api.NicknameRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.chat.ChatHelper;
import com.ralreren.camera.chat.ChatRoomMessageSender;
import com.ralreren.camera.ui.account.AccountHelper;
import com.ralreren.camera.ui.component.ListFragment;
import com.ralreren.geneliveman.R;

import java.util.ArrayList;
import java.util.List;

public class CommentsFragment extends ListFragment {
	private static final String TAG = "HXSDKHelper";
    private String groupId;
    private String roomId;
    /**
     * Used by sendMessage; setChatManager can replace this default instance.
     */
    ChatRoomMessageSender chatManager = new ChatRoomMessageSender();

    /**
     * Backing list for the adapter: getItemCount and bindViewHolder read it, and entries are only
     * ever appended, never removed.
     */
    private List<LiveComment> comments = new ArrayList<>();

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CommentsViewHolder) holder, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    public void setChatManager(ChatRoomMessageSender chatManager){
        this.chatManager = chatManager;
    }

    public void setRoomId(String liveId) {
        // Only the first non-null ID is kept; later calls are ignored.
        if (roomId == null) {
            roomId = liveId;
        }
    }

    public void setGroupId(String groupId) {
        // Guarding on the stored ID means listeners are registered and the room joined once, even
        // if the group is set again.
        if (this.groupId == null) {
            this.groupId = groupId;
            // init chat
            registerChatListeners();
        }
    }
     /**
      * Adds the viewer's comment locally under the saved nickname and scrolls to it; sending it is
      * left to sendMessage.
      */
     public void appendMyComment(String content){
         LiveComment comment = new LiveComment();
         comment.setContent(content);
         Commenter commenter = new Commenter();
         commenter.setNickName(AccountHelper.getNickName(getActivity()));
         comment.setCommenter(commenter);
         comments.add(comment);
         getAdapter().notifyDataSetChanged();
         getRecyclerView().scrollToPosition(comments.size() - 1);
     }

    protected CommentsViewHolder createViewHolder(ViewGroup parent, int viewType) {
        CommentsViewHolder viewHolder = new CommentsViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.activity_multi_live_commentlist_item, parent, false));
        return viewHolder;
    }

    protected void bindViewHolder(CommentsViewHolder holder, int position) {
        holder.bindComment(comments.get(position));
    }

    @Override
    protected int getItemCount() {
        return comments.size();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * Created without a Looper argument, so it handles messages on the thread that built the
     * fragment. what 1 carries finished tip text; 2 and 3 carry the string ChatHelper reported for
     * a join or an exit.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String msgG = msg.obj.toString();
                    addTipComment(msgG);
                    break;
                case 2:
                    //接收群聊和聊天室通知增加 add join
                    new NicknameRequest(msg.obj.toString()).setListener(new BaseResponseListener() {
                        @Override
                        protected void onData(Object response) {
                            showJoinMessage((String) response);
                        }

                        protected void showJoinMessage(String nickname) {
                            // The nickname lookup can finish after the fragment is detached, when
                            // there is no context left to format the tip.
                            if (getContext() == null) {
                                return;
                            }
                            String tipStr = String.format(getContext().getString(R.string.sb_add_to_chat), nickname);
                            // The tip goes back through what 1 instead of being added here, so the
                            // list changes only inside handleMessage.
                            Message message = messageHandler.obtainMessage();
                            message.what = 1;
                            message.obj = tipStr;
                            messageHandler.sendMessage(message);
                        }
                    }).execute();

                    break;
                case 3:
                    //leave join
                    new NicknameRequest(msg.obj.toString()).setListener(new BaseResponseListener() {
                        @Override
                        protected void onData(Object response) {
                            showLeaveMessage((String) response);
                        }

                        protected void showLeaveMessage(String nickname) {
                            if (getContext() == null) {
                                return;
                            }
                            String tipStr = String.format(getContext().getString(R.string.sb_leave_chat), nickname);
                            Message message = messageHandler.obtainMessage();
                            message.what = 1;
                            message.obj = tipStr;
                            messageHandler.sendMessage(message);

                        }
                    }).execute();
                    break;
                default:
                    break;
            }
        }
    };

    private void registerChatListeners() {
        // 注册群聊事件监听
        // 加入和离开聊天提示
        ChatHelper.getInstance().init();
        // Room-destroyed and removed events do nothing; only joins and exits produce tips.
        ChatHelper.getInstance().addRoomChangeListener(groupId, new ChatHelper.RoomChangeCallback() {
            @Override
            public void onRoomDestroyed() {

            }

            @Override
            public void onRemovedFromRoom() {

            }

            @Override
            public void onMemberJoined(String str) {
                Message message = messageHandler.obtainMessage();
                message.what = 2;
                message.obj = str;
                messageHandler.sendMessage(message);
            }

            @Override
            public void onMemberExited(String str) {
                //其他人离开聊天室
                Message message = messageHandler.obtainMessage();
                message.what = 3;
                message.obj = str;
                messageHandler.sendMessage(message);
            }
        });

        ChatHelper.getInstance().joinChatRoom(groupId, new ChatHelper.JoinRoomCallback() {
            @Override
            public void onError() {
                // A failed join is only logged and nothing is retried.
                Log.d(TAG, "onError: ");

            }

            @Override
            public void onSuccess() {

            }

        }, 0);

        ChatHelper.getInstance().setCommentListener(new ChatHelper.CommentListener() {
            @Override
            public void onCommentsReceived(final ArrayList<LiveComment> objects) {
                Log.d(TAG, "message Listener");
                // The listener may fire off the main thread, so the list and adapter are changed
                // on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (LiveComment object : objects) {
                            comments.add(object);
                        }
                        getAdapter().notifyDataSetChanged();
                        getRecyclerView().scrollToPosition(comments.size() - 1);


                    }
                });
            }
        });
    }

    public void addTipComment(String tipStr) {
        LiveComment comment = new LiveComment();
        comment.setContent(tipStr);
        comment.setTip(true);
        comments.add(comment);
        // A refresh failure is logged and swallowed; the tip stays in the list and appears on the
        // next refresh.
        try {
            getAdapter().notifyDataSetChanged();
            getRecyclerView().scrollToPosition(comments.size() - 1);
        } catch (Exception e) {
            Log.e(TAG, "refreshTipComment: e--->" + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the room comes first, then all ChatHelper listeners, this fragment's comment
        // listener among them, are removed before release.
        ChatHelper.getInstance().leaveChatRoom(groupId); //离开聊天室
        ChatHelper.getInstance().removeListeners();
        ChatHelper.getInstance().release();
    }

    void sendMessage(String message, int action) {
        // Sends to the group set by setGroupId and passes the action value through unchanged.
        chatManager.sendCommentMessage(getContext(), message, groupId, action);
    }

}
