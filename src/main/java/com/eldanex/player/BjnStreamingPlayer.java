/*
 * Wraps an IjkMediaPlayer for one stream URL, overriding the base class's methods and reporting
 * events through the callback's videoStatus codes. The constructor stores the URL and creates the
 * player. attachSurfaceView takes the view's holder, registers the surface callbacks and calls
 * initPlayer, which configures the player, sets the listeners and starts asynchronous preparation.
 * onPrepared then starts playback through playInternal. The listeners, the surface callbacks and
 * the public controls all share currentStatus, isSurfaceInit and mPlayer; release and forceStop
 * null mPlayer, after which the mPlayer-guarded controls do nothing or return zero.
 */
package com.eldanex.player;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.letv.player.BaseSurfaceView;
import com.letv.player.a;
import com.letv.player.d;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.option.AvFourCC;
import tv.danmaku.ijk.media.player.option.format.AvFormatOption_HttpDetectRangeSupport;

public class BjnStreamingPlayer extends a {

    private static final String TAG = "BjnStreamingPlayer";
    IjkMediaPlayer mPlayer;

    /**
     * Status values are ordered so that every value from status_init (20) up means the stream has
     * been prepared; none, prepare, error, stop and finish all sit below 20, so play and
     * playerPause ignore them.
     */
    private static final int status_none = -1;
    private static final int status_prepare = 0;
    private static final int status_error = 1;
    private static final int status_stop = 11;
    private static final int status_stop_by_view_ondestroy = 12;
    private static final int status_finish = 13;
    private static final int status_init = 20;
    private static final int status_playing = 21;
    private static final int status_pause = 22;
    /**
     * Set by stop and read by release so the player is stopped at most once before release;
     * nothing in this class sets it back to false.
     */
    private boolean isStop = false;
    d callback;
    /**
     * True once a surface has been handed to the player or reported created or changed;
     * attachSurfaceView only starts initPlayer while it is false.
     */
    boolean isSurfaceInit = false;
    int currentStatus = -1;
    private SurfaceView surfaceView;
    /**
     * Holder of the attached view, passed to setDisplay in initPlayer; it stays null until
     * attachSurfaceView runs.
     */
    SurfaceHolder holder = null;
    /**
     * Stream address given to setDataSource each time initPlayer runs, including retries after an
     * error.
     */
    private volatile String url;
    protected int mWidth;
    protected int mHeight;
    /**
     * Last percentage from the buffering listener; flagReset clears it.
     */
    protected int currentBufferPercent;

    public BjnStreamingPlayer(String url, int mediaType, int videoEncodeType,
                              int videoMode, int pixFmt, int audioType, int audioCodecType,
                              String bjnguid, String bjnkey) {
        super();
        this.url = url;
        currentStatus = status_none;
        // The player is created up front so the mPlayer != null guard in attachSurfaceView passes
        // before any surface exists.
        mPlayer = getIjkMediaPlayer();
    }

    /**
     * Returns the surface flag, status and buffer percentage to their constructed values; release
     * calls it while tearing down.
     */
    final void flagReset() {
        isSurfaceInit = false;
        currentStatus = status_none;
        currentBufferPercent = 0;
    }

    private void initPlayer() {
        Log.i(TAG, "[bjnPlayer] [initPlayer]");
        // Recreates the player if it was released, then reset clears any earlier data source so
        // the same instance can be prepared again after an error.
        if (mPlayer == null) {
            mPlayer = getIjkMediaPlayer();
        }
        mPlayer.reset();
        try {
            mPlayer.setAvOption(AvFormatOption_HttpDetectRangeSupport.Disable);
            mPlayer.setAvOption(AvFormatOption_HttpDetectRangeSupport.Disable);
            mPlayer.setOverlayFormat(AvFourCC.SDL_FCC_RV32);
            mPlayer.setAvCodecOption("skip_loop_filter", "48");
            mPlayer.setFrameDrop(12);
            // Listeners are set before setDataSource and prepareAsync so the prepared and error
            // events of this preparation reach the handlers below.
            mPlayer.setOnPreparedListener(mPreparedListener);
            mPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mPlayer.setOnCompletionListener(mCompletionListener);
            mPlayer.setOnErrorListener(mErrorListener);
            mPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mPlayer.setOnInfoListener(mInfoListener);
            mPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
            mPlayer.setDataSource(url);
            // The display is the holder captured by attachSurfaceView, so that method must run
            // before this one for video to render.
            mPlayer.setDisplay(holder);
            mPlayer.setScreenOnWhilePlaying(true);
            mPlayer.prepareAsync();
            // Reached only when every call above succeeded; prepareAsync returns at once and
            // onPrepared later moves the state to status_init.
            currentStatus = status_prepare;
        } catch (Exception e) {
            if (callback != null) {
                callback.videoStatus(-1, 0, 0);
            }
        }
    }

    IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @SuppressWarnings("rawtypes")
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Marks the stream prepared so that the >= status_init check in play passes when
            // playInternal calls it.
            currentStatus = status_init;
            playInternal();
        }
    };

    IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                       int sar_num, int sar_den) {
            // Stored only; the size getters below read the player directly.
            mWidth = width;
            mHeight = height;
        }
    };

    IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            if (callback != null) {
                callback.videoStatus(BjnMediaPlayer.COMPLETETION, 0, 0);
            }
            // status_finish (13) is below status_init, so play and playerPause do nothing after
            // completion.
            currentStatus = status_finish;
        }
    };

    IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @SuppressWarnings("rawtypes")
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // Recorded so that a later surfaceCreated prepares the stream again through
            // initPlayer.
            currentStatus = status_error;
            Log.i(TAG, "[bjnPlayer] [mErrorListener] onError:" + what);
            if (callback != null) {
                callback.videoStatus(what, 0, 0);
            }
            // Returning true reports the error to the player as handled.
            return true;
        }
    };

    IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @SuppressWarnings("rawtypes")
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            currentBufferPercent = percent;
        }
    };

    IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @SuppressWarnings("rawtypes")
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // The player's own buffering codes and the matching BjnMediaPlayer codes both reach
            // the callback as the BjnMediaPlayer value; each other listed code is forwarded
            // unchanged, THE_VIDEO_SIZE_CHANGED also passes extra as the second argument, and
            // codes not listed are dropped.
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                case BjnMediaPlayer.BEGIN_BUFFERING:
                    if (callback != null) {
                        callback.videoStatus(BjnMediaPlayer.BEGIN_BUFFERING, 0, 0);
                        Log.v(TAG, "[bjnPlayer][info] MEDIA_INFO_BUFFERING_START");
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                case BjnMediaPlayer.END_BUFFERING:
                    if (callback != null) {
                        callback.videoStatus(BjnMediaPlayer.END_BUFFERING, 0, 0);
                        Log.v(TAG, "[bjnPlayer][info] MEDIA_INFO_BUFFERING_END");
                    }
                    break;
                case BjnMediaPlayer.THE_UNKNOWN_ERROR:
                    if (callback != null) {
                        callback.videoStatus(BjnMediaPlayer.THE_UNKNOWN_ERROR, 0, 0);
                        Log.v(TAG, "[bjnPlayer][info] THE_UNKNOWN_ERROR");
                    }
                    break;
                case BjnMediaPlayer.THE_MEDIA_DATA_TYPE_ERROR:
                    if (callback != null) {
                        callback.videoStatus(BjnMediaPlayer.THE_MEDIA_DATA_TYPE_ERROR, 0, 0);
                        Log.v(TAG, "[bjnPlayer][info] THE_MEDIA_DATA_TYPE_ERROR");
                    }
                    break;
                case BjnMediaPlayer.TRY_INTERFACE_FAILURE:
                    if (callback != null) {
                        callback.videoStatus(BjnMediaPlayer.TRY_INTERFACE_FAILURE, 0, 0);
                        Log.v(TAG, "[bjnPlayer][info] TRY_INTERFACE_FAILURE");
                    }
                    break;
                case BjnMediaPlayer.TRY_DECODING_FAILURE:
                    if (callback != null) {
                        callback.videoStatus(BjnMediaPlayer.TRY_DECODING_FAILURE, 0, 0);
                        Log.v(TAG, "[bjnPlayer][info] TRY_DECODING_FAILURE");
                    }
                    break;
                case BjnMediaPlayer.THE_NETWORK_IS_INTERRUPTED:
                    if (callback != null) {
                        callback.videoStatus(BjnMediaPlayer.THE_NETWORK_IS_INTERRUPTED, 0, 0);
                        Log.v(TAG, "[bjnPlayer][info] THE_NETWORK_IS_INTERRUPTED");
                    }
                    break;
                case BjnMediaPlayer.THE_UNABLE_TO_CONNECT_TO_THE_SERVER:
                    if (callback != null) {
                        callback.videoStatus(BjnMediaPlayer.THE_UNABLE_TO_CONNECT_TO_THE_SERVER, 0, 0);
                        Log.v(TAG, "[bjnPlayer][info] THE_UNABLE_TO_CONNECT_TO_THE_SERVER");
                    }
                    break;
                case BjnMediaPlayer.THE_URL_FAILS_TO_OPEN:
                    if (callback != null) {
                        callback.videoStatus(BjnMediaPlayer.THE_URL_FAILS_TO_OPEN, 0, 0);
                        Log.v(TAG, "[bjnPlayer][info] THE_URL_FAILS_TO_OPEN");
                    }
                    break;
                case BjnMediaPlayer.THE_FATAL_ERROR_STREAMING_DATA_PROCESSING:
                    if (callback != null) {
                        callback.videoStatus(BjnMediaPlayer.THE_FATAL_ERROR_STREAMING_DATA_PROCESSING, 0, 0);
                        Log.v(TAG, "[bjnPlayer][info] THE_FATAL_ERROR_STREAMING_DATA_PROCESSING");
                    }
                    break;
                case BjnMediaPlayer.THE_SEEK_COMPLETE:
                    if (callback != null) {
                        callback.videoStatus(BjnMediaPlayer.THE_SEEK_COMPLETE, 0, 0);
                        Log.v(TAG, "[bjnPlayer][info] THE_SEEK_COMPLETE");
                    }
                    break;
                case BjnMediaPlayer.THE_VIDEO_SIZE_CHANGED:
                    if (callback != null) {
                        callback.videoStatus(BjnMediaPlayer.THE_VIDEO_SIZE_CHANGED, extra, 0);
                        Log.v(TAG, "[bjnPlayer][info] THE_VIDEO_SIZE_CHANGED");
                    }
                    break;
                case BjnMediaPlayer.RENDER_VIDEO_FIRST:
                    if (callback != null) {
                        callback.videoStatus(BjnMediaPlayer.RENDER_VIDEO_FIRST, 0, 0);
                        Log.v(TAG, "[bjnPlayer][info] RENDER_VIDEO_FIRST");
                    }
                    break;
            }
            // true is returned whether or not the code was recognised.
            return true;
        }
    };

    IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            // Seek completion reaches the callback through this listener and also through onInfo
            // when the player sends THE_SEEK_COMPLETE as an info code.
            if (callback != null) {
                callback.videoStatus(BjnMediaPlayer.THE_SEEK_COMPLETE, 0, 0);
            }
        }
    };

    SurfaceHolder.Callback surfaceCallbak = new SurfaceHolder.Callback() {

        @Override
        public void surfaceDestroyed(SurfaceHolder arg0) {
            // Only the flag is cleared; the player keeps its display holder and its state.
            isSurfaceInit = false;
            Log.i(TAG, "[bjnPlayer] [surfaceDestroyed] ");
        }

        @Override
        public void surfaceCreated(SurfaceHolder arg0) {
            isSurfaceInit = true;
            Log.i(TAG, "[bjnPlayer] [surfaceCreated] " + mPlayer);
            // A paused stream goes through resumeInternal, an errored one is prepared again from
            // the URL, and other states need nothing here.
            if (currentStatus == status_pause) {
                resumeInternal();
            } else if (currentStatus == status_error) {
                initPlayer();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
            if (mPlayer != null) {
                // Any size or format change counts as a usable surface while a player exists.
                isSurfaceInit = true;
                Log.i(TAG, "[bjnPlayer] [surfaceChanged] " + arg3 + " x " + arg2);
            }
        }
    };

    @Override
    public boolean play() {
        // Starts only once prepared, that is at status_init, status_playing or status_pause (20 to
        // 22); before preparation or after stop, finish or error the call does nothing.
        if (mPlayer != null && currentStatus >= status_init) {
            mPlayer.start();
            currentStatus = status_playing;
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        return mPlayer != null ? mPlayer.isPlaying() : false;
    }

    @Override
    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
            // stop keeps the native player, so only release frees it; isStop lets release skip a
            // second stop.
            isStop = true;
            currentStatus = status_stop;
        }
    }

    @Override
    public void forceStop() {
        if (mPlayer != null) {
            // Release runs off the main thread; onPostExecute then nulls mPlayer on the main
            // thread and sleeps 200 ms there.
            new ForceStopLiveVideo().execute(new Void[0]);
        }
    }

    private class ForceStopLiveVideo extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            if (mPlayer != null) {
                release();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.d(TAG, "[forceStop] [release]");
            mPlayer = null;
            SystemClock.sleep(200);
            Log.d(TAG, "[LiveBussinessMgr] stopLiveTask() over");
        }
    }

    /**
     * Order: stop if needed, reset the flags, free the native player, then drop the reference so
     * the null guards in the controls take effect.
     */
    final void release() {
        if (!isStop) {
            stop();
        }
        flagReset();
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = null;
        Log.v(TAG, "[bjnPlayer][release] release ok!");
    }

    /**
     * 切换为前台播放。
     */
    @Override
    public void playerResume() {
        Log.v(TAG, "[bjnPlayer] [playerResume] player resume,currentStatus:" + currentStatus);
        // Only a paused stream resumes; playInternal calls play, whose >= status_init check passes
        // for status_pause (22).
        if (mPlayer != null && currentStatus == status_pause) {
            Log.v(TAG, "[bjnPlayer] [playerResume] player resume,normal start");
            playInternal();
        }
    }

    /**
     * Returns a new player on each call; the constructor and initPlayer both use it.
     */
    public IjkMediaPlayer getIjkMediaPlayer() {
        return new IjkMediaPlayer();
    }


    @Override
    public void playerPause() {
        // Pausing before preparation is ignored; after a pause, code 15 goes to the callback, and
        // surfaceCreated and playerResume act on status_pause.
        if (mPlayer != null && currentStatus >= status_init) {
            currentStatus = status_pause;
            mPlayer.pause();
            if (callback != null) {
                callback.videoStatus(15, 0, 0);
            }
        }
    }

    @Override
    public void playerSeekToPosition(float seekPos) {
        if (mPlayer != null) {
            // The cast binds to seekPos before the multiplication, so seconds are truncated first:
            // 2.7 seeks to 2000 ms.
            mPlayer.seekTo((long) seekPos * 1000l);
        }
    }

    @Override
    public float playerGetCurrentPosition() {
        // The int cast and integer division truncate milliseconds to whole seconds: 2999 ms gives
        // 2.0.
        return mPlayer != null ? (float) ((int) mPlayer.getCurrentPosition() / 1000) : 0;
    }

    @Override
    public long playerGetTotalDuration() {
        // Same conversion for the duration: 125400 ms gives 125.
        return mPlayer != null ? (long) ((int) mPlayer.getDuration() / 1000) : 0;
    }

    @Override
    public void attachSurfaceView(SurfaceView view) {
        //实时流需要surfaceview与ijkplayer进行绑定
        if (mPlayer != null) {
            Log.i(TAG, "[bjnPlayer] [attachSurfaceView] view:" + view + "isSurfaceInit:" + isSurfaceInit);
            holder = view.getHolder();
            surfaceView = view;
            // Removing before adding keeps the callback registered once when the same view is
            // attached again.
            holder.removeCallback(surfaceCallbak);
            holder.addCallback(surfaceCallbak);
            // The first attach starts preparation and reports code 1; if the surface flag is
            // already set, the call clears it and only logs, so a following attach would prepare
            // again.
            if (holder != null && !isSurfaceInit) {
                isSurfaceInit = true;
                initPlayer();
                if (callback != null) {
                    callback.videoStatus(1, 0, 0);
                }
            } else {
                isSurfaceInit = false;
                Log.w(TAG, "[bjnPlayer][attachSurfaceView] surface is no valid!");
            }
        }
    }

    @Override
    public void attachSurfaceView(BaseSurfaceView view) {
        if (mPlayer != null) {
            Log.i(TAG, "[bjnPlayer] [attachSurfaceView] view:" + view + "isSurfaceInit:" + isSurfaceInit);
            // The holder comes from reGetSurfaceView while surfaceView comes from getSurfaceView;
            // the rest mirrors the SurfaceView overload.
            holder = view.reGetSurfaceView().getHolder();
            surfaceView = view.getSurfaceView();
            holder.removeCallback(surfaceCallbak);
            holder.addCallback(surfaceCallbak);
            if (holder != null && !isSurfaceInit) {
                isSurfaceInit = true;
                initPlayer();
                if (callback != null) {
                    callback.videoStatus(1, 0, 0);
                }
            } else {
                isSurfaceInit = false;
                Log.w(TAG, "[bjnPlayer][attachSurfaceView] surface is no valid!");
            }
        }
    }

    /**
     * 切换到后台播放。
     */
    @Override
    public void detachView() {
        // 不处理
    }

    /**
     * 视频区域大小变化时调用,而且在调用surface前调用此方法设置控件为正确大小才可以在surface中正确显示到屏幕上
     */
    @Override
    public void setViewSize(int width, int height) {
        // 不处理
    }

    /**
     * 是否允许视频通道
     *
     * @param able true:允许，false:不允许
     */
    @Override
    public void enableVideoChannel(boolean able) {
    }

    @Override
    public void enableAudioChannel(boolean able) {
        Log.e(TAG, "enableAudioChannel:" + able);
        if (mPlayer != null) {
            // Muting sets both channels to 0 and leaves playback running; enabling restores full
            // volume of 1.0.
            mPlayer.setVolume(able ? 1.0f : 0f, able ? 1.0f : 0f);
        }
    }

    public void setVolume(float left, float right) {
        if (mPlayer != null) {
            mPlayer.setVolume(left, right);
            Log.e(TAG, "setVolume:" + left + "," + right);
        }
    }

    /**
     * 获取缓冲百分比
     *
     * @return 0-100
     */
    @Override
    public int GetBufferedPercent() {
        // Guarded on mPlayer so a released player reports 0.
        return mPlayer != null ? currentBufferPercent : 0;
    }

    /**
     * 获取当前视频宽度
     *
     * @return 视频宽度
     */
    @Override
    public float GetActualVideoWidth() {
        // Read from the player rather than from mWidth.
        return mPlayer != null ? mPlayer.getVideoWidth() : 0;
    }

    /**
     * 获取当前视频高度
     *
     * @return 视频高度
     */
    @Override
    public float GetActualVideoHeight() {
        return mPlayer != null ? mPlayer.getVideoHeight() : 0;
    }

    @Override
    public void setStreamingPlayerCallBack(d callback) {
        // May be set at any time; every report checks callback for null, so events before this
        // call are dropped.
        this.callback = callback;
    }

    /**
     * Called from onPrepared and playerResume; it sets status_playing after play and reports code
     * 8 to the callback.
     */
    final void playInternal() {
        play();
        currentStatus = status_playing;
        if (callback != null) {
            callback.videoStatus(8, 0, 0);
        }
    }

    private void resumeInternal() {
        // Prepares again only when no surface is marked ready and no preparation is pending, so
        // overlapping prepareAsync calls are avoided.
        if (!isSurfaceInit && currentStatus != status_prepare) {
            isSurfaceInit = true;
            initPlayer();
        }
    }
}
