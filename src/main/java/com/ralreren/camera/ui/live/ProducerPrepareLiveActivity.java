/*
 * Hosts ProducerPrepareLiveFragment in an activity that slides in from the bottom, passes its
 * Intent extras to the fragment as arguments, and sends the user to login when no user id is
 * stored. start builds the Intent with the chosen LMDevice under the key device.
 */
package com.ralreren.camera.ui.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ralreren.camera.ui.account.AccountHelper;
import com.ralreren.camera.ui.component.SingleFragmentActivity;
import com.ralreren.camera.ui.widget.OneKeyFloatManager;
import com.ralreren.camera.util.LoginUserUtil;
import com.ralreren.common.transition.ActivityTransition;
import com.ralreren.geneliveman.wifi.bean.LMDevice;

public class ProducerPrepareLiveActivity extends SingleFragmentActivity {
    /**
     * The empty override skips the base status bar setup for this screen.
     */
    @Override
    protected void setupStatusBar() {

    }

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return ProducerPrepareLiveFragment.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTransition.slideInFromBottom(this);
        // With no user id, an Intent for this activity goes to the login flow and this instance
        // finishes. That Intent carries this instance's extras.
        if (TextUtils.isEmpty(AccountHelper.getUserId(this))) {
            LoginUserUtil.loginAndStart(this, new Intent(this, ProducerPrepareLiveActivity.class).putExtras(getIntent()));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The floating manager is suspended while this screen is in front and resumed with the
        // application context in onPause, so the two calls stay paired.
        OneKeyFloatManager.getInstance().suspend();
    }

    @Override
    protected void onPause() {
        super.onPause();
        OneKeyFloatManager.getInstance().resume(getApplicationContext());
    }

    @Override
    protected Bundle getFragmentArguments() {
        // Hands the launch extras, including device from start, to the fragment as its arguments.
        return getIntent().getExtras();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityTransition.slideOutToBottom(this);
    }

    public static void start(Context context, LMDevice device) {
        Intent intent = new Intent(context, ProducerPrepareLiveActivity.class);
        intent.putExtra("device", device);
        context.startActivity(intent);
    }
}
