/*
 * Shows a live preview from the device camera on a SurfaceView through the older Camera API, using
 * the front camera unless told otherwise. Every constructor registers the view as its own holder
 * callback. surfaceCreated opens the chosen camera with continuous focus, surfaceChanged sets the
 * orientation and preview size and starts the preview, and surfaceDestroyed or detaching from the
 * window releases the camera. switchCamera flips the chosen lens and reopens through openCamera,
 * which sets orientation, size and preview display itself.
 */
package com.ralreren.camera.ui.live;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.ralreren.camera.util.AppPreferences;
import com.ralreren.camera.util.CameraHelper;
import com.ralreren.camera.util.StatusBarUtil;

import java.io.IOException;

/**
 * 手机端预览控件
 */
public class PhonePreviewSimpleView extends SurfaceView implements SurfaceHolder.Callback {
    Context context;
    private Camera camera;
    /**
     * True selects the front camera; only the boolean constructor and switchCamera change it.
     */
    private boolean frontCamera = true;

    public PhonePreviewSimpleView(Context context) {
        super(context);
        registerHolderCallback();
    }

    public PhonePreviewSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerHolderCallback();
    }

    public PhonePreviewSimpleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerHolderCallback();
    }

    public PhonePreviewSimpleView(Context context, boolean front) {
        super(context);
        this.frontCamera = front;
        registerHolderCallback();

    }

    private void registerHolderCallback() {
        getHolder().addCallback(this);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        try {
            // A camera is opened only when none is held, so one already opened by openCamera is
            // kept. Any failure shows a short toast.
            if (camera == null) {
                if (frontCamera) {
                    camera = CameraHelper.openFrontCamera();
                } else {
                    camera = CameraHelper.openBackCamera();
                }
                if (camera != null) {
                    CameraHelper.setContinuousFocus(camera);
                }
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), "无法连接到相机", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) {
            try {
                // The orientation here is always 90 degrees, without the back-camera case that
                // openCamera has.
                camera.setDisplayOrientation(90);
                // The last argument tells whether the surface is wider than tall: 1080 by 1920
                // passes false.
                CameraHelper.setPreviewSize(camera, width, height, width > height);
                camera.setPreviewDisplay(holder);
                camera.startPreview();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseCamera();
    }

    /**
     * The null check and reset make repeat calls do nothing, so both surfaceDestroyed and
     * onDetachedFromWindow can call this; the reset also lets the next open go ahead.
     */
    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void switchCamera() {
        // The flag flips before the reopen so that openCamera picks the other lens.
        frontCamera = !frontCamera;
        releaseCamera();
        openCamera();
    }
    public void openCamera() {
        try {
            if (camera == null) {
                if (frontCamera) {
                    camera = CameraHelper.openFrontCamera();
                } else {
                    camera = CameraHelper.openBackCamera();
                }
                if (camera != null) {
                    CameraHelper.setContinuousFocus(camera);
                    // The back camera on a device flagged by AppPreferences.isNexus5X gets 270
                    // degrees; every other case gets 90.
                    if (!frontCamera && AppPreferences.isNexus5X()) {
                        camera.setDisplayOrientation(270);
                    } else {
                        camera.setDisplayOrientation(90);
                    }
                }

                int height;
                // A zero surface height or width, as before the surface is laid out, falls back to
                // the display's size for that dimension.
                if (getHolder().getSurfaceFrame().height() == 0) {
                    height = StatusBarUtil.getDisplayHeight(context);
                } else {
                    height = getHolder().getSurfaceFrame().height();
                }
                int width;
                if (getHolder().getSurfaceFrame().width() == 0) {
                    width = StatusBarUtil.getDisplayWidth(context);
                } else {
                    width = getHolder().getSurfaceFrame().width();
                }
                CameraHelper.setPreviewSize(camera, width, height, width > height);
                camera.setPreviewDisplay(getHolder());
                camera.startPreview();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reports the requested lens, which switchCamera flips even when opening fails.
     */
    public boolean isFrontCamera() {
        return frontCamera;
    }
}
