/*
 * A TextureView that plays a camera's stream in a LetvPlayer created only when its first surface
 * becomes available. connectDevice looks up the device's API connection and takes its stream URL
 * from it. setUrl stores the URL and prepares right away if the player exists; otherwise the
 * surface callback prepares it after building the player, so the URL and the surface can arrive in
 * either order. On prepare completion (state 4), playback starts, and on state 0 the view is
 * resized to the video's aspect ratio while keeping its measured width. A destroyed surface only
 * pauses the player, and the next available surface is attached to the same player.
 */
package com.ralreren.camera.ui.live;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.widget.RelativeLayout;

import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.WifiApi;
import com.ralreren.geneliveman.wifi.WifiApiConnection;
import com.letv.controller.LetvPlayer;
import com.letv.controller.PlayContext;
import com.letv.universal.iplay.OnPlayStateListener;

public class CameraPreviewSimpleView2 extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "CameraPreviewSimpleView";

    private LetvPlayer player;
    /**
     * Set when connectDevice finds a connection; it supplies the stream URL.
     */
    private WifiApi cameraStream;
    /**
     * Built in init so that it exists before the player that uses it; this view is its content
     * view.
     */
    private PlayContext playContext;

    private String url;

    public CameraPreviewSimpleView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CameraPreviewSimpleView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraPreviewSimpleView2(Context context) {
        super(context);
        init();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.d(TAG, "dispatchTouchEvent: ");
        return super.dispatchTouchEvent(ev);
    }

    private void init() {
        setSurfaceTextureListener(this);
        initPlayContext();
    }

    public void connectDevice(String devicePrefix, String suffixPartIp) {
        // Looks up the server by device prefix and IP suffix; if none is found, nothing changes
        // and no URL is set.
        WifiApiConnection connection = LivemanWifiManager.getInstance().findApiServer(devicePrefix, suffixPartIp);
        if (connection != null) {
            cameraStream = new WifiApi(connection);
            setUrl(cameraStream.getRtspUrl());
        }
    }

    private void setUrl(String url) {
        this.url = url;
        preparePlayer();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.d(TAG, "onSurfaceTextureAvailable: ");
        // Existing player: only the display is swapped to the new surface, and playback resumes.
        if (player != null) {
            player.setDisplay(new Surface(surface));
            player.start();
            Log.d(TAG, "onSurfaceTextureAvailable: reset");
        } else {
            // First surface: the player is built, given this Surface and a state listener,
            // configured, and then prepared if a URL is already stored.
            player = new LetvPlayer();
            player.setPlayContext(playContext);
            player.init();
            player.setDisplay(new Surface(surface));
            player.setOnPlayStateListener(new OnPlayStateListener() {
                @Override
                public void videoState(int i, Bundle b) {
                    Log.d(TAG, "videoState: " + i + " " + b);
                    if (player == null) {
                        return;
                    }
                    switch (i) {
                        case 4:
                            player.start();
                            break;
                        case 0:
                            // Resizes on every video-size event; no flags limit it in this class.
                            resizeSurface();
                        default:
                            break;
                    }
                }
            });
            Bundle data = new Bundle();
            data.putInt("playMode", 4101);
            data.putBoolean("isrtmp", true);
            // Parameters are applied after init() and before preparation.
            player.setParameter(player.getPlayerId(), data);

            preparePlayer();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.d(TAG, "onSurfaceTextureSizeChanged: ");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.d(TAG, "onSurfaceTextureDestroyed: ");
        if (player != null) {
            player.pause();
        }
        // Returning false keeps the SurfaceTexture with this view, and release() releases it.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        Log.d(TAG, "onSurfaceTextureUpdated: ");
    }

    public void release() {
        // Releases the view's SurfaceTexture, if there is one, before releasing the player.
        SurfaceTexture surfaceTexture = getSurfaceTexture();
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        if (player != null) {
            player.release();
        }
    }

    private void initPlayContext() {
        playContext = new PlayContext(getContext());
        playContext.setVideoContentView(this);
        playContext.setUsePlayerProxy(false);
    }

    private void resizeSurface() {
        int w = player.getVideoWidth();
        int h = player.getVideoHeight();
        // Ratios outside 1 to 2 leave the layout as it is; e.g. 1280x720 gives about 1.78, so a
        // measured width of 1080 yields height (int) 607.5 = 607.
        float ratio = (float) w / h;
        if (ratio > 2 || ratio < 1) {
            return;
        }
        int toWidth = getMeasuredWidth();
        Log.d(TAG, "resizeSurface: " + toWidth);
        int toHeight = (int) (toWidth / ratio);
        // The params are always RelativeLayout.LayoutParams, whatever type the parent is.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(toWidth, toHeight);
        setLayoutParams(params);
    }

    private void preparePlayer() {
        // Skips until both a URL and the player exist; it is called from setUrl and from the first
        // surface callback.
        if (TextUtils.isEmpty(url) || player == null) {
            return;
        }
        player.setDataSource(url);
        player.prepareAsync();
        Log.d(TAG, "setDataSource: prepareAsync");
    }

}
