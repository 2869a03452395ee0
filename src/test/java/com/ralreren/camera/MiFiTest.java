/*
 * Tests the MiFi hotspot flow against the MiFi stub and the API stub, and checks the outcomes on
 * the stub device and in the cloud. The steps are: the connect screens, the data-flow screen, the
 * live-title step with its cover upload, and the hotspot settings. Every test signs in first, and
 * the token signIn returns is used to query binding and live settings through cloud.
 * MiFiDeviceManager.devices is static, so setUp clears it, and tests check it to see which
 * hotspots the app knows about. The Choreographer is paused, so animation frames only come when a
 * test calls frame.
 */
package com.ralreren.camera;

import static com.ralreren.camera.DeviceScreens.awaitNext;
import static com.ralreren.camera.DeviceScreens.frame;
import static com.ralreren.camera.DeviceScreens.joinWifi;
import static com.ralreren.camera.DeviceScreens.next;
import static com.ralreren.camera.DeviceScreens.open;
import static com.ralreren.camera.DeviceScreens.tap;
import static com.ralreren.camera.DeviceScreens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreren.camera.Model.Devices.MiFiBean;
import com.ralreren.camera.Model.Devices.MiFiDeviceManager;
import com.ralreren.camera.api.ApiRequest;
import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.camera.ui.account.AccountHelper;
import com.ralreren.camera.ui.devices.MiFiConnectActivity;
import com.ralreren.camera.ui.devices.MiFiConnectAp;
import com.ralreren.camera.ui.devices.MiFiDataFlowActivity;
import com.ralreren.camera.ui.devices.MiFiSettingLiveActivity;
import com.ralreren.camera.ui.devices.MiFiUpdateApActivity;
import com.ralreren.camera.ui.devices.MifiConnectCameraActivity;
import com.ralreren.camera.ui.devices.MifiConnectFailActivity;
import com.ralreren.camera.ui.devices.MifiSettingTitleAndPicture;
import com.ralreren.camera.ui.live.ProducerAlbumCropActivity;
import com.ralreren.camera.util.S3Uploader;
import com.ralreren.geneliveman.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import stubs.mifi.MiFiDevice;
import stubs.server.ApiServer;

/** Setting up a MiFi hotspot from its first screen, its live title and its hotspot settings. */
@RunWith(RobolectricTestRunner.class)
public class MiFiTest {
    private static final String IMEI = "860000000000001";
    private final ApiServer server = Jobs.api();
    /**
     * A MiFi stub identified by IMEI. stop shuts it down after each test.
     */
    private final MiFiDevice mifi = DeviceScreens.mifi(IMEI);

    @Before
    public void setUp() throws Exception {
        // the connect screen's ripples and the data wave animate for ever: frames come only as the test moves the clock
        ShadowChoreographer.setPaused(true);
        // The device list is static and outlives a single test, so it is emptied before each one.
        MiFiDeviceManager.devices.clear();
        // Puts the phone on the stub's network before the app starts, so the app's start can find
        // the MiFi.
        joinWifi(mifi.ssid());
    }

    @After
    public void stop() {
        mifi.stop();
        server.stop();
    }

    private MainActivityV2 main;

    /**
     * Stores the opened main activity in main, which the device-tab test then uses. The loop
     * drains every activity the sign-in started, so later Jobs.next calls see only new starts.
     */
    private String signIn() {
        main = open(MainActivityV2.class, null);
        Jobs.next(main);
        tap(main.findViewById(R.id.main_v2_live));
        Jobs.signIn(main, "mifi-user");
        while (Jobs.next(main) != null) {
            // the screens the sign-in opened
        }
        return AccountHelper.getToken(main);
    }

