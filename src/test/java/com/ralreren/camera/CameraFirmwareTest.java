/*
 * Runs a firmware update end to end under Robolectric. A Wi-Fi connectivity broadcast makes the
 * app enqueue one download per camera type, and a C1 download that completes with no file is
 * enqueued again on the next broadcast. The test then plays the system download service for the M1
 * file and waits for the unzip. It walks from the settings screen to the update screen, checks
 * that the camera stub receives the unzipped bytes unchanged, and confirms the dialog. Each test
 * needs a fresh camera stub and API server, which stop() tears down.
 */
package com.ralreren.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralreren.camera.ui.camera.setting.CameraSettingActivityV2;
import com.ralreren.camera.ui.camera.upgrade.CameraUpdateFirmwareActivityV2;
import com.ralreren.camera.ui.camera.upgrade.FirmwareUpgradeManager;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import stubs.camera.CameraDevice;
import stubs.server.ApiServer;

/** Firmware: the check on Wi-Fi (/version/latest appType 2 and 3), download, unzip, upload on 8787, install. */
@RunWith(RobolectricTestRunner.class)
public class CameraFirmwareTest {
    /**
     * Created with each test instance and stopped in stop(), so its URLs serve only this test.
     */
    private final ApiServer server = Jobs.api();
    private CameraDevice camera;

    @Before
    public void start() {
        // The settings screen later reads this stub's firmware version, so the camera must exist
        // before any screen opens.
        camera = CameraRig.camera("type-M1");
    }

    @After
    public void stop() {
        CameraRig.stop(camera);
        server.stop();
    }

    /** The system download service's part: fetches what the app enqueued, then says it is complete. */
    static void systemDownload(long id) throws IOException {
        // Uses the same DownloadManager the app enqueued on, so the shadow still holds the app's
        // request for this id.
        DownloadManager manager = (DownloadManager) Jobs.app().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(id);
        // The destination is the path the app chose, so the unzip step later finds the file where
        // it expects it.
        File target = new File(shadowOf(request).getDestination().getPath());
        // FileOutputStream throws if the parent directory is missing, so the directory is created
        // first.
        target.getParentFile().mkdirs();
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream();
             FileOutputStream out = new FileOutputStream(target)) {
            in.transferTo(out);
        }
        // The completion broadcast goes out only after the file is fully written, because the app
        // acts on the file as soon as it hears it.
        Jobs.app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    @Test
    public void firmwareIsFetchedOnWifiThenUploadedToTheCamera() throws IOException {
        // Robolectric's download service numbers downloads from 0; a device's never hands out 0.
        ((DownloadManager) Jobs.app().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(
                new DownloadManager.Request(android.net.Uri.parse(server.baseUrl() + "/files/earlier.txt")));
        // The check runs only on Wi-Fi, so a connected TYPE_WIFI network is installed before the
        // broadcast that triggers it.
        ConnectivityManager connectivity = (ConnectivityManager) Jobs.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Jobs.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The enqueue above took id 0, so the app's downloads get ids from 1 and a value above 0
        // means the app has stored its own id.
        Jobs.waitFor(() -> FirmwareUpgradeManager.getM1DownloadId(Jobs.app()) > 0 && FirmwareUpgradeManager.getC1DownloadId(Jobs.app()) > 0);
        assertEquals("6.E2.03", FirmwareUpgradeManager.getVersion(Jobs.app(), "type-M1"));
        // The C1 download fails (complete, no file): the next check on Wi-Fi fetches it again.
        long failed = FirmwareUpgradeManager.getC1DownloadId(Jobs.app());
        // No file was written for this id, so the completion reads as a failed download.
        Jobs.app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, failed));
        Jobs.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A new id means the app enqueued the C1 file again, instead of keeping the failed one.
        Jobs.waitFor(() -> FirmwareUpgradeManager.getC1DownloadId(Jobs.app()) != failed);
        // Only the M1 download is carried out; the C1 one stays pending.
        systemDownload(FirmwareUpgradeManager.getM1DownloadId(Jobs.app()));
        Jobs.waitFor(() -> FirmwareUpgradeManager.isUnzipped(Jobs.app(), "type-M1"));
        // These bytes are the reference for what must arrive on the camera.
        byte[] firmware = Files.readAllBytes(new File(FirmwareUpgradeManager.getUnzipFilePath(Jobs.app(), "type-M1")).toPath());

        CameraSettingActivityV2 settings = CameraSettingsTest.openSettings().get();
        // The version text is filled in asynchronously from the camera stub, so the test waits for
        // it.
        Jobs.waitFor(() -> "6.E1.00".equals(((TextView) settings.findViewById(R.id.camera_setting_v2_camera_version)).getText().toString()));
        Jobs.click(settings.findViewById(R.id.camera_setting_v2_update));
        // Robolectric records the started activity instead of launching it, so the test builds the
        // update screen from that intent itself.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(CameraUpdateFirmwareActivityV2.class.getName(), intent.getComponent().getClassName());
        CameraUpdateFirmwareActivityV2 update = Robolectric.buildActivity(CameraUpdateFirmwareActivityV2.class, intent).setup().get();
        assertEquals(View.VISIBLE, update.findViewById(R.id.has_newversion).getVisibility());
        assertEquals("6.E2.03", ((TextView) update.findViewById(R.id.firmware_version)).getText().toString());

        Jobs.click(update.findViewById(R.id.install));
        // Both the upload and the confirmation dialog must be in place before the dialog's button
        // is clicked.
        Jobs.waitFor(() -> camera.file("/tmp/fuse_d/firmware.bin") != null
                && ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        assertArrayEquals(firmware, camera.file("/tmp/fuse_d/firmware.bin"));
        Jobs.click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        // Success means the camera burned the uploaded path and the app then dropped its
        // connection to that camera.
        Jobs.waitFor(() -> "/tmp/fuse_d/firmware.bin".equals(camera.burned())
                && !LivemanWifiManager.getInstance().isConnected(camera.mac()));
    }
}
