/*
 * Hosts a LetvPlayer inside a layout inflated from fragment_camera and shows its video in a
 * TextureView that is created only when the player reports the state logged as
 * PLAYER_EVENT_PREPARE_VIDEO_VIEW. The constructor builds the PlayContext first, then the player
 * that shares it. play(url) sets the source and starts async preparation, and the state listener
 * starts playback on prepare completion, forwards errors and calls the onVideoSize hook for
 * subclasses. Once the TextureView's surface is available, it becomes the player's display and
 * playback starts. Detaching from the window releases the player, and reattaching builds a new one
 * around the same PlayContext.
 */
package com.ralreren.camera.ui.live;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralreren.geneliveman.R;
import com.letv.controller.LetvPlayer;
import com.letv.controller.PlayContext;
import com.letv.universal.iplay.OnPlayStateListener;

public class CameraPreviewBaseView extends FrameLayout {

    public static final String PLAY_URL = "Play_url";
    String defaultUrl = "rtsp://192.168.42.1/live";

    // 实例乐视播放器
    protected LetvPlayer player;
    /**
     * Parent for the TextureView; addTextureToContainer empties it before adding, so after each
     * call the TextureView is its only child.
     */
    private RelativeLayout container;
    private PlayContext playContext;

    private TextureView textureView;

    /**
     * Player settings passed to setParameter; rebuilt on every initPlayer call, including after a
     * reattach.
     */
    private Bundle playParams = null;

    /**
     * Invoked after playback has been started on prepare completion; either listener may stay
     * null.
     */
    protected PreparedListener preparedListener;
    protected ErrorListener errorListener;


    public CameraPreviewBaseView(Context context) {
        this(context, null);
    }

    public CameraPreviewBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraPreviewBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 解析xml文件，生成对应的view对象
        LayoutInflater.from(context).inflate(R.layout.fragment_camera, this, true);

        // Must run after inflation, because it looks up R.id.container in the inflated layout.
        initViews();

    }

    /**
     * 数据的加载与初始化
     */
    private void initViews() {
        container = (RelativeLayout) findViewById(R.id.container);
        // The PlayContext has to exist before initPlayer, which hands it to the new player.
        initPlayContext();
        initPlayer();
    }

    /**
     * 初始化CP
     */
    private void initPlayContext() {
        playContext = new PlayContext(getContext());
        playContext.setUsePlayerProxy(false);
    }

    private void initPlayer() {
        player = new LetvPlayer();
        player.setPlayContext(playContext);

        playParams = new Bundle();
        playParams.putInt("playMode", 4101);
        playParams.putString("path", "aa");

        // Parameters are keyed by this player's id and applied before init().
        player.setParameter(player.getPlayerId(), playParams);

        player.init();
        Log.i("xxx", "initPlayer: ");
        Log.i("xxx", "set player listener: ");
        // The listener is attached after init(), and all state callbacks go through
        // playStateListener.
        player.setOnPlayStateListener(playStateListener);
    }

    /**
     * 设置视频地址
     */
    public void play(String url) {
        // Null or empty URLs are ignored and nothing is prepared.
        if (!TextUtils.isEmpty(url)) {
            Log.i("xxx", "set play url: " + url);
            player.setDataSource(url);
            Log.i("xxx", "player prepare async: ");
            // Preparation is asynchronous: completion arrives as state 4 in playStateListener,
            // which starts playback and then notifies preparedListener.
            player.prepareAsync();
        }
    }

    /**
     * Hook called on the video-size state (0); empty here and overridden by subclasses to resize
     * the view.
     */
    protected void onVideoSize() {
    }

    private void createTextureView() {
        // Only one TextureView is ever created; later video-view events reuse it instead of adding
        // another.
        if (textureView == null) {
            textureView = new TextureView(getContext());
            addTextureToContainer();
        }

    }

    /**
     * Precondition: textureView must already exist, since its listener is set and it is added
     * without a check; it fills the container at MATCH_PARENT in both directions.
     */
    public void addTextureToContainer() {
        Log.i("xxx", "set texture listener");
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
        }
        textureView.setSurfaceTextureListener(surfaceListener);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        container.addView(textureView, layoutParams);
    }

    /**
     * Returns the default display's width in pixels through the window manager; static, so it
     * needs only a Context.
     */
    public static int getScreenWidth(Context ctv) {
        WindowManager windowManager = (WindowManager) ctv.getSystemService(Context.WINDOW_SERVICE);
        Display disp = windowManager.getDefaultDisplay();
        return disp.getWidth();
    }

    /**
     * Stops before releasing, then clears the field so every null-checked method does nothing
     * until initPlayer runs again.
     */
    private void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already made a player, so this only rebuilds one after
        // onDetachedFromWindow released it.
        if (player == null) {
            initPlayer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases before the superclass detach, so a detached view holds no player.
        releasePlayer();
        super.onDetachedFromWindow();
    }

    public interface ErrorListener {
        public void onError();
    }

    public interface PreparedListener {
        public void onPrepared();
    }

    public void setOnPreparedListener(PreparedListener p) {
        this.preparedListener = p;
    }

    public void setOnErrorListener(ErrorListener er) {
        this.errorListener = er;
    }

    TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            Log.i("xxx", "onSurfaceTextureSizeChanged: ");
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Only pauses; the player is kept for the next available surface. Returning false
            // tells TextureView not to release the SurfaceTexture itself.
            pause();
            return false;
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Log.i("xxx", "onSurfaceTextureAvailable: --->setDisplay");
            if (player != null) {
                // Each newly available surface becomes the player's display, and start() is called
                // right after.
                player.setDisplay(new Surface(surface));
                player.start();
            }
        }
    };

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void start() {
        if (null != player) {
            player.start();
        }
    }

    /**
     * Switches the player to a new URL through resetPlay, without the empty check that play()
     * does.
     */
    public void resetPlayUrl(String playUrl) {
        if (player != null) {
            player.resetPlay(playUrl);
        }
    }
    /**
     * Maps player state codes to actions: 0, 4 and 252 are the states named in the log calls, 100
     * goes to errorListener, and 400 only logs the error code and message from the Bundle.
     */
    private OnPlayStateListener playStateListener = new OnPlayStateListener() {
        @Override
        public void videoState(int s, Bundle b) {
            Log.d("xxx", "videoState: " + s + " " + b);
            switch (s) {
            case 0:
                Log.i("xxx", "state: MEDIA_EVENT_VIDEO_SIZE");

                onVideoSize();
                break;
            case 4:
                Log.i("xxx", "state: MEDIA_EVENT_PREPARE_COMPLETE");
                // 视频准备完成,开始播放视频
                if (player != null) {
                    // Guarded because releasePlayer can set player to null.
                    player.start();
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
                break;
            case 100:
                if (errorListener != null) {
                    errorListener.onError();
                }

                break;
            case 252:
                Log.i("xxx", "state: PLAYER_EVENT_PREPARE_VIDEO_VIEW");
                Log.i("xxx", "handlePlayerEvent: --->add view to xml");
                // The TextureView is created lazily here and then registered with the PlayContext
                // as the video content view.
                createTextureView();
                playContext.setVideoContentView(textureView);
                break;
            case 400:
                // Reads errorCode and errorMsg from the Bundle, so b must be non-null for this
                // state.
                Log.i("xxx", "videoState: errorCode--->" + b.getInt("errorCode") + " errorMsg--->"
                        + b.getString("errorMsg"));
                break;
            default:
                break;
            }

        }
    };
}
