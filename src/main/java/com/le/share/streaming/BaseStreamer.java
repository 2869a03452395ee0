/*
 * Base for a stream whose recorder writes into one end of an OS pipe while the packetizer reads
 * the other. start() picks the recording path from recordMode, and the subclass marks streaming
 * once its packetizer runs. stop() takes down the recorder, then the packetizer, then the write
 * end, in that order.
 */
package com.le.share.streaming;

import android.media.MediaRecorder;
import android.os.ParcelFileDescriptor;

import com.le.share.streaming.rtmp.BaseStreamReader;

import java.io.IOException;

/**
 * One stream fed through a pipe into its packetizer. Recorder type 1 records with MediaRecorder,
 * any other type with the GL/codec path.
 */
public abstract class BaseStreamer implements Streamable {

	protected MediaRecorder mediaRecorder;
	protected ParcelFileDescriptor inputDescriptor, outputDescriptor;
	protected BaseStreamReader packetizer;
	protected boolean streaming = false;
	/**
	 * Defaults to 1, the MediaRecorder path, and is read on each start().
	 */
	protected byte recordMode = 1;
	protected int port;

	public void setPort(int port) {
		this.port = port;
	}

	public void setRecorderType(byte type) {
		recordMode = type;
	}

	public byte getRecorderType() {
		return recordMode;
	}

	@Override
	public boolean isStreaming() {
		return streaming;
	}

	protected void createPipe() throws IOException {
		ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
		// pipe[0] is the read end for the packetizer, and pipe[1] is the write end the recorder
		// fills.
		inputDescriptor = pipe[0];
		outputDescriptor = pipe[1];
	}

	@Override
	public synchronized void start() throws IllegalStateException, IOException {
		if (recordMode == 1) {
			prepareRecorder();
		} else {
			startGlRecording();
		}
	}

	public synchronized void resume() throws IllegalStateException, IOException {
		// Unlike start(), this skips the call while already streaming.
		if (!streaming) {
			start();
		}
	}

	@Override
	public synchronized void stop() {
		if (!streaming) {
			return;
		}
		if (mediaRecorder != null) {
			try {
				// MediaRecorder.stop throws when nothing was recorded, so the error is ignored and
				// release still runs.
				mediaRecorder.stop();
			} catch (Exception e) {}
			mediaRecorder.release();
			mediaRecorder = null;
		}
		packetizer.stop();
		try {
			// Only the write end is closed here; the read end goes with the packetizer's input
			// stream.
			outputDescriptor.close();
		} catch (IOException e) {}
		streaming = false;
	}

	protected abstract void prepareRecorder() throws IOException, StreamStartException;

	protected abstract void startGlRecording() throws RuntimeException, IOException;

}
