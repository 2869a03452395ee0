/*
 * Queues three 16 KiB files from the camera stub in DownloadManager3. Each task starts only when
 * the tasks before it have left the queue, and tasks still waiting show zero bytes. The last file
 * must land in DCIM at full size.
 */
package com.ralreren.camera;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.ralreren.camera.download.DownloadManager3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.camera.CameraDevice;

/** Rules of the download queue (a class of its own: the download engine is one per process). */
@RunWith(RobolectricTestRunner.class)
public class CameraDownloadQueueTest {
    private CameraDevice camera;

    @Before
    public void start() {
        camera = CameraRig.camera("type-M1");
    }

    @After
    public void stop() {
        CameraRig.stop(camera);
    }

    /** Queued files download one at a time, in the order queued; finished ones leave the queue. */
    @Test
    public void queuedFilesDownloadOneAtATimeInOrder() {
        String media = "http://" + CameraRig.host + "/DCIM/100MEDIA/";
        List<String> urls = new ArrayList<>();
        for (String name : Arrays.asList("YDXJ0200.MP4", "YDXJ0201.MP4", "YDXJ0202.MP4")) {
            camera.addFile(name, new byte[16 * 1024]);
            // As the file browser queues them: media URL, "?", a digest (the saved name is what comes before "?").
            urls.add(media + name + "?" + name.hashCode());
        }
        // A non-zero pace on the stub gives the loop time to see each task while it is still
        // running.
        camera.setPace(20);
        DownloadManager3 downloads = DownloadManager3.getInstance();
        downloads.addUrls(urls);
        List<DownloadManager3.DownloadTask> tasks = downloads.getAllTasks();
        // The first task holds the first URL queued, so the queue keeps the order of `addUrls`.
        assertEquals(urls.get(0), tasks.get(0).getUrl());
        for (int i = 0; i < 3; i++) {
            DownloadManager3.DownloadTask task = tasks.get(i);
            Jobs.waitFor(() -> downloads.getSoFar(task.getId()) > 0);
            // Once task i has bytes, the queue is exactly tasks i to 2, so finished ones are gone.
            // For i = 1 the queue is [task1, task2].
            assertEquals(tasks.subList(i, 3), downloads.getAllTasks());
            for (DownloadManager3.DownloadTask waiting : tasks.subList(i + 1, 3)) {
                assertEquals(0, downloads.getSoFar(waiting.getId()));
            }
        }
        Jobs.waitFor(() -> downloads.getAllTasks().isEmpty());
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The saved name is the URL part before "?", and the size must equal the 16 KiB the stub
        // held.
        assertEquals(16 * 1024, new File(dcim, "YDXJ0202.MP4").length());
    }
}
