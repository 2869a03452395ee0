/*
 * Captures mono microphone audio as AAC for AudioStreamReader. Type 1 uses StreamSink's
 * MediaRecorder setup. Any other type runs AudioRecord into a MediaCodec encoder on a worker
 * thread, which puts an ADTS header on each frame and writes it to the pipe. stop() ends the base
 * stream before tearing down the worker, codec and recorder.
 */
package com.le.share.streaming;

import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import com.le.share.streaming.rtmp.AudioStreamReader;
import com.le.share.streaming.rtmp.RtmpPublisher;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * AAC microphone stream for the publisher. Type 1 records ADTS with MediaRecorder; other types
 * encode AudioRecord PCM with MediaCodec and write ADTS frames into the pipe.
 */
public class SampleRateTable extends StreamSink {

	/** ADTS sampling-frequency index table. */
	public static final int[] rates = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
			16000, 12000, 11025, 8000, 7350};

	protected SharedPreferences preferences;
	private AudioRecord audioRecord;
	private MediaCodec codec;
	private Thread thread;

	public SampleRateTable(RtmpPublisher publisher) {
		outputFormat = MediaRecorder.OutputFormat.AAC_ADTS;
		audioEncoder = MediaRecorder.AudioEncoder.AAC;
		packetizer = new AudioStreamReader(publisher);
		((AudioStreamReader) packetizer).setChannelCount(1);
	}

	public void setPreferences(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	@Override
	protected void prepareRecorder() throws IOException {
		((AudioStreamReader) packetizer).setSampleRate(config.samplingRate);
		// super starts the packetizer, so its sample rate is set on the line before.
		super.prepareRecorder();
	}

	@Override
	protected void startGlRecording() throws IOException {
		createPipe();
		((AudioStreamReader) packetizer).setSampleRate(config.samplingRate);
		// Finds the table index of the configured rate; 8000 gives 11, and a rate not in the table
		// stops at the last index, 12.
		int index = 0;
		while (index < rates.length - 1 && rates[index] != config.samplingRate) index++;
		final int rateIndex = index;
		// Twice the device minimum; the same value sizes AudioRecord and the codec's maximum
		// input.
		final int size = AudioRecord.getMinBufferSize(config.samplingRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT) * 2;
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, config.samplingRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
		MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", config.samplingRate, 1);
		format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitRate);
		format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
		format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, size);
		codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
		codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		audioRecord.startRecording();
		codec.start();
		final FileOutputStream out = new FileOutputStream(outputDescriptor.getFileDescriptor());
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
				// Any exception, including a write that fails after stop() closes the pipe, ends
				// the loop and the thread without a report.
				try {
					while (!Thread.interrupted()) {
						// Waits up to 10 ms for an input buffer. A negative read is queued as 0
						// bytes, with the pts in microseconds from System.nanoTime.
						int in = codec.dequeueInputBuffer(10000);
						if (in >= 0) {
							ByteBuffer buffer = codec.getInputBuffers()[in];
							buffer.clear();
							int read = audioRecord.read(buffer, buffer.capacity());
							codec.queueInputBuffer(in, 0, Math.max(read, 0), System.nanoTime() / 1000, 0);
						}
						int outIndex;
						// Drains every ready output with no wait, and negative results such as
						// format changes end the inner loop.
						while ((outIndex = codec.dequeueOutputBuffer(info, 0)) >= 0) {
							// Config and empty buffers are not written, but every output buffer is
							// still released.
							if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
								// 7-byte ADTS header without CRC: AAC LC, mono.
								int length = info.size + 7;
								byte[] frame = new byte[length];
								frame[0] = (byte) 0xFF;
								frame[1] = (byte) 0xF1;
								// The rate index fills bits 2 to 5; index 11 gives 0x40 | 44 =
								// 0x6C.
								frame[2] = (byte) (0x40 | rateIndex << 2);
								// The whole frame length is spread over bytes 3 to 5. With 200 AAC
								// bytes, length 207 gives 207 >> 11 = 0, 207 >> 3 = 25, and (207 &
								// 7) << 5 = 224, which ORed with 0x1F gives 0xFF.
								frame[3] = (byte) (0x40 | length >> 11);
								frame[4] = (byte) (length >> 3);
								frame[5] = (byte) ((length & 7) << 5 | 0x1F);
								frame[6] = (byte) 0xFC;
								ByteBuffer data = codec.getOutputBuffers()[outIndex];
								data.position(info.offset);
								data.get(frame, 7, info.size);
								out.write(frame);
							}
							codec.releaseOutputBuffer(outIndex, false);
						}
					}
				} catch (Exception e) {}
			}
		});
		thread.start();
		startPacketizer();
	}

	@Override
	public synchronized void stop() {
		// super.stop() closes the write end first, and even when it returns early the worker
		// cleanup below still runs.
		super.stop();
		// thread is set only on the codec path, so the MediaRecorder path skips this block.
		if (thread != null) {
			thread.interrupt();
			try {
				// Joining first means the worker no longer touches the codec or AudioRecord when
				// they are released.
				thread.join();
			} catch (InterruptedException e) {}
			thread = null;
			codec.stop();
			codec.release();
			audioRecord.stop();
			audioRecord.release();
		}
	}

}
