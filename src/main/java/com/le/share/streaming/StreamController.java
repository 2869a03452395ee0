/*
 * Pairs one video streamer with one audio sink and drives both through start, stop and preview
 * calls, skipping whichever is unset.
 */
package com.le.share.streaming;

import java.io.IOException;

/**
 * Holds one video streamer and one audio sink and starts or stops them together.
 */
public class StreamController {

	private StreamListener listener;
	private CameraVideoStreamer videoStreamer;
	private StreamSink streamSink;

	public void setListener(StreamListener listener) {
		this.listener = listener;
	}

	public void setStreamSink(StreamSink sink) {
		streamSink = sink;
	}

	public StreamSink getStreamSink() {
		return streamSink;
	}

	public void setVideoStreamer(CameraVideoStreamer streamer) {
		videoStreamer = streamer;
	}

	public CameraVideoStreamer getVideoStreamer() {
		return videoStreamer;
	}

	public CameraVideoSource getVideoRecorder() {
		// The typed getters return null when the stored object is not that concrete class.
		return videoStreamer instanceof CameraVideoSource ? (CameraVideoSource) videoStreamer : null;
	}

	public SampleRateTable getAudioRecorder() {
		return streamSink instanceof SampleRateTable ? (SampleRateTable) streamSink : null;
	}

	public void startStream() throws IOException {
		// Video starts first, so if it throws the audio sink is never started.
		if (videoStreamer != null) videoStreamer.start();
		if (streamSink != null) streamSink.start();
	}

	public void stopStream() {
		// Video stops before audio, in the same order as start.
		if (videoStreamer != null) videoStreamer.stop();
		if (streamSink != null) streamSink.stop();
	}

	public void startPreview() {
		// Only the video streamer takes part in preview; the audio sink is left alone.
		if (videoStreamer != null) videoStreamer.ensurePreview();
	}

	public void stopPreview() {
		if (videoStreamer != null) videoStreamer.stopPreview();
	}

}
