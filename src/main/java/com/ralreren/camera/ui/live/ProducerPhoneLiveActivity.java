/*
 * Single-fragment activity for the phone live screen. It suspends the OneKeyFloatManager singleton
 * while the screen is resumed, and resumes it with the application context once the screen pauses.
 */
package com.ralreren.camera.ui.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralreren.camera.ui.component.SingleFragmentActivity;
import com.ralreren.camera.ui.widget.OneKeyFloatManager;

/**
 * Hosts ProducerPhoneLiveFragment3, the fragment class that getFragmentClass returns, and hands it
 * the intent extras as arguments.
 */
public class ProducerPhoneLiveActivity extends SingleFragmentActivity {

    @Override
    protected void setupStatusBar() {
    }

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return ProducerPhoneLiveFragment3.class;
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

    @Override
    protected Bundle getFragmentArguments() {
        // Intent.getExtras returns null when the launching intent carries no extras, and then the
        // fragment gets no arguments.
        return getIntent().getExtras();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
