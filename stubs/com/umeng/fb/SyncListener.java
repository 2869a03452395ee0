// Stand-in for the closed Umeng Feedback SDK: told what a sync received and sent.
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {
    void onReceiveDevReply(List<Reply> replies);

    void onSendUserReply(List<Reply> replies);
}
