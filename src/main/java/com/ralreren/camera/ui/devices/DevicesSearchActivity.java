/*
 * Hosts DevicesSearchFragmentV3 as the only fragment of a SingleFragmentActivity and tints the
 * status bar with the navigation colour. It forwards the launching intent's "type" extra to the
 * fragment as its only argument. The base context is wrapped by Calligraphy so that views inflated
 * here get its font handling.
 */
package com.ralreren.camera.ui.devices;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralreren.camera.ui.component.SingleFragmentActivity;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.geneliveman.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DevicesSearchActivity extends SingleFragmentActivity {
    private static final String TAG = "DevicesSearchActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.nav_color));

    }

    @Override
    protected Bundle getFragmentArguments() {
        Bundle bundle = new Bundle();
        // If the intent has no "type" extra, null is stored under the key.
        bundle.putString("type", getIntent().getStringExtra("type"));
        return bundle;
    }

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return DevicesSearchFragmentV3.class;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
