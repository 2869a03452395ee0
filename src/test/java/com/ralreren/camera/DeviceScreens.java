/*
 * Helpers for Robolectric tests of device screens that run with the Choreographer paused. joinWifi
 * sets the connection and DHCP info on the WifiManager shadow, and mifi starts a local MiFi device
 * and points AccountKit at it. The remaining helpers move the main looper in 20 ms frames, so
 * views are laid out and animations advance in step with the test. tap and open end with a frame,
 * so the next assertion sees attached views. next and awaitNext each take the next started intent
 * off the activity's queue.
 */
package com.ralreren.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;


import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.mifi.MiFiDevice;

/**
 * What the device-screen tests share. Those screens animate for ever (ripples, waves, the timer), so the
 * tests pause the Choreographer: frames, and with them layout and attaching, come only from frame().
 */
final class DeviceScreens {

    private DeviceScreens() {
    }

    /** The phone joins the Wi-Fi network of that name with address 192.168.0.10. */
    static void joinWifi(String ssid) {
        joinWifi(ssid, new byte[]{(byte) 192, (byte) 168, 0, 10});
    }

    /**
     * Builds a connected WifiInfo from the SSID and raw IPv4 bytes and installs it, with matching
     * DHCP info, on the application's WifiManager shadow. An array that getByAddress rejects
     * (wrong length) surfaces as IllegalStateException.
     */
    static void joinWifi(String ssid, byte[] address) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        try {
            shadowOf(info).setInetAddress(InetAddress.getByAddress(address));
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
        WifiManager wifi = (WifiManager) Jobs.app().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched on so the manager reports it enabled alongside the connection info.
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // The DHCP address is copied from the WifiInfo, so both report the same integer address.
        dhcp.ipAddress = info.getIpAddress();
        dhcp.netmask = 0x00ffffff;
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    /**
     * Starts a MiFi stand-in and points the app's MiFi address at it (the app's start asks the MiFi for
     * its IMEI), so no test reaches the fixed address the code names.
     */
    static MiFiDevice mifi(String imei) {
        // Port 0 lets the device take a free port; baseUrl carries the real one.
        MiFiDevice mifi = MiFiDevice.start(0, imei);
        AccountKit.mifiAt(mifi.baseUrl());
        return mifi;
    }

    /** One frame: lays the views out (attaching them) and runs what is due. */
    static void frame() {
        // Each call is 20 ms of looper time, and pass counts on this being one fiftieth of a
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Like Jobs.waitFor, but a frame at a time: a pending layout holds a sync barrier that keeps plain
     * messages (answers posted from other threads) back until its frame runs.
     */
    static void waitFor(BooleanSupplier condition) {
        // Polls with the clock moving 20 ms per turn and fails after 10 seconds of real time. It
        // then runs one more frame so views changed by the answer get laid out.
        Jobs.waitFor(condition, Duration.ofMillis(20), 10000);
        frame();
    }

    /** Lets that many seconds pass on the clock, frame by frame. */
    static void pass(int seconds) {
        // seconds * 50 frames of 20 ms each; pass(85) runs 4250 frames, which is 85 seconds of
        // looper time.
        for (int i = 0; i < seconds * 50; i++) {
            frame();
        }
    }

    static void tap(View v) {
        v.performClick();
        frame();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        frame();
        return activity;
    }

    /** The next started screen, which must be of the expected class. */
    static Intent next(Activity from, Class<?> expected) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a later call sees
        // the following one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(expected.getSimpleName() + " not started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for the next started screen (it follows a server or device answer). */
    static Intent awaitNext(Activity from, Class<?> expected) {
        // A one-element array lets the lambda keep the intent it took; calling
        // getNextStartedActivity again would miss it because the queue is already drained.
        Intent[] seen = new Intent[1];
        waitFor(() -> (seen[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), seen[0].getComponent().getClassName());
        return seen[0];
    }
}
