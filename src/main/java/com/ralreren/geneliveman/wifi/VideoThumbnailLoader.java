/*
 * Sets the data source according to the url's scheme, reads the frame at time 0 and always
 * releases the retriever.
 */
package com.ralreren.geneliveman.wifi;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.HashMap;

/**
 * Makes a thumbnail from the first frame of a video, local or over HTTP. Null when none can be made.
 */
public class VideoThumbnailLoader {

    public static Bitmap createVideoThumbnail(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (url.startsWith("http")) {
                // The overload with a header map is the one used for network sources.
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url.startsWith("file://") ? url.substring(7) : url);
            }
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                // A failure in release is ignored so it cannot replace the returned bitmap.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
