// Stand-in for the closed WeChat SDK: the app's handle on WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
