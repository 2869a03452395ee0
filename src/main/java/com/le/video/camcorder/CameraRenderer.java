/*
 * Renders each camera frame on the GL thread through a chain of offscreen framebuffers, hands the
 * result to a TextureMovieEncoder and draws the preview on screen. onSurfaceCreated builds every
 * texture, framebuffer and blit at the video size and gives the camera SurfaceTexture to the view.
 * onSurfaceChanged records the screen size. onDrawFrame then latches a frame, crops it to the
 * video aspect, optionally filters it through GLFilterBridge, optionally stamps a logo, and passes
 * the encoder texture on. Filter, beauty, zoom, size and recording settings are written by setters
 * and read on the next drawn frame; release deletes the GL objects under frameLock and wakes a
 * thread blocked in waitForFrame.
 */
package com.le.video.camcorder;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.le.common.utils.TeLog;
import com.le.common.utils.TimingTracker;
import com.le.share.swcodec.X264Encoder;
import com.le.video.gles.FullFrameBlit;
import com.le.video.gles.GLFilterBridge;
import com.le.video.gles.GlTextureSpec;
import com.le.video.gles.GlUtil;
import com.le.video.gles.TextureType;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.encoder.EglObject;
import org.cocos2dx.lib.encoder.EncoderUtils;

public final class CameraRenderer implements GLSurfaceView.Renderer {
        private File outputFile;
        private FileOutputStream outputStream;
        private FileOutputStream audioOutputStream;
        private boolean logoEnabled;
        private boolean startRequested;
        private boolean useFilteredSource;
        /**
         * Recording step read by onDrawFrame. 0 starts the encoder and moves to 1. 1 records
         * timing for each frame. 2 gives a running encoder the current EGL context and moves to 1.
         * It is -1 until onSurfaceCreated or setRecording(false) sets it, and onDrawFrame throws
         * on any value outside 0 to 2 once it reaches its switch.
         */
        private int recordState;
        /**
         * Refilled from the camera SurfaceTexture on every drawn frame, then scaled in place to
         * crop the frame to the video aspect.
         */
        private final float[] transformMatrix;
        private final float[] overlayMatrix;
        /**
         * Starts as identity; setRotation composes its rotations onto it.
         */
        private float[] displayMatrix;
        private float[] scaleMatrix;
        /**
         * Set true at construction and by setBeautyLevel. In overlay mode it decides whether the
         * beauty level reaches the filter bridge or zeros are passed instead.
         */
        private boolean beautyChanged;
        private int beautyLevel;
        private int beautyStepA;
        private int beautyStepB;
        private int beautyStepC;
        private int pendingCount;
        private int lastCount;
        /**
         * Monitor shared by release, which notifies it, and waitForFrame, which waits on it.
         */
        private Object frameLock;
        private SurfaceTexture cameraTexture;
        private GLFilterBridge filterBridge;
        /**
         * Selects overlay mode: zoom, a different margin formula, fixed beauty settings on the
         * filter bridge, and the device-model check that sets encoderAvailable.
         */
        private boolean useOverlay;
        private boolean unusedFlag;
        private String filterExtra = "";
        private FullFrameBlit extFilter;
        private FullFrameBlit textureFilter;
        private FullFrameBlit plainFilter;
        private FullFrameBlit displayFilter;
        private FullFrameBlit overlayFilter;
        /**
         * Camera texture created by extFilter. Each int texture below is a 2D texture of
         * videoWidth by videoHeight, paired with the framebuffer that renders into it.
         */
        private int extTexture;
        private int filterTexture;
        private int filterFrameBuffer;
        private int sceneTexture;
        private int sceneFrameBuffer;
        private int overlayTexture;
        private int overlayFrameBuffer;
        /**
         * Holds the final encoder frame; encoderTexture wraps it in a SurfaceTexture that is
         * passed to the encoder.
         */
        private int encoderInputTexture;
        private int encoderFrameBuffer;
        private int logoTexture;
        private boolean pendingFlush;
        private boolean pendingStop;
        private boolean captureRequested;
        private TextureMovieEncoder movieEncoder;
        private SurfaceTexture encoderTexture;
        private int surfaceWidth;
        private int surfaceHeight;
        private int rotation;
        private boolean recording;
        private String filterName;
        private String secondaryFilterName;
        private float filterMix;
        /**
         * Set only in overlay mode, from the device model check; tryStartEncoding does nothing
         * while it is false.
         */
        private boolean encoderAvailable;
        /**
         * Read and written only through the synchronized accessors, which share the instance
         * monitor with requestFlush.
         */
        private boolean syncing;
        private CameraGLSurfaceView surfaceView;
        private int videoWidth;
        private int videoHeight;
        private int previewWidth;
        private int previewHeight;
        /**
         * Tells the next drawn frame to pass the new preview size to extFilter's program.
         */
        private boolean previewSizeChanged;
        /**
         * Clamped to [1, 4] by setZoom and reset to 1 on surface creation or change; it has an
         * effect only in overlay mode.
         */
        private float zoomScale;
        /**
         * Status of the last draw call. Once it is non-zero, onDrawFrame skips all processing
         * until onSurfaceCreated resets it to 0.
         */
        private int renderResult;
        /**
         * Set by onSurfaceChanged so the next drawn frame recomputes the display margins.
         */
        private boolean marginDirty;
        private int bitrate;
        private String basePath;

