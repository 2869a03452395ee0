/*
 * Turns the screen's current rotation and a camera's mounting angle into the clockwise display
 * orientation for the preview, applies it to the camera and returns the same camera. One shared
 * instance serves all callers.
 */
package com.android.b.a;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Sets an opened camera's display orientation to match the screen.
 */
@SuppressWarnings("deprecation")
public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    public Camera a(Context context, Camera camera, int cameraId) {
        if (camera == null || context == null) {
            // With no camera or context there is nothing to rotate, so the input comes back
            // untouched.
            return camera;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        // Any rotation other than 90, 180 or 270 counts as 0.
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
                : rotation == Surface.ROTATION_270 ? 270 : 0;
        // Front cameras are mirrored, so the sum is inverted: front sensor 270 with screen 90
        // gives (360 - 0) % 360 = 0, and back sensor 90 with screen 90 gives (90 - 90 + 360) % 360
        // = 0.
        int result = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (info.orientation + degrees) % 360) % 360
                : (info.orientation - degrees + 360) % 360;
        camera.setDisplayOrientation(result);
        return camera;
    }
}
