/*
 * Finds a camera by the way it faces, opens it and then adjusts its settings. Each setter reads
 * the current Camera.Parameters, changes one value and writes them back, so it needs a camera that
 * is already open. The caller owns the opened camera.
 */
package com.ralreren.camera.util;

import android.hardware.Camera;

import java.util.List;

/**
 * Opens the phone's front or back camera and sets its focus and preview size.
 */
@SuppressWarnings("deprecation")
public class CameraHelper {

    public static Camera openFrontCamera() {
        return open(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public static Camera openBackCamera() {
        return open(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /**
     * Opens the first camera whose facing matches and returns null when none does; Camera.open
     * itself can throw when the camera is busy.
     */
    private static Camera open(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return Camera.open(i);
            }
        }
        return null;
    }

    public static void setContinuousFocus(Camera camera) {
        Camera.Parameters params = camera.getParameters();
        // A mode is set only when the device supports it, because setParameters rejects a mode the
        // device lacks.
        if (params.getSupportedFocusModes() != null
                && params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            camera.setParameters(params);
        }
    }

    /**
     * Picks the supported preview size whose ratio is nearest the surface's; the camera's sizes are
     * landscape, so a portrait surface is compared turned.
     */
    public static void setPreviewSize(Camera camera, int width, int height, boolean landscape) {
        Camera.Parameters params = camera.getParameters();
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        // A zero side would make the target ratio infinite, so the camera is left unchanged.
        if (sizes == null || sizes.isEmpty() || width == 0 || height == 0) {
            return;
        }
        // Example: a portrait 1080x1920 surface gives 1920/1080 ≈ 1.78. A 1920x1080 size (ratio
        // 1.78) then beats 640x480 (ratio 1.33).
        float target = landscape ? (float) width / height : (float) height / width;
        Camera.Size best = sizes.get(0);
        for (Camera.Size s : sizes) {
            // The strict less-than keeps the earlier size when two sizes tie.
            if (Math.abs((float) s.width / s.height - target) < Math.abs((float) best.width / best.height - target)) {
                best = s;
            }
        }
        params.setPreviewSize(best.width, best.height);
        camera.setParameters(params);
    }
}
