/*
 * Takes the selfie-stick flow from BLE scan to firmware update with shadowed Bluetooth. offer
 * feeds scan results to the app's single LE scan callback, stick names a remote device, and
 * connect adds a device-information service and a writable service to the first GATT the app
 * opened, then reports it connected. The server's version entry decides whether an update is
 * offered. download plays the DownloadManager by fetching the requested URL into its destination
 * and broadcasting completion, and runService runs DfuService's onHandleIntent directly. setUp
 * pauses the Choreographer and resets the static ConnectionState.connected.
 */
package com.ralreren.camera;

import static com.ralreren.camera.DeviceScreens.frame;
import static com.ralreren.camera.DeviceScreens.next;
import static com.ralreren.camera.DeviceScreens.open;
import static com.ralreren.camera.DeviceScreens.pass;
import static com.ralreren.camera.DeviceScreens.tap;
import static com.ralreren.camera.DeviceScreens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralreren.camera.connection.ConnectionState;
import com.ralreren.camera.ui.devices.AddSelfieStickActivity;
import com.ralreren.camera.ui.devices.SelfieStickInfoActivity;
import com.ralreren.camera.ui.devices.dfu.DfuService;
import com.ralreren.geneliveman.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.UUID;

import stubs.server.ApiServer;

/** The selfie stick is found over BLE, its firmware is checked on the server, downloaded and updated. */
@RunWith(RobolectricTestRunner.class)
public class SelfieStickTest {
    private static final String STICK = "C4:7F:51:00:20:19";
    /**
     * The stick's address with its last byte one higher, 0x19 to 0x1A, as the loader appears after
     * restart.
     */
    private static final String OTA = "C4:7F:51:00:20:1A";
    private final ApiServer server = Jobs.api();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    @Before
    public void setUp() {
        // With the Choreographer paused, frames run only when the test drives them through
        // DeviceScreens.
        ShadowChoreographer.setPaused(true);
        shadowOf(Jobs.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter).setEnabled(true);
        // ConnectionState.connected is static and survives between tests, so it is reset before
        // each one.
        ConnectionState.connected = false;
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The stick as the phone's Bluetooth sees it: its name, device information and its update characteristic. */
    private BluetoothDevice stick(String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    private static void offer(BluetoothDevice device) {
        // getSingleLeScanCallback requires exactly one registered scan; the fixed signal and empty
        // scan record leave name and address as the only differences between devices.
        BluetoothAdapter.LeScanCallback scan = shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback();
        scan.onLeScan(device, -40, new byte[0]);
    }

    private static BluetoothGattService service(String uuid, String characteristic, int property, byte[] value) {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(characteristic), property, 0);
        c.setValue(value);
        service.addCharacteristic(c);
        return service;
    }

    @Test
    public void stickIsFoundUpdatedAndLeftUnlocked() throws Exception {
        AddSelfieStickActivity add = open(AddSelfieStickActivity.class, null);
        BluetoothDevice device = stick(STICK, "LIVEMAN S1");
        offer(device);
        offer(stick("11:22:33:44:55:66", "Headphones"));
        // Lets the scan time run out; the headphones are left out, so one row remains.
        pass(21);
        RecyclerView list = add.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        // The label carries a "MAC: " prefix and may be lower case, so both are undone before
        // comparing.
        assertEquals(STICK, ((TextView) row.findViewById(R.id.tv_device_mac)).getText().toString().replace("MAC: ", "").toUpperCase());
        tap(row.findViewById(R.id.tv_device_conn));

        // Must follow the tap: connect takes the first GATT the app opened and fails if none
        // exists yet.
        BluetoothGatt gatt = connect(device, "LIVEMAN S1 6.E0.01");
        Intent infoIntent = next(add, SelfieStickInfoActivity.class);
        SelfieStickInfoActivity info = open(SelfieStickInfoActivity.class, infoIntent);
        TextView version = info.findViewById(R.id.tv_bluetooth_device_version);
        assertTrue(version.getText().toString().contains("6.E0.01"));

        // the server has 010101 (6.E1.01) for the stick: the user takes it
        server.setVersion(4, "010101", "S1 1.1.1", "自拍杆固件", 2);
        tap(info.findViewById(R.id.tv_check_out_update));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes));
        download(info);
        pass(2);
        assertEquals(View.VISIBLE, info.findViewById(R.id.layout_selfie_stick_update).getVisibility());

