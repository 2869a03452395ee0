// Stand-in for the closed Weibo SDK: the app key, redirect URL and scope of a Weibo sign-in.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    /**
     * Ignores every argument, while the Weibo SDK keeps them for the sign-in.
     */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
