/*
 * Plays a live camera stream in a TextureView created on demand. onViewCreated builds the play
 * context and then the player, which needs that context, and registers the state listener;
 * startPlayback then sets the URL and prepares asynchronously. Later state callbacks create the
 * texture view and hand it to the play context, start playback when preparation completes, and
 * forward prepare, play and error events to the PreparedListener. When the surface is destroyed
 * the player is stopped, released and nulled, after which the control methods do nothing.
 */
package com.ralreren.camera.ui.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ralreren.geneliveman.R;
import com.letv.controller.LetvPlayer;
import com.letv.controller.PlayContext;
import com.letv.universal.iplay.OnPlayStateListener;

public class CameraPreviewFragment extends Fragment {

    public static final String KEY_PLAY_URL = "Play_url";
    String defaultUrl = "rtsp://192.168.42.1/live";
    private LetvPlayer player;
    private PlayContext playContext;
    private Bundle playerParams = null;
    private TextureView textureView;
    RelativeLayout container;
    /**
     * Optional, since every event forwarded to it is guarded by a null check; events that arrive
     * before setOnPreparedListener are simply not reported.
     */
    PreparedListener preparedListener;
    private OnPlayStateListener playStateListener = new OnPlayStateListener() {

        @Override
        public void videoState(int state, Bundle bundle) {
            Log.d("xxx", "videoState: " + state + " " + bundle);
            switch (state) {
                // video prepare result
                // 视频播放准备结果回调
                case 4: {
                    Log.i("xxx", "state: MEDIA_EVENT_PREPARE_COMPLETE");
                    if (player != null) {
                        // Playback starts as soon as preparation completes, before the listener
                        // hears onPrepared; the player may already be released, hence the check.
                        player.start();
                    }
                    if (preparedListener != null) {
                        preparedListener.onPrepared();
                    }
                }
                break;

                // video playing error result
                // 视频播放错误结果回调
                case 400: {
                    // The error code and message come from the bundle's "errorCode" and "errorMsg"
                    // keys and are passed on unchanged.
                    int errorCode = bundle.getInt("errorCode");
                    String msg = bundle.getString("errorMsg");
                    if (preparedListener != null) {
                        preparedListener.onError(errorCode, msg);
                    }
                }
                break;

                // video size change(resolution)
                // 视频大小改变时回调（码流特效时）
                case 0: {
                    Log.i("xxx","state: MEDIA_EVENT_VIDEO_SIZE");
                }
                break;

                // prepare video player
                // 视频播放控制器准备
                case 252: {
                    Log.i("xxx", "state: PLAYER_EVENT_PREPARE_VIDEO_VIEW");
                    Log.i("xxx", "handlePlayerEvent: --->add view to xml");
                    // The texture view is created only once per view lifetime and then given to
                    // the play context as its video view.
                    ensureTextureView();
                    playContext.setVideoContentView(textureView);

                }
                break;

                // forward this player event to the listener
                case 100: {
                    if (preparedListener != null) {
                        preparedListener.onPlayEvent();
                    }
                }
                break;

                default:
                    break;
            }
        }
    };

    public CameraPreviewFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camera, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = (RelativeLayout) view.findViewById(R.id.container);
        // Order matters: initPlayer hands playContext to the player, so the context must exist
        // first.
        initPlayContext();
        initPlayer();
    }

    @Override
    public void onDestroyView() {
        // Clearing the field lets the next onViewCreated cycle build a fresh texture view rather
        // than reuse one from the destroyed hierarchy.
        textureView = null;
        super.onDestroyView();
    }

    private void initPlayContext() {
        playContext = new PlayContext(getContext());
        playContext.setUsePlayerProxy(false);
    }

    private void initPlayer() {
        player = new LetvPlayer();
        player.setPlayContext(playContext);
        // key params of the media player, set before init
        playerParams = new Bundle();
        playerParams.putInt("playMode", 0x1005);
        playerParams.putString("path", "aa");
        player.setParameter(player.getPlayerId(), playerParams);
        // init the player and set the play state listener
        player.init();
        Log.i("xxx", "initPlayer: ");
        Log.i("xxx", "set player listener: ");
        player.setOnPlayStateListener(playStateListener);
    }


    public void startPlayback(String url) {
        // A null or empty URL is ignored; otherwise preparation runs asynchronously, and playback
        // begins from the prepare-complete state callback.
        if (!TextUtils.isEmpty(url)) {
            Log.i("xxx", "set play url: " + url);
            player.setDataSource(url);
            Log.i("xxx", "player prepare async: ");
            // must prepare then play action
            player.prepareAsync();
        }
    }

    private void ensureTextureView() {
        if (textureView == null) {
            textureView = new TextureView(getContext());
            attachTextureView();
        }
    }

    private void attachTextureView() {
        Log.i("xxx", "set texture listener");
        // Any earlier children are removed so the container holds only this texture view.
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
        }
        textureView.setSurfaceTextureListener(surfaceListener);
        int screenWidth = getScreenWidth(getContext());
        // The container is forced to a 16:9 box at full screen width.
        int screenHeight = screenWidth * 9 / 16;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Until the player reports a video size the view fills that box; once it does, the video
        // is scaled by the smaller of the two ratios so it fits. For example, a 1280-wide screen
        // gives a 1280x720 box, a 640x480 video gets ratios 2.0 and 1.5, and the view becomes
        // 960x720, centred.
        if (player.getVideoWidth() != 0 && player.getVideoHeight() != 0) {
            double rw = (double) screenWidth / (double) player.getVideoWidth();
            double rh = (double) screenHeight / (double) player.getVideoHeight();
            double ratio = Math.min(rw, rh);
            lp = new RelativeLayout.LayoutParams((int) (ratio * player.getVideoWidth()), (int) (ratio * player.getVideoHeight()));
        }
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.getLayoutParams().width = screenWidth;
        container.getLayoutParams().height = screenHeight;
        container.addView(textureView, lp);
    }

    TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Log.i("xxx", "onSurfaceTextureAvailable: ");
            if (player != null) {
                // The player draws into a Surface wrapped around the new texture; if the player
                // was already released, the texture is left unused.
                player.setDisplay(new Surface(surface));
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            Log.i("xxx", "onSurfaceTextureSizeChanged: ");
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Losing the surface ends this player: releasePlayer nulls it, and only a later
            // onViewCreated creates a new one.
            releasePlayer();
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Width of the default display in pixels, adjusted for its current rotation.
        return wm.getDefaultDisplay().getWidth();
    }

    private void releasePlayer() {
        // Once the player is null, repeated calls do nothing.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public boolean isPlaying() {
        // Reports false once the player has been released.
        return player != null && player.isPlaying();
    }

    public void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    public void resumePlayer() {
        if (player != null) {
            player.start();
        }
    }

    public void switchPlayUrl(String url) {
        if (player != null) {
            // Switches the stream via resetPlay, and is ignored after the player is released.
            player.resetPlay(url);
        }
    }

    public void setOnPreparedListener(PreparedListener listener) {
        this.preparedListener = listener;
    }

    /**
     * onPrepared fires after the player has been started; onPlayEvent is raised for state 100 and
     * onError for a playback error (state 400).
     */
    public interface PreparedListener {
        public void onPrepared();
        public void onPlayEvent();
        public void onError(int errorCode, String errorMsg);
    }

}
