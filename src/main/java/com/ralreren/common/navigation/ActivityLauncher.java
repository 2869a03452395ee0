/*
 * Static helpers that build an explicit Intent for a target activity class and then start it,
 * start it for a result, or hand it back so the caller can add extras.
 */
package com.ralreren.common.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Activity跳转工具，非Activity的Context跳转时添加NEW_TASK标记。
 */
public class ActivityLauncher {
    /**
     * A null context makes this a silent no-op: nothing is started and no error is raised.
     */
    public static void startActivity(Context context, Class<?> activity) {
        if (context != null) {
            Intent intent = new Intent(context, activity);
            // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
            // non-Activity context such as an Application or Service; without the flag the call
            // throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public static void startActivityForResult(Activity context, Class<?> activity,
            int requestCode) {
        if (context != null) {
            Intent intent = new Intent(context, activity);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Unlike the start methods there is no null check here; the Intent is returned so callers can
     * add extras before starting it themselves.
     */
    public static Intent createIntent(Context context, Class<?> activity) {
        Intent intent = new Intent(context, activity);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
