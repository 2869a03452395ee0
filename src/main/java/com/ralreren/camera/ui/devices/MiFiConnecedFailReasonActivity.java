/*
 * Static failure-reason screen: it tints the status bar with nav_color and shows
 * mifi_connect_fail_lay, with no other logic or state.
 */
package com.ralreren.camera.ui.devices;

import android.os.Bundle;

import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.geneliveman.R;

public class MiFiConnecedFailReasonActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.nav_color));
        setContentView(R.layout.mifi_connect_fail_lay);
    }
}
