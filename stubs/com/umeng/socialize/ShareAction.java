// Stand-in for the closed Umeng Share SDK: a share sends nothing; it reports onResult when the target's app is installed, else onError.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private String text;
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
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setContentList(ShareContent... list) {
        return this;
    }

    public ShareAction setListenerList(UMShareListener... list) {
        listenerList = list;
        return this;
    }

    public void share() {
        Log.i("ShareAction", "share to " + platform + ": " + text);
        if (callback == null) {
            return;
        }
        if (UMShareAPI.get(activity).isInstalled(platform)) {
            callback.onResult(platform);
        } else {
            callback.onError(platform, new IllegalStateException(platform + " is not installed"));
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
