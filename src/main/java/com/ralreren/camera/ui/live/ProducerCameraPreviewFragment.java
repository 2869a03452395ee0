/*
 * Plays one camera stream URL in a CameraPreviewSimpleView3. onViewCreated reads the "url"
 * argument and starts playback. onPause sets isBack and pauses the player, but only when resize is
 * not enabled and a player exists. onResume plays the same URL again only when isBack is set, then
 * clears it. onDestroyView releases the view before the base class tears it down.
 */
package com.ralreren.camera.ui.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.geneliveman.R;

public class ProducerCameraPreviewFragment extends BaseFragment {
    private String url;
    /**
     * This is set in onPause and cleared in onResume, so the first onResume after creation does
     * not replay the URL that onViewCreated already started.
     */
    private boolean isBack;
    private static final String TAG = "PCPreviewFragment";
    @Bind(R.id.container)
    RelativeLayout container;
    @Bind(R.id.producer_v2_phone_preview_videoview)
    CameraPreviewSimpleView3 videoView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_v2_producer_camera_preview, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The argument key is the literal "url", and a missing key gives null, which goes straight
        // to playUrl.
        url = getArguments().getString("url");
        Log.d(TAG, "cameraPreview fragmtn url: " + url);
        startPreview(url);
    }

    private void startPreview(String url) {
        videoView.playUrl(url);
        Log.d(TAG, "preview: " + url);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: 1");
        // These two values are only logged, and the replay decision rests on isBack alone.
        boolean suspend = videoView.isResizeEnabled();
        boolean playerAvaiable = videoView.hasPlayer();
        Log.d(TAG, "onResume: suspend=" + suspend);
        Log.d(TAG, "onResume: playerAvaiable=" + playerAvaiable);
        Log.d(TAG, "onResume: isBack=" + isBack);
        if (isBack) {
            // Coming back replays the stored URL from scratch: a pause followed by a resume calls
            // playUrl(url) a second time.
            videoView.playUrl(url);
        }
        isBack = false;

        Log.d(TAG, "onResume: 2");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: 1");
        isBack = true;
        boolean suspend = videoView.isResizeEnabled();
        // pausePlayer is called only when isResizeEnabled returned false and a player still exists.
        if (!suspend) {
            if (videoView.hasPlayer()) {
                videoView.pausePlayer();
            }
        }
        Log.d(TAG, "onPause: 2");
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView: ");
        // The video view is released before super.onDestroyView, and releaseVideoView's null check
        // covers a videoView that is already null.
        releaseVideoView();
        super.onDestroyView();
    }

    public void releaseVideoView() {
        if (videoView != null) {
            videoView.release();
        }

    }
}
