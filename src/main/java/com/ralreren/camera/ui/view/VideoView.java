/*
 * Hosts a LetvPlayer inside a SurfaceView and exposes it to a VideoController through the
 * MediaPlayerControl methods. The constructors register a surface callback and build one
 * PlayContext. When the surface is created, initPlayer either builds, initializes and (given a
 * URL) prepares a new player, or reattaches an existing player to the new surface and replays from
 * the saved position. start() goes through startPlay, which acts on the player's status code,
 * while player events arrive in PlayStateListener, which starts playback once prepared, records
 * completion and forwards buffering changes. The fields player, surfaceState, playComplete, reset
 * and duration are shared between these paths, and release tears the player down.
 */
package com.ralreren.camera.ui.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.letv.controller.LetvPlayer;
import com.letv.controller.PlayContext;
import com.letv.universal.iplay.OnPlayStateListener;

/**
 * 类描述：绑定视频
 */
public class VideoView extends SurfaceView implements VideoController.MediaPlayerControl {

    /**
     * Set only through setDataSource. While it is null or empty, initPlayer skips setting a
     * source, startPlay does nothing and the prepared event skips starting playback.
     */
    private String videoUrl;
    /**
     * Set by the end-of-play event or by setPlayComplete, and cleared when startPlay or seekTo
     * replays. While true, getCurrentPosition reports a fixed value instead of asking the player.
     */
    private boolean playComplete = false;
    /**
     * Read only by getCurrentPosition after completion: true reports position 0 and false reports
     * the full duration.
     */
    private boolean reset = false;
    private Context context;
    /**
     * Built once in the constructors and given to each player that initPlayer creates; release
     * destroys it.
     */
    private PlayContext playContext;
    /**
     * Created on the first surfaceCreated and set back to null by release, so the public methods
     * check it for null before use.
     */
    private LetvPlayer player;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingListener;

    private boolean matchHeight;
    private ReadyListener readyListener;

    private static final String PREPARE_READY = "PREPARE_STATE_READY";
    private static final String PREPARE_NOT_READY = "PREPARE_STATE_NOT_READY";

    private static final String SURFACE_CREATED = "SURFACE_STATE_CREATED";
    private static final String SURFACE_NOT_CREATED = "SURFACE_STATE_NOT_CREATED";
    private static final String SURFACE_DESTROYED = "SURFACE_STATE_DESTORYED";

    /**
     * Becomes PREPARE_READY when startPlay calls prepareAsync, and PREPARE_NOT_READY again on
     * player status 100.
     */
    private String prepareState = PREPARE_NOT_READY;
    /**
     * startPlay acts only while this equals SURFACE_CREATED, so calling start() before the surface
     * exists, or after it is destroyed, does nothing.
     */
    private String surfaceState = SURFACE_NOT_CREATED;
    /**
     * Bound through setVideoController; it may stay null, and most uses check for that.
     */
    VideoController controller;

    private SurfaceHolder surfaceHolder;

    /**
     * Cached from the player on the prepared event; getDuration prefers it whenever it is
     * positive.
     */
    private long duration = 0;
    /**
     * Position read from the existing player in initPlayer just before resetPlay, then passed to
     * seekTo to resume there.
     */
    private long savedPosition;

    /**
     * Surface events drive the player: creation attaches or builds the player, and destruction
     * pauses it.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.i("xxx", "===surfaceDestroyed holder = " + holder);
            // Marking the surface destroyed and dropping the holder stops startPlay from acting
            // and keeps initPlayer from reading the old holder. The pause that follows does
            // nothing unless the player is playing.
            surfaceState = SURFACE_DESTROYED;
            surfaceHolder = null;
            VideoView.this.pause();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.i("xxx", "===surfaceCreated player = " + player);
            // The holder has to be stored before initPlayer runs, because initPlayer takes the
            // display surface from this field.
            surfaceHolder = holder;
            surfaceState = SURFACE_CREATED;
            initPlayer();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            Log.i("xxx", "===surfaceChanged holder = " + holder);
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Each constructor stores the context before initView, since initPlayContext builds the
     * PlayContext from that field.
     */
    public VideoView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        initView();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public void setMatchHeight(boolean flag) {
        this.matchHeight = flag;
    }

