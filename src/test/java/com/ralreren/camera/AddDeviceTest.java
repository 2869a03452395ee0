/*
 * Signs in from the main screen, opens the device tab's add button, and checks where each picker
 * choice leads. M1 goes through a dialog to Wi-Fi selection and C1 through a dialog to device
 * search. MiFi and S1 open their screens directly. A MiFi stub and an ApiServer run for the test
 * and both are stopped afterwards.
 */
package com.ralreren.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.camera.ui.devices.AddSelfieStickActivity;
import com.ralreren.camera.ui.devices.DeviceAddActivity;
import com.ralreren.camera.ui.devices.DevicesSearchActivity;
import com.ralreren.camera.ui.devices.DevicesWifiSelectingActivity;
import com.ralreren.camera.ui.devices.MiFiConnectAp;
import com.ralreren.geneliveman.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.mifi.MiFiDevice;
import stubs.server.ApiServer;

/** The add-device picker from the device tab; each choice opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    private final ApiServer server = Jobs.api();
    /**
     * A MiFi stub created per test instance and stopped in `stop` together with the server.
     */
    private final MiFiDevice mifi = DeviceScreens.mifi("860000000000002");

    @After
    public void stop() {
        mifi.stop();
        server.stop();
    }

    private static DeviceAddActivity picker(Intent intent) {
        // Builds a fresh picker from the given intent, so a second one can be made after the first
        // finishes.
        return Robolectric.buildActivity(DeviceAddActivity.class, intent).setup().get();
    }

    private static void tapDialog(int id) {
        // Each layout tap opens an AlertDialog. The latest dialog is the one just opened, and its
        // choices are found by view id.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Jobs.click(dialog.findViewById(id));
    }

    @Test
    public void pickerOpensTheScreenOfEachChoice() {
        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        Jobs.next(main);
        // Signing in from the live tab comes before the device tab is opened; the add button is
        // only looked for after that.
        Jobs.click(main.findViewById(R.id.main_v2_live));
        Jobs.signIn(main, "adder");
        Jobs.next(main);
        Jobs.click(main.findViewById(R.id.main_v2_device));
        // Runs the fragment commit from the tab click now, so `findFragmentById` below returns the
        // device tab with its view.
        main.getSupportFragmentManager().executePendingTransactions();
        View tab = main.getSupportFragmentManager().findFragmentById(R.id.main_v2_container).getView();
        // first visit: the tab offers its big add button
        Jobs.click(tab.findViewById(R.id.devices_add_btn));
        Intent toPicker = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceAddActivity.class.getName(), toPicker.getComponent().getClassName());

        DeviceAddActivity picker = picker(toPicker);
        Jobs.click(picker.findViewById(R.id.device_add_m1_layout));
        tapDialog(R.id.device_add_dialog_video);
        Intent video = shadowOf(picker).getNextStartedActivity();
        assertEquals(DevicesWifiSelectingActivity.class.getName(), video.getComponent().getClassName());
        // The M1 path passes the device type under "deviceType", while the C1 path below uses the
        // key "type".
        assertEquals("device_m1", video.getStringExtra("deviceType"));

        ((WifiManager) Jobs.app().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        Jobs.click(picker.findViewById(R.id.device_add_c1_layout));
        tapDialog(R.id.device_add_dialog_photo);
        Intent photo = shadowOf(picker).getNextStartedActivity();
        assertEquals(DevicesSearchActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("device_c1", photo.getStringExtra("type"));
        // The picker finishes once the search starts, which is why a new picker is built from the
        // same intent below.
        assertTrue(picker.isFinishing());

        picker = picker(toPicker);
        Jobs.click(picker.findViewById(R.id.device_add_mifi_layout));
        // The MiFi and S1 choices start their screens with no dialog in between.
        assertEquals(MiFiConnectAp.class.getName(), Jobs.next(picker));
        Jobs.click(picker.findViewById(R.id.device_add_s1_layout));
        assertEquals(AddSelfieStickActivity.class.getName(), Jobs.next(picker));
        // the MiFi set-up coming back, whatever its result, closes the picker
        shadowOf(picker).receiveResult(new Intent(picker, MiFiConnectAp.class), 3, null);
        assertTrue(picker.isFinishing());
    }
}
