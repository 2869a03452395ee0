/*
 * Launches the multi-source live screen and hosts ProducerMultiLiveFragment2 in it. Callers use
 * one of the three static starters. They put either host and MAC strings or two LMDevice objects
 * into intent extras, along with the Live record and, for two of them, a front-camera flag.
 * getFragmentArguments returns those extras for use as the fragment's arguments. While the
 * activity is in the foreground, OneKeyFloatManager stays suspended; it is resumed with the
 * application context when the activity pauses.
 */
package com.ralreren.camera.ui.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralreren.camera.bean.Live;
import com.ralreren.camera.ui.component.SingleFragmentActivity;
import com.ralreren.camera.ui.widget.OneKeyFloatManager;
import com.ralreren.geneliveman.wifi.bean.LMDevice;

public class ProducerMultiLiveActivity extends SingleFragmentActivity {

    /**
     * These key strings are declared again, with identical values, in ProducerMultiLiveFragment
     * and ProducerMultiLiveFragment2, which read the arguments under their own copies. Changing
     * one copy without the others means the fragment no longer finds the extra.
     */
    public static final String EXTRA_CAMERA_HOST1 = "com.ralreren.camera.ui.live.EXTRA_CAMERA_HOST1";
    public static final String EXTRA_CAMERA_HOST2 = "com.ralreren.camera.ui.live.EXTRA_CAMERA_HOST2";

    public static final String EXTRA_CAMERA_MAC1 = "com.ralreren.camera.ui.live.EXTRA_CAMERA_MAC1";
    public static final String EXTRA_CAMERA_MAC2 = "com.ralreren.camera.ui.live.EXTRA_CAMERA_MAC2";


    public static final String LIVE = "live";

    /**
     * The device extras carry LMDevice objects through putExtra, and ProducerMultiLiveFragment2
     * reads them back with getParcelable.
     */
    public static final String EXTRA_CAMERA_DEVICE1 = "com.ralreren.camera.ui.live.EXTRA_CAMERA_DEVICE1";
    public static final String EXTRA_CAMERA_DEVICE2 = "com.ralreren.camera.ui.live.EXTRA_CAMERA_DEVICE2";

    public static  final String IS_FRONT_CAMERA = "isFrontCamera";

    /**
     * ProducerMultiLiveFragment compares host1 against an equal string to choose the phone's own
     * camera as the first source.
     */
    public static final String LOCALHOST = "localhost";

    /**
     * The empty body replaces the base class's status-bar setup for this screen.
     */
    @Override
    protected void setupStatusBar() {

    }

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return ProducerMultiLiveFragment2.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The suspend call here and the resume call in onPause alternate with the activity's time
        // in the foreground.
        OneKeyFloatManager.getInstance().suspend();
    }

    @Override
    protected void onPause() {
        super.onPause();
        OneKeyFloatManager.getInstance().resume(getApplicationContext());
    }

    /**
     * The launching intent's extras are returned as they are, so the fragment sees exactly the
     * keys set by the starters below. A launch with no extras gives null.
     */
    @Override
    protected Bundle getFragmentArguments() {
        return getIntent().getExtras();
    }

    /**
     * Host and MAC strings go under the keys ProducerMultiLiveFragment reads, and isFrontCamera is
     * stored as a boolean extra that is read back with getBoolean.
     */
    public static void startWithHosts(Context context, String host1, String host2, String mac1, String mac2,
                                      Live live, boolean isFrontCamera) {
        Intent intent = new Intent(context, ProducerMultiLiveActivity.class);
        intent.putExtra(EXTRA_CAMERA_HOST1, host1);
        intent.putExtra(EXTRA_CAMERA_HOST2, host2);
        intent.putExtra(EXTRA_CAMERA_MAC1, mac1);
        intent.putExtra(EXTRA_CAMERA_MAC2, mac2);
        intent.putExtra(LIVE, live);
        intent.putExtra(IS_FRONT_CAMERA, isFrontCamera);
        context.startActivity(intent);
    }

    public static void startWithDevices(Context context, LMDevice device1, LMDevice device2, Live live, boolean isFrontCamera) {
        Intent intent = new Intent(context, ProducerMultiLiveActivity.class);
        intent.putExtra(EXTRA_CAMERA_DEVICE1, device1);
        intent.putExtra(EXTRA_CAMERA_DEVICE2, device2);
        intent.putExtra(LIVE, live);
        intent.putExtra(IS_FRONT_CAMERA, isFrontCamera);
        context.startActivity(intent);
    }

    /**
     * This sets the same extras as startWithHosts except IS_FRONT_CAMERA, so a getBoolean read of
     * that key returns its default of false. The result is delivered to the given fragment under
     * reuquestCode.
     */
    public static void startForResultWithHosts(Fragment fragment, String host1, String host2, String mac1, String mac2,
                                               Live live, int reuquestCode) {
        Intent intent = new Intent(fragment.getActivity(), ProducerMultiLiveActivity.class);
        intent.putExtra(EXTRA_CAMERA_HOST1, host1);
        intent.putExtra(EXTRA_CAMERA_HOST2, host2);
        intent.putExtra(EXTRA_CAMERA_MAC1, mac1);
        intent.putExtra(EXTRA_CAMERA_MAC2, mac2);
        intent.putExtra(LIVE, live);
        fragment.startActivityForResult(intent, reuquestCode);
    }
}
