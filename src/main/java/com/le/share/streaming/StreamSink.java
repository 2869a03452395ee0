/*
 * Base for microphone streams. prepareRecorder builds a MediaRecorder from the subclass's format
 * and encoder plus the current AudioConfig, writes into the pipe, then hands the read end to the
 * packetizer.
 */
package com.le.share.streaming;

import android.media.MediaRecorder;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

/**
 * Microphone stream. The MediaRecorder path records outputFormat/audioEncoder into the pipe read
 * by the packetizer.
 */
public abstract class StreamSink extends BaseStreamer {

	/**
	 * A private copy, so the default never alters AudioConfig.DEFAULT. setAudioConfig keeps the
	 * caller's object itself, and later changes to it apply on the next start.
	 */
	protected AudioConfig config = AudioConfig.DEFAULT.copy();
	protected int outputFormat, audioEncoder;

	public void setAudioConfig(AudioConfig config) {
		this.config = config;
	}

	@Override
	protected void prepareRecorder() throws IOException {
		createPipe();
		mediaRecorder = new MediaRecorder();
		// MediaRecorder needs this order: source, format, encoder, parameters, output, prepare,
		// start.
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mediaRecorder.setOutputFormat(outputFormat);
		mediaRecorder.setAudioEncoder(audioEncoder);
		mediaRecorder.setAudioChannels(1);
		mediaRecorder.setAudioSamplingRate(config.samplingRate);
		mediaRecorder.setAudioEncodingBitRate(config.bitRate);
		mediaRecorder.setOutputFile(outputDescriptor.getFileDescriptor());
		mediaRecorder.prepare();
		mediaRecorder.start();
		startPacketizer();
	}

	protected void startPacketizer() {
		// AutoCloseInputStream closes the read end when the packetizer closes its stream.
		packetizer.setInputStream(new ParcelFileDescriptor.AutoCloseInputStream(inputDescriptor));
		packetizer.start();
		// streaming becomes true only here, so a start that throws earlier leaves stop() doing
		// nothing.
		streaming = true;
	}

}
