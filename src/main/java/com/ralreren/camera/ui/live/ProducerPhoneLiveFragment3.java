/*
 * Runs a phone camera live broadcast in a fragment: onResume opens the camera, sizes and starts
 * the GL preview and configures an RtmpPublisher, and onPause undoes this and closes the camera.
 * Callbacks from the CameraGLSurfaceView and from the publisher become messages on
 * FragmentCameraHandler, handled one at a time on the thread that ran onCreate. Publishing goes in
 * this order: the surface is ready, a connect to the first push URL is posted 3 seconds later,
 * then startStreaming runs once the connect reports success. The flags publishStarting,
 * isStreaming and needsRecover carry state between these handlers and the lifecycle methods.
 */
package com.ralreren.camera.ui.live;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.b.a.a_2;
import com.android.b.a.b_2;
import com.android.b.a.c_2;
import com.le.share.streaming.IPtsListener;
import com.le.share.streaming.rtmp.RtmpPublisher;
import com.le.share.streaming.rtmp.RtmpPublisherListener;
import com.le.video.camcorder.CameraGLSurfaceView;
import com.le.video.camcorder.IEncoderResultsListener;
import com.le.video.camcorder.IGLSurfaceCreatedListener;
import com.ralreren.geneliveman.R;

import java.io.IOException;
import java.lang.ref.WeakReference;

@SuppressWarnings("deprecation")
public class ProducerPhoneLiveFragment3 extends ProducerLiveBaseFragment implements IEncoderResultsListener, IGLSurfaceCreatedListener {

    private static final String TAG = "ProducerPhoneLiveFragment3";

    public ProducerPhoneLiveFragment3() {
    }

    /**
     * Created in onCreate, then released and set to null in onDestroy, which is why the stop and
     * disconnect paths test it for null first.
     */
    private RtmpPublisher publisher;
    private CameraGLSurfaceView cameraView;

    /**
     * Set to 1 for the front camera and 0 for the back camera in onResume; openCamera also writes
     * it.
     */
    private int cameraId;
    private boolean isFrontCamera;
    private boolean isRecording;
    /**
     * Read by applyCameraMode; 1 means a 480x640 preview and profile with display rotation 0.
     */
    private int previewMode = 1;
    private Camera camera;
    private Camera.Parameters cameraParameters;
    /**
     * Given both to cameraView.setBitrate in createView and to publisher.configStream on every
     * resume.
     */
    private int bitrate = 800000;
    private boolean isStreaming;
    /**
     * Set when the RTMP connect succeeds and cleared on disconnect; while it is true,
     * onSurfaceReady schedules no further connect.
     */
    private boolean publishStarting;
    /**
     * Time of the last accepted camera switch in milliseconds; it starts at 0, so the first switch
     * always passes the 1.5 second check.
     */
    private long lastSwitchTime;

    private boolean unusedFlag = false;
    private boolean isBeauty = false;
    /**
     * Set by markRecoverNeeded after an RTMP error; the next onResume clears it and shows the
     * recover toast once.
     */
    private boolean needsRecover = false;
    /**
     * True between onResume and onPause; restartLive cycles the camera only while it is true.
     */
    private boolean isResumed = false;
    /**
     * This fragment's own message handler, which shadows the base class field; the delayed connect
     * in onSurfaceReady uses super.handler instead.
     */
    private FragmentCameraHandler handler;

    @Override
    protected View createView() {

        // The view has to exist before addResetEncoderModels and the settings below, all of which
        // call into cameraView.
        cameraView = new CameraGLSurfaceView(getContext());
        addResetEncoderModels();
        cameraView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The app's private files directory is what cameraView.init receives as the encode module
        // directory.
        String encodeModuleDir = getContext().getFilesDir().getAbsolutePath();

        cameraView.init(encodeModuleDir, true);

        cameraView.setOnGLSurfaceCreatedListener(this);

        cameraView.setBitrate(bitrate);
        cameraView.setFilterOnPreviewOnly(false);
        cameraView.registerEncoderResultsListener(this);
        cameraView.setUseX264Encode(false);

        return cameraView;
    }

    /**
     * Registers seven device model strings with cameraView through addResetEncoderModel.
     */
    private void addResetEncoderModels() {
        cameraView.addResetEncoderModel("MI 3");
        cameraView.addResetEncoderModel("MI 5");
        cameraView.addResetEncoderModel("OPPO R9tm");
        cameraView.addResetEncoderModel("Moto X Pro");
        cameraView.addResetEncoderModel("Le X820");
        cameraView.addResetEncoderModel("LEX720");
        cameraView.addResetEncoderModel("ONEPLUS A3000");
    }

