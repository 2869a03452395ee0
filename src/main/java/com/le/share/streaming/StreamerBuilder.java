/*
 * Process-wide builder that collects the camera, context, profiles and a publisher through chained
 * setters and assembles a StreamController from them. build chooses the audio sink from sourceType
 * and the video streamer from outputType. It then applies the profile, orientation, ports and
 * context to whichever of them was created. getInstance returns one shared instance, so settings
 * persist between builds and are shared by all callers.
 */
package com.le.share.streaming;

import android.content.Context;
import android.hardware.Camera;
import android.preference.PreferenceManager;

import com.le.share.streaming.rtmp.RtmpPublisher;

public class StreamerBuilder {

	private Context context;
	private Camera camera;

	/**
	 * These start as the shared DEFAULT objects; the setters store copies instead.
	 */
	private VideoProfile videoProfile = VideoProfile.DEFAULT;
	private AudioConfig audioConfig = AudioConfig.DEFAULT;

	private RtmpPublisher publisher;
	private int outputType;
	private int sourceType;
	private int bufferSize;
	private int orientation;
	private boolean muted;

	private String url;
	private StreamListener listener;

	/**
	 * volatile lets the double-checked creation in getInstance publish a fully built object.
	 */
	private volatile static StreamerBuilder instance = null;

	private StreamerBuilder() {
		// These defaults select a BasicStreamSink (sourceType 3) and a CameraPreviewSource
		// (outputType 2).
		outputType = 2;
		sourceType = 3;
		bufferSize = 64;
		orientation = 0;
		muted = false;
		url = null;
		listener = null;
	}

	public final static StreamerBuilder getInstance() {
		// The first check avoids locking once the instance exists; the second check, under the
		// class lock, stops two threads from both creating one.
		if (instance == null) {
			synchronized (StreamerBuilder.class) {
				if (instance == null) {
					instance = new StreamerBuilder();
				}
			}
		}
		return instance;
	}

	public final StreamerBuilder setSourceType(int newValue) {
		this.sourceType = newValue;
		return this;
	}

	public final StreamerBuilder setContext(Context context) {
		this.context = context;
		return this;
	}

	public final StreamerBuilder setCamera(Camera camera) {
		this.camera = camera;
		return this;
	}

	public final StreamerBuilder setVideoProfile(VideoProfile profile) {
		// Copies, so later changes to the caller's profile do not reach built streamers; a null
		// profile throws NullPointerException.
		this.videoProfile = profile.copy();
		return this;
	}

	public final StreamerBuilder setAudioConfig(AudioConfig config) {
		this.audioConfig = config.copy();
		return this;
	}

	public final StreamerBuilder setPublisher(RtmpPublisher publisher) {
		this.publisher = publisher;
		return this;
	}

	public final StreamerBuilder setOutputType(int newValue) {
		this.outputType = newValue;
		return this;
	}

	public final StreamController build() {

		StreamController controller = new StreamController();
		String url = this.url;
		int bufferSize = this.bufferSize;
		controller.setListener(listener);

		Context ctx = this.context;
		// Source types other than 3 and 5 leave the controller without a sink, so the sink setup
		// below is skipped.
		switch (this.sourceType) {
			default: break;
			case 3: {
				controller.setStreamSink(new BasicStreamSink());
				break;
			}
			case 5: {
				// This sink gets the publisher, and gets shared preferences only when a context
				// has been set.
				SampleRateTable timer = new SampleRateTable(publisher);
				controller.setStreamSink(timer);

				if (this.context != null) {
					timer.setPreferences(PreferenceManager.getDefaultSharedPreferences(this.context));
				}
				break;
			}
		}

		// Output type 1 builds a CameraVideoSource that uses the publisher, and type 2 a
		// CameraPreviewSource; any other value leaves no video streamer.
		switch (this.outputType) {
			default: break;
			case 1: {
				CameraVideoSource source = new CameraVideoSource(camera, publisher);
				if (this.context != null) {
					source.setPreferences(PreferenceManager.getDefaultSharedPreferences(this.context));
				}
				controller.setVideoStreamer(source);
				break;
			}
			case 2: {
				CameraPreviewSource source = new CameraPreviewSource(camera);
				controller.setVideoStreamer(source);
				break;
			}
		}

		// Video streamers always get port 5006, and sinks get port 5004 below.
		if (controller.getVideoStreamer() != null) {
			CameraVideoStreamer streamer = controller.getVideoStreamer();
			streamer.setVideoProfile(this.videoProfile);
			streamer.setOrientation(this.orientation);
			streamer.setPort(5006);
			streamer.setContext(this.context);
		}

		if (controller.getStreamSink() != null) {
			StreamSink sink = controller.getStreamSink();
			sink.setAudioConfig(this.audioConfig);
			sink.setPort(5004);
		}

		return controller;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		StreamerBuilder builder = new StreamerBuilder();
		builder.url = this.url;
		builder.orientation = this.orientation;
		// setVideoProfile returns the new builder, so outputType is assigned on that builder.
		builder.setVideoProfile(this.videoProfile)
				.outputType = this.outputType;
		builder.muted = this.muted;
		builder.bufferSize = this.bufferSize;
		builder.sourceType = this.sourceType;
		builder.setAudioConfig(this.audioConfig)
				.context = this.context;
		builder.listener = this.listener;
		return builder;
	}

}
