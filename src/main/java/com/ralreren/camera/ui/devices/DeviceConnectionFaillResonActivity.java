/*
 * Shows the failure reasons screen from the airkiss_connect_fail_reason layout, with the
 * navigation colour on the status bar; it reads no extras and sets no results.
 */
package com.ralreren.camera.ui.devices;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.geneliveman.R;

public class DeviceConnectionFaillResonActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.nav_color));
        this.setContentView(R.layout.airkiss_connect_fail_reason);
        ButterKnife.bind(this);
    }
}
