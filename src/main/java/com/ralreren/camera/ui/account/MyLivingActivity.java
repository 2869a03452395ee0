/*
 * Names MyLivingFragment as the one fragment that SingleFragmentActivity hosts; the base class
 * does the hosting.
 */
package com.ralreren.camera.ui.account;

import android.support.v4.app.Fragment;

import com.ralreren.camera.ui.component.SingleFragmentActivity;

public class MyLivingActivity extends SingleFragmentActivity {
    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return MyLivingFragment.class;
    }
}
