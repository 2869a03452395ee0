/*
 * Camera streamer that records with H.263 and sends its output to StubStreamReader instead of a
 * publisher.
 */
package com.le.share.streaming;

import android.hardware.Camera;
import android.media.MediaRecorder;

import com.le.share.streaming.rtmp.StubStreamReader;

/**
 * Camera stream used for preview only; its packetizer sends nothing.
 */
public class CameraPreviewSource extends CameraVideoStreamer {

	public CameraPreviewSource(Camera camera) {
		super(camera);
		videoEncoder = MediaRecorder.VideoEncoder.H263;
		packetizer = new StubStreamReader();
	}

}
