/*
 * Plays by the clock: while playing, the position is uptime minus startedAt, and a posted
 * completion runnable fires when an on-demand duration runs out. Each prepareAsync probes the
 * source on its own thread and raises generation, and stop does too, so a probe result that lands
 * after a newer prepare or a stop is dropped.
 */
package com.letv.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.letv.universal.iplay.OnPlayStateListener;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

/**
 * Stand-in for the closed player SDK's player. It renders nothing: prepareAsync opens the data
 * source (a file must exist, an http(s) URL must answer below 400, an rtmp/rtsp host must accept
 * a TCP connection) and reports to the listener, on the main thread: EVENT_PREPARE_VIDEO_VIEW when
 * the play context has no view yet, then EVENT_VIDEO_SIZE and EVENT_PREPARE_COMPLETE, or
 * EVENT_ERROR and EVENT_ERROR_INFO (errorCode, errorMsg) for a source it can't open. A started
 * on-demand source plays for {@link #vodDurationMs} and then reports EVENT_PLAY_COMPLETE; a live
 * source (rtmp/rtsp, or playMode 4101) plays until stopped.
 */
public class LetvPlayer {

    public static final int EVENT_VIDEO_SIZE = 0;
    public static final int EVENT_PLAY_COMPLETE = 1;
    public static final int EVENT_SEEK_COMPLETE = 3;
    public static final int EVENT_PREPARE_COMPLETE = 4;
    public static final int EVENT_ERROR = 100;
    public static final int EVENT_PREPARE_VIDEO_VIEW = 252;
    public static final int EVENT_ERROR_INFO = 400;

    /** getStatus(): 0 idle (callers then prepare), 3 paused (callers then start). */
    public static final int STATUS_IDLE = 0, STATUS_PREPARING = 1, STATUS_PREPARED = 2, STATUS_PAUSED = 3,
            STATUS_PLAYING = 4, STATUS_COMPLETED = 5, STATUS_STOPPED = 6, STATUS_ERROR = 7;

    /** How long an on-demand source plays, in ms. */
    public static long vodDurationMs = 60000;
    /**
     * Fixed sizes are reported for every opened source, where a real player reports the stream's
     * own; getVideoWidth and getVideoHeight give 0 while idle, preparing or in error.
     */
    public static int videoWidth = 1280, videoHeight = 720;

