// Stand-in for the closed Tencent XG push SDK: registration hands back a token; clickNotification delivers a click to the app's receiver.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {
    /**
     * A new random token each time the process loads this class; the SDK keeps one token for an
     * install.
     */
    private static final String TOKEN = UUID.randomUUID().toString().replace("-", "");

    /** Reports the token of this install to the callback on the main thread. */
    public static void registerPush(Context context, final XGIOperateCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(TOKEN, 0);
            }
        });
    }

    /**
     * Broadcasts a click on a notification with this custom content (JSON) to the receivers of the
     * app registered for XGPushBaseReceiver.ACTION.
     */
    public static void clickNotification(Context context, String customContent) {
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent));
    }
}