        /**
         * Defaults to a 480x480 video, bitrate 1000000, the normal filter at full mix, and overlay
         * mode off; recordState stays -1 until the surface is created.
         */
        public CameraRenderer(CameraGLSurfaceView view, String basePath, TextureMovieEncoder encoder) {
            super();
            this.transformMatrix = new float[16];
            this.overlayMatrix = new float[16];
            this.displayMatrix = new float[16];
            this.scaleMatrix = new float[16];
            this.beautyChanged = true;
            this.beautyLevel = 0;
            this.beautyStepA = 0;
            this.beautyStepB = 0;
            this.beautyStepC = 0;
            this.pendingCount = 0;
            this.lastCount = 0;
            this.frameLock = new Object();
            this.filterBridge = null;
            this.useOverlay = false;
            this.unusedFlag = false;
            this.pendingFlush = false;
            this.pendingStop = false;
            this.captureRequested = false;
            this.encoderAvailable = false;
            this.syncing = false;
            this.zoomScale = 1.0F;
            this.renderResult = 0;
            this.basePath = basePath;
            this.surfaceView = view;
            this.movieEncoder = encoder;
            this.outputFile = null;
            this.outputStream = null;
            this.audioOutputStream = null;
            this.logoEnabled = false;
            this.startRequested = false;
            this.useFilteredSource = false;
            this.extTexture = -1;
            this.recordState = -1;
            this.recording = false;
            this.previewSizeChanged = false;
            this.previewWidth = -1;
            this.previewHeight = -1;
            this.marginDirty = false;
            this.videoWidth = 480;
            this.videoHeight = 480;
            this.bitrate = 1000000;
            this.filterName = GLFilterNames.getEffectName(GLFilterType.FILTER_NORMAL);
            this.filterMix = 1.0F;
            Matrix.setIdentityM(this.displayMatrix, 0);
        }

        /**
         * Same defaults as the other constructor, plus the overlay mode flag.
         */
        public CameraRenderer(CameraGLSurfaceView view, String basePath, TextureMovieEncoder encoder, boolean useOverlay) {
            super();
            this.transformMatrix = new float[16];
            this.overlayMatrix = new float[16];
            this.displayMatrix = new float[16];
            this.scaleMatrix = new float[16];
            this.beautyChanged = true;
            this.beautyLevel = 0;
            this.beautyStepA = 0;
            this.beautyStepB = 0;
            this.beautyStepC = 0;
            this.pendingCount = 0;
            this.lastCount = 0;
            this.frameLock = new Object();
            this.filterBridge = null;
            this.useOverlay = false;
            this.unusedFlag = false;
            this.pendingFlush = false;
            this.pendingStop = false;
            this.captureRequested = false;
            this.encoderAvailable = false;
            this.syncing = false;
            this.zoomScale = 1.0F;
            this.renderResult = 0;
            this.basePath = basePath;
            this.surfaceView = view;
            this.movieEncoder = encoder;
            this.outputFile = null;
            this.outputStream = null;
            this.audioOutputStream = null;
            this.logoEnabled = false;
            this.startRequested = false;
            this.useFilteredSource = false;
            this.extTexture = -1;
            this.recordState = -1;
            this.useOverlay = useOverlay;
            this.recording = false;
            this.previewSizeChanged = false;
            this.previewWidth = -1;
            this.previewHeight = -1;
            this.marginDirty = false;
            this.videoWidth = 480;
            this.videoHeight = 480;
            this.bitrate = 1000000;
            this.filterName = GLFilterNames.getEffectName(GLFilterType.FILTER_NORMAL);
            this.filterMix = 1.0F;
            Matrix.setIdentityM(this.displayMatrix, 0);
        }

