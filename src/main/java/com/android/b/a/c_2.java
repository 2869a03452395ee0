/*
 * Keeps at most one Camera open app-wide in a singleton, and both methods lock on it so opening
 * and releasing never interleave.
 */
package com.android.b.a;

import android.hardware.Camera;

/**
 * Holds the one camera the app has open: a(id) opens it (the one already open for the same id is
 * handed back), d() releases it.
 */
@SuppressWarnings("deprecation")
public class c_2 {

    private static final c_2 INSTANCE = new c_2();

    private Camera camera;
    /**
     * -1 marks that no camera is open.
     */
    private int cameraId = -1;

    public static c_2 a() {
        return INSTANCE;
    }

    public synchronized Camera a(int id) throws b_2 {
        // A different id releases the current camera first: with 0 open, a(1) closes 0 and opens
        // 1, while a(0) returns the same object.
        if (camera != null && cameraId != id) {
            d();
        }
        if (camera == null) {
            try {
                camera = Camera.open(id);
                cameraId = id;
            } catch (RuntimeException e) {
                throw new b_2(e);
            }
        }
        return camera;
    }

    public synchronized void d() {
        if (camera != null) {
            camera.release();
            camera = null;
            cameraId = -1;
        }
    }
}
