/*
 * Hosts CustomerUserInfoLetvLiveFragment as a single-fragment activity. The OneKeyFloatManager
 * singleton is suspended while the activity is in the foreground and resumed with the application
 * context on pause.
 */
package com.ralreren.camera.ui.live;

import android.support.v4.app.Fragment;

import com.ralreren.camera.LauncherActivity;
import com.ralreren.camera.ui.component.SingleFragmentActivity;
import com.ralreren.camera.ui.widget.OneKeyFloatManager;
import com.ralreren.common.navigation.ActivityLauncher;

public class CustomerUserInfoLetvLiveActivity extends SingleFragmentActivity {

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
        OneKeyFloatManager.getInstance().suspend();
    }

    @Override
    protected void onPause() {
        super.onPause();
        OneKeyFloatManager.getInstance().resume(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When no other activity of the task sits below this one, LauncherActivity is started on
        // destroy.
        if (isTaskRoot()) {
            ActivityLauncher.startActivity(this, LauncherActivity.class);
        }
    }
}
