/*
 * Application class used by Robolectric in tests. It marks the MiFi absent and registers the
 * binder LMWifiService returns for a bind to that service, then runs the normal start-up.
 */
package com.ralreren.camera;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.ralreren.geneliveman.wifi.LMWifiService;

import org.robolectric.Robolectric;

/**
 * Robolectric uses this in place of GeneCamera in tests. It plays the host's part that Robolectric
 * leaves out: a bound service hands back its binder.
 */
public class TestGeneCamera extends GeneCamera {

    @Override
    public void onCreate() {
        // No test reaches the MiFi's fixed address: those that need the MiFi point it at their own server.
        AccountKit.mifiAbsent();
        // Registered before super.onCreate(), so a bind made during the app's own start-up already
        // gets the binder.
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, LMWifiService.class),
                Robolectric.setupService(LMWifiService.class).onBind(null));
        super.onCreate();
    }
}
