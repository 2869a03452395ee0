/*
 * Walks ProducerPrepareLiveActivity, opened by LiveFlow.openPrepare for a new user, through the
 * steps before a live begins: permission screen, verification dialog, picking and cropping a
 * cover, a title, a share target and Begin. Activity results are fed back with the shadow's
 * receiveResult, and the outcome is read from the ApiServer stub as the live's status and the
 * uploaded cover bytes. A second test stops the server just before Begin and expects a toast with
 * the screen unchanged. A third connects a stub camera that reports a running video_time and
 * expects the stop offer followed by a camera command.
 */
package com.ralreren.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralreren.camera.bean.Live;
import com.ralreren.camera.ui.live.PermissionCheckActivity;
import com.ralreren.camera.ui.live.ProducerPhoneLiveActivity;
import com.ralreren.camera.ui.live.ProducerPrepareLiveActivity;
import com.ralreren.geneliveman.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import stubs.camera.CameraDevice;
import stubs.server.ApiServer;

/** Preparing a live from the main screen's live button: permissions, title, cover, share target, Begin. */
@RunWith(RobolectricTestRunner.class)
public class PrepareLiveTest {
    private final ApiServer server = Jobs.api();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void beginCreatesTheLiveUploadsTheCoverAndOpensThePhoneLive() throws Exception {
        // The controller is kept, not only the activity, so the test can later pause and resume
        // the screen as if returning from another app.
        ActivityController<ProducerPrepareLiveActivity> controller = LiveFlow.openPrepare(server, "prep-user");
        ProducerPrepareLiveActivity prepare = controller.get();
        // no camera or microphone permission yet: the permission screen is asked for
        assertEquals(PermissionCheckActivity.class.getName(), Jobs.next(prepare));
        // a new user is not verified: the verification dialog shows once the user info is back
        Jobs.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // cover: the gallery, then the crop, give the picture the cover shows and uploads
        Jobs.click(prepare.findViewById(R.id.preparelive_album));
        // The album choice sits in a separate popup window, so it is looked up across windows
        // rather than inside the activity.
        Jobs.click(LiveFlow.inWindows(prepare, R.id.take_album));
        Intent pick = shadowOf(prepare).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Any decodable PNG will do; it is written to the cache directory so the file Uri returned
        // as the picker's result can be read.
        File gallery = png(new File(prepare.getCacheDir(), "gallery.png"));
        shadowOf(prepare).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gallery)));
        Intent crop = shadowOf(prepare).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop request names where its output goes; no crop app runs, so the test writes the
        // picture there itself, and those bytes are what the upload must contain.
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        png(new File(cropped.getPath()));
        shadowOf(prepare).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(cropped));

        // title, share to Weibo (installed), Begin
        ((EditText) prepare.findViewById(R.id.preparelive_name)).setText("湖边日落");
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        // The share target's package is registered with the shadow package manager before it is
        // chosen.
        shadowOf(prepare.getPackageManager()).installPackage(weibo);
        Jobs.click(prepare.findViewById(R.id.preparelive_weibo));
        Jobs.click(prepare.findViewById(R.id.preparelive_beginlive));
        // the share went out; coming back from it opens the phone live with the live the server made
        Jobs.waitFor(() -> {
            // Each poll pauses and resumes the screen to stand in for coming back from the share;
            // the wait ends once the screen finishes.
            controller.pause().resume();
            return prepare.isFinishing();
        });
        Intent live = shadowOf(prepare).getNextStartedActivity();
        // Started intents are read in order, and those without a component are skipped until the
        // explicit one is reached.
        while (live.getComponent() == null) { // the share to the Weibo app
            live = shadowOf(prepare).getNextStartedActivity();
        }
        assertEquals(ProducerPhoneLiveActivity.class.getName(), live.getComponent().getClassName());
        Live begun = live.getParcelableExtra("live");
        assertEquals("湖边日落", begun.getTitle());
        // The status read straight from the server shows that Begin created the live there.
        assertTrue(LiveFlow.get(server, "/live/" + begun.getId() + "/liveStatus").contains("\"data\":2"));
        // The upload can finish after the screen has moved on, so the test waits for the object
        // before comparing bytes.
        Jobs.waitFor(() -> server.object(begun.getImageBucketName(), begun.getImageObjectName()) != null);
        assertArrayEquals(Files.readAllBytes(new File(cropped.getPath()).toPath()),
                server.object(begun.getImageBucketName(), begun.getImageObjectName()));
    }

    @Test
    public void beginThatCannotReachTheServerStaysOnThePrepareScreen() {
        // Permissions are granted first, so no permission screen is started and the final check
        // for no started activity can hold.
        shadowOf(Jobs.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ProducerPrepareLiveActivity prepare = LiveFlow.openPrepare(server, "offline-user").get();
        // Lets the screen's opening requests run while the server is still up.
        Jobs.waitFor(() -> true);
        View begin = prepare.findViewById(R.id.preparelive_beginlive);
        // The server is stopped only now, so only the Begin request fails.
        server.stop();
        // The toast count is taken before the click, so the wait can only end on a toast shown
        // after it.
        int toasts = ShadowToast.shownToastCount();
        Jobs.click(begin);
        Jobs.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // The button stays enabled and nothing is started, which leaves the user able to try
        // again.
        assertTrue(begin.isEnabled());
        assertFalse(prepare.isFinishing());
        assertNull(Jobs.next(prepare));
    }

    @Test
    public void cameraAlreadyPushingIsOfferedToStop() throws Exception {
        CameraDevice camera = LiveFlow.connectCamera("AA:BB:CC:00:00:09", "type-M1");
        try {
            // The stub camera is given a running video time, which makes it a camera that is
            // already pushing.
            camera.putSetting("video_time", "00:12:30");
            shadowOf(Jobs.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            ProducerPrepareLiveActivity prepare = LiveFlow.openPrepare(server, "busy-user").get();
            // The app drops a request while its connection is busy: let the first requests after connecting end.
            int[] seen = {-1};
            // Waits until the camera's received list has not grown for a full second; seen starts
            // at -1, so the first poll always records a size and a time.
            long[] quietSince = {0};
            LiveFlow.until(() -> {
                if (camera.received().size() != seen[0]) {
                    seen[0] = camera.received().size();
                    quietSince[0] = System.currentTimeMillis();
                }
                return System.currentTimeMillis() - quietSince[0] > 1000;
            });
            // Choosing the camera should raise a MaterialDialog, which is matched by its title
            // string and not just by being the latest dialog.
            Jobs.click(prepare.findViewById(R.id.preparelive_camera));
            LiveFlow.until(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                    && prepare.getString(R.string.camera_live_available).equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()));
            ProducerLiveTest.confirm();
            // The test ends once the camera has received command 514 after the confirmation.
            LiveFlow.until(() -> camera.lastCommand(514) != null);
        } finally {
            // The stub camera is stopped even when a wait fails.
            camera.stop();
        }
    }

    /**
     * Writes a 40 by 40 single-colour PNG, and creates the parent directories first because the
     * crop output path may not exist yet.
     */
    private static File png(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
