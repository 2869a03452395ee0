/*
 * Hosts a single device-help fragment chosen from the "type" intent extra: exactly "device_c1"
 * selects the C1 fragment, and anything else, including a missing extra, selects M1. The activity
 * tints the status bar and wraps its base context with Calligraphy so the fragment's views get
 * custom fonts.
 */
package com.ralreren.camera.ui.devices;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ralreren.camera.ui.component.SingleFragmentActivity;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.geneliveman.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DevicesConnectHelpActivityV3 extends SingleFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.nav_color));
    }

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        String type = getIntent().getStringExtra("type");
        // TextUtils.equals handles a null extra without throwing, so a missing type falls through
        // to M1.
        boolean isC1 = TextUtils.equals(type, "device_c1");
        return isC1 ? DeviceC1Fragment.class : DeviceM1Fragment.class;
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
