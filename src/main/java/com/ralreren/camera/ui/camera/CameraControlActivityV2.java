/*
 * Activity that shows camera controls for one device in a CameraControlFragmentV3. start puts the
 * device into the intent, and onCreate reads it back and looks up its Wi-Fi API connection,
 * finishing the activity when either is missing. The same intent extras become the fragment's
 * arguments. Rotation rebuilds the fragment, and key presses go to the fragment before the default
 * handling.
 */
package com.ralreren.camera.ui.camera;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;

import com.ralreren.camera.ui.component.SingleFragmentActivity;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.WifiApiConnection;
import com.ralreren.geneliveman.wifi.bean.LMDevice;

public class CameraControlActivityV2 extends SingleFragmentActivity {


    private LMDevice device;
    private WifiApiConnection cameraClient;
    private static final String TAG3 = "CameraControlActivityV2";

    protected void onInit() {

    }

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return CameraControlFragmentV3.class;
    }

    @Override
    protected Bundle getFragmentArguments() {
        // Passes every intent extra, including the device written by start, to the fragment.
        return getIntent().getExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG3, "onResume: ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG3, "onPause: ");

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG3, "onConfigurationChanged: ");

        // Landscape and portrait both rebuild the fragment; any other orientation value leaves it
        // unchanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            replaceFragment();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            replaceFragment();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG3, "onDestroy: ");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The cast relies on getFragmentClass naming CameraControlFragmentV3; when the fragment
        // reports the key handled, returning true stops the default handling.
        if (((CameraControlFragmentV3) getCurrentFragment()).onBackKeyPressed(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG3, "onCreate: ");

        // The key must match the one written by start.
        device = getIntent().getParcelableExtra("device");
        if (device == null) {
            finish();
        } else {
            cameraClient = LivemanWifiManager.getInstance().findApiServerByDevice(device);
            if (cameraClient == null) {
                finish();
            }
        }
    }


    public static void start(Context context, LMDevice device3) {
        Intent intent = new Intent(context, CameraControlActivityV2.class);
        intent.putExtra("device", device3);
        context.startActivity(intent);
    }

}
