/*
 * Delivers messages to the view on the handler's thread, choosing a static dispatcher on
 * CameraGLSurfaceView by message code. Codes 0 and 6 carry an Integer, 1 a SurfaceTexture, 3 a
 * Bitmap, 4 a Boolean and 5 a String, each cast before dispatch. Code 2 needs no payload and
 * releases the renderer's GL state. Other codes are ignored.
 */
package com.le.video.camcorder;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds the view weakly so queued messages do not keep it alive; a message that arrives after the
 * view is gone is dropped.
 */
final class ViewMessageHandler extends Handler {
    private WeakReference viewRef;

    ViewMessageHandler( CameraGLSurfaceView view ) {
        this.viewRef = new WeakReference<CameraGLSurfaceView>( view );
    }

    @Override
    public final void handleMessage( Message msg ) {
        CameraGLSurfaceView view = (CameraGLSurfaceView) this.viewRef.get();
        if ( view == null ) {
            return;
        }
        Object obj = msg.obj;
        switch ( msg.what ) {
            case 0 :
                CameraGLSurfaceView.dispatchEncoderResults( view, (Integer) obj );
                break;
            case 1 :
                CameraGLSurfaceView.dispatchGLSurfaceCreated( view, (SurfaceTexture) obj );
                break;
            case 2 :
                CameraGLSurfaceView.releaseRendererGl( view );
                break;
            case 3 :
                CameraGLSurfaceView.dispatchFrameCaptureFinished( view, (Bitmap) obj );
                break;
            case 4 :
                view.notifyVdFaceDetectedResult( ( (Boolean) obj ).booleanValue() );
                break;
            case 5 :
                CameraGLSurfaceView.dispatchTestResult( view, (String) obj );
                break;
            case 6 :
                CameraGLSurfaceView.dispatchGLRenderError( view, (Integer) obj );
                break;
        }
        // Reached for every message that arrives while the view is still alive, including unknown
        // codes.
        super.handleMessage( msg );
    }
}
