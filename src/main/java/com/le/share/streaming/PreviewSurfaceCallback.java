/*
 * Surface holder listener that passes the preview surface's lifetime on to its owning streamer.
 * Creation sets surfaceReady, destruction clears it and stops the preview, and size changes are
 * ignored.
 */
package com.le.share.streaming;

import android.view.SurfaceHolder;

final class PreviewSurfaceCallback implements SurfaceHolder.Callback {
	
	private CameraVideoStreamer owner;
	
	PreviewSurfaceCallback(CameraVideoStreamer streamer) {
		owner = streamer;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
		// do nothing
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		owner.surfaceReady = true;
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		owner.surfaceReady = false;
		owner.stopPreview();
	}

}
