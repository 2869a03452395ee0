/*
 * Encodes GL-rendered camera frames and captured audio on a dedicated looper thread that owns the
 * encoder's EGL context. startEncoding starts the thread, waits until run has created the
 * EncoderHandler, and then posts the config. Other public methods post numbered messages to that
 * handler, and the static handle methods do setup, per-frame drawing, context swaps and restarts.
 * With a zero x264 handle, frames are drawn onto the video encoder's input surface and swapped;
 * otherwise they are drawn offscreen, read back as RGBA, converted to YUV and passed to the native
 * encoder. Accepted frame timestamps are queued for popPts.
 */
package com.le.video.camcorder;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Looper;
import android.util.Log;

import com.le.common.utils.TimestampUtils;
import com.le.share.swcodec.X264Encoder;
import com.le.video.gles.EglCore;
import com.le.video.gles.EglSurface;
import com.le.video.gles.FullFrameBlit;
import com.le.video.gles.GlUtil;
import com.le.video.gles.OffscreenSurface;
import com.le.video.gles.ProgramType;
import com.le.video.gles.TextureProgram;
import com.le.video.gles.WindowSurface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import org.cocos2dx.lib.encoder.EglObject;
import org.cocos2dx.lib.encoder.EncoderUtils;

public class TextureMovieEncoder
	implements Runnable
{
	/**
	 * Listener code sent when setup succeeds; the other codes sent here are 1001, 1002, 1003 and
	 * 2000 plus an encoder error code.
	 */
	public static final int ENCODER_RESULTS_SUCCEEDED = 1000;
	EglCore eglCore;
	private volatile EncoderHandler encoderHandler;
	AvEncoderCore videoEncoder = null;
	EglSurface encoderSurface;
	FullFrameBlit fullFrameBlit;
	int textureId;
	EncodeConfig config;
	/**
	 * Running sum of the increments passed to encodeAudio; startEncoding resets it to 0.
	 */
	long audioPts;
	ByteBuffer rgbaBuffer;
	ByteBuffer yuvBuffer;
	/**
	 * Nanosecond timestamp of the first encoded frame. It is -1 until one arrives, and
	 * startEncoding keeps it only while audio is enabled.
	 */
	long firstPts = -1L;
	/**
	 * Handle taken from the video encoder: 0 selects the input surface path, and any other value
	 * selects the readback and native encoder path.
	 */
	long x264Handle = 0;
	/**
	 * Millisecond timestamps of accepted frames, oldest first, guarded by the list's own monitor
	 * rather than lock.
	 */
	private LinkedList pendingPts;
	/**
	 * Guards ready and running, and carries the handshake between startEncoding and run.
	 */
	private Object lock = new Object();
	private ArrayList listeners = new ArrayList();
	boolean error;
	private boolean ready;
	private boolean running;
	AudioCapture audioRecorder;
	AudioConfig audioConfig;
	boolean hasAudioSource;
	boolean audioReady = false;
	private boolean audioEnabled = false;

	private void addPts(long paramLong)
	{
		synchronized (this.pendingPts) {
			this.pendingPts.add(Long.valueOf(paramLong));
		}
	}

	static void handleStartRecording(TextureMovieEncoder encoder, EncodeConfig encodeConfig)
	{
		encoder.error = false;
		// With an audio source, the recorder is prepared first; a failed prepare reports 1001 and
		// skips all video setup.
		if (encoder.hasAudioSource) {
			encoder.audioRecorder = AudioCapture.getInstance();
			encoder.audioReady = encoder.audioRecorder.prepare();
			if (!encoder.audioReady) {
				encoder.notifyListeners(1001);
				return;
			}
			encoder.audioConfig = encoder.audioRecorder.getConfig();
		}
		try {
			EglObject sharedContext = encodeConfig.sharedContext;
			int width = encodeConfig.width;
			int height = encodeConfig.height;
			int bitRate = encodeConfig.bitRate;
			AudioConfig audioConfig = encoder.audioConfig;
			File outputFile = encodeConfig.outputFile;
			FileOutputStream videoStream = encodeConfig.videoStream;
			FileOutputStream audioStream = encodeConfig.audioStream;
			// RGBA needs 4 bytes per pixel and the YUV 4:2:0 frame needs 1.5, so a 1280x720 frame
			// takes 3686400 and 1382400 bytes.
			int rgbaSize = width * height << 2;
			try {
				encoder.rgbaBuffer = ByteBuffer.allocateDirect(rgbaSize);
				encoder.yuvBuffer = ByteBuffer.allocateDirect(width * height * 3 / 2);
				encoder.videoEncoder = new AvEncoderCore(width, height, bitRate, audioConfig, outputFile, videoStream, audioStream, null, encoder);
				encoder.x264Handle = encoder.videoEncoder.getX264Handle();
			} catch (IOException ioException) {
				// Wrapped exceptions are caught by the outer handler below, which sets error,
				// releases everything and reports 1003.
				throw new RuntimeException(ioException);
			} catch (Exception exception) {
				throw new RuntimeException(exception);
			}
			// Audio capture starts before the EGL setup, so an EGL failure still stops it through
			// releaseResources.
			if (encoder.audioRecorder != null) {
				encoder.audioRecorder.start(encoder);
			}
			encoder.eglCore = new EglCore(sharedContext, 1);
			if (encoder.x264Handle == 0L) {
				encoder.encoderSurface = new WindowSurface(encoder.eglCore, encoder.videoEncoder.getInputSurface(), true);
			} else {
				encoder.encoderSurface = new OffscreenSurface(encoder.eglCore, encoder.config.width, encoder.config.height);
			}
			// The surface must be current before the blit program is built. Only the readback path
			// uses the up-down flipped program; glReadPixels returns rows from the bottom of the
			// framebuffer up.
			encoder.encoderSurface.makeCurrent();
			if (encoder.x264Handle == 0L) {
				encoder.fullFrameBlit = new FullFrameBlit(new TextureProgram(ProgramType.TEXTURE_2D));
			} else {
				encoder.fullFrameBlit = new FullFrameBlit(new TextureProgram(ProgramType.TEXTURE_2D_UPDOWN_FLIP));
			}
		} catch (Exception exception) {
			encoder.error = true;
			encoder.releaseResources();
			encoder.notifyListeners(1003);
			return;
		}
		encoder.notifyListeners(ENCODER_RESULTS_SUCCEEDED);
	}

	static void handleUpdateSharedContext(TextureMovieEncoder encoder, EglObject sharedContext)
	{
		new StringBuilder("handleUpdatedSharedContext ").append(sharedContext);
		// Everything tied to the old EGL context is released first. The surface path keeps its
		// surface object and only recreates its EGL side on the new core.
		encoder.encoderSurface.releaseEglSurface();
		encoder.fullFrameBlit.release(false);
		encoder.eglCore.release();
		encoder.eglCore = new EglCore(sharedContext, 1);
		if (encoder.x264Handle == 0L) {
			encoder.encoderSurface.recreate(encoder.eglCore);
		} else {
			encoder.encoderSurface = new OffscreenSurface(encoder.eglCore, encoder.config.width, encoder.config.height);
		}
		encoder.encoderSurface.makeCurrent();
		if (encoder.x264Handle == 0L) {
			encoder.fullFrameBlit = new FullFrameBlit(new TextureProgram(ProgramType.TEXTURE_2D));
		} else {
			encoder.fullFrameBlit = new FullFrameBlit(new TextureProgram(ProgramType.TEXTURE_2D_UPDOWN_FLIP));
		}
	}

	static void handleFrameAvailable(TextureMovieEncoder encoder, float[] transform, long timestampNanos)
	{
		// Frames are dropped after an error, or while an expected audio source is not ready.
		if (!encoder.error && (!encoder.hasAudioSource || encoder.audioReady)) {
			long pts;
			// The first frame defines time zero, and later timestamps become milliseconds from it.
			// For example, frames at 5000000000 ns and 5033333333 ns give 0 and 33.
			if (encoder.firstPts < 0L) {
				encoder.firstPts = timestampNanos;
				pts = 0L;
			} else {
				pts = (timestampNanos - encoder.firstPts) / 1000000L;
			}
			new StringBuilder("video pts ").append(pts);
			TimestampUtils.recordVideoPts(timestampNanos, pts);
			encoder.fullFrameBlit.drawFrame(encoder.textureId, transform, encoder.config.width, encoder.config.height);
			encoder.videoEncoder.encodeFrame(encoder.audioPts);
			if (encoder.x264Handle != 0L) {
				// read back the rendered frame, convert it to YUV and feed the software encoder
				GLES20.glReadPixels(0, 0, encoder.config.width, encoder.config.height, 6408, 5121, encoder.rgbaBuffer);
				GlUtil.checkGlError("glReadPixels");
				((Buffer) encoder.rgbaBuffer).rewind();
				EncoderUtils.convertFrame(19, encoder.rgbaBuffer, null, encoder.yuvBuffer, encoder.config.width, encoder.config.height);
				// The timestamp is queued only when the native call returns 0, so popPts matches
				// the frames the encoder accepted.
				if (X264Encoder.h264_encoder_set_yuv(encoder.x264Handle, encoder.yuvBuffer.array(), encoder.config.width, encoder.config.height) == 0) {
					encoder.addPts(pts);
				} else {
					new StringBuilder("--skip video pts ").append(pts);
				}
			} else {
				// On the surface path, the timestamp is queued before swapBuffers submits the
				// frame.
				encoder.addPts(pts);
				encoder.encoderSurface.swapBuffers();
			}
		}
	}

	static void handleEncoderError(TextureMovieEncoder encoder, int errorCode)
	{
		// Encoder errors are reported offset by 2000, so error 5 becomes 2005.
		encoder.notifyListeners(errorCode + 2000);
	}

	static void handleRestartEncoder(TextureMovieEncoder encoder, EncodeConfig encodeConfig)
	{
		// Restart tears everything down first but keeps the existing audio config and capture,
		// which is prepared and started again. Setup exceptions escape as RuntimeException
		// instead of becoming a listener code.
		AudioCapture audioRecorder = encoder.audioRecorder;
		// releaseResources clears audioRecorder, so the capture is saved here and put back to be
		// prepared and started again.
		encoder.releaseResources();
		encoder.audioRecorder = audioRecorder;
		try {
			encoder.rgbaBuffer = ByteBuffer.allocateDirect(encodeConfig.width * encodeConfig.height << 2);
			encoder.yuvBuffer = ByteBuffer.allocateDirect(encodeConfig.width * encodeConfig.height * 3 / 2);
			encoder.videoEncoder = new AvEncoderCore(encodeConfig.width, encodeConfig.height, encodeConfig.bitRate, encoder.audioConfig, encodeConfig.outputFile, encodeConfig.videoStream, encodeConfig.audioStream, null, encoder);
			encoder.x264Handle = encoder.videoEncoder.getX264Handle();
		} catch (IOException ioException) {
			throw new RuntimeException(ioException);
		} catch (Exception exception) {
			throw new RuntimeException(exception);
		}
		if (encoder.audioRecorder != null) {
			encoder.audioRecorder.prepare();
			encoder.audioRecorder.start(encoder);
		}
		encoder.eglCore = new EglCore(encodeConfig.sharedContext, 1);
		if (encoder.x264Handle == 0L) {
			encoder.encoderSurface = new WindowSurface(encoder.eglCore, encoder.videoEncoder.getInputSurface(), true);
		} else {
			encoder.encoderSurface = new OffscreenSurface(encoder.eglCore, encoder.config.width, encoder.config.height);
		}
		encoder.encoderSurface.makeCurrent();
		if (encoder.x264Handle == 0L) {
			encoder.fullFrameBlit = new FullFrameBlit(new TextureProgram(ProgramType.TEXTURE_2D));
		} else {
			encoder.fullFrameBlit = new FullFrameBlit(new TextureProgram(ProgramType.TEXTURE_2D_UPDOWN_FLIP));
		}
	}

	private synchronized boolean isAudioEnabled() {
		return this.audioEnabled;
	}

	/**
	 * Calls the listeners in registration order on the calling thread; a listener added twice is
	 * called twice.
	 */
	final void notifyListeners(int paramInt) {
		Iterator localIterator = this.listeners.iterator();
		while (localIterator.hasNext()) {
			IEncoderResultsListener localIEncoderResultsListener = (IEncoderResultsListener)localIterator.next();
			localIEncoderResultsListener.onEncoderResults(paramInt);
		}
	}

	/**
	 * Stops audio first, then frees the video encoder, surface, blit and EGL core. Each reference
	 * is nulled, so a repeated call skips it.
	 */
	final void releaseResources()
	{
		if (this.audioRecorder != null) {
			this.audioRecorder.stop();
			this.audioRecorder = null;
		}
		if (this.videoEncoder != null) {
			this.videoEncoder.release();
			this.videoEncoder = null;
		}
		if (this.encoderSurface != null) {
			this.encoderSurface.release();
			this.encoderSurface = null;
		}
		if (this.fullFrameBlit != null) {
			this.fullFrameBlit.release(false);
			this.fullFrameBlit = null;
		}
		if (this.eglCore != null) {
			this.eglCore.release();
			this.eglCore = null;
		}
	}

	@Override
	public void run()
	{
		// The looper must exist before the handler is created, so that the handler is bound to
		// this thread.
		Looper.prepare();

		synchronized (this.lock) {
			this.encoderHandler = new EncoderHandler(this);
			this.ready = true;
			// Wakes startEncoding, which waits on lock until ready is true.
			this.lock.notify();
		}
		Looper.loop();

		// Looper.loop returns only after the looper quits; clearing running here ends the polling
		// in stopRecording.
		synchronized (this.lock) {
			this.running = false;
			this.ready = false;
			this.encoderHandler = null;
		}
	}

	public final void addListener(IEncoderResultsListener paramIEncoderResultsListener) {
		this.listeners.add(paramIEncoderResultsListener);
	}

	public final void updateSharedContext(EglObject paramEglObject)
	{
		if (this.encoderHandler != null) {
			this.encoderHandler.sendMessage(this.encoderHandler.obtainMessage(4, paramEglObject));
		}
	}

	public final void frameAvailable(SurfaceTexture paramSurfaceTexture, long paramLong)
	{
		synchronized (this.lock) {
			if (!this.ready) {
				return;
			}
		}

		// A fresh matrix is made for each frame, because the message keeps a reference to it.
		float[] arrayOfFloat = new float[16];
		paramSurfaceTexture.getTransformMatrix(arrayOfFloat);

		// Zero timestamps are dropped with a warning. Other timestamps are split into their high
		// and low 32-bit halves to fit the message's two int arguments.
		if (paramLong == 0L) {
			Log.w("CameraTextureDemo", "HEY: got SurfaceTexture with timestamp of zero");
		} else {
			if (this.encoderHandler != null)
				this.encoderHandler.sendMessage(this.encoderHandler.obtainMessage(2, (int)(paramLong >> 32), (int)paramLong, arrayOfFloat));
		}
	}

	public final void startEncoding(EncodeConfig encodeConfig)
	{
		synchronized (this.lock) {
			// A second call while the thread is running is ignored.
			if (this.running) {
				Log.w("CameraTextureDemo", "Encoder thread already running");
				return;
			}

			this.config = encodeConfig;

			audioPts = 0L;

			// If audio was enabled, the flag is cleared and firstPts is kept, so timestamps
			// continue from the earlier origin; otherwise the next frame becomes time zero.
			if (isAudioEnabled()) {
				setAudioEnabled(false);
			} else {
				firstPts = -1L;
			}

			pendingPts = new LinkedList();

			audioRecorder = null;
			audioConfig = null;

			// Audio is expected whenever an output file or an audio stream is given.
			if (encodeConfig.outputFile == null && encodeConfig.audioStream == null) {
				hasAudioSource = false;
			} else {
				hasAudioSource = true;
			}

			running = true;
			new Thread(this, "TextureMovieEncoder").start();

			// wait releases lock, so run can enter its block and set ready; the loop also covers
			// spurious wakeups and interrupts.
			while (!this.ready) {
				try {
					this.lock.wait();
				} catch (InterruptedException localInterruptedException) {
				}
			}

		}

		// The start config is posted only after the handler exists.
		if (this.encoderHandler != null)
			this.encoderHandler.sendMessage(this.encoderHandler.obtainMessage(0, encodeConfig));
	}

	public final void sendFrameCommand(int viewportWidth)
	{
		synchronized (this.lock) {
			if (!this.ready) {
				return;
			}
		}

		if (this.encoderHandler != null)
			this.encoderHandler.sendMessage(this.encoderHandler.obtainMessage(3, viewportWidth, 0, null));
	}

	public final synchronized void setAudioEnabled(boolean paramBoolean)
	{
		this.audioEnabled = paramBoolean;
	}

	public final void encodeAudio(byte[] buffer, int dataSize, long paramLong) {
		if (!error) {
			if (audioReady) {
				// audioPts accumulates the increments passed in; for example, three calls with
				// 46439 give 139317. Samples are ignored after an error or before audio is ready.
				audioPts += paramLong;
				this.videoEncoder.queueAudioData(buffer, dataSize, audioPts);
			}
		}
	}

	public final void drain() {
		if (this.encoderHandler != null) {
			this.encoderHandler.sendMessage(this.encoderHandler.obtainMessage(7));
		}
	}

	public final void setBitrate(int bitrate) {
		if (this.encoderHandler != null) {
			this.encoderHandler.sendMessage(this.encoderHandler.obtainMessage(10, Integer.valueOf(bitrate)));
		}
	}

	public final void requestKeyFrame() {
		if (this.encoderHandler != null)
			this.encoderHandler.sendMessage(this.encoderHandler.obtainMessage(8));
	}

	public final void setBeautyLevel(int paramInt)
	{
		// Passes the value to the video encoder's setVideoBitrate; it is ignored while no encoder
		// exists.
		if (this.videoEncoder != null) {
			this.videoEncoder.setVideoBitrate(paramInt);
		}
	}

	public final void stopRecording() {
		if (this.encoderHandler != null) {
			// Messages 1 and 5 are queued in that order. The caller then blocks, polling every 100
			// ms until run clears running.
			this.encoderHandler.sendMessage(this.encoderHandler.obtainMessage(1));
			this.encoderHandler.sendMessage(this.encoderHandler.obtainMessage(5));
		}
		while (this.running)
			try {
				Thread.sleep(100L);
			}
		catch(Exception localException) {
		}
	}

	public final void notifyCaptureFinished() {
		notifyListeners(1002);
	}
    
	public final boolean isRunning() {
		synchronized (this.lock) {

			return this.running;
		}
	}

	public final long popPts(){
		synchronized (this.pendingPts) {
			// Removes the oldest timestamp; throws NoSuchElementException when none is queued.
			long l = ((Long)this.pendingPts.remove()).longValue();
			return l;
		}

	}

	public final long getEncoderHandle(){
		// Stays 0 until a start reads the handle from the video encoder; 0 after a start means the
		// surface path is in use.
		return x264Handle;
	}
	
}
