/*
 * Drives the camera file browser and download list. Two files are selected and queued. Pausing the
 * first lets the second begin, then the paused first is deleted. The second is paused, and resumed
 * once the camera is idle. Only the second task's file must end up in DCIM. `row` looks a task up
 * by its current index in DownloadManager3's queue, so it follows the queue as it shrinks.
 */
package com.ralreren.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralreren.camera.download.DownloadManager3;
import com.ralreren.camera.ui.camera.CameraFileManagerActivity;
import com.ralreren.camera.ui.camera.DownloadActivityV2;
import com.ralreren.geneliveman.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import stubs.camera.CameraDevice;
import stubs.server.ApiServer;

/** Files selected in the browser download; the list pauses, resumes, deletes; files land in DCIM. */
@RunWith(RobolectricTestRunner.class)
public class CameraDownloadsTest {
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

    /**
     * RecyclerView creates view holders only after measure and layout. Laying out at 1080×1920 on
     * each call lets `findViewHolderForAdapterPosition` see rows added or removed since the last
     * check.
     */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The row of the download list that shows the task. */
    static View row(RecyclerView list, DownloadManager3.DownloadTask task) {
        // The task must still be queued; `indexOf` gives -1 otherwise and no holder is found.
        int position = DownloadManager3.getInstance().getAllTasks().indexOf(task);
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void queuePausesResumesAndDeletes() {
        camera.addFile("YDXJ0100.MP4", new byte[64 * 1024]);
        camera.addFile("YDXJ0101.MP4", new byte[64 * 1024]);
        camera.setPace(100);
        CameraFileManagerActivity files = CameraFilesTest.openFiles();
        // Grid items are tapped only after all five have loaded, so positions 0 and 1 exist.
        Jobs.waitFor(() -> CameraFilesTest.grid(files).getAdapter().getItemCount() == 5);
        // The title's right button is pressed before the taps, which then pick positions 0 and 1
        // for downloading.
        Jobs.click(files.findViewById(R.id.title_right));
        Jobs.click(CameraFilesTest.grid(files).findViewHolderForAdapterPosition(0).itemView);
        Jobs.click(CameraFilesTest.grid(files).findViewHolderForAdapterPosition(1).itemView);
        Jobs.click(files.findViewById(R.id.down_lay));
        assertEquals(2, DownloadManager3.getInstance().getTotalCount());

        Jobs.click(files.findViewById(R.id.operate_download_manager));
        Intent intent = shadowOf(files).getNextStartedActivity();
        DownloadActivityV2 downloads = Robolectric.buildActivity(DownloadActivityV2.class, intent).setup().get();
        RecyclerView list = (RecyclerView) downloads.findViewById(R.id.recycler_view);
        Jobs.waitFor(() -> laidOut(list).getAdapter().getItemCount() == 2);
        DownloadManager3.DownloadTask first = DownloadManager3.getInstance().getAllTasks().get(0);
        DownloadManager3.DownloadTask second = DownloadManager3.getInstance().getAllTasks().get(1);
        // The first task must have started before its row is tapped to pause it.
        Jobs.waitFor(() -> DownloadManager3.getInstance().getSoFar(first.getId()) > 0);

        // Tapping a row toggles its task: this tap pauses it, and the tap on the second row near
        // the end resumes it.
        Jobs.click(row(list, first));
        Jobs.waitFor(() -> "已暂停".equals(((TextView) row(list, first).findViewById(R.id.download_status_text)).getText().toString()));
        assertEquals(Arrays.asList(first), DownloadManager3.getInstance().getPausedTasks());
        // With the first paused, the second task starts receiving bytes.
        Jobs.waitFor(() -> DownloadManager3.getInstance().getSoFar(second.getId()) > 0);

        Jobs.click(row(list, first).findViewById(R.id.download_cancel));
        Jobs.waitFor(() -> laidOut(list).getAdapter().getItemCount() == 1);
        // Cancelling the paused first task removes it, leaving only the second queued.
        assertEquals(Arrays.asList(second), DownloadManager3.getInstance().getAllTasks());

        Jobs.click(row(list, second));
        Jobs.waitFor(() -> "已暂停".equals(((TextView) row(list, second).findViewById(R.id.download_status_text)).getText().toString()));
        // resumed once the paused download has let go of the camera
        Jobs.waitFor(() -> DownloadManager3.getInstance().getPausedTasks().contains(second) && camera.mediaSending() == 0);
        // Pace 0 lets the resumed download finish without the earlier slowdown.
        camera.setPace(0);
        Jobs.click(row(list, second));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "YDXJ0100.MP4");
        Jobs.waitFor(() -> saved.length() == 64 * 1024 && DownloadManager3.getInstance().getAllTasks().isEmpty());
        // The assertions tie the kept second task to YDXJ0100 and the deleted first task to
        // YDXJ0101, so queue order is not file-name order.
        assertFalse(new File(saved.getParentFile(), "YDXJ0101.MP4").exists());
    }
}
