// Stand-in for the closed Tencent XG push SDK: the app's receiver base; a broadcast of ACTION arrives as a notification click.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    /** The action the app's receiver is registered for in the manifest. */
    public static final String ACTION = "com.tencent.android.tpush.action.FEEDBACK";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION.equals(intent.getAction())) {
            // Only clicks arrive here, always with action type 0; the SDK also delivers clears,
            // shown notifications, pass-through messages and registration results.
            onNotifactionClickedResult(context, new XGPushClickedResult(0L, intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
        }
    }

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onUnregisterResult(Context context, int errorCode);
}
