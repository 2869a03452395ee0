/*
 * Runs a phone camera live broadcast inside a custom view that its caller drives. startLive opens
 * the camera, starts the GL preview and connects the RtmpPublisher to pushUrl at once; stopLive
 * closes the preview and camera, and release also stops streaming and disconnects. Camera view and
 * publisher callbacks become messages on SimpleViewCameraHandler and are handled in order: a
 * successful connect starts streaming, and isStreaming decides how an RTMP error is handled. The
 * publisher exists only after onViewInflated has run, so startLive needs that to have happened
 * first.
 */
package com.ralreren.camera.ui.live;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.b.a.a_2;
import com.android.b.a.b_2;
import com.android.b.a.c_2;
import com.le.share.streaming.IPtsListener;
import com.le.share.streaming.rtmp.RtmpPublisher;
import com.le.share.streaming.rtmp.RtmpPublisherListener;
import com.le.video.camcorder.CameraGLSurfaceView;
import com.le.video.camcorder.IEncoderResultsListener;
import com.le.video.camcorder.IGLSurfaceCreatedListener;

import java.io.IOException;

public class ProducerPhoneLiveSimpleView3 extends ProducerLiveSimpleBaseView implements IEncoderResultsListener, IGLSurfaceCreatedListener {

    private static final String TAG = "ProducerPhoneLiveSimpleView3";

    private CameraGLSurfaceView cameraView;

    private int cameraId;
    private RtmpPublisher publisher;
    private boolean isFrontCamera;
    private boolean isRecording;
    /**
     * Starts at 0, so setCaptureMode picks 640x480 with rotation 0, and switchCamera also resets
     * the display orientation to 0.
     */
    private int previewMode = 0;
    private Camera camera;
    private Camera.Parameters cameraParameters;
    /**
     * Given both to cameraView.setBitrate and to publisher.configStream in startPublish.
     */
    private int bitrate = 800000;
    private boolean isStreaming;
    private boolean publishStarted;

    public ProducerPhoneLiveSimpleView3(Context context) {
        this(context, null);
    }

    public ProducerPhoneLiveSimpleView3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProducerPhoneLiveSimpleView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores the camera choice that startLive reads; the other constructors leave it at its
     * default of false.
     */
    public ProducerPhoneLiveSimpleView3(Context context, boolean isFrontCamera) {
        this(context);
        this.isFrontCamera = isFrontCamera;
    }

    private void initPublisher() {
        publisher = new RtmpPublisher();
        publisher.setRtmpListener(publisherListener);
        publisher.setMaxLocalQueueMs(1000);
        publisher.setPtsListener(ptsListener);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cameraView = new CameraGLSurfaceView(getContext());
        cameraView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The app's private files directory is what cameraView.init receives as the encode module
        // directory.
        String encodeModuleDir = getContext().getFilesDir().getAbsolutePath();

        cameraView.init(encodeModuleDir, true);

        cameraView.setBitrate(bitrate);
        cameraView.setFilterOnPreviewOnly(false);
        cameraView.setUseX264Encode(false);

        cameraView.setOnGLSurfaceCreatedListener(this);
        cameraView.registerEncoderResultsListener(this);

        return cameraView;
    }

    @Override
    public void onViewInflated(View view, Bundle savedInstanceState) {
        super.onViewInflated(view, savedInstanceState);

        // The publisher is created only here, so a startLive before this point would reach
        // startPublish with a null publisher.
        initPublisher();
    }

