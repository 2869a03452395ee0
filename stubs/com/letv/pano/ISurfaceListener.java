package com.letv.pano;

import android.view.Surface;

/**
 * Stand-in for the closed panorama SDK: told the surface the player should draw into.
 */
public interface ISurfaceListener {

    void setSurface(Surface surface);
}
