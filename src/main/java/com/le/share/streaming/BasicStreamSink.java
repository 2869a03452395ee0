/*
 * Microphone stream encoded as AMR-NB in raw AMR form and read by SilentStreamReader.
 */
package com.le.share.streaming;

import android.media.MediaRecorder;

import com.le.share.streaming.rtmp.SilentStreamReader;

import java.io.IOException;

/**
 * AMR-NB microphone stream; it records through MediaRecorder on every path.
 */
public class BasicStreamSink extends StreamSink {

	public BasicStreamSink() {
		outputFormat = MediaRecorder.OutputFormat.RAW_AMR;
		audioEncoder = MediaRecorder.AudioEncoder.AMR_NB;
		packetizer = new SilentStreamReader();
	}

	@Override
	protected void startGlRecording() throws IOException {
		// Other recorder types fall back to the MediaRecorder setup, so both paths record the same
		// way.
		prepareRecorder();
	}

}
