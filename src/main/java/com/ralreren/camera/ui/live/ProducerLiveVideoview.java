/*
 * A ProducerLiveBaseView that plays the stream at pathUrl in a VideoView from
 * fragment_v2_producer_live_video. Callers inflate it, then set pathUrl and a PlaybackListener,
 * then call startPlayback. Error and prepared events from the media player are forwarded to that
 * listener, and stopPlayback halts playback. On detach, it calls release and unbinds, which nulls
 * videoView.
 */
package com.ralreren.camera.ui.live;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralreren.geneliveman.R;

public class ProducerLiveVideoview extends ProducerLiveBaseView {
    @Bind(R.id.videoView)
    VideoView videoView;
    private PlaybackListener listener;

    public ProducerLiveVideoview(Context context) {
        super(context);
    }

    @Override
    public void stopLive() {

    }

    public void stopPlayback() {
        // videoView is null before inflateView binds it and after detaching unbinds it. In those
        // states, stop and start do nothing.
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    public void startPlayback() {
        if (videoView != null) {
            // Uses pathUrl as set at call time. Set it with setPathUrl before calling this.
            videoView.setVideoPath(pathUrl);
            videoView.start();
            // Listeners are registered after start is called. Both callbacks call listener, so
            // setListener must have been called with a non-null listener before any callback
            // fires.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // The listener's result goes back to VideoView. True tells it the error is
                    // handled, and false lets VideoView handle the error itself.
                    return listener.onError();
                }
            });
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    listener.onPrepared();
                }
            });
        }
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_v2_producer_live_video, container, false);
    }

    @Override
    public void onViewInflated(View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // release runs before ButterKnife.unbind, so videoView is still bound while release
        // executes.
        release();
        ButterKnife.unbind(this);
    }

    public void release() {
    }
}