        /**
         * Runs on the GL thread after glFinish, so it reads the frame just drawn into the
         * currently bound framebuffer. It does nothing unless requestCapture set the flag, and it
         * clears the flag after delivering one Bitmap to the view.
         */
        private void captureBitmap(int width, int height) {
            if (this.captureRequested) {
                // Four bytes per pixel: a 480x480 frame needs 921600 bytes.
                ByteBuffer buffer = ByteBuffer.allocateDirect(width * height << 2);
                // 6408 and 5121 are GL_RGBA and GL_UNSIGNED_BYTE, which match the four-byte stride
                // used below.
                GLES20.glReadPixels(0, 0, width, height, 6408, 5121, buffer);
                buffer.rewind();
                int[] pixels = new int[width * height];

                int x;
                int y;
                byte red;
                byte green;
                byte blue;
                byte alpha;
                // GL rows are read bottom-up: flip vertically and pack RGBA into ARGB
                for(y = 0; y < height; ++y) {
                    for(x = 0; x < width; ++x) {
                        // For height 480, output row 0 reads source row 479, starting at byte
                        // 479*480*4.
                        int rowOffset = (height - 1 - y) * width << 2;
                        int columnOffset = x << 2;
                        red = buffer.get(rowOffset + columnOffset);
                        green = buffer.get(rowOffset + columnOffset + 1);
                        blue = buffer.get(rowOffset + columnOffset + 2);
                        alpha = buffer.get(rowOffset + columnOffset + 3);
                        // Each byte is masked with 255 before shifting so sign extension does not
                        // spill into the other channels.
                        pixels[y * width + x] = (red & 255) << 16 | (alpha & 255) << 24 | (green & 255) << 8 | blue & 255;
                    }
                }

                Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
                this.surfaceView.onFrameCaptureFinished(bitmap);
                this.captureRequested = false;
            }
        }

        private synchronized void setSyncing(boolean syncing) {
            this.syncing = syncing;
        }

        /**
         * Upper bound used by setZoom's clamp.
         */
        public static float maxZoom() {
            return 4.0F;
        }

        /**
         * Zoom applies only in overlay mode and only above 1x.
         */
        private boolean isZoomed() {
            return this.useOverlay && this.zoomScale > 1.0F;
        }

        private synchronized boolean isSyncing() {
            return this.syncing;
        }

        /**
         * Deletes the GL objects built by onSurfaceCreated, so it needs the GL context to be
         * current. Resetting previewWidth and previewHeight to -1 means onDrawFrame draws nothing
         * until setPreviewSize is called again.
         */
        public final void release() {
            synchronized(this.frameLock) {

                // The logo texture is loaded only when logoEnabled is set at surface creation, so
                // it is deleted under the same flag.
                if(this.logoEnabled) {
                    GlUtil.deleteTexture2D(this.logoTexture);
                }

                if(this.textureFilter != null) {
                    this.textureFilter.release(true);
                    this.textureFilter = null;
                }

                GlUtil.deleteTexture2D(this.filterTexture);
                GlUtil.deleteFramebuffer(this.filterFrameBuffer);
                if(this.overlayFilter != null) {
                    this.overlayFilter.release(true);
                    this.overlayFilter = null;
                }

                GlUtil.deleteTexture2D(this.overlayTexture);
                GlUtil.deleteFramebuffer(this.overlayFrameBuffer);
                GlUtil.deleteTexture2D(this.encoderInputTexture);
                GlUtil.deleteFramebuffer(this.encoderFrameBuffer);
                if(this.encoderTexture != null) {
                    this.encoderTexture.release();
                    this.encoderTexture = null;
                }

                if(this.plainFilter != null) {
                    this.plainFilter.release(true);
                    this.plainFilter = null;
                }

                GlUtil.deleteTexture2D(this.sceneTexture);
                GlUtil.deleteFramebuffer(this.sceneFrameBuffer);
                GlUtil.deleteTexture2D(this.extTexture);
                if(this.cameraTexture != null) {
                    this.cameraTexture.release();
                    this.cameraTexture = null;
                }

                if(this.extFilter != null) {
                    this.extFilter.release(false);
                    this.extFilter = null;
                }

                this.previewWidth = -1;
                this.previewHeight = -1;
                if(this.filterBridge != null) {
                    this.filterBridge.release(true);
                    this.filterBridge = null;
                }

                if(this.pendingStop) {
                    this.pendingStop = false;
                }

                // Wakes one thread blocked in waitForFrame.
                this.frameLock.notify();
            }
        }

        public final void setZoom(float zoom) {
            // Out-of-range values are clamped: 5 becomes 4 and 0.5 becomes 1.
            float clamped = Math.max(1.0F, Math.min(4.0F, zoom));
            this.zoomScale = clamped;
        }

