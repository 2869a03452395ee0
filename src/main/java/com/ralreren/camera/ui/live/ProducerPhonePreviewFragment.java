/*
 * Shows a live camera preview in a CameraGLSurfaceView and lets the user toggle a beauty filter
 * and swap between camera indices 1 and 0. onResume opens the camera chosen by backCamera and
 * starts the view's preview. onPause stops the preview and releases the camera, and switchCamera
 * does that release and open in one step. When the GL surface is created, any camera already open
 * is attached to its texture and started.
 */
package com.ralreren.camera.ui.live;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.b.a.a_2;
import com.android.b.a.b_2;
import com.android.b.a.c_2;
import com.le.video.camcorder.CameraGLSurfaceView;
import com.le.video.camcorder.IGLSurfaceCreatedListener;
import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.geneliveman.R;

import java.io.IOException;

public class ProducerPhonePreviewFragment extends BaseFragment implements IGLSurfaceCreatedListener {
    private static final String TAG = "ProducerPhonePreviewFragment";

    @Bind(R.id.preparelive_beauty_mode)
    ImageView ivBeauty;

    @Bind(R.id.producer_v2_phone_preview_surfaceview)
    CameraGLSurfaceView phonePreviewSimpleView;

    /**
     * Index 1 goes with backCamera true and index 0 with false; onResume derives the index from
     * backCamera, while isBackCamera derives backCamera from the index.
     */
    private int cameraIndex = 1;
    private boolean backCamera = true;

    private boolean beautyEnabled;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_v2_producer_phone_preview, container, false);
    }

    private Camera camera;

    @Override
    @SuppressWarnings("deprecation")
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phonePreviewSimpleView.init("", true);
        phonePreviewSimpleView.setOnGLSurfaceCreatedListener(this);
        phonePreviewSimpleView.setBitrate(800000);
        phonePreviewSimpleView.setFilterOnPreviewOnly(false);
        phonePreviewSimpleView.setUseX264Encode(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The preview stops before the camera is released, and releaseCamera clears the field so a
        // later surface callback skips the camera.
        phonePreviewSimpleView.stopPreview();
        releaseCamera();
    }

    public boolean isBackCamera() {
        backCamera = cameraIndex == 1;
        return backCamera;
    }

    public boolean isBeautyEnabled() {
        return beautyEnabled;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onResume() {
        super.onResume();
        cameraIndex = backCamera ? 1 : 0;
        camera = openCamera(cameraIndex);
        // Only index 0 (backCamera false) gets continuous focus, a 90 degree display orientation
        // and a direct startPreview from configureCamera.
        if (!backCamera) {
            configureCamera(camera);
        }
        phonePreviewSimpleView.setCameraPreviewSize(480, 640);
        phonePreviewSimpleView.setProfileSize(480, 640);
        phonePreviewSimpleView.setDisplayRotation(0);
        // A failed start is only printed, and the opened camera stays held until onPause or a
        // switch releases it.
        try {
            phonePreviewSimpleView.startPreview(camera);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configureCamera(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFocusMode("continuous-picture");
        camera.setDisplayOrientation(90);
        camera.setParameters(parameters);
        camera.startPreview();
        camera.cancelAutoFocus();
    }

    @OnClick(R.id.preparelive_beauty_mode)
    void beautyMode() {
        // Picks level 0 or 70 from the state before the click, then flips beautyEnabled and
        // mirrors it in the icon's selected state.
        if (beautyEnabled) {
            phonePreviewSimpleView.setBeautyFilterLevel(0);
        } else {
            phonePreviewSimpleView.setBeautyFilterLevel(70);
        }
        beautyEnabled = !beautyEnabled;
        ivBeauty.setSelected(beautyEnabled);
    }

    private long lastSwitchTime;

    @OnClick(R.id.preparelive_switch_camera)
    @SuppressWarnings("deprecation")
    void switchCamera() {
        long currentTime = System.currentTimeMillis();
        // lastSwitchTime starts at 0, so the first click passes; a later click within 1500 ms of
        // the last accepted one returns early, e.g. a click at t=1000 after one at t=0.
        if (currentTime - lastSwitchTime < 1500l) { //1.5s内防止点击多次
            return;
        }
        lastSwitchTime = currentTime;

        phonePreviewSimpleView.hangUpRecording();

        backCamera = !backCamera;
        phonePreviewSimpleView.stopPreview();
        // Addition binds tighter than &, so this is (cameraIndex + 1) & 1: 1 becomes 0 and 0
        // becomes 1, matching the flipped backCamera.
        cameraIndex = cameraIndex + 1 & 1;
        // The current camera is released before the other index is opened.
        releaseCamera();
        camera = openCamera(cameraIndex);
        if (!backCamera) {
            configureCamera(camera);
        }
        phonePreviewSimpleView.setCameraPreviewSize(480, 640);
        phonePreviewSimpleView.setProfileSize(480, 640);
        phonePreviewSimpleView.setDisplayRotation(0);
        try {
            phonePreviewSimpleView.startPreview(camera);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onGLSurfaceCreatedListener(SurfaceTexture surface) {
        // The camera is bound and started only if one is already open, yet the camera state is set
        // to true in both cases; an IOException from setPreviewTexture is rethrown unchecked.
        surface.setOnFrameAvailableListener(phonePreviewSimpleView);
        try {
            if (camera != null) {
                camera.setPreviewTexture(surface);
                camera.startPreview();
            }
            phonePreviewSimpleView.setCameraState(true);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("deprecation")
    protected Camera openCamera(int cameraId) {
        Log.i(TAG, "openCamera");
        cameraIndex = cameraId;
        a_2 cameraHelper = a_2.a();
        Camera camera = null;
        try {
            // If this call throws b_2, camera stays null and that null is passed to the helper,
            // whose return value becomes the result.
            camera = c_2.a().a(cameraIndex);
        } catch (b_2 e) {
            e.printStackTrace();
        }
        return cameraHelper.a(getContext(), camera, cameraIndex);
    }

    @SuppressWarnings("deprecation")
    private void releaseCamera() {
        Log.i(TAG, "releaseCamera");
        // Acts only when a camera is held, and clearing the field makes repeated calls do nothing.
        if (camera != null) {
            camera.lock();
            c_2.a().d();
            camera = null;
            Log.i(TAG, "releaseCamera -- done");
        }
    }
}
