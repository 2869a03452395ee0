/*
 * One-method interface whose implementer returns the SurfaceHolder the preview is drawn into.
 */
package com.le.share.streaming;

import android.view.SurfaceHolder;

/**
 * Display surface for the MediaRecorder path; the streamer previews the camera into its holder.
 */
public interface PreviewCallback {

	SurfaceHolder getHolder();

}
