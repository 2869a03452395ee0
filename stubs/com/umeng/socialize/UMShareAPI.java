// Stand-in for the closed Umeng Share SDK: nothing is sent; a platform counts as there when its app is installed.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context;
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    /**
     * Empty here; the library hands a sign-in or share screen's result to the waiting listener,
     * which is why apps forward this call.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Sign-in through another app is not offered by the stand-in: always reports an error. */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onError(platform, 0, new UnsupportedOperationException("no " + platform + " sign-in"));
    }

    static String packageOf(SHARE_MEDIA platform) {
        return platform == SHARE_MEDIA.SINA ? "com.sina.weibo"
                : platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE ? "com.tencent.mobileqq" : "com.tencent.mm";
    }

    boolean isInstalled(SHARE_MEDIA platform) {
        try {
            context.getPackageManager().getPackageInfo(packageOf(platform), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