    private static int nextId = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int playerId = nextId++;
    private PlayContext playContext;
    private OnPlayStateListener listener;
    private Bundle params = new Bundle();
    private String url;
    private Surface surface;
    private int status = STATUS_IDLE;
    private long position, startedAt, duration;
    private boolean suspended;
    private int generation;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            status = STATUS_COMPLETED;
            position = duration;
            report(EVENT_PLAY_COMPLETE, null);
        }
    };

    public void setPlayContext(PlayContext playContext) {
        this.playContext = playContext;
    }

    public int getPlayerId() {
        return playerId;
    }

    /**
     * playerId is ignored; each bundle is merged into one set of params, later keys replacing
     * earlier ones.
     */
    public void setParameter(int playerId, Bundle bundle) {
        if (bundle != null) {
            params.putAll(bundle);
        }
    }

    public void init() {
        status = STATUS_IDLE;
    }

    public void setOnPlayStateListener(OnPlayStateListener listener) {
        this.listener = listener;
    }

    public void setDataSource(String url) {
        this.url = url;
        status = STATUS_IDLE;
        position = 0;
    }

    public void setDisplay(Surface surface) {
        this.surface = surface;
    }

    public void prepareAsync() {
        final String source = url;
        final int gen = ++generation;
        status = STATUS_PREPARING;
        if (playContext != null && playContext.getVideoContentView() == null) {
            report(EVENT_PREPARE_VIDEO_VIEW, null);
        }
        new Thread("LetvPlayer-open") {
            @Override
            public void run() {
                final boolean ok = canOpen(source);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen != generation) {
                            return;
                        }
                        if (ok) {
                            status = STATUS_PREPARED;
                            duration = isLive() ? 0 : vodDurationMs;
                            report(EVENT_VIDEO_SIZE, null);
                            report(EVENT_PREPARE_COMPLETE, null);
                        } else {
                            status = STATUS_ERROR;
                            Bundle b = new Bundle();
                            b.putInt("errorCode", -1);
                            b.putString("errorMsg", "cannot open " + source);
                            report(EVENT_ERROR, b);
                            report(EVENT_ERROR_INFO, b);
                        }
                    }
                });
            }
        }.start();
    }

    public void start() {
        if (status == STATUS_PREPARED || status == STATUS_PAUSED || status == STATUS_PLAYING) {
            position = getCurrentPosition();
            startedAt = SystemClock.uptimeMillis() - position;
            status = STATUS_PLAYING;
            handler.removeCallbacks(completion);
            if (duration > 0) {
                handler.postDelayed(completion, Math.max(0, duration - position));
            }
        }
    }

    public void pause() {
        if (status == STATUS_PLAYING) {
            position = getCurrentPosition();
            status = STATUS_PAUSED;
            handler.removeCallbacks(completion);
        }
    }

    public void suspend() {
        suspended = isPlaying();
        pause();
    }

    public void regain() {
        if (suspended) {
            suspended = false;
            start();
        }
    }

    public void stop() {
        handler.removeCallbacks(completion);
        generation++;
        status = STATUS_STOPPED;
    }

    public void reset() {
        stop();
        status = STATUS_IDLE;
        position = 0;
    }

    public void release() {
        reset();
        listener = null;
        surface = null;
    }

    /** Plays the source again from its start; an argument that is a URL or path becomes the new source. */
    public void resetPlay(String source) {
        stop();
        if (source != null && (source.contains("://") || source.startsWith("/"))) {
            url = source;
        }
        position = 0;
        prepareAsync();
    }

    public int getStatus() {
        return status;
    }

    public boolean isPlaying() {
        return status == STATUS_PLAYING;
    }

    public boolean isComplete() {
        return status == STATUS_COMPLETED;
    }

    public int getVideoWidth() {
        return status == STATUS_IDLE || status == STATUS_PREPARING || status == STATUS_ERROR ? 0 : videoWidth;
    }

    public int getVideoHeight() {
        return status == STATUS_IDLE || status == STATUS_PREPARING || status == STATUS_ERROR ? 0 : videoHeight;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Example: started at position 0, 15000 ms of uptime later this returns 15000; pause stores
     * that value, and the next start sets startedAt back by 15000 so the count goes on from there.
     */
    public long getCurrentPosition() {
        long p = status == STATUS_PLAYING ? SystemClock.uptimeMillis() - startedAt : position;
        return duration > 0 ? Math.min(p, duration) : p;
    }

    /** What is buffered, as a position in ms: all of an on-demand source. */
    public long getBufferPercentage() {
        return duration > 0 ? duration : getCurrentPosition();
    }

    public void seekTo(long ms) {
        position = ms;
        if (status == STATUS_PLAYING) {
            startedAt = SystemClock.uptimeMillis() - ms;
            start();
        }
        report(EVENT_SEEK_COMPLETE, null);
    }

    private boolean isLive() {
        return params.getInt("playMode") == 4101 || params.getBoolean("isrtmp")
                || (url != null && (url.startsWith("rtmp") || url.startsWith("rtsp")));
    }

    private void report(int state, Bundle bundle) {
        if (listener != null) {
            listener.videoState(state, bundle == null ? new Bundle() : bundle);
        }
    }

    static boolean canOpen(String url) {
        if (url == null || url.length() == 0) {
            return false;
        }
        try {
            if (url.startsWith("/")) {
                return new File(url).exists();
            }
            URI u = URI.create(url.trim());
            String scheme = u.getScheme();
            if ("file".equals(scheme)) {
                return new File(u.getPath()).exists();
            }
            if ("http".equals(scheme) || "https".equals(scheme)) {
                HttpURLConnection c = (HttpURLConnection) u.toURL().openConnection();
                c.setConnectTimeout(5000);
                c.setReadTimeout(5000);
                int code = c.getResponseCode();
                c.disconnect();
                return code < 400;
            }
            int port = u.getPort() > 0 ? u.getPort() : "rtsp".equals(scheme) ? 554 : 1935;
            Socket s = new Socket();
            s.connect(new InetSocketAddress(u.getHost(), port), 5000);
            s.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