    /**
     * The PlayContext names this view as the video content view and turns the player proxy off;
     * every player created later shares it.
     */
    private void initPlayContext() {
        Log.i("xxx", "===initPlayContext");
        playContext = new PlayContext(context);
        playContext.setVideoContentView(this);
        playContext.setUsePlayerProxy(false);
    }

    private void initView() {
        // Registering the callback here means initPlayer first runs when the surface is created,
        // not at construction.
        getHolder().addCallback(surfaceCallback);
        initPlayContext();
    }

    /**
     * The previous controller is hidden before it is replaced so it does not stay on screen; a
     * null argument leaves no controller bound.
     */
    public void setVideoController(VideoController controller) {
        Log.i("xxx", "===setVideoController");
        if (null != this.controller) {
            this.controller.hide();
        }
        this.controller = controller;
        bindController();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnBufferringListener(MediaPlayer.OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    /**
     * Called from setVideoController and again after a new player is built, so a controller set
     * either before or after surface creation ends up bound to this view.
     */
    private void bindController() {
        if (null != controller) {
            controller.setMediaPlayer(this);//绑定播放器
            controller.setEnabled(true);
        }
    }

    /**
     * With an existing player (the surface was recreated), the display is reattached and, given a
     * URL, playback replays and seeks back to the saved position. Otherwise a new player is built,
     * given the listener and shared context, initialized, attached and, given a URL, prepared so
     * that the prepared event starts it.
     */
    private void initPlayer() {
        if (null != player) {
            Log.i("xxx", "===surfaceCreated player.isPlaying() = " + player.isPlaying());
            if (null != surfaceHolder && surfaceHolder.getSurface() != null) {
                player.setDisplay(surfaceHolder.getSurface());
            }

            // The position is read before resetPlay so that seekTo can return to it afterward.
            savedPosition = player.getCurrentPosition();

            if (!TextUtils.isEmpty(videoUrl)) {
                player.resetPlay("replay");
                player.seekTo(savedPosition);
            }
        } else {
            player = new LetvPlayer();
            // The listener and context are set before init and prepareAsync, so the prepared event
            // reaches PlayStateListener.
            player.setOnPlayStateListener(new PlayStateListener());
            player.setPlayContext(playContext);
            player.init();

            if (null != surfaceHolder && surfaceHolder.getSurface() != null) {
                player.setDisplay(surfaceHolder.getSurface());
            }
            Log.i("xxx", "===init player videoPlayUrl = " + videoUrl);

            // Without a URL the player is only created. A URL set later takes effect through
            // start(), whose status-0 path sets the source and prepares.
            if (!TextUtils.isEmpty(videoUrl)) {
                player.setDataSource(videoUrl);
                player.prepareAsync();
            }
            bindController();
        }
    }

    /**
     * Acts only with a player, a non-empty URL and a created surface, then branches on getStatus.
     * Status 0 builds the parameter bundle, sets the source and prepares, and status 3 resumes
     * with start. Any other status replays only if playback had completed, and does nothing
     * otherwise.
     */
    private void startPlay() {
        if (null != player && !TextUtils.isEmpty(videoUrl)) {
            int status = player.getStatus();
            if (SURFACE_CREATED.equals(surfaceState)) {
                if (status == 0) {
                    Bundle bundle = new Bundle();
                    if (videoUrl.startsWith("rtsp") || videoUrl.startsWith("rtmp")) {
                        bundle.putInt("playMode", 4101);
                        bundle.putBoolean("isrtmp", true);
                    } else {
                        bundle.putInt("playMode", 4100);
                    }
                    bundle.putString("path", videoUrl);
                    // Resulting values: waterMarkMinTime 200, waterMarkMaxTime 800, preCacheTime
                    // 500, maxCacheTime 100 * 100 = 10000 and maxDelayTime 1 * 1000 = 1000.
                    int maxDelayTime = 1;
                    int maxCacheTime = 100;
                    bundle.putInt("waterMarkMinTime", 2 * 100);
                    bundle.putInt("waterMarkMaxTime", 8 * 100);
                    bundle.putInt("preCacheTime", 5 * 100);
                    bundle.putInt("maxCacheTime", maxCacheTime * 100);
                    bundle.putInt("maxDelayTime", maxDelayTime * 1000);

                    // The source goes first, then the parameters keyed by this player's id, then
                    // prepareAsync. Completion arrives as status 4 in PlayStateListener, which
                    // calls start.
                    player.setDataSource(videoUrl);
                    player.setParameter(player.getPlayerId(), bundle);
                    player.prepareAsync();
                    prepareState = PREPARE_READY;
                    if (null != controller && !controller.isShowing()) {
                        controller.show();
                    }
                } else if (3 == status) {
                    Log.i("xxx", "===startPlay start = ");
                    player.start();
                    if (null != controller && !controller.isShowing()) {
                        controller.show();
                    }
                } else if (playComplete) {
                    Log.i("xxx", "===startPlay player.isComplete() = " + player.isComplete());
                    // The flag is cleared before resetPlay so that getCurrentPosition reads the
                    // player again instead of the fixed end value.
                    playComplete = false;
                    player.resetPlay("replay");
                }
            }
        }
    }

    /**
     * true fits the screen width and derives the height; false fits the screen height and derives
     * the width. For a 1080 by 1920 screen and a 1280 by 720 video (ratio about 1.778), true gives
     * 1080 by 607 and false gives 3413 by 1920. The sizes come from the default display, and the
     * params are always RelativeLayout ones.
     */
    public void resizeToVideo(boolean flag) {
        if (null != player) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            int screenWidth = wm.getDefaultDisplay().getWidth();
            int screenHeight = wm.getDefaultDisplay().getHeight();
            float videoWidth = player.getVideoWidth();
            float videoHeight = player.getVideoHeight();
            float videoRatio = videoWidth / videoHeight;
            if (flag) {//宽度匹配
                setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, (int) (screenWidth / videoRatio)));
            } else {
                setLayoutParams(new RelativeLayout.LayoutParams((int) (videoRatio * screenHeight), screenHeight));
            }
        }
    }

    /**
     * Picks the LayoutParams subclass matching the parent's type, falling back to plain
     * ViewGroup.LayoutParams when the parent is none of the three or there is no parent.
     */
    private ViewGroup.LayoutParams createLayoutParams(int width, int height) {
        Log.d("xxx", "geneLayoutParams: " + width + "," + height);
        ViewGroup.LayoutParams ret = null;

        ViewParent parent = getParent();
        if (parent instanceof RelativeLayout) {
            ret = new RelativeLayout.LayoutParams(width, height);
        } else if (parent instanceof LinearLayout) {
            ret = new LinearLayout.LayoutParams(width, height);
        } else if (parent instanceof FrameLayout) {
            ret = new FrameLayout.LayoutParams(width, height);
        } else {
            ret = new ViewGroup.LayoutParams(width, height);
        }

        return ret;
    }

    @Override
    public void start() {
        startPlay();
    }

    @Override
    public void pause() {
        if (null != player && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * The cached duration wins when positive; otherwise the player's own value is used, or 0 with
     * no player, narrowed from long to int.
     */
    @Override
    public int getDuration() {
        return (int) (duration > 0 ? duration : (player != null ? player.getDuration() : 0));
    }

    /**
     * After completion the player is not asked: reset true gives 0 and false gives getDuration(),
     * so a progress bar rests at the start or the end.
     */
    @Override
    public int getCurrentPosition() {
        int ret = 0;
        if (playComplete) {
            ret = reset ? 0 : getDuration();
        } else if (null != player) {
            ret = (int) player.getCurrentPosition();
        }
        return ret;
    }

    /**
     * Clamps the request to the range 0 to getDuration(). With a duration of 60000, 75000 becomes
     * 60000 and -5 becomes 0; while getDuration() is 0, any positive request becomes 0. A
     * completed playback is replayed before seeking, and any exception from the seek is dropped.
     */
    @Override
    public void seekTo(int i) {
        if (null != this.player) {
            Log.i("xxx", "===seekTo pos = " + i);
            int tempPos = i;
            if (tempPos < 0) {
                tempPos = 0;
            } else if (tempPos > getDuration()) {
                tempPos = getDuration();
            }

            if (playComplete) {
                playComplete = false;
                player.resetPlay("replay");
            }

            Log.i("xxx", "===seekTo tempPos = " + tempPos);
            if (null != player) {
                try {
                    player.seekTo(tempPos);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * True only for status 3, the same status at which startPlay resumes with start.
     */
    public boolean isStarted() {
        return null != player && player.getStatus() == 3;
    }

    @Override
    public boolean isPlaying() {
        return null != player && player.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Any exception from the player is printed and leaves the result at 0.
        int ret = 0;
        if (null != this.player) {
            try {
                ret = (int) (player.getBufferPercentage() - player.getCurrentPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Pause and both seek directions are always reported as allowed, whatever the stream.
     */
    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Run from onShareClicked when the controller reports a share tap.
     */
    public interface ShareListener {
        void onShare();
    }

    /**
     * Notified on every prepared event, after any start attempt.
     */
    public interface ReadyListener {
        void onReady();
    }

    /**
     * The controller must already be set, as it is used here without a null check.
     */
    public void setShareButtonEnabled(boolean flag) {
        controller.setShareEnable(flag);
    }

    public ShareListener shareListener;

    public void setShowShareButton(ShareListener listener) {
        this.shareListener = listener;
    }

    @Override
    public void onShareClicked() {
        if (null != shareListener) {
            shareListener.onShare();
        }
    }

    /**
     * Stores the URL only. It takes effect when the surface is next created, or through start()
     * while the player's status is 0.
     */
    public void setDataSource(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * The context is destroyed, then the player is stopped, reset, released and dropped, then the
     * controller is hidden. With player null, later calls do nothing and the next surfaceCreated
     * builds a new player.
     */
    public void release() {
        if (playContext != null) {
            playContext.destory();
        }

        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }

        if (null != controller) {
            controller.hide();
        }
    }

    /**
     * Stops playback but keeps the player instance, unlike release.
     */
    public void stopPlayer() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Toggles the controller's visibility on each event delivered here, then returns whatever
     * SurfaceView's own handling returns.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (controller != null) {
                if (controller.isShowing()) {
                    controller.hide();
                } else {
                    controller.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onTouchEvent(event);
    }

    public boolean isPlayComplete() {
        return playComplete;
    }

    /**
     * Turns the player's status codes into layout changes, flag updates and listener calls.
     */
    private class PlayStateListener implements OnPlayStateListener {

        @Override
        public void videoState(int status, Bundle arg1) {
            // Events that arrive after release, when player is null, are ignored.
            if (null == player) {
                return;
            }

            Log.i("xxx", "===videoState state = " + status);
            switch (status) {
                case 0: {
                    // Keeps the measured width and sets the height from the video's aspect ratio;
                    // a 720-wide view with a 1280 by 720 video gets height 405.
                    float videoRatio = (float) player.getVideoWidth() / player.getVideoHeight();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getMeasuredWidth(),
                            (int) (getMeasuredWidth() / videoRatio));
                    setLayoutParams(params);
                    break;
                }
                case 1: //播放结束
                    // Only the flag changes here; getCurrentPosition, seekTo and startPlay read it
                    // later.
                    playComplete = true;
                    break;
                case 4: //准备完成
                    // The prepared listener gets null in place of a MediaPlayer, so it must not
                    // rely on its argument.
                    if (preparedListener != null) {
                        preparedListener.onPrepared(null);
                    }
                    if (!TextUtils.isEmpty(videoUrl)) {
                        player.start();
                        // duration is cached right after start, and getDuration prefers it from
                        // then on.
                        duration = player.getDuration();

                        if (null != controller) {
                            controller.show();
                        }
                    }

                    // This fires on preparation, even with no URL.
                    if (null != readyListener) {
                        readyListener.onReady();
                    }
                    break;
                case 5: //开始缓冲
                    // Buffering is reported only at its two ends, 0 when it begins and 100 when it
                    // ends, with no values in between.
                    if (bufferingListener != null) {
                        bufferingListener.onBufferingUpdate(null, 0);
                    }
                    break;
                case 6: //缓冲结束
                    if (bufferingListener != null) {
                        bufferingListener.onBufferingUpdate(null, 100);
                    }
                    break;
                case 100:
                    // Clears prepareState and reruns startPlay, which prepares, resumes or replays
                    // depending on the current status.
                    prepareState = PREPARE_NOT_READY;
                    startPlay();
                    break;
                default:
                    break;
            }
        }


    }

    public boolean isReset() {
        return reset;
    }

    /**
     * Affects only what getCurrentPosition reports after completion.
     */
    public void setReset(boolean reset) {
        this.reset = reset;
    }

    /**
     * Lets a caller force or clear the completed state that getCurrentPosition, seekTo and
     * startPlay read.
     */
    public void setPlayComplete(boolean playComplete) {
        this.playComplete = playComplete;
    }

    public void setReadyListener(ReadyListener listener) {
        this.readyListener = listener;
    }
}