    public void startLive() {
        // 1 is used for the front camera and 0 for the back camera.
        if (isFrontCamera) {
            cameraId = 1;
        } else {
            cameraId = 0;
        }

        // Always opens a camera. stopLive and release are what release it.
        camera = openCamera(cameraId);
        // Only the back camera gets the continuous-focus setup; unlike the fragment, no display
        // orientation is set here.
        if (!isFrontCamera) {
            startCameraPreview(camera);
        }

        setCaptureMode(previewMode);

        // A preview failure is only printed, and publishing still goes ahead with the same camera.
        try {
            cameraView.startPreview(camera);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Connects right after the preview starts, with no delay.
        startPublish();
    }

    @Override
    public void stopLive() {
        // Stops the previews and releases the camera but leaves the RTMP connection as it is;
        // release is the call that also ends the stream.
        cameraView.stopPreview();
        if (publisher != null) {
            publisher.stopPreview();
        }
        releaseCamera();
    }

    @Override
    public void release() {
        stopLive();
        if (publisher != null) {
            // stopStreaming runs only while isStreaming is true, and the connection is dropped in
            // both cases.
            if (isStreaming) {
                publisher.stopStreaming();
            }
            publisher.disconnect();
        }
    }

    private void startCameraPreview(Camera rCamera) {
        Camera.Parameters param = rCamera.getParameters();
        param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

        rCamera.setParameters(param);
        rCamera.startPreview();
        rCamera.cancelAutoFocus();
    }

    public void startPublish() {
        // pushUrl comes from the base class and has to be set before this call.
        publisher.configStream(getContext(), camera, cameraView, bitrate);

        Log.i(TAG, "initPublish: push url--->" + pushUrl);

        publisher.connect(pushUrl);
    }

    /**
     * No time check here: each call flips cameraId, for example 0 to 1 and back to 0, releases the
     * old camera and opens the other.
     */
    public void switchCamera() {
        cameraView.hangUpRecording();
        cameraView.stopPreview();
        cameraId = ((cameraId + 1) & 1);
        releaseCamera();
        camera = openCamera(cameraId);
        // setCaptureMode does not read isFrontCamera, so it can run before the flag is toggled.
        setCaptureMode(previewMode);
        isFrontCamera = !isFrontCamera;
        if (!isFrontCamera) {
            startCameraPreview(camera);
        }
        // With previewMode at 0 this runs on every switch and sets display orientation 0.
        if (previewMode == 0) {
            camera.setDisplayOrientation(0);
        }
        try {
            cameraView.startPreview(camera);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the id and hands the Camera from c_2.a().a, or null if b_2 was thrown and printed,
     * to a_2.a().a, whose result is returned.
     */
    protected Camera openCamera(int newCameraId) {
        Log.i(TAG, "openCamera");
        cameraId = newCameraId;
        a_2 mCameraManager = a_2.a();
        Camera returnCamera = null;
        c_2 mCameraInstance = c_2.a();
        try {
            returnCamera = mCameraInstance.a(newCameraId);
        } catch (b_2 e) {
            e.printStackTrace();
        }
        return mCameraManager.a(getContext(), returnCamera, newCameraId);
    }

    /**
     * Level 70 when on and 0 when off; no toggle state is kept, so the caller passes the wanted
     * setting.
     */
    public void setBeautyMode(boolean open) {
        if (open) {
            cameraView.setBeautyFilterLevel(70);
        } else {
            cameraView.setBeautyFilterLevel(0);
        }
    }

    @Override
    public void onGLSurfaceCreatedListener(SurfaceTexture arg0) {
        // Relayed through handler, so onSurfaceReady runs on the handler's thread, in order with
        // the publisher events.
        Message msg = handler.obtainMessage(SimpleViewCameraHandler.MSG_SURFACE_CREATED);
        msg.obj = arg0;
        handler.sendMessage(msg);
    }

    @Override
    public void onEncoderResults(int arg0) {
        Message msg = handler.obtainMessage(SimpleViewCameraHandler.MSG_ENCODER_RESULT);
        msg.obj = arg0;
        handler.sendMessage(msg);
    }

    /**
     * Uses the same message codes as the fragment's handler but has no activity check, so every
     * message is always processed.
     */
    private class SimpleViewCameraHandler extends Handler {
        public static final int MSG_SURFACE_CREATED = 0;
        public static final int MSG_ENCODER_RESULT = 1;
        public static final int MSG_RTMP_CONNECTED = 2;
        public static final int MSG_RTMP_DISCONNECTED = 3;
        public static final int MSG_RTMP_ERROR = 4;
        public static final int MSG_RTMP_STARTED = 5;
        public static final int MSG_RTMP_STOPPED = 6;

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case MSG_SURFACE_CREATED:
                    onSurfaceReady((SurfaceTexture) msg.obj);
                    break;
                case MSG_ENCODER_RESULT:
                    handleEncoderResult((Integer) msg.obj);
                    break;
                case MSG_RTMP_CONNECTED:
                    startStreamingIfReady((boolean) msg.obj);
                    break;
                case MSG_RTMP_STARTED:
                    onStreamingStateChanged((boolean) msg.obj);
                    break;
                case MSG_RTMP_STOPPED:
                    handleStreamStopped();
                    break;
                case MSG_RTMP_DISCONNECTED:
                    // A disconnect clears publishStarted.
                    publishStarted = false;
                    break;
                case MSG_RTMP_ERROR:
                    handleRtmpError((Integer) msg.obj);
                    break;
                default:
                    // Valid codes are 0 to 6; any other what value throws.
                    throw new RuntimeException("unknown msg " + what);
            }
        }
    }

    private SimpleViewCameraHandler handler;

    {
        handler = new SimpleViewCameraHandler();
    }

    private void onSurfaceReady(SurfaceTexture surfaceTexture) {
        surfaceTexture.setOnFrameAvailableListener(cameraView);
        try {
            // Reopens the current cameraId if stopLive released the camera.
            if (camera == null) {
                camera = openCamera(cameraId);
            }
            camera.setPreviewTexture(surfaceTexture);
        } catch (IOException e) {
            // A failure to attach the texture is rethrown unchecked out of handleMessage.
            throw new RuntimeException(e);
        }
        // The preview is started here; for the back camera, startCameraPreview then sets
        // continuous focus, starts the preview again and cancels autofocus.
        camera.startPreview();
        if (!isFrontCamera) {
            startCameraPreview(camera);
        }

        cameraView.setCameraState(true);
    }

    /**
     * Any result other than 1000 clears isRecording and stops recording on the view.
     */
    private void handleEncoderResult(int arg0) {
        Log.i(TAG, "jjf  result " + arg0);
        if (arg0 != 1000) {
            isRecording = false;
            cameraView.stopRecord();
        }
    }

    /**
     * A failed connect starts nothing; a successful one starts streaming and prints any exception
     * it throws.
     */
    private void startStreamingIfReady(boolean success) {
        if (success) {
            publishStarted = true;
            try {
                publisher.startStreaming();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A failed start disconnects and marks streaming off; a successful one marks it on.
     */
    private void onStreamingStateChanged(boolean started) {
        Log.i(TAG, "jjf onStreamingStarted");
        if (!started) {
            publisher.disconnect();
            isStreaming = false;
        } else {
            isStreaming = true;
        }
    }

    private void handleStreamStopped() {
        isStreaming = false;
        publisher.disconnect();
    }

    /**
     * While streaming, the error stops the stream; otherwise it drops the connection.
     */
    private void handleRtmpError(int errMsg) {
        if (isStreaming) {
            publisher.stopStreaming();
        } else {
            publisher.disconnect();
        }
    }

    /**
     * Locks the camera, calls c_2.a().d() and drops the reference; when no camera is held it does
     * nothing, so stopLive followed by release does not repeat it.
     */
    private void releaseCamera() {
        Log.i(TAG, "releaseCamera");
        if (camera != null) {
            camera.lock();
            c_2.a().d();
            camera = null;
            Log.i(TAG, "releaseCamera -- done");
        }
    }

    /**
     * Mode 0 gives a 640x480 preview and profile, mode 1 gives 480x640, and mode 2 gives a 480x640
     * preview with a 480x480 profile; all use rotation 0, and other values change nothing.
     */
    private void setCaptureMode(int mode) {
        if (mode == 0) {
            cameraView.setCameraPreviewSize(640, 480);
            cameraView.setProfileSize(640, 480);
            cameraView.setDisplayRotation(0);
        } else if (mode == 1) {
            cameraView.setCameraPreviewSize(480, 640);
            cameraView.setProfileSize(480, 640);
            cameraView.setDisplayRotation(0);
        } else if (mode == 2) {
            cameraView.setCameraPreviewSize(480, 640);
            cameraView.setProfileSize(480, 480);
            cameraView.setDisplayRotation(0);
        }
    }

    /**
     * Supplies timestamps to the publisher, with the video PTS read from cameraView.
     */
    private IPtsListener ptsListener = new IPtsListener() {

        @Override
        public long getVideoPts() {
            return cameraView.getVideoPts();
        }

        @Override
        public long getAudioPts() {
            // always return 0
            return 0;
        }
    };

    /**
     * Forwards each publisher event to handler as a message; unlike the fragment, onRtmpError sets
     * no recover flag.
     */
    private RtmpPublisherListener publisherListener = new RtmpPublisherListener() {
        @Override
        public void onRtmpConnected(boolean success) {
            Message msg = handler.obtainMessage(SimpleViewCameraHandler.MSG_RTMP_CONNECTED);
            msg.obj = success;
            handler.sendMessage(msg);
        }

        @Override
        public void onRtmpDisconnected() {
            Message msg = handler.obtainMessage(SimpleViewCameraHandler.MSG_RTMP_DISCONNECTED);
            handler.sendMessage(msg);
        }

        @Override
        public void onRtmpStarted(boolean success) {
            Message msg = handler.obtainMessage(SimpleViewCameraHandler.MSG_RTMP_STARTED);
            msg.obj = success;
            handler.sendMessage(msg);
        }

        @Override
        public void onRtmpStopped() {
            Message msg = handler.obtainMessage(SimpleViewCameraHandler.MSG_RTMP_STOPPED);
            handler.sendMessage(msg);
        }

        @Override
        public void onRtmpError(int type) {
            Message msg = handler.obtainMessage(SimpleViewCameraHandler.MSG_RTMP_ERROR);
            msg.obj = type;
            handler.sendMessage(msg);
        }

        @Override
        public void onVideoFramesDropped(int numFrames, long firstTs, long lastTs) {
        }

        @Override
        public void onAudioFramesDropped(int numFrames, long firstTs, long lastTs) {
        }

        @Override
        public void onFirstVideoFramePushed() {
        }
    };
}
