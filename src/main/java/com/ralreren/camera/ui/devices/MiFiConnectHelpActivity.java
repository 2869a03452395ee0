/*
 * Shows a static MiFi connection help screen: it sets the status bar to the navigation colour and
 * inflates a fixed layout, with no further logic.
 */
package com.ralreren.camera.ui.devices;

import android.os.Bundle;

import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.geneliveman.R;

public class MiFiConnectHelpActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.nav_color));
        setContentView(R.layout.mifi_connect_help_lay2);

    }
}
