/*
 * Tests the device tab and remote screen against a CameraRig stub of type M1 and an ApiServer. It
 * covers the LAN scan listing the camera, taking a photo and recording from the remote screen, and
 * reacting to a charging notice. It also covers the search screen joining the camera's Wi-Fi. The
 * camera is made in `@Before` and stopped with the server in `@After`. `openRemote` and `later`
 * are static and package-visible for reuse.
 */
package com.ralreren.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreren.camera.connection.WifiHistory;
import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.camera.ui.camera.CameraControlActivityV2;
import com.ralreren.camera.ui.devices.DevicesConnectHelpActivityV3;
import com.ralreren.camera.ui.devices.DevicesSearchActivity;
import com.ralreren.geneliveman.wifi.bean.LMDevice;
import com.ralreren.camera.ui.view.HorizontalTextSelector;
import com.wefika.horizontalpicker.HorizontalPicker;
import com.ralreren.geneliveman.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubs.camera.CameraDevice;
import stubs.server.ApiServer;

/** The device tab finds the camera on the LAN; joining its Wi-Fi; the remote camera screen drives it. */
@RunWith(RobolectricTestRunner.class)
public class CameraDeviceTest {
    private final ApiServer server = Jobs.api();
    private CameraDevice camera;

    @Before
    public void start() {
        camera = CameraRig.camera("type-M1");
    }

    @After
    public void stop() {
        CameraRig.stop(camera);
        server.stop();
    }

    @Test
    public void deviceTabScanFindsTheCameraAndListsIt() {
        MainActivityV2 main = CameraRig.deviceTab();
        ListView cameras = (ListView) main.findViewById(R.id.device_camera_lv);
        // The adapter may still be null when polling starts, so it is checked before its count.
        Jobs.waitFor(() -> cameras.getAdapter() != null && cameras.getAdapter().getCount() == 1);
        // With a null convertView, the adapter builds a fresh row for position 0 to read its text.
        View row = cameras.getAdapter().getView(0, null, cameras);
        assertEquals("Liveman_M1", ((TextView) row.findViewById(R.id.device_name_tv)).getText().toString());
        // The row shows the MAC in upper case, unlike the MAC passed in the device extra below.
        assertEquals(CameraRig.MAC.toUpperCase(), ((TextView) row.findViewById(R.id.device_mac_tv)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.device_list_ll).getVisibility());
        // The camera stub must have received a command with id 257 during the scan.
        assertTrue(camera.lastCommand(257) != null);
    }

