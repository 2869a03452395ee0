/*
 * Checks ProducerPhoneLiveActivity on a live begun through LiveFlow.begin. The first test fetches
 * the live with a second token until the audience counter reads 1/1. It then fires the camera
 * fragment's surface callback and advances the looper by hand to reach the publisher, and finally
 * closes and confirms, expecting ProducerExitActivity and an ended status on the server. The
 * second test sets the live's status on the server and expects a single stop dialog that stays
 * single through a minute of polling, then the summary. confirm is also used by PrepareLiveTest to
 * press a dialog's positive button.
 */
package com.ralreren.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralreren.camera.bean.Live;
import com.ralreren.camera.ui.live.ProducerExitActivity;
import com.le.share.streaming.rtmp.RtmpPublisher;
import com.ralreren.camera.ui.live.ProducerPhoneLiveActivity;
import com.ralreren.camera.ui.live.ProducerPhoneLiveFragment3;
import com.ralreren.geneliveman.R;

import org.junit.After;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ApiServer;

/** The phone live screen shows the server's counts, and ending it ends the live and opens the summary. */
@RunWith(RobolectricTestRunner.class)
public class ProducerLiveTest {
    private final ApiServer server = Jobs.api();

    @After
    public void stop() {
        server.stop();
    }

    static void confirm() {
        // The cast means confirm must only be called when the latest shown dialog is a
        // MaterialDialog.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        Jobs.click(dialog.getActionButton(DialogAction.POSITIVE));
    }

    @Test
    public void phoneLiveCountsViewersAndEndsIntoTheSummary() throws Exception {
        Intent intent = LiveFlow.begin(server, "phone-user", prepare -> { });
        assertEquals(ProducerPhoneLiveActivity.class.getName(), intent.getComponent().getClassName());
        Live live = intent.getParcelableExtra("live");
        // Camera 0 is registered with ShadowCamera before the screen is built.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ProducerPhoneLiveActivity screen = Robolectric.buildActivity(ProducerPhoneLiveActivity.class, intent).setup().get();
        TextView audience = screen.findViewById(R.id.producer_live_v2_audience);

        // The counter is expected to read 1/1 after one fetch of the live made with a second
        // user's token.
        LiveFlow.get(server, "/live/" + live.getId() + "?access_token=demo-token-2");
        LiveFlow.until(() -> "1/1".equals(audience.getText().toString()));

        // The preview reports its GL surface (Robolectric has no GL to do it): 3 s later the publisher is handed
        // the first push URL and goes on to the native rtmpconnect, where the push stops here.
        ProducerPhoneLiveFragment3 fragment = (ProducerPhoneLiveFragment3) screen.getSupportFragmentManager()
                .findFragmentById(R.id.single_fragment_container);
        fragment.onGLSurfaceCreatedListener(new SurfaceTexture(0));
        // The two idles move the main looper clock 4 seconds in all, past the 3-second delay; work
        // queued during the first idle runs in the second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // publisher is private, so it is read by reflection; 1 is the status this test expects
        // once the connect has been tried.
        Field publisher = ProducerPhoneLiveFragment3.class.getDeclaredField("publisher");
        publisher.setAccessible(true);
        assertEquals(1, ((RtmpPublisher) publisher.get(fragment)).getRTMPStatus());

        Jobs.click(screen.findViewById(R.id.producer_live_v2_close));
        confirm();
        Jobs.waitFor(screen::isFinishing);
        assertEquals(ProducerExitActivity.class.getName(), Jobs.next(screen));
        // Status 3 is also the value the second test sets to end a live from the server side.
        assertTrue(LiveFlow.get(server, "/live/" + live.getId() + "/liveStatus").contains("\"data\":3"));
    }

    @Test
    public void liveEndedOnTheServerStopsThePollingAndLeavesForTheSummary() {
        Intent intent = LiveFlow.begin(server, "ended-user", prepare -> { });
        Live live = intent.getParcelableExtra("live");
        ProducerPhoneLiveActivity screen = Robolectric.buildActivity(ProducerPhoneLiveActivity.class, intent).setup().get();
        int shown = ShadowDialog.getShownDialogs().size();
        // 3 is the status the first test reads back after it ends a live.
        server.setLiveStatus(live.getId(), 3);
        LiveFlow.until(() -> ShadowDialog.getShownDialogs().size() == shown + 1);
        MaterialDialog stopped = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.live_error_create_new_live), stopped.getContentView().getText().toString());
        // no further status polls: a minute later still only the one dialog
        long start = android.os.SystemClock.uptimeMillis();
        LiveFlow.until(() -> android.os.SystemClock.uptimeMillis() - start > 60000);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        confirm();
        assertEquals(ProducerExitActivity.class.getName(), Jobs.next(screen));
    }
}