        /**
         * Rotates about the texture centre (0.5, 0.5) by translating there, rotating around z and
         * translating back. Each call composes onto displayMatrix without resetting it, so two
         * calls with 90 give 180.
         */
        public final void setRotation(int degrees) {
                this.rotation = degrees;
                Matrix.translateM(this.displayMatrix, 0, 0.5F, 0.5F, 0.0F);
                Matrix.rotateM(this.displayMatrix, 0, (float)degrees, 0.0F, 0.0F, 1.0F);
                Matrix.translateM(this.displayMatrix, 0, -0.5F, -0.5F, 0.0F);
        }

        /**
         * Textures and the filter bridge take their size from these values when they are created.
         * A change reaches them only after the surface is recreated or the bridge is rebuilt.
         */
        public final void setVideoSize(int width, int height) {
            this.videoWidth = width;
            this.videoHeight = height;
        }

        /**
         * Leaves filterMix and the secondary filter unchanged. If setFilters left a mix of 0,
         * onDrawFrame keeps rendering the secondary filter.
         */
        public final void setFilter(GLFilterType type) {
            this.filterName = GLFilterNames.getEffectName(type);
        }

        /**
         * A mix of 1 renders only type, 0 renders only secondaryType, and a value in between
         * blends both, as worked through in onDrawFrame.
         */
        public final void setFilters(GLFilterType type, GLFilterType secondaryType, float mix) {
            this.filterName = GLFilterNames.getEffectName(type);
            this.secondaryFilterName = GLFilterNames.getEffectName(secondaryType);
            this.filterMix = mix;
        }

        /**
         * The file and the streams exclude each other. onDrawFrame starts the encoder on the file
         * when it is non-null, and otherwise on the streams.
         */
        public final void setOutputFile(File file) {
            this.outputFile = file;
            this.outputStream = null;
            this.audioOutputStream = null;
        }

        public final void setOutputStreams(FileOutputStream videoStream, FileOutputStream audioStream) {
            this.outputFile = null;
            this.outputStream = videoStream;
            this.audioOutputStream = audioStream;
        }

        public final void setLogoEnabled(boolean enabled) {
            this.logoEnabled = enabled;
        }

