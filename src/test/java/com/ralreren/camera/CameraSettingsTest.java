/*
 * Exercises the camera settings screen against a CameraDevice, checking each change on the
 * camera's own state as well as on screen. openSettings reaches the screen from the device tab
 * through the remote screen and returns its ActivityController. result hands a child activity's
 * result back to the activity that started it. Child screens for the video standard, the name and
 * Wi-Fi are built from the intents the settings screen starts. Confirmations go through the latest
 * MaterialDialog's positive button.
 */
package com.ralreren.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralreren.camera.ui.camera.CameraControlActivityV2;
import com.ralreren.camera.ui.camera.setting.CameraNameSettingActivity;
import com.ralreren.camera.ui.camera.setting.CameraSettingActivityV2;
import com.ralreren.camera.ui.camera.setting.CameraVideoStandardActivity;
import com.ralreren.camera.ui.camera.setting.CameraWifiSettingActivityV2;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.camera.CameraDevice;
import stubs.server.ApiServer;

/** The camera settings screen reads, changes, formats, resets, syncs the clock, renames and reboots. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {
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

    /** The settings screen as the remote screen's settings button opens it. */
    static ActivityController<CameraSettingActivityV2> openSettings() {
        // Returns the controller rather than the activity so that a test can drive the lifecycle,
        // as the rename test does with pause and resume.
        CameraControlActivityV2 remote = CameraDeviceTest.openRemote(CameraRig.deviceTab());
        CameraDeviceTest.later(2000);
        Jobs.click(remote.findViewById(R.id.camera_control_v3_settings));
        Intent intent = shadowOf(remote).getNextStartedActivity();
        assertEquals(CameraSettingActivityV2.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CameraSettingActivityV2.class, intent).setup();
    }

    /** Hands the started activity's result back to the one that started it. */
    static void result(Activity from, Activity started) {
        // The request must target the started activity's class; its result code and data are then
        // fed to the caller through receiveResult.
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(started.getClass().getName(), request.getComponent().getClassName());
        shadowOf(from).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    @Test
    public void settingsAreReadAndChangedOnTheCamera() {
        CameraSettingActivityV2 settings = openSettings().get();
        TextView standard = (TextView) settings.findViewById(R.id.camera_setting_v3_video_standard_text);
        // The values appear only after the camera's settings are read: video standard PAL and the
        // key tone on.
        Jobs.waitFor(() -> "PAL".equals(standard.getText().toString()));
        CheckBox tone = (CheckBox) settings.findViewById(R.id.camera_setting_v2_prompt_tone);
        assertTrue(tone.isChecked());
        TextView clock = (TextView) settings.findViewById(R.id.camera_setting_v2_sync_time);
        assertTrue(clock.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The camera clock is set to a known value so that the sync below can be seen to change
        // it.
        camera.putSetting("camera_clock", "2017-07-14 10:00:00");

        Jobs.click(tone);
        // A tap on the key tone box sends key_tone off to the camera and leaves the box unchecked.
        Jobs.waitFor(() -> "off".equals(camera.setting("key_tone")));
        assertFalse(tone.isChecked());

        Jobs.click(settings.findViewById(R.id.camera_setting_v2_sync_time_layout));
        // Syncing must change the camera clock and show the camera's new value on screen.
        Jobs.waitFor(() -> !"2017-07-14 10:00:00".equals(camera.setting("camera_clock"))
                && camera.setting("camera_clock").equals(clock.getText().toString()));

        Jobs.click(settings.findViewById(R.id.camera_setting_v3_video_standard));
        // peek rather than get leaves the request queued, so that result() can take it.
        Intent pick = shadowOf(settings).peekNextStartedActivityForResult().intent;
        CameraVideoStandardActivity picker = Robolectric.buildActivity(CameraVideoStandardActivity.class, pick).setup().get();
        ListView list = (ListView) ((FrameLayout) picker.findViewById(R.id.base_v2_content_container)).getChildAt(0);
        // Row 1 of the picker's list is NTSC. The choice reaches the settings screen only through
        // result(), which then sets it on the camera.
        list.performItemClick(null, 1, 1);
        result(settings, picker);
        Jobs.waitFor(() -> "NTSC".equals(camera.setting("video_standard")));
        assertEquals("NTSC", standard.getText().toString());
    }

    @Test
    public void renameThenRebootAndFormatAndReset() {
        ActivityController<CameraSettingActivityV2> controller = openSettings();
        CameraSettingActivityV2 settings = controller.get();
        // The camera must have logged a msg_id 3 command before any button is used.
        Jobs.waitFor(() -> camera.lastCommand(3) != null);

        Jobs.click(settings.findViewById(R.id.camera_setting_rename));
        Intent rename = shadowOf(settings).getNextStartedActivity();
        CameraNameSettingActivity name = Robolectric.buildActivity(CameraNameSettingActivity.class, rename).setup().get();
        ((EditText) ((FrameLayout) name.findViewById(R.id.base_v2_content_container)).getChildAt(0)).setText("Bike Cam");
        // title_right saves the name typed into the first child of the content container. The
        // camera's name and its AP_SSID both change, and the rename screen finishes.
        Jobs.click(name.findViewById(R.id.title_right));
        Jobs.waitFor(() -> "Bike Cam".equals(camera.name()) && name.isFinishing());
        assertEquals("Bike Cam", camera.wifiConfig("AP_SSID"));
        // Pausing and resuming the settings screen makes it show the new name and the reboot tip.
        controller.pause().resume();
        TextView tip = (TextView) settings.findViewById(R.id.camera_reboot_wifi);
        assertEquals("Bike Cam", ((TextView) settings.findViewById(R.id.camera_name)).getText().toString());
        assertEquals(android.view.View.VISIBLE, tip.getVisibility());

        Jobs.click(settings.findViewById(R.id.camera_setting_v2_format));
        Jobs.click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        // Confirming the format dialog empties the camera's media list.
        Jobs.waitFor(() -> camera.mediaFiles().isEmpty());

        // key_tone is turned off first so that the reset can be seen turning it back on; the reset
        // also finishes the settings screen.
        camera.putSetting("key_tone", "off");
        Jobs.click(settings.findViewById(R.id.camera_setting_v2_reset));
        Jobs.click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        Jobs.waitFor(() -> "on".equals(camera.setting("key_tone")) && settings.isFinishing());

        // The reboot is triggered by calling the first ClickableSpan in the tip text, as a tap on
        // the link would. The camera then counts one reboot, and the app drops its connection.
        ClickableSpan[] reboot = ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class);
        reboot[0].onClick(tip);
        Jobs.waitFor(() -> camera.reboots() == 1);
        Jobs.waitFor(() -> !LivemanWifiManager.getInstance().isConnected(camera.mac()));
    }

    /** The camera's Wi-Fi password, checked against the old one, then the camera restarts its Wi-Fi. */
    @Test
    public void wifiPasswordChangesAndTheCameraRestartsItsWifi() {
        CameraSettingActivityV2 settings = openSettings().get();
        Jobs.click(settings.findViewById(R.id.camera_setting_v2_wifi_setting));
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(CameraWifiSettingActivityV2.class.getName(), intent.getComponent().getClassName());
        CameraWifiSettingActivityV2 wifi = Robolectric.buildActivity(CameraWifiSettingActivityV2.class, intent).setup().get();
        // The camera must have logged command 0x603 from the Wi-Fi screen before the form is
        // filled in.
        Jobs.waitFor(() -> camera.lastCommand(0x603) != null);
        CameraDeviceTest.later(500);

        ((EditText) wifi.findViewById(R.id.originPassword)).setText("0000000000");
        ((EditText) wifi.findViewById(R.id.newPassword)).setText("bike-cam-2017");
        ((EditText) wifi.findViewById(R.id.newPasswordConfirm)).setText("bike-cam-2017");
        Jobs.click(wifi.findViewById(R.id.modify));
        // A wrong original password is refused on the phone with a toast, and the camera keeps
        // 1234567890.
        assertEquals("原密码不正确", ShadowToast.getTextOfLatestToast());
        assertEquals("1234567890", camera.wifiConfig("AP_PASSWD"));

        ((EditText) wifi.findViewById(R.id.originPassword)).setText("1234567890");
        Jobs.click(wifi.findViewById(R.id.modify));
        // With the right original password, the new one is written to AP_PASSWD and a
        // MaterialDialog appears. Confirming it reboots the camera once, and the app loses the
        // connection.
        Jobs.waitFor(() -> "bike-cam-2017".equals(camera.wifiConfig("AP_PASSWD")));
        Jobs.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        Jobs.click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        Jobs.waitFor(() -> camera.reboots() == 1 && !LivemanWifiManager.getInstance().isConnected(camera.mac()));
    }
}
