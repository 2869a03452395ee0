/*
 * Hosts ProducerCameraLiveFragment, passing the launching intent's extras as its arguments. It
 * suspends the one-key floating window while in the foreground and resumes it when paused.
 */
package com.ralreren.camera.ui.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralreren.camera.ui.component.SingleFragmentActivity;
import com.ralreren.camera.ui.widget.OneKeyFloatManager;

public class ProducerCameraLiveActivity extends SingleFragmentActivity {

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return ProducerCameraLiveFragment.class;
    }

    /**
     * Empty override replaces the base class's status bar setup for this screen.
     */
    @Override
    protected void setupStatusBar()
    {
    }

    @Override
    protected Bundle getFragmentArguments() {
        return getIntent().getExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();
        OneKeyFloatManager.getInstance().suspend();
    }

    @Override
    protected void onPause() {
        super.onPause();
        OneKeyFloatManager.getInstance().resume(getApplicationContext());
    }
}
