/*
 * Camera streamer set to H.264 whose encoded output reaches the given publisher through
 * H264Packetizer.
 */
package com.le.share.streaming;

import android.hardware.Camera;
import android.media.MediaRecorder;

import com.le.share.streaming.rtmp.H264Packetizer;
import com.le.share.streaming.rtmp.RtmpPublisher;
import com.le.video.camcorder.CameraGLSurfaceView;

/**
 * H.264 camera stream handed to the publisher.
 */
public class CameraVideoSource extends CameraVideoStreamer {

	public CameraVideoSource(Camera camera, RtmpPublisher publisher) {
		super(camera);
		videoEncoder = MediaRecorder.VideoEncoder.H264;
		packetizer = new H264Packetizer(publisher);
	}

	public void setPreviewCallback(PreviewCallback callback) {
		// The two setters are public aliases that forward to the base class's setPreviewSurface
		// and setGlView and add nothing of their own.
		setPreviewSurface(callback);
	}

	public void setSurfaceView(CameraGLSurfaceView view) {
		setGlView(view);
	}

}
