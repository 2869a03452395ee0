/*
 * Hosts DownloadFragmentV2 as a single-fragment activity and returns the launching intent's extras
 * as the fragment arguments.
 */
package com.ralreren.camera.ui.camera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralreren.camera.ui.component.SingleFragmentActivity;
import com.ralreren.geneliveman.wifi.bean.LMDevice;

public class DownloadActivityV2 extends SingleFragmentActivity {
    @Override
    protected Bundle getFragmentArguments() {
        return getIntent().getExtras();
    }

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return DownloadFragmentV2.class;
    }

    /**
     * Launches this screen with the device in the extras under the key "device", so it is among
     * the arguments getFragmentArguments returns.
     */
    public static void start(Context context, LMDevice device){
        Intent intent = new Intent(context,DownloadActivityV2.class);
        intent.putExtra("device", device);
        context.startActivity(intent);
    }
}