    /** Opens the remote camera screen as the device tab's photo button does. */
    static CameraControlActivityV2 openRemote(MainActivityV2 main) {
        ListView cameras = (ListView) main.findViewById(R.id.device_camera_lv);
        Jobs.waitFor(() -> cameras.getAdapter() != null && cameras.getAdapter().getCount() == 1);
        // The photo button is clicked on a row built by the adapter, so the click runs the
        // adapter's listener.
        Jobs.click(cameras.getAdapter().getView(0, null, cameras).findViewById(R.id.device_photo_btn));
        // Peeking leaves the started intent queued; `getNextStartedActivity` then takes it out.
        Jobs.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraControlActivityV2.class.getName(), intent.getComponent().getClassName());
        // The activity is built from main's own intent, so its extras reach the remote screen.
        return Robolectric.buildActivity(CameraControlActivityV2.class, intent).setup().get();
    }

    /** Lets the main looper's clock run on (posted delays, timers). */
    static void later(long millis) {
        // `idleFor` moves Robolectric's main looper clock forward and runs every task falling due
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void remoteScreenTakesAPhotoRecordsAndFollowsTheCamera() {
        CameraControlActivityV2 remote = openRemote(CameraRig.deviceTab());
        HorizontalPicker mode = (HorizontalPicker) remote.findViewById(R.id.camera_mode);
        // The screen is ready once the camera has received command 3 and the mode picker sits on
        // index 1, the photo label checked next.
        Jobs.waitFor(() -> camera.lastCommand(3) != null && mode.getSelectedItem() == 1);
        assertEquals("拍照", mode.getValues()[1].toString());
        assertEquals("12M", ((HorizontalTextSelector) remote.findViewById(R.id.camera_param_info)).getSelectText());
        ImageView battery = (ImageView) remote.findViewById(R.id.camera_control_v3_battery);
        // The battery drawable's level must reach 80 from the camera's report.
        Jobs.waitFor(() -> battery.getDrawable() != null && battery.getDrawable().getLevel() == 80);

        // The count is taken before the shutter press; each capture must add exactly one file.
        int files = camera.mediaFiles().size();
        // Delayed work due within a second runs before the shutter is pressed.
        later(1000);
        Jobs.click(remote.findViewById(R.id.camera_control_v3_operator));
        TextView toast = (TextView) remote.findViewById(R.id.toast);
        Jobs.waitFor(() -> "拍照成功".equals(toast.getText().toString()) && toast.getVisibility() == View.VISIBLE);
        assertEquals(files + 1, camera.mediaFiles().size());

        later(3000);
        // Tapping the picker's third item switches to video. The fps parameter then becomes
        // visible once the clock has moved on.
        Jobs.click(mode.getChildAt(2));
        later(1000);
        assertEquals(View.VISIBLE, remote.findViewById(R.id.camera_param_fps).getVisibility());
        Jobs.click(remote.findViewById(R.id.camera_control_v3_operator));
        TextView clock = (TextView) remote.findViewById(R.id.camera_control_v3_videotime);
        Jobs.waitFor(() -> clock.getVisibility() == View.VISIBLE);
        // Recording shows both on screen, as the visible clock, and in the camera's camera_status
        // setting.
        assertEquals("camera_stat_record", camera.setting("camera_status"));
        later(3000);
        Jobs.click(remote.findViewById(R.id.camera_control_v3_operator));
        Jobs.waitFor(() -> "录像已保存".equals(toast.getText().toString()));
        assertEquals(View.GONE, clock.getVisibility());
        // The photo and the video together leave the camera with two more files.
        assertEquals(files + 2, camera.mediaFiles().size());

        // The camera pushes USB_ON with "101" to its clients, and the battery icon must switch to
        // the charging drawable.
        camera.notifyClients("USB_ON", "101");
        Jobs.waitFor(() -> shadowOf(battery.getDrawable()).getCreatedFromResId() == R.drawable.ic_v3_battery_charging);
    }

    /** The search lists the camera's Wi-Fi; tapping it joins with the default password, then opens the remote screen. */
    @Test
    public void searchListsTheCameraWifiAndOpensTheRemoteScreen() {
        // The phone address keeps the camera host's first three parts and ends in 100, so a.b.c.d
        // becomes a.b.c.100 on the same subnet.
        String phone = CameraRig.host.substring(0, CameraRig.host.lastIndexOf('.') + 1) + "100";
        CameraRig.onWifi("HomeNet", phone);
        // A scan result with the camera's SSID, its MAC as BSSID and WPA2 capabilities is given to
        // the shadow WifiManager for the search to find.
        ScanResult found = new ScanResult();
        found.SSID = "LIVEMAN_M1_1122";
        found.BSSID = CameraRig.MAC;
        found.capabilities = "[WPA2-PSK-CCMP][ESS]";
        WifiManager wifi = (WifiManager) Jobs.app().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(java.util.Collections.singletonList(found));

        DevicesSearchActivity search = Robolectric.buildActivity(DevicesSearchActivity.class,
                new Intent(Jobs.app(), DevicesSearchActivity.class).putExtra("type", "type-M1")).setup().get();
        // the help link opens the connection course of the camera type (its pages animate the camera)
        Jobs.click(search.findViewById(R.id.search_check));
        DevicesConnectHelpActivityV3 help = Robolectric.buildActivity(DevicesConnectHelpActivityV3.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        // The help screen must have laid out its next button, which shows it opened.
        Jobs.waitFor(() -> help.findViewById(R.id.btn_device_next) != null);
        ListView list = (ListView) search.findViewById(R.id.search_list_list);
        // The clock is moved 100 ms on every poll, because the search list fills only through
        // delayed work on the main looper.
        Jobs.waitFor(() -> {
            later(100);
            return list.getAdapter().getCount() == 1;
        });
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Jobs.waitFor(() -> !wifi.getConfiguredNetworks().isEmpty());
        // Android stores a WPA passphrase in `preSharedKey` wrapped in double quotes, hence the
        // quotes in the expected value.
        assertEquals("\"acmecam\"", wifi.getConfiguredNetworks().get(0).preSharedKey);
        // Putting the phone on the camera's network is what lets the search go on to open the
        // remote screen.
        CameraRig.onWifi("LIVEMAN_M1_1122", phone);
        Jobs.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        // The password used to join is kept in WifiHistory under the camera's SSID.
        assertEquals("acmecam", WifiHistory.findPassword("LIVEMAN_M1_1122"));
        Intent remote = shadowOf(search).getNextStartedActivity();
        assertEquals(CameraControlActivityV2.class.getName(), remote.getComponent().getClassName());
        // The device extra carries the MAC exactly as scanned, not upper-cased.
        assertEquals(CameraRig.MAC, ((LMDevice) remote.getParcelableExtra("device")).getMac());
    }
}
