/*
 * Single-fragment activity whose setupStatusBar override does nothing. It keeps OneKeyFloatManager
 * suspended while the activity is in the foreground.
 */
package com.ralreren.camera.ui.live;

import android.support.v4.app.Fragment;

import com.ralreren.camera.ui.component.SingleFragmentActivity;
import com.ralreren.camera.ui.widget.OneKeyFloatManager;

/**
 * Hosts CustomerUserInfoLetvLiveFragment, the class returned by getFragmentClass.
 */
public class CustomerUserInfoLiveActivity extends SingleFragmentActivity {


    @Override
    protected void setupStatusBar() {
    }

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return CustomerUserInfoLetvLiveFragment.class;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Suspended on each resume, and onPause resumes it with the application context, so the
        // two calls stay paired.
        OneKeyFloatManager.getInstance().suspend();
    }

    @Override
    protected void onPause() {
        super.onPause();
        OneKeyFloatManager.getInstance().resume(getApplicationContext());
    }
}
