/*
 * Abstract camera video source that either records through MediaRecorder or takes output from a
 * CameraGLSurfaceView. Either way it feeds a pipe that the inherited packetizer reads.
 * Synchronized methods share the preview surface, camera lock and preview state. prepareRecorder
 * unlocks the camera for MediaRecorder, and stop and stopPreview reconnect it. stop reconnects the
 * camera when recordMode is 1 and otherwise stops GL recording.
 */
package com.le.share.streaming;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.HandlerThread;
import android.os.ParcelFileDescriptor;
import android.view.SurfaceHolder;

import com.le.video.camcorder.CameraGLSurfaceView;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class CameraVideoStreamer extends BaseStreamer {
	
	protected Camera camera;

	protected int videoEncoder;
	protected boolean surfaceReady;
	/**
	 * Both profiles are copies, so changing them never touches the shared DEFAULT.
	 */
	protected VideoProfile currentSize = VideoProfile.DEFAULT.copy();
	protected VideoProfile requestedSize = currentSize.copy();

	private SurfaceHolder.Callback surfaceCallback = null;
	protected PreviewCallback previewSurface = null;
	private CameraGLSurfaceView glView = null;

	private boolean usingGlView = false;
	protected SharedPreferences preferences = null;

	private int orientation = 0;
	protected boolean previewing = false;
	/**
	 * unlockCamera sets this flag to true and reconnectCamera sets it to false, so each of those
	 * calls acts only once per change.
	 */
	private boolean cameraLocked = false;
	protected boolean previewStarted = false;

	private HandlerThread handlerThread = new HandlerThread("VideoThread");

	/**
	 * Starts the VideoThread and builds a handler on its looper; the handler is not kept.
	 */
	public CameraVideoStreamer(Camera camera) {
		handlerThread.start();
		new CameraEventHandler(this, handlerThread
				.getLooper());

		this.camera = camera;
	}

	/**
	 * Outside GL mode it binds the preview surface and restarts the preview, stopping a running
	 * one first. In GL mode it only requires that a GL view has been set. previewSurface must
	 * already be set.
	 */
	private synchronized void startPreviewLocked() throws RuntimeException {
		if (!usingGlView) {
			try {
				camera.setPreviewDisplay(previewSurface
						.getHolder());
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (previewStarted) {
				previewStarted = false;
				camera.stopPreview();
			}
			try {
				camera.startPreview();
				previewStarted = true;
			} catch (RuntimeException e) {
				// On failure, stopPreview reconnects the camera and clears previewStarted before
				// the exception is rethrown.
				stopPreview();
				throw e;
			}
		} else if (glView == null) {
			throw new RuntimeException("CameraGlView not set yet!");
		}
	}

	@Override
	public synchronized void start() throws IllegalStateException, IOException {
		boolean minBufferFlag = previewStarted;
		super.start();

		StringBuilder builder = new StringBuilder("Stream configuration: FPS: ")
		.append(requestedSize.fps)
		.append(" Width: ")
		.append(requestedSize.width)
		.append(" Height: ")
		.append(requestedSize.height);
	}

	public final void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public final void setContext(Context context) { }
	public final void setPreferences(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	/**
	 * Replaces currentSize with a copy only when some field differs, so the caller's object is
	 * never shared.
	 */
	public final void setVideoProfile(VideoProfile profile) {
		if (!this.currentSize.matches(profile)) {
			this.currentSize = profile.copy();
		}
	}

	public final synchronized void setPreviewSurface(PreviewCallback surface) {
		usingGlView = false;
		previewSurface = surface;

		if (surfaceCallback != null) {
			if (previewSurface != null && previewSurface.getHolder() != null) {
				previewSurface.getHolder().removeCallback(surfaceCallback);
			}
		}
		if (previewSurface.getHolder() != null) {
			// Each call registers a fresh callback that sets surfaceReady and stops the preview
			// when the surface is destroyed.
			surfaceCallback = new PreviewSurfaceCallback(this);
			previewSurface.getHolder().addCallback(surfaceCallback);
		}
	}

	public final void setGlView(CameraGLSurfaceView view) {
		usingGlView = true;
		glView = view;
	}

	@Override
	public synchronized void resume() throws IllegalStateException, IOException {
		super.resume();

		int currentOrientation = orientation;
	}

	@Override
	protected final void prepareRecorder() throws IOException,
	StreamStartException {
		// The pipe must exist before the recorder's output file is set, and the camera must be
		// unlocked before MediaRecorder can take it.
		createPipe();
		unlockCamera();

		try {
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setCamera(camera);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mediaRecorder.setVideoEncoder(videoEncoder);

			mediaRecorder.setVideoSize(currentSize.width, currentSize.height);
			mediaRecorder.setVideoFrameRate(currentSize.fps);
			// Encodes at 80% of the profile bitrate, so DEFAULT's 500000 becomes 400000.
			mediaRecorder.setVideoEncodingBitRate((int) (currentSize.bitrate * .80));

			FileDescriptor fileDescriptor = outputDescriptor.getFileDescriptor();
			mediaRecorder.setOutputFile(fileDescriptor);

			mediaRecorder.prepare();
			mediaRecorder.start();
		} 
		catch (Exception e) {
			// Any recorder setup failure becomes a StreamStartException that carries only the
			// message.
			throw new StreamStartException(e.getMessage());
		}

		InputStream inputStream = new ParcelFileDescriptor.AutoCloseInputStream(inputDescriptor);
		try {
			byte[] bbf = new byte[4];

			// Skip ahead to the "mdat" box
			while (!Thread.interrupted()) {
				int b;
				// Reads byte by byte up to an 'm', throwing IOException if the stream ends first.
				while ((b = inputStream.read()) != 'm') {
					if (b == -1) {
						throw new IOException("Stream ended before mdat box");
					}
				}

				// If the next three bytes are not "dat", scanning resumes after them.
				inputStream.read(bbf, 0, 3);

				if (bbf[0] == 'd' && bbf[1] == 'a' && bbf[2] == 't') {
					break;
				}
			}
		} 
		catch (IOException e) {
			// On a read failure the stream is stopped before the exception propagates.
			stop();
			throw e;
		}

		// From here the packetizer reads the data that follows the mdat tag, with no delay.
		packetizer.setInputStream(inputStream);
		packetizer.setDelayMs(0);
		packetizer.start();
		streaming = true;
	}

	@Override
	protected final void startGlRecording() throws RuntimeException,
	IOException {
		// No MediaRecorder is used here: the GL view writes into the pipe's output end and the
		// packetizer reads its input end with a 1 ms delay.
		createPipe();

		FileDescriptor fileDescriptor = outputDescriptor.getFileDescriptor();
		FileOutputStream outputStream = new FileOutputStream(fileDescriptor);
		glView.startRecord(outputStream, null);

		ParcelFileDescriptor.AutoCloseInputStream inputStream = new ParcelFileDescriptor.AutoCloseInputStream(inputDescriptor);

		packetizer.setInputStream(inputStream);
		packetizer.setDelayMs(1);
		packetizer.start();
		streaming = true;
	}

	@Override
	public synchronized void stop() {
		// Does nothing without a camera. Otherwise it stops the base stream, then reconnects the
		// camera in mode 1 or stops GL recording in any other mode.
		if (camera != null) {
			super.stop();

			if (recordMode == 1) {
				reconnectCamera();
			} else {
				glView.stopRecord();
			}
		}
	}

	public final synchronized void ensurePreview()
			throws StreamStateException, CameraBusyException,
			RuntimeException {
		// Starts the preview only once; a running preview is left as is.
		if (!previewStarted) {
			startPreviewLocked();
		}
	}

	public final synchronized void stopPreview() {
		try {
			// Reconnects first so the camera is locked back to this object after MediaRecorder
			// use. Any failure is ignored, and previewStarted is cleared regardless.
			reconnectCamera();
			camera.stopPreview();
		} catch (Exception e) {}
		previewStarted = false;
	}

	protected final void reconnectCamera() {
		// Returns early unless unlockCamera has run; a reconnect failure is swallowed and the flag
		// is cleared anyway.
		if (cameraLocked == false) {
			return;
		}

		try {
			camera.reconnect();
		} catch (Exception e) {
			e.getMessage();
		}

		cameraLocked = false;
	}

	protected final void unlockCamera() {
		// Returns early if already unlocked; an unlock failure is swallowed and the flag is set
		// anyway.
		if (cameraLocked == true) {
			return;
		}

		try {
			camera.unlock();
		} catch (Exception e) {
			e.getMessage();
		}

		cameraLocked = true;
	}

}
