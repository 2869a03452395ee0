/*
 * Tints the status bar with the navigation color and shows a static layout; no views are bound and
 * nothing reacts to input.
 */
package com.ralreren.camera.ui.devices;

import android.os.Bundle;

import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.geneliveman.R;

/**
 * 一键配网帮助
 */
public class AirkissHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.nav_color));
        setContentView(R.layout.airkiss_help_lay);
    }

}