        /**
         * Blocks for up to one second or until release notifies. An interrupt is printed and ends
         * the wait.
         */
        public final void waitForFrame() {
            synchronized(this.frameLock) {
                try {
                    this.frameLock.wait(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public final void setBitrate(int bitrate) {
            this.bitrate = bitrate;
        }

        /**
         * Size of the camera frames. Until both values are positive, onDrawFrame draws nothing.
         */
        public final void setPreviewSize(int width, int height) {
            (new StringBuilder()).append("setCameraPreviewSize: ").append(width).append("x").append(height);
            this.previewWidth = width;
            this.previewHeight = height;
            this.previewSizeChanged = true;
        }

        /**
         * Acts only on a real change. Switching off stops the encoder and sets recordState to 0,
         * so the next recording frame calls startEncoding again; switching on lets onDrawFrame act
         * on the current recordState.
         */
        public final void setRecording(boolean recording) {
            (new StringBuilder("changeRecordingState: was ")).append(this.recording).append(" now ").append(recording);
            if(this.recording != recording) {
                this.recording = recording;
                if(!this.recording) {
                    this.movieEncoder.stopRecording();
                    this.recordState = 0;
                }
            }

        }

        public final void requestStart() {
            // No frame is processed until this is called.
            this.startRequested = true;
        }

        public final void setBeautyLevel(int level) {
            // Clamps to 0..100, so 130 becomes 100, and marks the level as changed for the overlay
            // path.
            this.beautyLevel = Math.min(100, Math.max(0, level));
            this.beautyChanged = true;
            this.beautyStepA = 0;
            this.beautyStepB = 0;
            this.beautyStepC = 0;
        }

        public final void setEncoderPaused(boolean paused) {
            if(paused) {
                this.movieEncoder.drain();
            } else {
                this.movieEncoder.requestKeyFrame();
            }

        }

        /**
         * Uses the instance monitor, the same one the synchronized syncing accessors use.
         */
        public final void requestFlush() {
            synchronized(this) {
                this.pendingFlush = true;
            }
        }

        public final void setUseFilteredSource(boolean useFilteredSource) {
            this.useFilteredSource = useFilteredSource;
        }

        public final void requestCapture() {
            this.captureRequested = true;
        }

        /**
         * Acts only when the encoder is running and encoderAvailable is set. It turns on audio,
         * marks syncing and stops recording through setRecording(false). In overlay mode,
         * onSurfaceCreated then sees syncing, sets recording back to true and clears the mark.
         */
        public final void tryStartEncoding() {
            if(this.movieEncoder.isRunning() && this.encoderAvailable) {
                this.movieEncoder.setAudioEnabled(true);
                this.setSyncing(true);
                this.setRecording(false);
            }

        }

        /**
         * Latches the newest camera frame on every call, but processes it only after requestStart
         * and while no draw has failed. The chain runs camera texture, then sceneFrameBuffer
         * (directly or via filterFrameBuffer and the filter bridge), then encoderFrameBuffer
         * (optionally through the logo overlay), then the encoder, and finally the screen.
         */
        @Override
        public final void onDrawFrame(GL10 gl) {
            String extra = this.filterExtra;
            this.cameraTexture.updateTexImage();
            long timestamp = this.cameraTexture.getTimestamp();
            if(this.startRequested && this.renderResult == 0) {
                long encoderHandle = this.movieEncoder.getEncoderHandle();
                // The frame is processed only if EncoderUtils.isEnabled() is false, no encoder handle
                // exists, or the YUV buffer state is non-zero.
                if(!EncoderUtils.isEnabled() || encoderHandle == 0L || X264Encoder.h264_get_yuv_buffer_state(encoderHandle) != 0) {

                    // 录制状态
                    if(this.recording) {
                        // State 0 starts the encoder with the current EGL context and moves to 1.
                        // State 2, set when the encoder was already running at surface creation,
                        // passes the new context and moves to 1.
                        switch(this.recordState) {
                                case 0:
                                    if(this.outputFile != null) {
                                        this.movieEncoder.startEncoding(
                                					new EncodeConfig(this.outputFile,
                                                    this.videoWidth, this.videoHeight,
                                                    this.bitrate, EglObject.eglGetCurrentContext()));
                                    } else {
                                        this.movieEncoder.startEncoding(
                                					new EncodeConfig(this.outputStream,
                                					this.audioOutputStream, this.videoWidth,
                                                    this.videoHeight, this.bitrate,
                                                    EglObject.eglGetCurrentContext()));
                                    }
                                    this.recordState = 1;
                                    break;
                                case 1:
                                    // Records the camera timestamp against the wall clock for each
                                    // frame while encoding.
                                    TimingTracker.startTiming(timestamp, System.nanoTime());
                                    break;
                                case 2:
                                    this.movieEncoder.updateSharedContext(EglObject.eglGetCurrentContext());
                                    this.recordState = 1;
                                    break;
                                default:
                                    throw new RuntimeException("unknown status " + this.recordState);
                            }
                        } else {
                            // While not recording, states 0 to 2 need no action, but any other
                            // value still throws.
                            switch(this.recordState) {
                                case 0:
                                    break;	
                                case 1:
                                    break;
                                case 2:
                                    break;
                                default:
                                    throw new RuntimeException("unknown status " + this.recordState);
                            }
                        }

                        // Nothing is drawn or sent to the encoder until setPreviewSize has
                        // supplied a positive size.
                        if(this.previewWidth > 0 && this.previewHeight > 0) {
                            int height;
                            int width;
                            if(this.previewSizeChanged) {
                                this.extFilter.getProgram().setTexSize(this.previewWidth, this.previewHeight);
                                this.previewSizeChanged = false;
                            }

                            if(this.marginDirty) {
                                float ratio;
                                // Overlay mode with a 480x480 video on a 1080x1920 surface:
                                // videoRatio 1 exceeds 0.5625, so ratio = (1/0.5625 - 1) * 0.5 ≈
                                // 0.389 and the margins become (0, 0, -0.389, -0.389).
                                if(this.useOverlay) {
                                    width = this.videoWidth;
                                    height = this.videoHeight;
                                    float videoRatio = width / (float)height;
                                    int surfaceW = this.surfaceWidth;
                                    height = this.surfaceHeight;
                                    ratio = surfaceW / (float)height;
                                    if(videoRatio <= ratio) {
                                        ratio = (ratio / videoRatio - 1.0F) * 0.5F;
                                        this.displayFilter.setMargin(-ratio, -ratio, 0.0F, 0.0F);
                                    } else {
                                        ratio = (videoRatio / ratio - 1.0F) * 0.5F;
                                        this.displayFilter.setMargin(0.0F, 0.0F, -ratio, -ratio);
                                    }
                                } else {
                                    String.format("setDisplayMargin %d x %d %d x %d, rotate %d", 	
                                    		this.videoWidth, this.videoHeight,
                                            this.surfaceWidth, this.surfaceHeight, this.rotation);

                                    // Same sizes without overlay: ratio 1 and aspectRatio =
                                    // 1/0.5625 ≈ 1.778. Ratio is not below 0.5625, so the margin
                                    // is (1 - 1/1.778) / 2 = 0.21875 on the first two sides.
                                    ratio = (float)this.videoWidth / (float) this.videoHeight;
                                    width = this.surfaceWidth;
                                    height = this.surfaceHeight;
                                    float aspectRatio = (float)width / (float)height;
                                    aspectRatio = ratio / aspectRatio;

                                    if(ratio < (float)width / (float)height) {
                                        float margin = (1.0F - aspectRatio) / 2.0F;
                                        this.displayFilter.setMargin(0.0F, 0.0F, margin, margin);
                                    } else {
                                        aspectRatio = (1.0F - 1.0F / aspectRatio) / 2.0F;
                                        this.displayFilter.setMargin(aspectRatio, aspectRatio, 0.0F, 0.0F);
                                    }
                                }

                                this.marginDirty = false;
                            }

                            // The matrix is fetched fresh every frame, so the crop below never
                            // accumulates across frames.
                            this.cameraTexture.getTransformMatrix(this.transformMatrix);
                            float[] matrix = this.transformMatrix;

                            float videoAspect;
                            width = this.previewWidth;
                            height = this.previewHeight;
                            float previewAspect = (float)width / (float)height;
                            width = this.videoWidth;
                            height = this.videoHeight;
                            videoAspect = (float)width / (float)height;
                            // Scales texture coordinates about the centre to crop the camera frame
                            // to the video aspect. A 1280x720 preview (1.778) going into a 480x480
                            // video (1) scales x by 1/1.778 = 0.5625, which samples the middle
                            // 56.25% of the width.
                            if(previewAspect != videoAspect) {
                                float scale;
                                if(previewAspect < videoAspect) {
                                    Matrix.translateM(matrix, 0, 0.0F, 0.5F, 0.0F);
                                    scale = previewAspect / videoAspect;
                                    Matrix.scaleM(matrix, 0, 1.0F, scale, 1.0F);
                                    Matrix.translateM(matrix, 0, 0.0F, -0.5F, 0.0F);
                                } else {
                                    Matrix.translateM(matrix, 0, 0.5F, 0.0F, 0.0F);
                                    scale = videoAspect / previewAspect;
                                    Matrix.scaleM(matrix, 0, scale, 1.0F, 1.0F);
                                    Matrix.translateM(matrix, 0, -0.5F, 0.0F, 0.0F);
                                }
                            }

                            int sourceTexture;
                            // Fast path: with the normal filter at full mix and no beauty, the
                            // camera frame goes straight into sceneFrameBuffer and the filter
                            // bridge is skipped. 36160 is GL_FRAMEBUFFER.
                            if(this.filterMix == 1.0F && this.filterName.equals(
                            			GLFilterNames.getEffectName(GLFilterType.FILTER_NORMAL)) && this.beautyLevel == 0 &&
                                    (!this.useOverlay || this.useOverlay)) {
                                GLES20.glBindFramebuffer(36160, this.sceneFrameBuffer);
                                // With zoom, a scale of zoomScale in x and y is passed as the MVP
                                // matrix; otherwise the plain draw is used.
                                if(this.isZoomed()) {
                                    Matrix.setIdentityM(this.scaleMatrix, 0);
                                    Matrix.scaleM(this.scaleMatrix, 0, this.zoomScale, this.zoomScale, 1.0F);
                                    this.renderResult = this.extFilter.drawFrameWithMvp(this.scaleMatrix, this.extTexture, 
                                    			this.transformMatrix, this.videoWidth, this.videoHeight);
                                } else {
                                    this.renderResult = this.extFilter.drawFrame(this.extTexture, this.transformMatrix,
                                    			this.videoWidth, this.videoHeight);
                                }

                                sourceTexture = this.sceneTexture;
                            } else {
                                // Filtered path: the camera frame first lands in filterTexture,
                                // and the bridge then renders from it into sceneFrameBuffer.
                                GLES20.glBindFramebuffer(36160, this.filterFrameBuffer);
                                if(this.isZoomed()) {
                                    Matrix.setIdentityM(this.scaleMatrix, 0);
                                    Matrix.scaleM(this.scaleMatrix, 0, this.zoomScale, this.zoomScale, 1.0F);
                                    this.renderResult = this.extFilter.drawFrameWithMvp(this.scaleMatrix, this.extTexture,
                                    			this.transformMatrix, this.videoWidth, this.videoHeight);
                                } else {
                                    this.renderResult = this.extFilter.drawFrame(this.extTexture, this.transformMatrix,
                                    			this.videoWidth, this.videoHeight);
                                }

                                GLES20.glBindFramebuffer(36160, this.sceneFrameBuffer);
                                // Created once, on the first filtered frame, from the video size
                                // and filterTexture at that moment. release nulls it, so the next
                                // filtered frame after that rebuilds it.
                                if(this.filterBridge == null) {
                                    boolean overlay = this.useOverlay;
                                    boolean bridgeOverlay;
                                    if(overlay) {
                                        bridgeOverlay = true;
                                    } else {
                                        bridgeOverlay = false;
                                    }

                                    this.filterBridge = new GLFilterBridge(this.basePath, 
                                    			this.videoWidth, this.videoHeight,
                                                this.filterTexture, bridgeOverlay? 1 : 0);
                                }

                                int level = this.beautyLevel;
                                if(this.useOverlay) {
                                    int beautyValue;
                                    int smoothLevel;
                                    // Overlay mode uses fixed settings: smoothing at 60% of the
                                    // beauty level (50 gives 30), no whitening, ruddiness or
                                    // sharpening, and only the primary filter at full mix.
                                    if(this.beautyChanged) {
                                        smoothLevel = (int)((double)this.beautyLevel * 0.6D);
                                        beautyValue = this.beautyLevel;
                                    } else {
                                        beautyValue = 0;
                                        smoothLevel = 0;
                                    }

                                    this.filterBridge.setSmoothLevel(smoothLevel);
                                    this.filterBridge.setWhitenLevel(0);
                                    this.filterBridge.setRuddyLevel(0);
                                    this.filterBridge.setSharpenLevel(0);
                                    this.filterBridge.render(this.filterName, "", 1.0F, 
                                    			this.sceneFrameBuffer, beautyValue, extra);
                                } else {
                                    // Mix 0 renders the secondary filter alone at full strength,
                                    // and mix 1 renders the primary filter alone. A mix such as
                                    // 0.3 passes both names with 0.3.
                                    String effectName = this.filterMix == 0.0F?this.secondaryFilterName:this.filterName;
                                    String secondEffectName;
                                    if(this.filterMix != 0.0F && this.filterMix != 1.0F) {
                                        secondEffectName = this.secondaryFilterName;
                                    } else {
                                        secondEffectName = "";
                                    }

                                    float mix = this.filterMix == 0.0F?1.0F:this.filterMix;
                                    this.filterBridge.render(effectName, secondEffectName, mix, this.sceneFrameBuffer, level, extra);
                                }

                                // Chooses which result feeds the encoder; the screen below always
                                // shows sceneTexture.
                                if(this.useFilteredSource) {
                                    sourceTexture = this.filterTexture;
                                } else {
                                    sourceTexture = this.sceneTexture;
                                }
                            }

                            // Logo path: copy the source into overlayTexture, then composite it
                            // with logoTexture into encoderFrameBuffer. overlayMatrix flips
                            // vertically about y = 0.5 by rotating 180 degrees around x.
                            if(this.logoEnabled) {
                                GLES20.glBindFramebuffer(36160, this.overlayFrameBuffer);
                                this.renderResult = this.plainFilter.drawFrame(sourceTexture, GlUtil.identityMatrix,
                                						this.videoWidth, this.videoHeight);
                                GLES20.glBindFramebuffer(36160, this.encoderFrameBuffer);
                                Matrix.setIdentityM(this.overlayMatrix, 0);
                                Matrix.translateM(this.overlayMatrix, 0, 0.0F, 0.5F, 0.0F);
                                Matrix.rotateM(this.overlayMatrix, 0, 180.0F, 1.0F, 0.0F, 0.0F);
                                Matrix.translateM(this.overlayMatrix, 0, 0.0F, -0.5F, 0.0F);
                                if(!this.logoEnabled) {
                                    Matrix.translateM(this.overlayMatrix, 0, 0.0F, -1.0F, 0.0F);
                                }

                                this.renderResult = this.overlayFilter.drawOverlayFrame( this.overlayTexture, this.logoTexture, 
                                		GlUtil.identityMatrix, this.overlayMatrix, this.videoWidth, this.videoHeight);
                            } else {
                                // Without a logo, the source is copied straight into the encoder
                                // texture.
                                GLES20.glBindFramebuffer(36160, this.encoderFrameBuffer);
                                this.renderResult = this.plainFilter.drawFrame(sourceTexture, GlUtil.identityMatrix, 
                                		this.videoWidth, this.videoHeight);
                            }

                            // Blocks until all queued GL work completes, so the pixel read and the
                            // encoder see the finished frame.
                            GLES20.glFinish();
                            // Reads from encoderFrameBuffer, which is still bound, so a capture
                            // includes the logo when it is enabled.
                            this.captureBitmap(this.videoWidth, this.videoHeight);
                            this.movieEncoder.sendFrameCommand(this.encoderInputTexture);
                            // The camera timestamp goes with the frame, so encoded frames keep the
                            // camera's timing.
                            this.movieEncoder.frameAvailable(this.encoderTexture, timestamp);
                            // Framebuffer 0 is the window surface. The preview is drawn at the
                            // surface size with the margins computed above.
                            GLES20.glBindFramebuffer(36160, 0);
                            this.renderResult = this.displayFilter.drawFrame(this.sceneTexture, GlUtil.identityMatrix, 
                            		this.surfaceWidth, this.surfaceHeight);
                            GlUtil.checkGlError("draw finished");
                            // A failed draw is reported here, and the non-zero status also stops
                            // processing of later frames.
                            if(this.renderResult != 0) {
                                this.surfaceView.onGLRenderError(this.renderResult);
                            }

                        } 
                }
            }
        }

        /**
         * Only stores the size and marks the margins for recomputation on the next drawn frame;
         * zoom resets to 1.
         */
        @Override
        public final void onSurfaceChanged(GL10 gl, int width, int height) {
            (new StringBuilder()).append("onSurfaceChanged ").append(width).append("x").append(height);
            this.marginDirty = true;
            this.surfaceWidth = width;
            this.surfaceHeight = height;
            this.zoomScale = 1.0F;
        }

        /**
         * Decides the recording state, then builds all GL objects. If overlay mode is syncing,
         * recording resumes with recordState unchanged. Otherwise a running encoder gives state 2,
         * so the next frame passes it the new context, and an idle encoder gives state 0.
         */
        @Override
        public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
            if(this.useOverlay) {
                this.encoderAvailable = EncoderUtils.matchesDeviceModel();
            }

            // 7937 is GL_RENDERER, so the GL renderer string is logged.
            TeLog.i(gl.glGetString(7937));
            if(this.useOverlay && this.isSyncing()) {
                this.recording = true;
                this.setSyncing(false);
            } else {
                this.recording = this.movieEncoder.isRunning();
                if(this.recording) {
                    this.recordState = 2;
                } else {
                    this.recordState = 0;
                }
            }

            this.textureFilter = new FullFrameBlit(new GlTextureSpec(TextureType.TEXTURE_2D_FILT));
            // All offscreen targets are sized from videoWidth and videoHeight, so setVideoSize
            // must come before surface creation for them to match.
            this.filterTexture = GlUtil.createTexture2D(this.videoWidth, this.videoHeight);
            this.filterFrameBuffer = GlUtil.createFramebuffer(this.filterTexture);
            this.overlayFilter = new FullFrameBlit(new GlTextureSpec(TextureType.TEXTURE_2D_OVERLAY));
            this.overlayTexture = GlUtil.createTexture2D(this.videoWidth, this.videoHeight);
            this.overlayFrameBuffer = GlUtil.createFramebuffer(this.overlayTexture);
            this.encoderInputTexture = GlUtil.createTexture2D(this.videoWidth, this.videoHeight);
            this.encoderFrameBuffer = GlUtil.createFramebuffer(this.encoderInputTexture);
            this.encoderTexture = new SurfaceTexture(this.encoderInputTexture);
            this.plainFilter = new FullFrameBlit(new GlTextureSpec(TextureType.TEXTURE_2D));
            this.displayFilter = new FullFrameBlit(new GlTextureSpec(TextureType.TEXTURE_2D));
            this.sceneTexture = GlUtil.createTexture2D(this.videoWidth, this.videoHeight);
            this.sceneFrameBuffer = GlUtil.createFramebuffer(this.sceneTexture);
            // The camera texture comes from extFilter, which uses the external texture type that a
            // camera SurfaceTexture samples from.
            this.extFilter = new FullFrameBlit(new GlTextureSpec(TextureType.TEXTURE_EXT));
            this.extTexture = this.extFilter.createTextureObject();
            // The logo is loaded from logo1.png under basePath, and only if logoEnabled is already
            // set at this point.
            if(this.logoEnabled) {
                this.logoTexture = GlUtil.loadTexture2DFromFile((new StringBuilder()).append(this.basePath).append("/logo1.png").toString());
            }

            this.cameraTexture = new SurfaceTexture(this.extTexture);
            // Handed to the view only after every GL object used by onDrawFrame exists.
            this.surfaceView.onGLSurfaceCreatedListener(this.cameraTexture);
            this.zoomScale = 1.0F;
            // Clears any earlier draw failure so onDrawFrame processes frames again.
            this.renderResult = 0;
        }
    }