    @Override
    protected void pauseLive() {
        // Pausing the broadcast reuses the whole onPause teardown: recording hung up, previews
        // stopped, camera released.
        onPause();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must be assigned before initPublisher registers publisherListener, because
        // every listener callback posts to this handler.
        handler = new FragmentCameraHandler(getActivity());
        initPublisher();
        needsRecover = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Camera choice and beauty setting come from the activity's launch intent; each defaults
        // to false when its extra is missing.
        isFrontCamera = getActivity().getIntent().getBooleanExtra("isFrontCamera", false);
        isBeauty = getActivity().getIntent().getBooleanExtra("isBeauty", false);

        if (prepareliveBeautyMode != null) {
            prepareliveBeautyMode.setSelected(isBeauty);
        }

        if (isBeauty) {
            // 70 is the filter level used whenever beauty is on; beautyMode sets 0 to turn it off.
            cameraView.setBeautyFilterLevel(70);
        }

        showPrepareLayout(false);
        showLiveLayout(true);
    }

    @Override
    protected void showStopDialog() {
        // The dialog cannot be closed by touching outside it and offers only a positive button,
        // which stops the live broadcast.
        new MaterialDialog.Builder(getActivity())
                .content(R.string.live_error_create_new_live)
                .canceledOnTouchOutside(false)
                .positiveText(R.string.live_stop_sure)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        stopLive();
                    }
                })
                .build().show();
    }

    void initPublisher() {
        publisher = new RtmpPublisher();
        publisher.setRtmpListener(publisherListener);
        // Wires the listener that forwards publisher events to handler, and the PTS source that
        // reads video timestamps from cameraView.
        publisher.setMaxLocalQueueMs(1000);
        publisher.setPtsListener(ptsListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;

        // Recomputed from isFrontCamera on each resume, so a camera chosen by switchCamera
        // survives a pause and resume.
        if (isFrontCamera) {
            cameraId = 1;
        } else {
            cameraId = 0;
        }

        // Opens a camera only when none is held; onPause releases and nulls it, so each resume
        // after a pause opens a fresh one.
        if (camera == null) {
            camera = openCamera(cameraId);
        }

        // The back camera gets continuous focus, a 90 degree display orientation and a started
        // preview first; the front camera goes straight to the view.
        if (!isFrontCamera) {
            startCameraPreview(camera);
        }

        applyCameraMode(previewMode);

        // A preview failure is only printed, so the publisher is still configured with the same
        // camera below.
        try {
            cameraView.startPreview(camera);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // configStream runs on every resume with whichever camera was just opened.
        publisher.configStream(getContext(), camera, cameraView, bitrate);

        if (needsRecover) {
            needsRecover = false;
            showToast(getContext().getString(R.string.live_recover));
        }
    }

    /**
     * Sets continuous-picture focus and a 90 degree display orientation, applies the parameters,
     * starts the preview and then cancels any pending autofocus.
     */
    private void startCameraPreview(Camera rCamera) {
        Camera.Parameters param = rCamera.getParameters();
        String mfocusMode = "continuous-picture";

        param.setFocusMode(mfocusMode);
        rCamera.setDisplayOrientation(90);
        rCamera.setParameters(param);
        rCamera.startPreview();
        rCamera.cancelAutoFocus();
    }

    @Override
    protected void restartLive() {
        // While paused the camera is already released and onResume will reopen it, so a restart
        // happens only while resumed.
        if (isResumed) {
            onPause();
            onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        // The view stops recording and preview before the camera it draws from is released at the
        // end.
        cameraView.hangUpRecording();
        cameraView.stopPreview();
        if (publisher != null) {
            publisher.stopPreview();
        }
        releaseCamera();
    }

    @Override
    protected void stopLive() {
        // The stream is stopped before the base class stopLive runs.
        if (publisher != null) {
            publisher.stopStreaming();
        }

        super.stopLive();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Nulling the publisher lets the null checks in later handler messages and in the delayed
        // connect skip it.
        if (publisher != null) {
            publisher.release();
            publisher = null;
        }
    }

    @Nullable
    @Override
    protected void beautyMode() {
        super.beautyMode();

        // Toggles between levels 70 and 0; for example, starting from an intent isBeauty of false,
        // the first call turns the filter on at 70.
        isBeauty = !isBeauty;

        if (isBeauty) {
            cameraView.setBeautyFilterLevel(70);
        } else {
            cameraView.setBeautyFilterLevel(0);
        }

        if (prepareliveBeautyMode != null) {
            prepareliveBeautyMode.setSelected(isBeauty);
        }
    }

    /**
     * Locks the camera, calls c_2.a().d() and drops the reference; when no camera is held it does
     * nothing, so repeated calls have no effect.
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
     * Mode 0 gives a 640x480 preview and profile with display rotation 90, mode 1 gives 480x640
     * with rotation 0, and mode 2 keeps the 480x640 preview with a 480x480 profile; any other
     * value leaves the view's sizes unchanged.
     */
    private void applyCameraMode(int mode) {
        if (mode == 0) {
            cameraView.setCameraPreviewSize(640, 480);
            cameraView.setProfileSize(640, 480);
            cameraView.setDisplayRotation(90);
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

    @Override
    public void onGLSurfaceCreatedListener(SurfaceTexture arg0) {
        // Surface creation is relayed through handler, so onSurfaceReady runs on the handler's
        // thread, in order with the publisher events.
        Message msg = handler.obtainMessage(FragmentCameraHandler.MSG_SURFACE_CREATED);
        msg.obj = arg0;
        handler.sendMessage(msg);
    }

    @Override
    public void onEncoderResults(int arg0) {
        // The result code is boxed into msg.obj and unboxed again in handleMessage.
        Message msg = handler.obtainMessage(FragmentCameraHandler.MSG_ENCODER_RESULT);
        msg.obj = arg0;
        handler.sendMessage(msg);
    }

    @Nullable
    @Override
    protected void switchCamera() {
        // The base class handling runs on every tap, even when the time check below ignores the
        // switch.
        super.switchCamera();

        long now = System.currentTimeMillis();
        // ignore switches that follow each other within 1.5 seconds
        if (now - lastSwitchTime >= 1500) {
            // Example: with lastSwitchTime at 10000, a tap at 11200 (a difference of 1200) is
            // ignored, while one at 11600 (a difference of 1600) switches and stores 11600.
            isFrontCamera = !isFrontCamera;
            lastSwitchTime = now;
            cameraView.hangUpRecording();
            cameraView.stopPreview();
            // Flips between the two ids: (0+1)&1 is 1 and (1+1)&1 is 0.
            cameraId = ((cameraId + 1) & 1);
            // The old camera is released before openCamera asks for the other id.
            releaseCamera();
            camera = openCamera(cameraId);
            if (!isFrontCamera) {
                startCameraPreview(camera);
            }
            applyCameraMode(previewMode);
            // In mode 0 the display orientation is set to 0, overriding the 90 that
            // startCameraPreview set for the back camera.
            if (previewMode == 0) {
                camera.setDisplayOrientation(0);
            }
            try {
                cameraView.startPreview(camera);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records the id, asks c_2.a().a for a Camera, and hands that result with the context and id
     * to a_2.a().a, whose return value callers get; if b_2 is thrown it is printed and null is
     * handed on.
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
     * Turns camera view and publisher callbacks into messages handled one at a time on the looper
     * of the thread that created it; each message kind carries its payload in msg.obj.
     */
    private class FragmentCameraHandler extends Handler {
        public static final int MSG_SURFACE_CREATED = 0;
        public static final int MSG_ENCODER_RESULT = 1;
        public static final int MSG_RTMP_CONNECTED = 2;
        public static final int MSG_RTMP_DISCONNECTED = 3;
        public static final int MSG_RTMP_ERROR = 4;
        public static final int MSG_RTMP_STARTED = 5;
        public static final int MSG_RTMP_STOPPED = 6;

        /**
         * Held weakly, so a queued message does not keep the activity reachable; once the
         * reference is cleared or collected, handleMessage drops every message.
         */
        private WeakReference<Activity> TheActivity;

        public FragmentCameraHandler(Activity activity) {
            TheActivity = new WeakReference<>(activity);
        }

        public void clearActivity() {
            TheActivity.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Log.d(TAG, "CameraHandler [" + this + "]: what=" + what);

            Activity activity = TheActivity.get();
            if (activity == null) {
                Log.w(TAG, "CameraHandler.handleMessage: activity is null");
                return;
            }

            switch (what) {
                case MSG_SURFACE_CREATED:
                    onSurfaceReady((SurfaceTexture) msg.obj);
                    break;
                case MSG_ENCODER_RESULT:
                    handleEncoderResult((Integer) msg.obj);
                    break;
                case MSG_RTMP_CONNECTED:
                    // The payload is the Boolean success flag from onRtmpConnected.
                    startStreamingIfReady((boolean) msg.obj);
                    break;
                case MSG_RTMP_STARTED:
                    onStreamingStateChanged((boolean) msg.obj);
                    break;
                case MSG_RTMP_STOPPED:
                    handleStreamStopped();
                    break;
                case MSG_RTMP_DISCONNECTED:
                    // A disconnect clears publishStarting, so the next surface creation schedules
                    // a fresh connect.
                    publishStarting = false;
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

    /**
     * Attaches the camera to the GL texture, starts its preview and, unless a connection is
     * already up, schedules the RTMP connect.
     */
    private void onSurfaceReady(SurfaceTexture surfaceTexture) {
        surfaceTexture.setOnFrameAvailableListener(cameraView);

        if (camera != null) {
            try {
                camera.setPreviewTexture(surfaceTexture);
            } catch (IOException e) {
                // A failure to attach the texture is rethrown unchecked out of handleMessage.
                throw new RuntimeException(e);
            }

            camera.startPreview();
            cameraView.setCameraState(true);
            // This uses the base class handler, not this fragment's; when that handler is null, no
            // connect is scheduled.
            if (!publishStarting && null != super.handler) {
                // The connect waits 3000 ms and then re-checks publisher, which onDestroy may have
                // nulled meanwhile; live.getPushList() must hold at least one URL, since get(0) is
                // read.
                super.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "initPublish: push url--->" + live.getPushList().get(0));
                        if (publisher != null) {
                            publisher.connect(live.getPushList().get(0));
                        }
                    }
                }, 3000);
            }
        }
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
     * A failed connect (success false) leaves publishStarting unchanged and starts nothing.
     */
    private void startStreamingIfReady(boolean success) {
        if (success) {
            publishStarting = true;
            try {
                publisher.startStreaming();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A failed start disconnects the publisher and marks streaming off; a successful one marks it
     * on.
     */
    private void onStreamingStateChanged(boolean started) {
        Log.i(TAG, "jjf onStreamingStarted");
        if (!started) {
            if (publisher != null) {
                publisher.disconnect();
            }
            isStreaming = false;
        } else {
            isStreaming = true;
        }
    }

    private void handleStreamStopped() {
        isStreaming = false;
        if (publisher != null) {
            publisher.disconnect();
        }
    }

    /**
     * The error stops the stream while isStreaming is true; before streaming has started it drops
     * the connection instead.
     */
    private void handleRtmpError(int errMsg) {
        Log.e("RTMP", "errMsg:" + errMsg);
        if (isStreaming) {
            if (publisher != null) {
                publisher.stopStreaming();
            }
        } else {
            if (publisher != null) {
                publisher.disconnect();
            }
        }
    }

    private void handleInterrupted() {
        if (getActivity() != null) {
            showToast(getContext().getString(R.string.live_interrupted));
            getActivity().finish();
            getActivity().setResult(-100);
        }
    }

    /**
     * Called straight from onRtmpError rather than through handler; the flag takes effect at the
     * next onResume.
     */
    private void markRecoverNeeded() {
        if (getActivity() != null) {
            needsRecover = true;
            getActivity().setResult(-100);
        }
    }

    /**
     * Posts the toast to the UI thread so callers on any thread can use it; getActivity must be
     * non-null when this is called.
     */
    private void showToast(final String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each callback only packs its arguments into a message for handler; onRtmpError also sets the
     * recover flag at once.
     */
    private RtmpPublisherListener publisherListener = new RtmpPublisherListener() {
        @Override
        public void onRtmpConnected(boolean success) {
            Message msg = handler.obtainMessage(FragmentCameraHandler.MSG_RTMP_CONNECTED);
            msg.obj = success;
            handler.sendMessage(msg);
        }

        @Override
        public void onRtmpDisconnected() {
            Message msg = handler.obtainMessage(FragmentCameraHandler.MSG_RTMP_DISCONNECTED);
            handler.sendMessage(msg);
        }

        @Override
        public void onRtmpStarted(boolean success) {
            Message msg = handler.obtainMessage(FragmentCameraHandler.MSG_RTMP_STARTED);
            msg.obj = success;
            handler.sendMessage(msg);
        }

        @Override
        public void onRtmpStopped() {
            Message msg = handler.obtainMessage(FragmentCameraHandler.MSG_RTMP_STOPPED);
            handler.sendMessage(msg);
        }

        @Override
        public void onRtmpError(int type) {
            Message msg = handler.obtainMessage(FragmentCameraHandler.MSG_RTMP_ERROR);
            msg.obj = type;
            handler.sendMessage(msg);
            markRecoverNeeded();
        }

        @Override
        public void onVideoFramesDropped(int droppedBeforeKeyframe, long firstTsNotSentBeforeDrop, long firstPtsNotSentBeforeDrop) {
        }

        @Override
        public void onAudioFramesDropped(int numFramesDropped, long firstTsNotSentBeforeDrop, long firstPtsNotSentBeforeDrop) {
        }

        @Override
        public void onFirstVideoFramePushed() {
        }
    };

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
}
