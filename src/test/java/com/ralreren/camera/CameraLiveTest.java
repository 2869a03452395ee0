/*
 * Runs a live through a Wi-Fi camera. LiveFlow connects a CameraDevice and walks the prepare
 * screen, tapping camera and then phone, to reach the ProducerCameraLiveActivity intent, whose
 * Live extra holds the push list. The test waits for the camera to push to the first push URL,
 * then drops the push and confirms the dialog. It then checks that the camera, the screen and the
 * server each end the live.
 */
package com.ralreren.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralreren.camera.bean.Live;
import com.ralreren.camera.ui.live.ProducerCameraLiveActivity;
import com.ralreren.camera.ui.live.ProducerExitActivity;
import com.ralreren.geneliveman.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.camera.CameraDevice;
import stubs.server.ApiServer;

/** A live from a Wi-Fi camera: the camera gets the push URL, starts, reports, and stops with the live. */
@RunWith(RobolectricTestRunner.class)
public class CameraLiveTest {
    private final ApiServer server = Jobs.api();
    private CameraDevice camera;

    @After
    public void stop() {
        server.stop();
        camera.stop();
    }

    @Test
    public void cameraIsToldThePushUrlAndStartsAndStopsWithTheLive() throws Exception {
        camera = LiveFlow.connectCamera("AA:BB:CC:00:00:01", "type-M1");
        Intent intent = LiveFlow.begin(server, "camera-user", prepare -> {
            Jobs.click(prepare.findViewById(R.id.preparelive_camera));
            Jobs.click(prepare.findViewById(R.id.preparelive_phone));
        });
        assertEquals(ProducerCameraLiveActivity.class.getName(), intent.getComponent().getClassName());
        // The Live is read from the same intent the screen is built from, so its push list is the
        // one the screen hands to the camera.
        Live live = intent.getParcelableExtra("live");
        ProducerCameraLiveActivity screen = Robolectric.buildActivity(ProducerCameraLiveActivity.class, intent).setup().get();

        LiveFlow.until(camera::pushing);
        assertEquals(live.getPushList().get(0), camera.pushUrl());
        // The start toast is compared with the screen's own camera_live_start string, so the check
        // does not depend on the language of the text.
        LiveFlow.until(() -> screen.getString(R.string.camera_live_start).equals(ShadowToast.getTextOfLatestToast()));

        // the camera reports its push ended: confirming stops the camera and ends the live
        camera.dropPush();
        LiveFlow.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        ProducerLiveTest.confirm();
        // Ending the live needs both the camera logging command 0x802 and the screen finishing;
        // the next activity is then ProducerExitActivity.
        LiveFlow.until(() -> camera.lastCommand(0x802) != null && screen.isFinishing());
        assertEquals(ProducerExitActivity.class.getName(), Jobs.next(screen));
        LiveFlow.until(() -> {
            // The server is polled until the live's status body contains data 3. Any exception
            // from the request is rethrown unchecked, because the waiting lambda cannot throw a
            // checked one.
            try {
                return LiveFlow.get(server, "/live/" + live.getId() + "/liveStatus").contains("\"data\":3");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
