/*
 * A broadcast receiver whose onReceive performs no work with the context or intent.
 */
package com.ralreren.camera.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConnectedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
