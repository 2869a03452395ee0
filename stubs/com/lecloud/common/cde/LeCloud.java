package com.lecloud.common.cde;

import android.content.Context;

/**
 * Stand-in for the closed cloud player SDK's set-up: nothing to start or stop here.
 */
public class LeCloud {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context;
    }

    public static void destory() {
        appContext = null;
    }
}
