// Stand-in for the closed Umeng Feedback SDK: the user's replies kept in memory; a sync sends nothing and receives none.
package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Conversation {
    private final List<Reply> replies = Collections.synchronizedList(new ArrayList<Reply>());

    public void addUserReply(String content) {
        replies.add(new Reply(content));
    }

    public void sync(SyncListener listener) {
        listener.onReceiveDevReply(new ArrayList<Reply>());
        listener.onSendUserReply(new ArrayList<>(replies));
    }
}
