/*
 * Static slot holding one Activity reference shared across the app.
 */
package com.ralreren.camera.session;

import android.app.Activity;

/**
 * The main screen while it is alive, set and cleared by MainActivityV2.
 */
public class ActivityHolder {

    public static Activity currentActivity;
}
