/*
 * Routing screen with no layout: it reads one flag, starts either the main or the intro screen,
 * and finishes so that Back does not return to it.
 */
package com.ralreren.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.camera.ui.lead.LeadActivity;

/**
 * The launcher. The first run shows the intro pages; once LeadActivity has marked them shown in
 * {@link #appLeadPrefs}, every later run goes straight to the main screen.
 */
public class LauncherActivity extends Activity {
    public static final String appLeadPrefs = "appLeadPrefs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key reads as false, so a fresh install always gets the intro pages.
        boolean shown = getSharedPreferences(appLeadPrefs, MODE_PRIVATE).getBoolean("isLeadPageShowed", false);
        startActivity(new Intent(this, shown ? MainActivityV2.class : LeadActivity.class));
        finish();
    }
}