    /**
     * Returns the "data" field of the JSON reply as text. A boolean data value, for example, comes
     * back as "true" or "false".
     */
    private String cloud(String path) throws Exception {
        try (InputStream in = new URL(ApiRequest.API_BASE_URL + path).openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).get("data").toString();
        }
    }

    /** The crop's answer (request 3) with a cover file; the cover is scaled to the laid-out picture view. */
    private static void pickCover(MifiSettingTitleAndPicture titleStep) throws Exception {
        // The four bytes are not a real image. The upload tests only compare them with what
        // reached the object store.
        File cover = new File(Jobs.app().getCacheDir(), "cover.png");
        Files.write(cover.toPath(), new byte[]{1, 2, 3, 4});
        // The picture view must be laid out first because the cover is scaled to its size. At
        // width 0 there is nothing to scale to.
        waitFor(() -> titleStep.findViewById(R.id.image).getWidth() > 0);
        titleStep.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cover)));
    }

    /** A cover that cannot go up shows the failure dialog, whose 继续 goes on to the live settings. */
    @Test
    public void failedCoverUploadOffersToGoOn() throws Exception {
        signIn();
        // Redirects cover uploads to an endpoint on local port 1, so the upload fails and the
        // failure dialog shows.
        S3Uploader.ENDPOINT = "http://127.0.0.1:1";
        MifiSettingTitleAndPicture titleStep = open(MifiSettingTitleAndPicture.class,
                new Intent(Jobs.app(), MifiSettingTitleAndPicture.class).putExtra("imei", IMEI));
        pickCover(titleStep);
        tap(titleStep.findViewById(R.id.next));
        // Waits for a dialog that has an ok button, which tells the failure dialog apart from any
        // earlier dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        next(titleStep, MiFiSettingLiveActivity.class);
    }

    /** A crop app that wrote the cover to the output it was given answers OK with no data: that file is the cover. */
    @Test
    public void cropResultWithoutDataStillSetsTheCover() throws Exception {
        String token = signIn();
        ProducerAlbumCropActivity.imageDir = new File(Jobs.app().getCacheDir(), "liveman/img").getPath();
        MifiSettingTitleAndPicture titleStep = open(MifiSettingTitleAndPicture.class,
                new Intent(Jobs.app(), MifiSettingTitleAndPicture.class).putExtra("imei", IMEI));
        tap(titleStep.findViewById(R.id.pic_lay));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.take_album));
        // Choosing the album starts an ACTION_PICK. The pick result is then fed back as request 2.
        assertEquals(Intent.ACTION_PICK, shadowOf(titleStep).getNextStartedActivity().getAction());
        titleStep.onActivityResult(2, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The crop started after the pick carries the output file in EXTRA_OUTPUT. The test writes
        // the cover there itself, as a crop app would.
        Uri output = shadowOf(titleStep).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(output.getPath()).toPath(), new byte[]{5, 6, 7, 8});
        waitFor(() -> titleStep.findViewById(R.id.image).getWidth() > 0);
        // Null data with RESULT_OK leaves the output file as the only place the cover can come
        // from.
        titleStep.onActivityResult(3, Activity.RESULT_OK, null);
        tap(titleStep.findViewById(R.id.next));
        awaitNext(titleStep, MiFiSettingLiveActivity.class);
        String url = new JSONObject(cloud("/live/getmifi?imei=" + IMEI + "&access_token=" + token)).getString("imageUrl");
        // The object key is the last path segment of imageUrl, so for an address ending in
        // /abc.png the key is abc.png. The stored bytes must match the file written to
        // EXTRA_OUTPUT.
        assertArrayEquals(new byte[]{5, 6, 7, 8}, server.object("liveman-covers", url.substring(url.lastIndexOf('/') + 1)));
    }

    @Test
    public void mifiIsSetUpBoundGivenALiveTitleAndItsHotspotChanged() throws Exception {
        String token = signIn();

        ActivityController<MiFiConnectAp> ap = Robolectric.buildActivity(MiFiConnectAp.class).setup();
        // Draws one frame, since the Choreographer is paused and the screen would otherwise not
        // get its first frame.
        frame();
        tap(ap.get().findViewById(R.id.connect));
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(ap.get()).getNextStartedActivity().getAction());
        // Runs the lifecycle the activity goes through when the user comes back from Wi-Fi
        // settings. That return is what starts the connect screen.
        ap.pause().stop().restart().start().resume();
        Intent connect = next(ap.get(), MiFiConnectActivity.class);

        MiFiConnectActivity connecting = open(MiFiConnectActivity.class, connect);
        Intent flow = awaitNext(connecting, MiFiDataFlowActivity.class);
        // Connecting hands the signed-in user's token to the MiFi and adds it to the app's device
        // list.
        assertEquals(token, mifi.token());
        assertTrue(MiFiDeviceManager.devices.contains(bean(mifi.ssid())));
        // An unbind that returns true proves the connect step bound the IMEI. The bind right after
        // restores that binding for the steps that follow.
        assertEquals("true", cloud("/user/unbindimei?imei=" + IMEI + "&access_token=" + token));
        assertEquals("true", cloud("/user/bindimei?imei=" + IMEI + "&access_token=" + token));

        MiFiDataFlowActivity data = open(MiFiDataFlowActivity.class, flow);
        TextView imei = data.findViewById(R.id.mifi_imei);
        // Waits until the data screen shows the IMEI and the MiFi stub reports the app's API base
        // address.
        waitFor(() -> imei.getText().toString().contains(IMEI) && ApiRequest.API_BASE_URL.equals(mifi.lehost()));
        waitFor(() -> mifi.ssid().equals(((TextView) data.findViewById(R.id.mifi_ap)).getText().toString()));
        assertEquals("2048", ((TextView) data.findViewById(R.id.unuesd_data)).getText().toString());
        // the first visit offers one-key live
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.cancel));

        tap(data.findViewById(R.id.mifi_live));
        Intent camera = next(data, MifiConnectCameraActivity.class);
        MifiConnectCameraActivity cameraStep = open(MifiConnectCameraActivity.class, camera);
        tap(cameraStep.findViewById(R.id.next));
        Intent titleIntent = next(cameraStep, MifiSettingTitleAndPicture.class);
        assertEquals(IMEI, titleIntent.getStringExtra("imei"));

        MifiSettingTitleAndPicture titleStep = open(MifiSettingTitleAndPicture.class, titleIntent);
        EditText title = titleStep.findViewById(R.id.live_title);
        // The title field is filled asynchronously. Waiting until it is non-empty keeps that fill
        // from overwriting the title the test sets next.
        waitFor(() -> title.getText().length() > 0);
        title.setText("山顶日出");
        // a cropped cover goes up to the object store before the next step
        pickCover(titleStep);
        tap(titleStep.findViewById(R.id.next));
        Intent live = awaitNext(titleStep, MiFiSettingLiveActivity.class);
        JSONObject set = new JSONObject(cloud("/live/getmifi?imei=" + IMEI + "&access_token=" + token));
        assertEquals("山顶日出", set.getString("title"));
        String object = set.getString("imageUrl").substring(set.getString("imageUrl").lastIndexOf('/') + 1);
        assertArrayEquals(new byte[]{1, 2, 3, 4}, server.object("liveman-covers", object));
        MiFiSettingLiveActivity done = open(MiFiSettingLiveActivity.class, live);
        tap(done.findViewById(R.id.connect));
        // Pressing connect on the last step ends it with result code 2.
        assertEquals(2, shadowOf(done).getResultCode());

        // settings: a new hotspot name and password are set on the MiFi
        tap(data.findViewById(R.id.mifi_setting));
        MiFiUpdateApActivity settings = open(MiFiUpdateApActivity.class, next(data, MiFiUpdateApActivity.class));
        ((EditText) settings.findViewById(R.id.ap)).setText("Summit");
        ((EditText) settings.findViewById(R.id.pwd)).setText("sunrise-2024");
        tap(settings.findViewById(R.id.title_right));
        // The activity finishes once the save is done, so the stub's name and password are read
        // only after that.
        waitFor(settings::isFinishing);
        assertEquals("Summit", mifi.ssid());
        assertEquals("sunrise-2024", mifi.password());
        // the phone loses the old hotspot with it
        assertFalse(MiFiDeviceManager.devices.contains(bean("MiFi-5G")));
    }

    @Test
    public void deviceTabListsTheJoinedMifiAndRemovesItOnTap() throws Exception {
        String token = signIn();
        // the app's start found the MiFi the phone is on
        assertTrue(MiFiDeviceManager.devices.contains(bean(mifi.ssid())));
        tap(main.findViewById(R.id.main_v2_device));
        // Runs the tab's pending fragment transaction and draws a frame, so the list is filled
        // before it is read.
        main.getSupportFragmentManager().executePendingTransactions();
        frame();
        View tab = main.getSupportFragmentManager().findFragmentById(R.id.main_v2_container).getView();
        ListView parts = tab.findViewById(R.id.device_parts_lv);
        assertEquals(1, parts.getAdapter().getCount());
        View row = parts.getAdapter().getView(0, null, parts);
        assertEquals(mifi.ssid(), ((TextView) row.findViewById(R.id.parts_name_tv)).getText().toString());
        // Binds the IMEI so the tap below has something to unbind.
        cloud("/user/bindimei?imei=" + IMEI + "&access_token=" + token);

        tap(row.findViewById(R.id.holder));
        waitFor(() -> parts.getAdapter().getCount() == 0);
        // The unbind now returns false, which shows the tap on the row already unbound the IMEI in
        // the cloud.
        assertEquals("false", cloud("/user/unbindimei?imei=" + IMEI + "&access_token=" + token));    }

    private static MiFiBean bean(String ssid) {
        // Only the ssid is set. The contains checks in these tests look hotspots up by a bean
        // built from an ssid.
        MiFiBean b = new MiFiBean();
        b.setSsid(ssid);
        return b;
    }

    @Test
    public void unreachableMifiEndsOnTheFailureScreen() {
        // Stopping the stub before sign-in leaves the app nothing to find, so the connect screen
        // must give up.
        mifi.stop();
        signIn();
        MiFiConnectActivity connecting = open(MiFiConnectActivity.class, null);
        awaitNext(connecting, MifiConnectFailActivity.class);
        // Giving up ends the connect screen with result code 3 and leaves the device list empty.
        assertEquals(3, shadowOf(connecting).getResultCode());
        assertTrue(MiFiDeviceManager.devices.isEmpty());
    }
}