        tap(info.findViewById(R.id.tv_update_now));
        // The tap writes a single byte to the stick before the confirm dialog is answered.
        assertArrayEquals(new byte[]{0x51}, shadowOf(gatt).getLatestWrittenBytes());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes));
        // the stick restarts as its update loader, one address up
        offer(stick(OTA, "OTA_S1"));
        pass(6);
        Intent dfu = shadowOf(Jobs.app()).getNextStartedService();
        // Other services may have been started first, so started services are drained until
        // DfuService turns up.
        while (dfu != null && !DfuService.class.getName().equals(dfu.getComponent().getClassName())) {
            dfu = shadowOf(Jobs.app()).getNextStartedService();
        }
        assertEquals(DfuService.class.getName(), dfu.getComponent().getClassName());
        runService(dfu);
        waitFor(() -> info.findViewById(R.id.layout_selfie_stick_update_success).getVisibility() == View.VISIBLE);
        assertTrue(version.getText().toString().contains("6.E1.01"));
        // After the update the app leaves the shared connected flag false.
        assertFalse(ConnectionState.connected);
    }

    @Test
    public void newerFirmwareWithLongerHexPartIsOffered() {
        AddSelfieStickActivity add = open(AddSelfieStickActivity.class, null);
        BluetoothDevice device = stick(STICK, "LIVEMAN S1");
        offer(device);
        pass(21);
        RecyclerView list = add.findViewById(R.id.recycler_view);
        tap(list.getChildAt(0).findViewById(R.id.tv_device_conn));
        // the stick runs 011501 (6.Ef.01)
        connect(device, "LIVEMAN S1 6.Ef.01");
        // Built through a controller so the finally block can destroy the screen.
        ActivityController<SelfieStickInfoActivity> screen =
                Robolectric.buildActivity(SelfieStickInfoActivity.class, next(add, SelfieStickInfoActivity.class)).setup();
        frame();
        try {
            // the server has 011601 (6.E10.01), one minor version up: the update is offered
            server.setVersion(4, "011601", "S1 1.16.1", "自拍杆固件", 2);
            tap(screen.get().findViewById(R.id.tv_check_out_update));
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes) != null);
        } finally {
            screen.pause().stop().destroy(); // its update listener is process-wide
        }
    }

    @Test
    public void noStickInTwentySecondsOffersToSearchAgain() {
        AddSelfieStickActivity add = open(AddSelfieStickActivity.class, null);
        offer(stick("11:22:33:44:55:66", "Headphones"));
        pass(21);
        assertEquals(View.VISIBLE, add.findViewById(R.id.layout_search_ble_failur).getVisibility());
        tap(add.findViewById(R.id.tv_search_ble_device_again));
        assertEquals(View.VISIBLE, add.findViewById(R.id.rl_search_ble_layout).getVisibility());
    }

    /** Plays the system's download service: fetches the file the screen asked for and reports it complete. */
    private static void download(SelfieStickInfoActivity info) throws Exception {
        DownloadManager dm = (DownloadManager) Jobs.app().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(dm);
        waitFor(() -> shadow.getRequestCount() > 0);
        // Assumes the shadow numbers requests from 0 in order, so the newest request's id is the
        // count minus one.
        long id = shadow.getRequestCount() - 1;
        DownloadManager.Request request = shadow.getRequest(id);
        File target = new File(shadowOf(request).getDestination().getPath());
        long size = 0;
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream();
             OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[4096];
            // Copies until read returns 0 or less, counting the bytes into size.
            for (int n; (n = in.read(buf)) > 0; size += n) {
                out.write(buf, 0, n);
            }
        }
        // Size, progress and status are set so a query of this id sees a finished download of that
        // size.
        shadowOf(request).setTotalSize(size);
        shadowOf(request).setBytesSoFar(size);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast carries the request's id, the one the screen enqueued.
        info.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        frame();
    }

    /** Plays the system running the update service the screen started. */
    private static void runService(Intent intent) throws Exception {
        DfuService service = Robolectric.buildService(DfuService.class, intent).create().get();
        // onHandleIntent is declared on DfuService's superclass and is protected, so it is found
        // there and opened by reflection; calling it runs the update synchronously on the test
        // thread.
        Method handle = service.getClass().getSuperclass().getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
    }

    /** Connects the stick the app has tapped: its GATT has the device information (firmware revision) and the update switch. */
    private BluetoothGatt connect(BluetoothDevice device, String firmware) {
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        // The standard Device Information service with its Firmware Revision String
        // characteristic, holding the version text in the default charset.
        shadowOf(gatt).addDiscoverableService(service("0000180a-0000-1000-8000-00805f9b34fb", "00002a26-0000-1000-8000-00805f9b34fb",
                BluetoothGattCharacteristic.PROPERTY_READ, firmware.getBytes()));
        // A writable one-byte characteristic for the update switch.
        shadowOf(gatt).addDiscoverableService(service("0000e0e0-0000-1000-8000-00805f9b34fb", "00001111-0000-1000-8000-00805f9b34fb",
                BluetoothGattCharacteristic.PROPERTY_WRITE, new byte[1]));
        // Reporting the connection fires the app's GATT callback; frame() then lets the screen
        // react.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        frame();
        return gatt;
    }
}
