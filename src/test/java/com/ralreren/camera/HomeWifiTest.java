/*
 * Walks the camera's home Wi-Fi setup through its screens, with the Choreographer paused so frames
 * come only from DeviceScreens. setUp puts the phone on a network named Home. search types a
 * password, passes the help clip and returns the intent for the search screen. One test starts a
 * local camera that listens for the broadcast configuration and follows it to the live prepare
 * screen. Another lets 93 seconds pass with no camera and checks the failure screens, and the last
 * checks that the Wi-Fi screen refuses a short password or another network. stop resets the
 * broadcast port and stops whatever the test started.
 */
package com.ralreren.camera;

import static com.ralreren.camera.DeviceScreens.joinWifi;
import static com.ralreren.camera.DeviceScreens.next;
import static com.ralreren.camera.DeviceScreens.open;
import static com.ralreren.camera.DeviceScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.broadcom.cooee.Cooee;
import com.norveto.aerialphotography.utils.Constants;
import com.ralreren.camera.connection.WifiHistory;
import com.ralreren.camera.ui.devices.AirkissConnectionVideoActivity;
import com.ralreren.camera.ui.devices.DeviceCheckCameraConnetionActivity;
import com.ralreren.camera.ui.devices.DeviceConnectionFailActivity;
import com.ralreren.camera.ui.devices.DeviceConnectionFaillResonActivity;
import com.ralreren.camera.ui.devices.DevicesWifiSelectingActivity;
import com.ralreren.camera.ui.live.ProducerPrepareLiveActivity;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.bean.LMDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import stubs.camera.CameraDevice;
import stubs.server.ApiServer;

/** The camera joins the home Wi-Fi: SSID and password, the help clip, the LAN search, then live or the failure help. */
@RunWith(RobolectricTestRunner.class)
public class HomeWifiTest {
    private final ApiServer server = Jobs.api();
    private CameraDevice camera;

    @Before
    public void setUp() {
        // Paused frames make layout and animation happen only when a test calls frame.
        ShadowChoreographer.setPaused(true);
        joinWifi("Home");
    }

    @After
    public void stop() {
        // The broadcast port is static, so it is cleared so that a later test does not send to
        // this test's camera.
        Cooee.airPort = 0;
        if (camera != null) {
            CameraRig.stop(camera);
        }
        server.stop();
    }

    /** From the Wi-Fi screen to the search screen, with the password typed. */
    private Intent search(String password) {
        DevicesWifiSelectingActivity wifi = open(DevicesWifiSelectingActivity.class,
                new Intent().putExtra("deviceType", "device_m1"));
        // The SSID field starts filled with the network the phone joined in setUp.
        assertEquals("Home", ((EditText) wifi.findViewById(R.id.ssid)).getText().toString());
        ((EditText) wifi.findViewById(R.id.wifi_pwd)).setText(password);
        tap(wifi.findViewById(R.id.connect_wifi));
        AirkissConnectionVideoActivity clip = open(AirkissConnectionVideoActivity.class,
                next(wifi, AirkissConnectionVideoActivity.class));
        tap(clip.findViewById(R.id.connect_device));
        return next(clip, DeviceCheckCameraConnetionActivity.class);
    }

    @Test
    public void cameraFoundOnTheLanOpensTheLiveScreen() {
        camera = CameraRig.camera("type-M1");
        // the phone is on the home network the camera is to join; the camera's own hotspot address is elsewhere
        CameraRig.onWifi("Home", CameraRig.host.replaceFirst("1$", "100"));
        // The app's camera API host becomes loopback, where the local camera answers.
        Constants.setHost("127.0.0.1");
        // The camera listens on a port it picks, and the app's broadcast is sent to that port.
        Cooee.airPort = camera.listenForSmartConfig();
        Intent check = search("home-pass-1");
        // Tapping connect has stored the typed password under the SSID.
        assertEquals("home-pass-1", WifiHistory.findPassword("Home"));
        DeviceCheckCameraConnetionActivity checking = open(DeviceCheckCameraConnetionActivity.class, check);

        // the camera hears the configuration, joins "Home" and answers with the code it was given
        DeviceScreens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Home", camera.wifiConfig("STA_SSID"));
        assertEquals("home-pass-1", camera.wifiConfig("STA_PASSWD"));
        RecyclerView found = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // The paused Choreographer does not lay out the dialog, so the list is measured and laid
        // out by hand at 600 by 600 to create its first row.
        found.measure(0, 0);
        found.layout(0, 0, 600, 600);
        View row = found.getChildAt(0);
        assertEquals("Liveman_M1", ((TextView) row.findViewById(R.id.device_name)).getText().toString());
        tap(row.findViewById(R.id.connect_device));

        // the app's API connection to the camera comes up
        Intent live = DeviceScreens.awaitNext(checking, ProducerPrepareLiveActivity.class);
        assertEquals(CameraRig.MAC, ((LMDevice) live.getParcelableExtra("device")).getMac());
        // The search screen sets result code 2 on success and finishes; the failure case below
        // expects 3.
        assertEquals(2, shadowOf(checking).getResultCode());
        assertTrue(checking.isFinishing());
    }

    @Test
    public void noCameraIn90SecondsShowsTheFailureAndItsReasons() {
        DeviceCheckCameraConnetionActivity checking = open(DeviceCheckCameraConnetionActivity.class, search("home-pass-1"));
        // Eighty-five seconds must not end the search. Eight more, 93 in total, pass the 90-second
        // limit, so the failure screen is started.
        DeviceScreens.pass(85);
        assertNull(shadowOf(checking).getNextStartedActivity());
        DeviceScreens.pass(8);
        Intent fail = next(checking, DeviceConnectionFailActivity.class);
        assertEquals(3, shadowOf(checking).getResultCode());
        assertEquals("home-pass-1", fail.getStringExtra("pwd"));

        DeviceConnectionFailActivity failed = open(DeviceConnectionFailActivity.class, fail);
        tap(failed.findViewById(R.id.reason));
        next(failed, DeviceConnectionFaillResonActivity.class);
    }

    @Test
    public void shortPasswordOrAnotherNetworkGoesNoFurther() {
        // An intent without deviceType shows that validation does not depend on that extra.
        DevicesWifiSelectingActivity wifi = open(DevicesWifiSelectingActivity.class, new Intent());
        ((EditText) wifi.findViewById(R.id.wifi_pwd)).setText("1234567");
        // Seven characters are rejected, and the password error is shown.
        tap(wifi.findViewById(R.id.connect_wifi));
        assertEquals(View.VISIBLE, wifi.findViewById(R.id.pwd_error).getVisibility());
        // the phone must be on the network the camera is to join
        ((EditText) wifi.findViewById(R.id.ssid)).setText("Office");
        ((EditText) wifi.findViewById(R.id.wifi_pwd)).setText("office-pass");
        tap(wifi.findViewById(R.id.connect_wifi));
        assertNull(shadowOf(wifi).getNextStartedActivity());
    }
}
