// Stand-in for the closed Umeng Share SDK: a share hands its text (and whether it has an image) to the target's app with ACTION_SEND when that app is installed, else reports onError; Weibo answers later through WBShareCallBackActivity.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WBShareCallBackActivity;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private String text;
    private boolean image;
    private SHARE_MEDIA[] displayList;
    private UMShareListener[] listenerList;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setShareContent(ShareContent content) {
        text = content.mTitle + " " + content.mText + " " + content.mTargetUrl;
        image = content.mMedia != null;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        image = media != null;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    /**
     * The list is ignored, so every board target shares the same text; the library pairs each
     * display-list target with its own content.
     */
    public ShareAction setContentList(ShareContent... list) {
        return this;
    }

    public ShareAction setListenerList(UMShareListener... list) {
        listenerList = list;
        return this;
    }

    public void share() {
        Log.i("ShareAction", "share to " + platform + ": " + text);
        if (!UMShareAPI.get(activity).isInstalled(platform)) {
            if (callback != null) {
                callback.onError(platform, new IllegalStateException(platform + " is not installed"));
            }
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(UMShareAPI.packageOf(platform))
                .setType(image ? "image/*" : "text/plain").putExtra(Intent.EXTRA_TEXT, text));
        if (platform == SHARE_MEDIA.SINA) {
            WBShareCallBackActivity.waitFor(platform, callback);
        } else if (callback != null) {
            // Fires as soon as the target app opens, before anything is shared; the library
            // reports the share's actual outcome.
            callback.onResult(platform);
        }
    }

    /** The share board: a list of the display list's targets; the one picked is shared to. */
    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = displayList[i].name();
        }
        new AlertDialog.Builder(activity).setItems(names, (dialog, which) -> {
            platform = displayList[which];
            callback = listenerList[Math.min(which, listenerList.length - 1)];
            share();
        }).show();
    }
}
