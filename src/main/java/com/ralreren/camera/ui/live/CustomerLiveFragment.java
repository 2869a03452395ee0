/*
 * Plays one stream from the url argument in a VideoView and hides the loading view once the player
 * is prepared. Playback starts on resume if it is not already running and stops on pause. The
 * player is stopped and released when the view is destroyed, and orientation changes resize the
 * video.
 */
package com.ralreren.camera.ui.live;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.camera.ui.view.VideoView;
import com.letv.loginsdk.R;

public class CustomerLiveFragment extends BaseFragment implements MediaPlayer.OnPreparedListener {

    private static final String TAG = "CustomerLiveFragment";
    @Bind(com.ralreren.geneliveman.R.id.videoView)
    VideoView videoView;
    @Bind(R.id.loading)
    View loading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.ralreren.geneliveman.R.layout.fragment_customer_live, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires arguments from createArguments. The prepared listener is set before start so
        // onPrepared can hide the loading view.
        String url = getArguments().getString("url");
        videoView.setDataSource(url);
        videoView.setOnPreparedListener(this);
        videoView.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the player only if it is not already playing, so resuming does not restart a
        // running stream.
        if(!videoView.isPlaying()) {
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.stopPlayer();
    }

    /**
     * The url key must match the one onViewCreated reads.
     */
    public static Bundle createArguments(String url) {
        Log.d(TAG, "getArguments: " + url);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        return bundle;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view field that was never bound.
        if (videoView != null) {
            videoView.stopPlayer();
            videoView.release();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After the drawable state is refreshed, landscape passes false to resizeToVideo and every
        // other orientation passes true.
        videoView.refreshDrawableState();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            videoView.resizeToVideo(false);
        }else{
            videoView.resizeToVideo(true);
        }
    }

    /**
     * Uses the same not-playing guard as onResume, for callers outside the lifecycle.
     */
    public void resumePlayback() {
        if (!videoView.isPlaying()) {
            videoView.start();
        }
    }
}
