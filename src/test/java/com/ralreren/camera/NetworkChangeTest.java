/*
 * Drives the app's connectivity handling under Robolectric by rewriting the shadow
 * ConnectivityManager's Wi-Fi and mobile NetworkInfo and then broadcasting CONNECTIVITY_ACTION.
 * setUp clears ConnectivityMonitor's static instance by reflection before each test, so the
 * monitor is built again against that test's application. One test turns the network down and up
 * and watches the device-add banner. The other opens the device tab after sign-in, binds a UDP
 * socket on LMLanScanner.SCAN_PORT, answers the scan's hello with a JSON device description, and
 * waits for the connect-result broadcast that names that MAC. The ApiServer and MiFiDevice stubs
 * are created for each test instance and stopped after each test.
 */
package com.ralreren.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.ralreren.camera.ble.ConnectivityMonitor;
import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.camera.ui.devices.DeviceAddActivity;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.LMLanScanner;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.bean.LMDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import stubs.mifi.MiFiDevice;
import stubs.server.ApiServer;

/** Connectivity changes reach the no-network banners and make the device tab rescan the LAN. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {
    private final ApiServer server = Jobs.api();
    private final MiFiDevice mifi = DeviceScreens.mifi("860000000000002");

    @Before
    public void setUp() throws Exception {
        // the monitor is a process-wide single: each test's application registers its own receiver
        Field instance = ConnectivityMonitor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Passing a null target is how Field.set writes a static field.
        instance.set(null, null);
    }

    @After
    public void stop() {
        mifi.stop();
        server.stop();
    }

    /**
     * Puts Wi-Fi and mobile into the same state, so whichever type the app inspects, both report
     * up or both report down; the isConnected flag and both state fields follow the single
     * argument.
     */
    private static void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) Jobs.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detail = up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, up, state));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_MOBILE, 0, up, state));
        // The shadow change is followed by the system broadcast, so that receivers registered for
        // CONNECTIVITY_ACTION run.
        Jobs.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The condition is always true, so the only effect relied on here is whatever waiting or
        // looper work Jobs.waitFor does before it checks.
        Jobs.waitFor(() -> true);
    }

    /**
     * Builds one IntentFilter that matches any of the given actions, so a single receiver hears
     * both the connected and the connect-failure outcome.
     */
    private static IntentFilter filter(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        return filter;
    }

    @Test
    public void pickerBannerFollowsTheNetwork() {
        DeviceAddActivity picker = Robolectric.buildActivity(DeviceAddActivity.class).setup().get();
        View banner = picker.findViewById(R.id.no_network_item_device_add);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        // Each toggle goes through network(), which broadcasts and then waits, so the banner's
        // visibility can be read right after it.
        network(false);
        assertEquals(View.VISIBLE, banner.getVisibility());
        network(true);
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }

    @Test
    public void deviceTabRescansTheLanAndConnectsTheCameraFound() throws Exception {
        // The live button leads to sign-in; after that the device tab is opened and its fragment
        // transaction is forced through, so the fragment is attached before the network event
        // arrives.
        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        Jobs.next(main);
        Jobs.click(main.findViewById(R.id.main_v2_live));
        Jobs.signIn(main, "lan-user");
        Jobs.next(main);
        Jobs.click(main.findViewById(R.id.main_v2_device));
        main.getSupportFragmentManager().executePendingTransactions();

        // A one-element array lets the anonymous receiver hand a result back to the test thread,
        // which polls it; it stays null until a connect outcome arrives.
        String[] tried = new String[1];
        main.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both the connected and the failure broadcasts carry the LMDevice under the extra
                // "device"; only its MAC is kept.
                tried[0] = ((LMDevice) intent.getParcelableExtra("device")).getMac();
            }
        }, filter(LivemanWifiManager.ACTION_CONNECTED, LivemanWifiManager.ACTION_CONNECT_FAILURE));
        // a camera on the LAN answers the scan's hello (the scan port is fixed by the app)
        try (DatagramSocket camera = new DatagramSocket(null)) {
            // Reuse must be set before bind, which is why the socket is created unbound with a
            // null address.
            camera.setReuseAddress(true);
            // If the scan never sends, receive throws after 5000 ms instead of hanging the test.
            camera.setSoTimeout(5000);
            camera.bind(new InetSocketAddress(LMLanScanner.SCAN_PORT));
            // joinWifi is given the loopback address, so a hello sent by the app reaches this
            // socket on the same machine; the connect event that follows starts the scan.
            DeviceScreens.joinWifi("Home", new byte[]{127, 0, 0, 1});
            network(true);
            // A 64-byte buffer holds the hello; a longer datagram would be cut off and the string
            // check would fail.
            DatagramPacket hello = new DatagramPacket(new byte[64], 64);
            camera.receive(hello);
            assertEquals("hello liveman", new String(hello.getData(), 0, hello.getLength(), StandardCharsets.UTF_8));
            // The mac in this reply is what the connect broadcast must report later.
            byte[] answer = "{\"ip\":\"127.0.0.1\",\"mac\":\"C0:FF:EE:00:00:01\",\"name\":\"LIVEMAN C1\",\"type\":\"type-C1\"}"
                    .getBytes(StandardCharsets.UTF_8);
            // The reply goes back to the sender address taken from the received packet.
            camera.send(new DatagramPacket(answer, answer.length, hello.getSocketAddress()));
        }
        // the camera found is connected (with no camera API on this machine the attempt ends in a failure report)
        Jobs.waitFor(() -> tried[0] != null);
        assertEquals("C0:FF:EE:00:00:01", tried[0]);
    }
}
