// Stand-in for the closed Tencent XG push SDK: a notification click (action 0) or clear (2) with its custom content.
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final long actionType;
    private final String customContent;

    public XGPushClickedResult(long actionType, String customContent) {
        this.actionType = actionType;
        this.customContent = customContent;
    }

    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }
}
