/*
 * Drives the camera's file browser end to end against a CameraDevice started fresh for each test.
 * Each test reaches the browser through the device tab and the remote screen's gallery button,
 * then waits for the grid's adapter to hold the camera's files. It then taps items and checks both
 * the grid and the camera's own file list. The camera starts with three files, and a test changes
 * them only through the app or removeFile. openFiles and grid are static so that other camera
 * tests can reuse them.
 */
package com.ralreren.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralreren.camera.ui.camera.CameraControlActivityV2;
import com.ralreren.camera.ui.camera.CameraFileManagerActivity;
import com.ralreren.camera.ui.camera.CameraPhotoPreviewActivity;
import com.ralreren.geneliveman.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.camera.CameraDevice;
import stubs.server.ApiServer;

/** The camera's files: list, select and delete, open a photo (their download: CameraDownloadsTest). */
@RunWith(RobolectricTestRunner.class)
public class CameraFilesTest {
    private final ApiServer server = Jobs.api();
    private CameraDevice camera;

    @Before
    public void start() {
        // Every test starts from a newly started type-M1 camera, so a deletion in one test never
        // carries into the next.
        camera = CameraRig.camera("type-M1");
    }

    @After
    public void stop() {
        // The rig is stopped before the API server. CameraRig.stop pauses and unbinds the download
        // engine, restores the proxy selector and closes the app's camera connections.
        CameraRig.stop(camera);
        server.stop();
    }

    /** The file browser as the remote screen's gallery button opens it. */
    static CameraFileManagerActivity openFiles() {
        CameraControlActivityV2 remote = CameraDeviceTest.openRemote(CameraRig.deviceTab());
        CameraDeviceTest.later(2000);
        Jobs.click(remote.findViewById(R.id.camera_control_v3_gallery));
        // The gallery tap only records the intent. The browser is built from that same intent so
        // that its extras reach it as they would on a device.
        Intent intent = shadowOf(remote).getNextStartedActivity();
        assertEquals(CameraFileManagerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CameraFileManagerActivity.class, intent).setup().get();
    }

    static RecyclerView grid(CameraFileManagerActivity files) {
        RecyclerView grid = (RecyclerView) files.findViewById(R.id.recycler_view);
        // A RecyclerView creates and binds view holders only when it is laid out, so each call
        // measures and lays out the grid at an exact 1080 by 1920. Without this,
        // findViewHolderForAdapterPosition returns null. Calling it again after the data changes
        // picks up the new items.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    @Test
    public void filesListThenDeleteTheSelectedOneAndOpenAPhoto() {
        CameraFileManagerActivity files = openFiles();
        Jobs.waitFor(() -> grid(files).getAdapter().getItemCount() == 3);
        // The file count alone is not enough; the test also waits until the camera has logged
        // command 0x402 before it touches the grid.
        Jobs.waitFor(() -> camera.lastCommand(0x402) != null);

        // title_right is tapped first so that the tap on position 0 marks that item rather than
        // opening it. delete_lay then asks for confirmation in a MaterialDialog.
        Jobs.click(files.findViewById(R.id.title_right));
        Jobs.click(grid(files).findViewHolderForAdapterPosition(0).itemView);
        Jobs.click(files.findViewById(R.id.delete_lay));
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        Jobs.click(confirm.getActionButton(DialogAction.POSITIVE));
        Jobs.waitFor(() -> grid(files).getAdapter().getItemCount() == 2);
        // Position 0 held YDXJ0003.JPG: after the confirmation, both the grid and the camera go
        // from three files to two, and that name is gone from the camera.
        assertEquals(2, camera.mediaFiles().size());
        assertFalse(camera.mediaFiles().contains("YDXJ0003.JPG"));

        CameraDeviceTest.later(1000);
        // Position 1 of the two remaining items must be a photo, since its tap starts
        // CameraPhotoPreviewActivity. Building that activity from the intent checks that it lays
        // out its image view.
        Jobs.click(grid(files).findViewHolderForAdapterPosition(1).itemView);
        Intent preview = shadowOf(files).getNextStartedActivity();
        assertEquals(CameraPhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        CameraPhotoPreviewActivity photo = Robolectric.buildActivity(CameraPhotoPreviewActivity.class, preview).setup().get();
        assertTrue(photo.findViewById(R.id.img) != null);
    }

    @Test
    public void withOnlyPhotosOnTheCameraATapOpensThePhoto() {
        // With the video removed, only two photos remain, so the grid waits for two items instead
        // of three.
        camera.removeFile("YDXJ0002.MP4");
        CameraFileManagerActivity files = openFiles();
        Jobs.waitFor(() -> grid(files).getAdapter().getItemCount() == 2);

        // No video, so no thumbnail to wait for: a tap on a photo opens its preview (tapped again while the grid settles).
        Jobs.waitFor(() -> {
            Jobs.click(grid(files).findViewHolderForAdapterPosition(0).itemView);
            return shadowOf(files).peekNextStartedActivity() != null;
        }, Duration.ZERO, 5000);
        Intent preview = shadowOf(files).getNextStartedActivity();
        assertEquals(CameraPhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getParcelableExtra("file") != null);
    }
}
