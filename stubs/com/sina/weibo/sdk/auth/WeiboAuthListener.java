// Stand-in for the closed Weibo SDK: told how a Weibo sign-in ended.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onCancel();
}
