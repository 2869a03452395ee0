/*
 * Shows the scanqr_help layout under a status bar tinted with nav_color; the screen has no state
 * or input handling of its own.
 */
package com.ralreren.camera.ui.devices;

import android.os.Bundle;

import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.geneliveman.R;

public class QRCodeHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.nav_color));
        this.setContentView(R.layout.scanqr_help);
    }
}
