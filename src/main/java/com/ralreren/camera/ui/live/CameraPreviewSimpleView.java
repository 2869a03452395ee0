/*
 * A TextureView that is both the video content view and the surface listener of one LetvPlayer,
 * built in every constructor. setPlayUrl stores the URL and starts async preparation. The player's
 * state callback starts playback and notifies preparedListener on state 4, notifies errorListener
 * on state 100, and resizes the view to the video's aspect ratio on state 0. Surface callbacks
 * move the player onto each new Surface, regain it when a surface appears and suspend it when the
 * surface is destroyed. After release(), every method finds the player null and does nothing,
 * since only the constructors create one.
 */
package com.ralreren.camera.ui.live;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.letv.controller.LetvPlayer;
import com.letv.controller.PlayContext;
import com.letv.universal.iplay.OnPlayStateListener;

/**
 * 相机视频视图
 * 
 * 
 */
public class CameraPreviewSimpleView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "CameraPreviewSimpleView";

    private LetvPlayer player;

    private String url;
    /**
     * Master switch for resizeSurface; on by default.
     */
    private boolean resize = true;
    /**
     * Together with sized, limits resizing to the first size that is actually applied.
     */
    private boolean resizeOnce;
    /**
     * Set once resizeSurface has applied a layout.
     */
    private boolean sized;
    /**
     * Chooses which measured side is kept: the height when true, the width otherwise.
     */
    private boolean matchHeight;
    private PreparedListener preparedListener;
    private ErrorListener errorListener;

    public CameraPreviewSimpleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer();
    }

    public CameraPreviewSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer();
    }

    public CameraPreviewSimpleView(Context context) {
        super(context);
        initPlayer();
    }

    public void setResizeOnce(boolean resizeOnce) {
        this.resizeOnce = resizeOnce;
    }

    public void setMatchHeight(boolean matchHeight) {
        this.matchHeight = matchHeight;
    }

    public void setResize(boolean resize) {
        this.resize = resize;
    }

    private void initPlayer() {
        // The listener is registered before the player exists; surface callbacks check for null
        // before using it.
        setSurfaceTextureListener(this);
        player = new LetvPlayer();
        PlayContext context = new PlayContext(getContext());
        // This view is the PlayContext's content view, so no separate TextureView is created.
        context.setVideoContentView(this);
        context.setUsePlayerProxy(false);
        player.setPlayContext(context);
        // Here init() runs before setParameter, and the state listener is attached last.
        player.init();
        Bundle data = new Bundle();
        data.putInt("playMode", 4101);
        data.putBoolean("isrtmp", true);
        data.putInt("waterMarkMinTime", 200);
        data.putInt("waterMarkMaxTime", 800);
        data.putInt("preCacheTime", 500);
        data.putInt("maxCacheTime", 10000);
        data.putInt("maxDelayTime", 1000);

        player.setParameter(player.getPlayerId(), data);
        player.setOnPlayStateListener(new OnPlayStateListener() {

            @Override
            public void videoState(int i, Bundle b) {
                Log.d(TAG, "videoState: " + i + " " + b);
                switch (i) {
                    case 4:
                        // Playback starts as soon as preparation completes, before
                        // preparedListener hears of it.
                        player.start();
                        if (preparedListener != null) {
                            preparedListener.onPrepared();
                        }
                        break;
                    case 100:
                        if (errorListener != null) {
                            errorListener.onError();
                        }
                        break;
                    case 0:
                        // Video-size event: the layout is recomputed from the decoded width and
                        // height.
                        resizeSurface();
                        break;
                    default:
                        break;
                }
            }
        });
    }


    public void setPlayUrl(String url) {
        setUrl(url);
    }

    /**
     * Every new URL triggers a fresh prepare; an empty URL is stored, but nothing is prepared.
     */
    private void setUrl(String url) {
        this.url = url;
        preparePlayer();
    }

    /**
     * Stops, resets and releases in that order, then drops the reference; nothing in this class
     * creates a player again afterwards.
     */
    public void release() {
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
    }

    private void resizeSurface() {
        // Skips when resizing is off, or when resizeOnce is set and a size was already applied.
        if (!resize || (resizeOnce && sized)) {
            return;
        }
        if (player == null) {
            return;
        }
        int width = player.getVideoWidth();
        int height = player.getVideoHeight();
        Log.d(TAG, "resizeSurface: width=" + width + " height=" + height);
        // Width-to-height ratio, e.g. 1280x720 gives about 1.78; ratios above 2 or below 1, such
        // as portrait video, leave the layout unchanged.
        float ratio = (float) width / height;
        if (ratio > 2 || ratio < 1) {
            return;
        }
        if (matchHeight) {
            // 高度不变，宽度调整
            int toHeight = getMeasuredHeight();
            // Example: a measured height of 600 and a ratio of 1.78 give width (int) 1066.67 =
            // 1066.
            int toWidth = (int) (toHeight * ratio);
            setLayoutParams(createLayoutParams(toWidth, toHeight));
        } else {
            // 宽度不变，高度调整
            int toWidth = getMeasuredWidth();
            Log.d(TAG, "resizeSurface: " + toWidth);
            // Example: a measured width of 1080 and a ratio of 1.78 give height (int) 607.5 = 607,
            // since the cast truncates.
            int toHeight = (int) (toWidth / ratio);
            setLayoutParams(createLayoutParams(toWidth, toHeight));
        }
        // Marked only after a layout was set, so a rejected ratio leaves a later event free to
        // resize.
        sized = true;
    }

    /**
     * Builds params of the parent's own LayoutParams class, checking RelativeLayout, LinearLayout
     * and FrameLayout in turn and falling back to plain ViewGroup params. The new object carries
     * no margins or layout rules from the previous params.
     */
    private ViewGroup.LayoutParams createLayoutParams(int width, int height) {
        Log.d(TAG, "geneLayoutParams: " + width + "," + height);
        ViewParent parent = getParent();
        if (parent instanceof RelativeLayout) {
            return new RelativeLayout.LayoutParams(width, height);
        } else if (parent instanceof LinearLayout) {
            return new LinearLayout.LayoutParams(width, height);
        } else if (parent instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(width, height);
        } else {
            return new ViewGroup.LayoutParams(width, height);
        }
    }

    private void preparePlayer() {
        // Does nothing until there is both a non-empty URL and a live player.
        if (TextUtils.isEmpty(url) || player == null) {
            return;
        }
        player.setDataSource(url);
        player.prepareAsync();
        Log.d(TAG, "setDataSource: prepareAsync");
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "onSizeChanged: " + w + " " + h + " " + oldw + " " + oldh);
    }

    public void setOnPreparedListener(PreparedListener p) {
        this.preparedListener = p;
    }

    public void setOnErrorListener(ErrorListener er) {
        this.errorListener = er;
    }

    public boolean isResizeEnabled() {
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.d(TAG, "onSurfaceTextureAvailable: ");
        if (player != null) {
            // Wraps the new SurfaceTexture in a Surface for the player and calls regain(), the
            // counterpart of the suspend() issued when a surface is destroyed.
            player.setDisplay(new Surface(surface));
            player.regain();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (player != null) {
            // A size change hands the player a fresh Surface over the same texture.
            player.setDisplay(new Surface(surface));
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.d(TAG, "onSurfaceTextureDestroyed: ");
        if (player != null) {
            player.suspend();
        }
        // Returning true lets TextureView release the SurfaceTexture itself, so the next available
        // surface comes with a new texture.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public void start() {
        if (player != null) {
            player.start();
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public void reset() {
        if (player != null) {
            player.reset();
        }
    }

    /**
     * Switches to a new URL through resetPlay without changing the stored url field.
     */
    public void resetPlayUrl(String playUrl) {
        if (player != null) {
            player.resetPlay(playUrl);
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public boolean hasPlayer() {
        return player != null;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public interface ErrorListener {
        public void onError();
    }

    public interface PreparedListener {
        public void onPrepared();
    }
}
