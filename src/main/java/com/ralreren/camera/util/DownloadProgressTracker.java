/*
 * Asks DownloadManager about a single download id and copies its two byte counts into an array, so
 * the caller can compute the share done.
 */
package com.ralreren.camera.util;

import android.app.DownloadManager;
import android.database.Cursor;

/**
 * Reads how far a DownloadManager download has come.
 */
public class DownloadProgressTracker {

    private final DownloadManager manager;

    public DownloadProgressTracker(DownloadManager manager) {
        this.manager = manager;
    }

    /** {bytes so far, total bytes} of the download; {0, 0} when it is not listed. */
    public int[] getProgress(long downloadId) {
        int[] progress = {0, 0};
        // The query filters on one id, so the cursor holds at most that row. The finally block
        // closes the cursor even when getColumnIndexOrThrow throws.
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    progress[0] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    progress[1] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                }
            } finally {
                cursor.close();
            }
        }
        return progress;
    }
}
