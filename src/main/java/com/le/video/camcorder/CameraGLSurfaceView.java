/*
 * GLSurfaceView that hosts a CameraRenderer, which draws the camera preview and feeds a
 * TextureMovieEncoder owned by this view. Most public setters forward straight to the renderer, so
 * init must be called before them. Callbacks from the renderer and encoder are posted as numbered
 * messages to a ViewMessageHandler created in init. The static dispatch methods, which take the
 * view as an argument, deliver results to the registered listeners. startPreview requires
 * setProfileSize and setCameraPreviewSize first, and recording toggles the renderer's recording
 * flag.
 */
package com.le.video.camcorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.io.File;
import java.io.FileOutputStream;

import com.le.share.streaming.StreamListener;
import org.cocos2dx.lib.encoder.EglObject;
import org.cocos2dx.lib.encoder.EncoderUtils;

public class CameraGLSurfaceView
  extends GLSurfaceView
  implements SurfaceTexture.OnFrameAvailableListener, IEncoderResultsListener, IGLSurfaceCreatedListener
{
  /**
   * Camera preview size; startPreview refuses to run while either value is zero.
   */
  private int m_picWidth;
  private int m_picHeight;
  /**
   * Encoded video size set by setProfileSize; startPreview also requires both values to be
   * non-zero.
   */
  private int m_profileWidth;
  private int m_profileHeight;
  private String m_outputFile;
  private boolean m_previewStarted;
  CameraRenderer m_renderer;
  private Camera m_camera;
  private boolean mIsVideoLive = false;
  /**
   * EGL context captured when the GL surface is created, and returned by getCurrentContext.
   */
  private EglObject m_encoderRenderContext = null;
  IEncoderResultsListener m_listener = null;
  IGLRenderListener m_glRenderListener = null;
  private TextureMovieEncoder m_encoder = new TextureMovieEncoder();
  private boolean m_isRecording = false;
  private boolean m_isPause = false;
  private StreamListener m_screenCaptureListener = null;
  private ViewMessageHandler m_messageHandler = null;
  StreamListener frameCaptureFinishedListener = null;
  StreamListener mVideoTestListener = null;
  
  IGLSurfaceCreatedListener surfaceCreatedListener;
  
  /**
   * Zoom capability read from the camera in startPreview. While it is null, zoom requests go to
   * the renderer.
   */
  private CaptureState state;
  
  public CameraGLSurfaceView(Context paramContext)
  {
    super(paramContext);
    resetState();
  }
  
  public CameraGLSurfaceView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    resetState();
  }
  
  private void resetState()
  {
    m_renderer = null;
    EncoderUtils.clearDeviceModels();
  }
  
  static void releaseRendererGl(CameraGLSurfaceView view)
  {
    // Assumes init has created the renderer; otherwise this throws NullPointerException.
    view.m_renderer.release();
  }
  
  static void dispatchEncoderResults(CameraGLSurfaceView view, int result)
  {
    if (view.m_listener != null) {
      view.m_listener.onEncoderResults(result);
    }
  }
  
  static void dispatchFrameCaptureFinished(CameraGLSurfaceView view, Bitmap bitmap)
  {
    // the listener is read but not called
    if (view.frameCaptureFinishedListener != null) {
      StreamListener listener = view.frameCaptureFinishedListener;
    }
  }
  
  static void dispatchGLSurfaceCreated(CameraGLSurfaceView view, SurfaceTexture texture)
  {
    new StringBuilder("onGLSurfaceCreatedListener ").append(view.surfaceCreatedListener);
    if (view.surfaceCreatedListener != null) {
      view.surfaceCreatedListener.onGLSurfaceCreatedListener(texture);
    }
  }
  
  static void dispatchTestResult(CameraGLSurfaceView view, String result)
  {
    // the listener is read but not called
    if (view.mVideoTestListener != null) {
      StreamListener listener = view.mVideoTestListener;
    }
  }
  
  static void dispatchGLRenderError(CameraGLSurfaceView view, int error)
  {
    if (view.m_glRenderListener != null) {
      view.m_glRenderListener.onGLRenderError(error);
    }
  }
  
  public void addResetEncoderModel(String model)
  {
    EncoderUtils.addDeviceModel(model);
  }
  
  public void captureCurrentFrame()
  {
    m_renderer.requestCapture();
  }
  
  public EglObject getCurrentContext()
  {
    return m_encoderRenderContext;
  }
  
  public float getMaxZoom()
  {
    return CameraRenderer.maxZoom();
  }
  
  public int getProfileHeight()
  {
    return m_profileHeight;
  }
  
  public int getProfileWidth()
  {
    return m_profileWidth;
  }
  
  public long getVideoPts()
  {
    // Removes and returns the oldest queued video timestamp; the encoder's queue throws
    // NoSuchElementException when it is empty.
    return m_encoder.popPts();
  }
  
  public void hangUpRecording()
  {
    m_renderer.tryStartEncoding();
  }
  
  public void init(String filename)
  {
    // The GLES version must be set before setRenderer. Render mode 0 (RENDERMODE_WHEN_DIRTY) draws
    // only when requestRender is called, which onFrameAvailable does for each camera frame.
    setEGLContextClientVersion(2);
    m_messageHandler = new ViewMessageHandler(this);
    m_previewStarted = false;
    m_outputFile = filename;
    m_renderer = new CameraRenderer(this, m_outputFile, m_encoder);
    setRenderer(m_renderer);
    setRenderMode(0);
  }
  
  /**
   * Same as init(String), but also passes isVideoLive to the renderer.
   */
  public void init(String filename, boolean isVideoLive)
  {
    setEGLContextClientVersion(2);
    mIsVideoLive = isVideoLive;
    m_messageHandler = new ViewMessageHandler(this);
    new StringBuilder("mIsVideoLive ").append(mIsVideoLive);
    m_previewStarted = false;
    m_outputFile = filename;
    m_renderer = new CameraRenderer(this, m_outputFile, m_encoder, mIsVideoLive);
    setRenderer(m_renderer);
    setRenderMode(0);
  }
  
  public boolean isRecording()
  {
    return m_encoder.isRunning();
  }
  
  public void notifyVdFaceDetectedResult(boolean paramBoolean) {}
  
  @Override
  public void onEncoderResults(int paramInt)
  {
    if (m_messageHandler != null) {
      // Results are posted with message code 0 and the result boxed; nothing is posted before init
      // creates the handler.
      m_messageHandler.sendMessage(m_messageHandler.obtainMessage(0, Integer.valueOf(paramInt)));
    }
  }
  
  @Override
  public void onFrameAvailable(SurfaceTexture paramSurfaceTexture)
  {
    // Each new camera frame triggers exactly one render pass, because the view renders only on
    // request.
    requestRender();
  }
  
  public void onFrameCaptureFinished(Bitmap paramBitmap)
  {
    if (m_messageHandler != null) {
      m_messageHandler.sendMessage(m_messageHandler.obtainMessage(3, paramBitmap));
    }
  }
  
  public void onGLRenderError(int paramInt)
  {
    if (m_messageHandler != null) {
      m_messageHandler.sendMessage(m_messageHandler.obtainMessage(6, Integer.valueOf(paramInt)));
    }
  }
  
  @Override
  public void onGLSurfaceCreatedListener(SurfaceTexture paramSurfaceTexture)
  {
    // Reads the EGL context that is current on the calling thread before posting code 1, so
    // getCurrentContext returns it afterwards.
    m_encoderRenderContext = EglObject.eglGetCurrentContext();
    if (m_messageHandler != null) {
      m_messageHandler.sendMessage(m_messageHandler.obtainMessage(1, paramSurfaceTexture));
    }
  }
  
  public void onTestResult(String paramString)
  {
    if (m_messageHandler != null) {
      m_messageHandler.sendMessage(m_messageHandler.obtainMessage(5, paramString));
    }
  }
  
  public void onVdFaceDetectedResult(boolean paramBoolean)
  {
    if (m_messageHandler != null) {
      m_messageHandler.sendMessage(m_messageHandler.obtainMessage(4, Boolean.valueOf(paramBoolean)));
    }
  }
  
  public void pauseRecord()
  {
    m_renderer.setEncoderPaused(true);
  }
  
  public void registerEncoderResultsListener(IEncoderResultsListener paramIEncoderResultsListener)
  {
    // Only one outside listener is kept, but each call adds this view to the encoder again, so two
    // calls would post every result twice.
    m_listener = paramIEncoderResultsListener;
    m_encoder.addListener(this);
  }
  
  public void resumeRecord()
  {
    m_renderer.setEncoderPaused(false);
  }
  
  public void setBeautyFilterLevel(int paramInt)
  {
    m_renderer.setBeautyLevel(paramInt);
  }
  
  public void setBitrate(int paramInt)
  {
    m_renderer.setBitrate(paramInt);
  }
  
  public void setCameraFilter(GLFilterType paramGLFilterType)
  {
    m_renderer.setFilter(paramGLFilterType);
  }
  
  public void setCameraFilter(GLFilterType paramGLFilterType1, GLFilterType paramGLFilterType2, float paramFloat)
  {
    m_renderer.setFilters(paramGLFilterType1, paramGLFilterType2, paramFloat);
  }
  
  public void setCameraPreviewSize(int w, int h)
  {
    m_picWidth = w;
    m_picHeight = h;
    m_renderer.setPreviewSize(m_picWidth, m_picHeight);
  }
  
  public void setCameraState(boolean paramBoolean)
  {
    // The flag is not read; every call asks the renderer to start.
    m_renderer.requestStart();
  }
  
  public void setDisplayRotation(int rotation)
  {
    m_renderer.setRotation(rotation);
  }
  
  public void setFilterOnPreviewOnly(boolean paramBoolean)
  {
    m_renderer.setUseFilteredSource(paramBoolean);
  }

  public void setFrameCaptureFinishedListener(StreamListener paramOnFrameCaptureFinishedListener)
  {
    this.frameCaptureFinishedListener = paramOnFrameCaptureFinishedListener;
  }
  
  public void setGLRenderListener(IGLRenderListener paramIGLRenderListener)
  {
    m_glRenderListener = paramIGLRenderListener;
  }
  
  public void setLogo(boolean paramBoolean)
  {
    if (m_renderer != null) {
      m_renderer.setLogoEnabled(paramBoolean);
    }
  }
  
  public void setOnGLSurfaceCreatedListener(IGLSurfaceCreatedListener listener)
  {
    surfaceCreatedListener = listener;
  }
  
  public void setProfileSize(int width, int height)
  {
    // Rounds the width to the nearest multiple of 16, with halves going up. For example, 540 gives
    // 548 >> 4 = 34, times 16 = 544, while 720 stays 720. The height is used as given.
    m_profileWidth = (width + 8 >> 4 << 4);
    m_profileHeight = height;
    m_renderer.setVideoSize(m_profileWidth, m_profileHeight);
  }
  
  public void setTestResultListener(StreamListener paramOnTestLister)
  {
    mVideoTestListener = paramOnTestLister;
  }
  
  public void setUseX264Encode(boolean paramBoolean)
  {
    EncoderUtils.setEnabled(paramBoolean);
  }
  
  public void setZoom(float scale)
  {
    float f;
    // Scales of 1 or less are ignored. When camera zoom is supported, the range 1 to getMaxZoom()
    // maps linearly onto zoom indices 0 to lastIndex, clamped and rounded. For example, with
    // lastIndex 30 and a maximum of 4, scale 2.5 gives 1.5 * 30 / 3 = 15. Otherwise the renderer
    // applies the scale.
    if (!(scale <= 1.0F)) {
      if ((state != null) && (state.ready))
      {
        f = scale - 1.0F;
        f = (state.lastIndex * f) / (getMaxZoom() - 1.0F);
        f = Math.min(state.lastIndex, f);
        f = Math.max(f, 0.0F);
        Camera.Parameters localParameters = m_camera.getParameters();
        localParameters.setZoom(Math.round(f));
        m_camera.setParameters(localParameters);
      }
      else
      {
        m_renderer.setZoom(scale);
      }
    }
  }
  
  public void startPreview(Camera paramCamera)
    throws Exception
  {
    // A second call while preview runs does nothing, and both sizes are checked before the camera
    // is stored.
    if (m_previewStarted) {
      return;
    }
    if ((m_profileWidth == 0) || (m_profileHeight == 0)) {
      throw new Exception("Profile size must be set before startPreview!");
    }
    if ((m_picWidth == 0) || (m_picHeight == 0)) {
      throw new Exception("Camera preview size must be set before startPreview!");
    }
    m_camera = paramCamera;
    if (m_camera != null)
    {
      // Zoom counts as usable only if the camera supports it and reports a maximum index above 0;
      // with a null camera, state keeps its earlier value.
      state = new CaptureState(this, (byte) 0);
      Camera.Parameters localObject = m_camera.getParameters();
      state.ready = localObject.isZoomSupported();
      if (state.ready)
      {
        state.lastIndex = localObject.getMaxZoom();
        if (state.lastIndex == 0) {
          state.ready = false;
        }
      }
    }
    // Resumes the GL rendering thread. m_previewStarted is set only after every check has passed.
    onResume();
    m_previewStarted = true;
  }
  
  public void startRecord(FileOutputStream videoFs, FileOutputStream audioFs)
  {
    // Output targets are handed to the renderer before the recording flag is set.
    m_renderer.setOutputStreams(videoFs, audioFs);
    m_renderer.setRecording(true);
  }
  
  public void startRecord(String filename)
  {
    m_renderer.setOutputFile(new File(filename));
    m_renderer.setRecording(true);
  }
  
  public void stopPreview()
  {
    // Does nothing unless preview was started. The GL thread is paused and camera preview stopped
    // before the renderer is released, and a ViewRunnable is queued for the GL thread in between.
    if (m_previewStarted)

    {
      onPause();
      if (m_camera != null) {
        m_camera.stopPreview();
      }
      setCameraState(false);
      queueEvent(new ViewRunnable(this));
      m_renderer.release();
      m_previewStarted = false;
    }
  }
  
  public void stopRecord()
  {
    m_renderer.setRecording(false);
  }
  
  public void updateBitrate(int width)
  {
    // Passes the value to the encoder's setBeautyLevel, which sets the video encoder's bitrate and
    // does nothing while no video encoder exists.
    m_encoder.setBeautyLevel(width);
  }
}
