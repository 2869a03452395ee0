/*
 * Value holder for video width, height, frame rate and bitrate, with copying, field-by-field
 * comparison and a readable summary.
 */
package com.le.share.streaming;

public final class VideoProfile {
	
	/**
	 * Its fields are public and mutable, so writing to DEFAULT would change every later profile
	 * that starts from it.
	 */
	public static final VideoProfile DEFAULT = new VideoProfile(176, 144, 20, 500000);
	
	/**
	 * Only height has an explicit initializer, but all four fields start at 0.
	 */
	public int fps, bitrate, width, height = 0;
	
	public VideoProfile() {}
	public VideoProfile(int width, int height, int fps, int bitrate) {
		this.fps = fps;
		this.bitrate = bitrate;
		this.width = width;
		this.height = height;
	}
	
	public final VideoProfile copy() {
		return new VideoProfile(width, height, fps, bitrate);
	}
	
	public final boolean matches(VideoProfile profile) {
		if (profile == null) return false;
		// The non-short-circuit & evaluates all four comparisons; the result is the same as with
		// && because no operand has side effects.
		return profile.width 	== width &
			    profile.height 	== this.height &
			    profile.fps 	== this.fps &
			    profile.bitrate == this.bitrate;
	}
	
	@Override
	public final Object clone() throws CloneNotSupportedException {
		// Returns a new instance through copy without calling super.clone.
		return copy();
	}
	
	@Override
	public final String toString() {
		// DEFAULT prints "176x144 px, 20 fps, 500 kbps"; bitrate / 1000 truncates.
		StringBuilder builder = new StringBuilder(String.valueOf(width))
		.append("x").append(this.height)
		.append(" px, ").append(this.fps)
		.append(" fps, ").append(bitrate / 1000)
		.append(" kbps");
		
		return builder.toString();
	}
	
}
