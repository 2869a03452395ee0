package com.ralreren.camera;

import static com.ralreren.camera.DeviceScreens.frame;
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

import com.ralreren.camera.connection.WifiHistory;
import com.ralreren.camera.ui.devices.AirkissConnectionVideoActivity;
import com.ralreren.camera.ui.devices.DeviceCheckCameraConnetionActivity;
import com.ralreren.camera.ui.devices.DeviceConnectionFailActivity;
import com.ralreren.camera.ui.devices.DeviceConnectionFaillResonActivity;
import com.ralreren.camera.ui.devices.DevicesWifiSelectingActivity;
import com.ralreren.camera.ui.live.ProducerPrepareLiveActivity;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.bean.LMDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import stubs.server.ApiServer;

/** J32: the camera joins the home Wi-Fi: SSID and password, the help clip, the LAN search, then live or the failure help. */
@RunWith(RobolectricTestRunner.class)
public class HomeWifiTest {
    private final ApiServer server = Jobs.api();

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        joinWifi("Home");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** From the Wi-Fi screen to the search screen, with the password typed. */
    private Intent search(String password) {
        DevicesWifiSelectingActivity wifi = open(DevicesWifiSelectingActivity.class,
                new Intent().putExtra("deviceType", "device_m1"));
        assertEquals("Home", ((EditText) wifi.findViewById(R.id.ssid)).getText().toString());
        ((EditText) wifi.findViewById(R.id.wifi_pwd)).setText(password);
        tap(wifi.findViewById(R.id.connect_wifi));
        AirkissConnectionVideoActivity clip = open(AirkissConnectionVideoActivity.class,
                next(wifi, AirkissConnectionVideoActivity.class));
        tap(clip.findViewById(R.id.connect_device));
        return next(clip, DeviceCheckCameraConnetionActivity.class);
    }

    @Test
    public void cameraFoundOnTheLanOpensTheLiveScreen() throws Exception {
        Intent check = search("home-pass-1");
        assertEquals("home-pass-1", WifiHistory.findPassword("Home"));
        String[] parts = check.getStringExtra("ssid").split(";");
        assertEquals("Home", parts[0]);
        assertEquals(check.getStringExtra("radom"), parts[2]);
        DeviceCheckCameraConnetionActivity checking = open(DeviceCheckCameraConnetionActivity.class, check);

        // the camera, once on the home network, answers on the port with the code it was given
        String reply = "{\"ip\":\"127.0.0.1\",\"mac\":\"A0:B1:C2:D3:E4:F5\",\"name\":\"LIVEMAN M1\",\"type\":\"type-M1\",\"random\":\""
                + check.getStringExtra("radom") + "\"}";
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket camera = new DatagramSocket()) {
            DeviceScreens.waitFor(() -> {
                try {
                    camera.send(new DatagramPacket(bytes, bytes.length, InetAddress.getLoopbackAddress(), check.getIntExtra("port", 0)));
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            });
        }
        frame();
        RecyclerView found = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        found.measure(0, 0);
        found.layout(0, 0, 600, 600);
        View row = found.getChildAt(0);
        assertEquals("LIVEMAN M1", ((TextView) row.findViewById(R.id.device_name)).getText().toString());
        tap(row.findViewById(R.id.connect_device));

        // the camera's API connection comes up (as the camera stand-in answers it)
        LMDevice camera = new LMDevice("127.0.0.1", "A0:B1:C2:D3:E4:F5", "LIVEMAN M1", "type-M1");
        checking.sendBroadcast(new Intent(LivemanWifiManager.ACTION_CONNECTED).putExtra("device", camera).putExtra("isSta", true));
        frame();
        Intent live = next(checking, ProducerPrepareLiveActivity.class);
        assertEquals("A0:B1:C2:D3:E4:F5", ((LMDevice) live.getParcelableExtra("device")).getMac());
        assertEquals(2, shadowOf(checking).getResultCode());
        assertTrue(checking.isFinishing());
    }

    @Test
    public void noCameraIn90SecondsShowsTheFailureAndItsReasons() {
        DeviceCheckCameraConnetionActivity checking = open(DeviceCheckCameraConnetionActivity.class, search("home-pass-1"));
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
        DevicesWifiSelectingActivity wifi = open(DevicesWifiSelectingActivity.class, new Intent());
        ((EditText) wifi.findViewById(R.id.wifi_pwd)).setText("1234567");
        tap(wifi.findViewById(R.id.connect_wifi));
        assertEquals(View.VISIBLE, wifi.findViewById(R.id.pwd_error).getVisibility());
        // the phone must be on the network the camera is to join
        ((EditText) wifi.findViewById(R.id.ssid)).setText("Office");
        ((EditText) wifi.findViewById(R.id.wifi_pwd)).setText("office-pass");
        tap(wifi.findViewById(R.id.connect_wifi));
        assertNull(shadowOf(wifi).getNextStartedActivity());
    }
}
