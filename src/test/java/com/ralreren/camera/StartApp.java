/*
 * Starts every local server the app talks to, prints their addresses, then launches the launcher
 * activity the manifest declares. It follows each screen that finishes and starts another until
 * one stays open, then prints the visible text of that first screen and stops the servers.
 */
package com.ralreren.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ralreren.camera.Model.Devices.MiFiApi;

import stubs.camera.CameraDevice;
import stubs.chat.ChatServer;
import stubs.mifi.MiFiDevice;
import stubs.server.ApiServer;

/**
 * The README's start command (`mvn -B test -Dtest=StartApp`; its name keeps it out of the default test run):
 * starts the replacement servers from stubs/, points the app at them, launches the manifest's launcher under
 * Robolectric and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // Each helper starts its server and points the app at it, so the launch below talks only
        // to local servers.
        ApiServer api = Jobs.api();
        System.out.println("REST replacement: " + api.baseUrl());
        ChatServer chat = WatchLiveTest.chat();
        System.out.println("Chat server: " + chat.httpUrl() + ", TCP port " + chat.port());
        CameraDevice camera = CameraRig.camera("type-M1");
        System.out.println("Camera stand-in: " + CameraRig.host + " (7878, 8787, media on " + camera.httpPort() + ")");
        MiFiDevice mifi = DeviceScreens.mifi("860000000000001");
        System.out.println("MiFi stand-in: " + MiFiApi.baseUrl);

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(Jobs.app().getPackageName());
        ResolveInfo launcher = Jobs.app().getPackageManager().resolveActivity(main, 0);
        // The resolved class is set explicitly, so the built activity gets the same intent a
        // launcher tap would send.
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(activityClass(launcher.activityInfo.name), main)
                .setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The loop follows forwards: it stops at the first screen that is not finishing or that
        // started nothing, and that screen is the one printed.
        while (activity.isFinishing() && next != null) {
            activity = Robolectric.buildActivity(activityClass(next.getComponent().getClassName()), next)
                    .setup().get();
            next = shadowOf(activity).getNextStartedActivity();
        }
        Jobs.waitFor(() -> true);
        System.out.println("First screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        api.stop();
        chat.stop();
        camera.stop();
        mifi.stop();
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(String name) {
        try {
            // The cast is unchecked: a class name that is not an Activity fails only when it is
            // built. A missing class becomes an IllegalStateException so the test fails with the
            // cause.
            return (Class<Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        // An invisible view's whole subtree is skipped, so hidden text never prints.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass with non-empty text is printed, which includes buttons and edit
        // fields.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
