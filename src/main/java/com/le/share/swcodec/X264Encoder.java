/*
 * Declares the native software H.264 encoder calls: init returns a long handle, and the YUV input,
 * stream output, buffer-state and stop calls each take it as their first argument.
 */
package com.le.share.swcodec;

public class X264Encoder 
{
	public static native long h264_encoder_init(int width, int height, int outqmout, int outqmin);
		
	public static native int h264_encoder_set_yuv(long handle, byte[] yuv, int type, int format);
	
	public static native int h264_encoder_get_streaming(long handle, byte[] pData);
	
	public static native int h264_get_yuv_buffer_state(long handle);
	
	public static native void h264_encoder_stop(long handle);
}
