/*
 * Launches LauncherActivity twice and reads which screen each launch forwards to; between the runs
 * it sets the lead-page flag in the launcher's preferences.
 */
package com.ralreren.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.camera.ui.lead.LeadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher shows the intro on the first run and the main screen once the intro is done. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private String next() {
        // A fresh launcher is built on every call, so each reads the preferences as they are at
        // that moment.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    @Test
    public void firstRunShowsLeadThenMain() {
        assertEquals(LeadActivity.class.getName(), next());
        RuntimeEnvironment.getApplication().getSharedPreferences(LauncherActivity.appLeadPrefs, 0)
                .edit().putBoolean("isLeadPageShowed", true).commit();
        assertEquals(MainActivityV2.class.getName(), next());
    }
}
