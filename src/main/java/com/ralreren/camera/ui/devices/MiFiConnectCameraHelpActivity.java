/*
 * Static help screen: it shows mifi_connect_help_lay and has no other logic or state.
 */
package com.ralreren.camera.ui.devices;

import android.os.Bundle;

import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.geneliveman.R;

public class MiFiConnectCameraHelpActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mifi_connect_help_lay);
    }
}
