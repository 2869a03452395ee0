/*
 * Mutable pair of audio settings. DEFAULT is 8000 Hz at 32000 bps, and copy() gives a caller its
 * own instance, so changing it leaves DEFAULT as it was.
 */
package com.le.share.streaming;

/**
 * Audio sampling rate in Hz and encoder bitrate in bps.
 */
public final class AudioConfig {

	public static final AudioConfig DEFAULT = new AudioConfig(8000, 32000);

	public int samplingRate, bitRate;

	public AudioConfig(int samplingRate, int bitRate) {
		this.samplingRate = samplingRate;
		this.bitRate = bitRate;
	}

	public final AudioConfig copy() {
		return new AudioConfig(samplingRate, bitRate);
	}

}
